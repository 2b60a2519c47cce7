/*
 * Tests the overlay-and-sticker screen with a real ffmpeg. One test picks the rain-fall overlay
 * and two stickers through the screens, renders through the progress screen and checks by
 * grey-frame differences that each mark shows at its place and time; the other runs
 * ApplyGifService directly with the overlay alone, one sticker alone and neither. export() sets
 * the FFmpegSettings success flag to 1 and waits for the service to move it, and diff() compares
 * source and output frames at one moment inside a box given in TestMedia.grey's 720x540 frame.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.services.ApplyGifService;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.seekbar.uigif.StickerImageViewImageFix;

@RunWith(HostTestRunner.class)
public class BgOverlayActivityTest {

    @After
    public void finish() {
        AppRun.finishAll();
    }

    @Test
    public void overlayAndTwoStickersMarkTheVideoWhereAndWhenEachIsShown() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // A 4 s 160x120 clip with a tone; the sticker halves and the overlay times below are
        // measured against its length.
        File clip = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 4, 160, 120, true);
        final BgOverlayActivity bg = AppRun.start(new Intent(AppRun.app(), BgOverlayActivity.class)
                .putExtra("videouri", clip.getPath()));

        // Overlay: its frames are copied out of the assets and played over the preview.
        bg.findViewById(R.id.overlaySelectBtn).performClick();
        bg.findViewById(R.id.overlayRainFall).performClick();
        final ImageView overlay = (ImageView) bg.findViewById(R.id.imOverlay);
        // The overlay drawable is set only once its frames are ready, so the test polls for it
        // while the looper and worker threads run.
        AppRun.until(() -> overlay.getDrawable() instanceof AnimationDrawable, 30);
        AnimationDrawable frames = (AnimationDrawable) overlay.getDrawable();
        // Ten frames of 100 ms make a 1 s loop at 10 fps, which the dot check at 0.55 s and 0.15 s
        // relies on.
        assertEquals(10, frames.getNumberOfFrames());
        assertEquals(100, frames.getDuration(0));
        bg.findViewById(R.id.trim_button_next).performClick();

        // Two stickers: the first moved up-left and shown in the first half, the second moved
        // down-right and shown in the second half.
        bg.findViewById(R.id.gifSelectBtn).performClick();
        // Peeking leaves the request queued, so AppRun.next() still starts the sticker screen, and
        // its intent is kept to send the result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(bg).peekNextStartedActivityForResult();
        AddMultyStickerActivity st = AppRun.next();
        // A negative d drags up-left and a positive one down-right; the flag picks the first or
        // the second half of the clip.
        addSticker(st, R.id.btn_stkr_turtle, -75, false);
        addSticker(st, R.id.btn_stkr_bird, 75, true);
        st.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        assertTrue(st.isFinishing());
        // The result carries no data; the checks below read the stickers from the static
        // StickerListsDetails.stickerLists.
        shadowOf(bg).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AppRun.idle();

        // BgOverlayActivity shows them where and as large as they were left.
        ViewGroup shown = (ViewGroup) bg.findViewById(R.id.gifLayout);
        assertEquals(2, shown.getChildCount());
        for (int i = 0; i < 2; i++) {
            StickerListsDetails s = StickerListsDetails.stickerLists.get(i);
            View v = shown.getChildAt(i);
            assertEquals(StickerImageViewImageFix.class, v.getClass());
            assertTrue(((ImageView) v).getDrawable() instanceof AnimationDrawable);
            // Positions are floats, so they are compared within 0.01.
            assertEquals(s.getStickerXPreview(), v.getX(), 0.01);
            assertEquals(s.getStickerYPreview(), v.getY(), 0.01);
            assertEquals(s.getStickerWidth(), v.getLayoutParams().width);
        }
        StickerListsDetails first = StickerListsDetails.stickerLists.get(0);
        StickerListsDetails second = StickerListsDetails.stickerLists.get(1);
        // Times are in milliseconds: the first sticker ends before 2.5 s and the second starts
        // after 1.5 s of the 4 s clip, so each stays mostly in its half.
        assertTrue(first.getStickerEndTime() < 2500 && second.getStickerStartTime() > 1500);

        bg.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        final progressShowActivity p = AppRun.next();
        // Stops waiting as soon as the screen either finishes or shows its done button, so a
        // screen that finishes fails the next assertion at once rather than after 120 s.
        AppRun.until(() -> p.isFinishing() || p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 120);
        assertFalse(p.isFinishing());
        File[] outs = new File(ext, "VideoEditors/OverlayVideo").listFiles();
        assertEquals(1, outs.length);
        assertEquals(4.0, TestMedia.duration(outs[0]), 0.3);

        // The output is the clip at 540 px high; a sticker's box maps by 540 / preview height.
        double scale = 540.0 / first.getStickerCanvasH();
        int[] a = box(first, scale);
        int[] b = box(second, scale);
        // The overlay's dot of frame 5 (0.5-0.6 s at 10 fps), at 100-123 x 76-99 of 160 x 160.
        int[] dot = {450, 256, 104, 78};
        // At 0.55 s the overlay shows the frame with the dot, at 0.15 s an earlier one, so the
        // dot's box must change over four times as much at 0.55 s.
        assertTrue(diff(clip, outs[0], 0.55, dot) > 4 * diff(clip, outs[0], 0.15, dot));
        // At 0.5 s only the first sticker is shown, so its box must change far more than the
        // second's; at 3.5 s the roles swap.
        assertTrue(diff(clip, outs[0], 0.5, a) > 4 * diff(clip, outs[0], 0.5, b));
        assertTrue(diff(clip, outs[0], 3.5, b) > 4 * diff(clip, outs[0], 3.5, a));
    }

    @Test
    public void serviceLaysTheOverlayAloneOrTheStickersAloneAndCopiesWithNeither() throws Exception {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/b.mp4"), 2, 160, 120, true);
        // The service reads frame folders from ApplyGifService.framesDir(), which the screens
        // fill; with no screen running they are copied here.
        unpack("overlay_rainfall");
        unpack("stkr_turtle");

        File overlay = export(clip, "overlay_rainfall");
        int[] dot = {450, 256, 104, 78};
        assertTrue(diff(clip, overlay, 0.55, dot) > 4 * diff(clip, overlay, 0.15, dot));

        // A 150 px sticker at 10,10 of a 320 px preview, shown from 1 s to 2 s.
        File sticker = export(clip, "none", "stkr_turtle##150##0.0##10.0##10.0##1000##2000##320");
        // In grey-frame coordinates as x, y, width, height, so the box covers 80-206 both ways.
        int[] box = {80, 80, 126, 126};
        // The sticker shows from 1 s to 2 s, so 1.5 s is inside and 0.5 s outside; the added 4
        // keeps two near-zero differences from passing.
        assertTrue(diff(clip, sticker, 1.5, box) > 4 * diff(clip, sticker, 0.5, box) + 4);
        // With no overlay chosen, the dot's area stays within 2 grey levels of the source.
        assertTrue(diff(clip, sticker, 1.5, dot) < 2);

        // Neither: the streams are copied whole, not scaled to 540 px.
        File copy = export(clip, "none");
        // Equal codec, size and frame count show the video stream was copied rather than
        // re-encoded.
        String facts = "stream=codec_name,width,height,nb_frames";
        assertEquals(TestMedia.probe(clip, "v:0", facts), TestMedia.probe(copy, "v:0", facts));
    }

    /** Runs ApplyGifService with the extras FFmpegBroadCastReciever.applyFilterVideo sends. */
    private static File export(File clip, String overlay, String... stickers) {
        // The name joins the overlay name and the sticker count, so the three exports land in
        // overlay_rainfall0.mp4, none1.mp4 and none0.mp4 without overwriting each other.
        final File out = new File(clip.getParent(), overlay + stickers.length + ".mp4");
        final FFmpegSettings settings = FFmpegSettings.getSettings(AppRun.app());
        AppRun.runServices(); // the flag service of the run before
        // The wait below ends when the flag leaves 1, and only 2 counts as success.
        settings.SetSuccessFlagVideo(1);
        Intent intent = new Intent(AppRun.app(), ApplyGifService.class)
                .putExtra("videoUri", clip.getPath()).putExtra("startTime", "00:00:00")
                .putExtra("endTime", "00:00:02").putExtra("outputPath", out.getPath())
                .putExtra("gifName", overlay).putExtra("effectName", "none").putExtra("spdVal", "10")
                .putStringArrayListExtra("allPathStringList", new ArrayList<String>(Arrays.asList(stickers)));
        // The service is built directly with start id 1 instead of through startService, so
        // AppRun's service queue is not involved.
        Robolectric.buildService(ApplyGifService.class, intent).create().startCommand(0, 1);
        // The limit is 60 s of real time, since ffmpeg runs outside Robolectric's clock.
        AppRun.until(() -> settings.getSuccessFlagVideo() != 1, 60);
        assertEquals(2, settings.getSuccessFlagVideo());
        return out;
    }

    /** Copies a frame folder from the assets where the screens put it. */
    private static void unpack(String name) throws Exception {
        File dir = new File(ApplyGifService.framesDir(), name);
        dir.mkdirs();
        for (String frame : AppRun.app().getAssets().list(name)) {
            try (InputStream in = AppRun.app().getAssets().open(name + "/" + frame)) {
                // Files.copy without REPLACE_EXISTING throws if a frame file already exists, so
                // the folder must not already hold these frames.
                Files.copy(in, new File(dir, frame).toPath());
            }
        }
    }

    /** Picks a sticker, drags it diagonally by d pixels and sets it to one half of the clip. */
    private static void addSticker(final AddMultyStickerActivity st, int tile, int d, boolean secondHalf) {
        st.findViewById(R.id.btnaddSticker).performClick();
        // The count is read before the tile tap, so the wait ends once the chosen sticker has been
        // added.
        final int count = st.stickerListsLocal.size();
        st.findViewById(tile).performClick();
        AppRun.until(() -> st.stickerListsLocal.size() > count, 30);
        AppRun.idle();
        View sticker = ((ViewGroup) st.findViewById(R.id.gifLayout)).getChildAt(0);
        // The drag starts at the sticker's centre in its own coordinates and moves d pixels both
        // ways.
        float x = sticker.getWidth() / 2f;
        drag(sticker, x, x, x + d, x + d);
        View range = ((ViewGroup) st.findViewById(R.id.seekLayout)).getChildAt(1);
        // 12 dp in pixels, e.g. 18 px at density 1.5; the drag grabs a point that far inside the
        // left edge for the second half or the right edge for the first half and moves it to the
        // middle.
        float end = 12 * range.getResources().getDisplayMetrics().density;
        drag(range, secondHalf ? end : range.getWidth() - end, 20, range.getWidth() / 2f, 20);
    }

    /**
     * Events go straight to the view, so the coordinates are in its own frame.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // Idling before the release lets anything posted during the move run before the up event
        // arrives.
        AppRun.idle();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        AppRun.idle();
    }

    /** The middle of the sticker's box in the output: x, y, width, height. */
    private static int[] box(StickerListsDetails s, double scale) {
        // Only the sticker's width is used, for both sides of the box.
        int half = s.getStickerWidth() / 2;
        // The box is half the sticker's side, centred on its middle, so the sticker's edges stay
        // out of the measure.
        int side = (int) (half * scale);
        int cx = (int) ((s.getStickerX() + half) * scale);
        int cy = (int) ((s.getStickerY() + half) * scale);
        // Example: width 100 at x 40, y 20 with scale 2 gives half 50, side 100, centre 180,140
        // and box {130, 90, 100, 100}.
        return new int[]{cx - side / 2, cy - side / 2, side, side};
    }

    /** Mean absolute difference (0-255) of the two videos' grey frames at t in the box. */
    private static double diff(File source, File output, double t, int[] box) {
        // Turns x, y, width, height into the left, top, right, bottom that change() takes; each
        // grey() call runs ffmpeg once.
        return TestMedia.change(TestMedia.grey(source, t), TestMedia.grey(output, t),
                new int[]{box[0], box[1], box[0] + box[2], box[1] + box[3]});
    }
}
