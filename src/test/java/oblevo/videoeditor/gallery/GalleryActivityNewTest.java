/*
 * Runs GalleryActivityNew as the home screen's tools use it: every home tile is followed into the
 * gallery and on to its tool, two clips are merged, a silent clip whose track cannot be made is
 * refused, and camera results, cancellations and permission answers are fed in directly. pick and
 * tap bind grid rows from the adapter and click them the way the grid's own rows would be clicked.
 * The static GalleryActivityNew.selectedVideoPathLocal holds the clips picked for merging and is
 * read to check what was added or reordered. Media is made with TestMedia, or with Videokit for a
 * half-second clip, under external storage.
 */
package oblevo.videoeditor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.activity.ActivityEffect_Apply;
import oblevo.videoeditor.activity.BgOverlayActivity;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.activity.TextPreviewActivity;
import oblevo.videoeditor.activity.TrimVideoActivity;
import oblevo.videoeditor.activity.VidSpeedActivity;
import oblevo.videoeditor.activity.VideoToMp3Activity;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.addaudiotovideo.AddMusicActivity;
import oblevo.videoeditor.videoutility.ActivityCompress;
import oblevo.videoeditor.videoutility.ActivityConvert;

@RunWith(oblevo.videoeditor.host.HostTestRunner.class)
public class GalleryActivityNewTest {

    /**
     * Every clip these tests make lives under the external storage root.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    /** Taps the folder row of that name, then the video at index in its grid (rows bound as the grid binds them). */
    private static void pick(GalleryActivityNew g, String folder, int index) {
        GridView grid = g.findViewById(R.id.gridview12);
        // Looks for the folder row whose name matches exactly; if none matches, nothing is clicked
        // and the tap below lands on whatever grid is shown.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            TextView name = row.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            if (name.getText().toString().equals(folder)) {
                ((View) row.findViewById(R.id.imageViewFromMediaChooserBucketRowView).getParent()).performClick();
                break;
            }
        }
        AppRun.idle();
        tap(grid, index);
    }

    private static void tap(GridView grid, int index) {
        // A new view for that position is built from the adapter and its image view is clicked, so
        // the tile need not be on screen.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        AppRun.idle();
    }

    /** Every tile of the home screen, through the gallery, to its tool; a too-short video only alerts. */
    @Test
    public void eachToolTileOpensItsScreenWithThePickedVideo() {
        File clip = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 2, 160, 120, true);
        // The half-second clip goes in its own folder and is used at the end of each round to
        // check the too-short alert.
        halfSecondClip(new File(ext, "Short/s.mp4"));
        // Each flag maps to the tool it must open and the extra that carries the path; video speed
        // alone uses "VideoPath", and Mergevideo opens no tool.
        Map<String, Object[]> tools = new HashMap<>();
        tools.put("trimvideo", new Object[]{TrimVideoActivity.class, "videouri"});
        tools.put("filter", new Object[]{BgOverlayActivity.class, "videouri"});
        tools.put("Effect", new Object[]{ActivityEffect_Apply.class, "videouri"});
        tools.put("videotomp3", new Object[]{VideoToMp3Activity.class, "videouri"});
        tools.put("videospeed", new Object[]{VidSpeedActivity.class, "VideoPath"});
        tools.put("textonvideo", new Object[]{TextPreviewActivity.class, "videouri"});
        tools.put("AddAudio", new Object[]{AddMusicActivity.class, "videouri"});
        tools.put("Compressvideo", new Object[]{ActivityCompress.class, "videouri"});
        tools.put("Convertvideo", new Object[]{ActivityConvert.class, "videouri"});
        tools.put("Mergevideo", new Object[]{null, null});
        // Flags seen are collected so the end can check that every tool was reached and no other.
        Set<String> seen = new HashSet<>();
        for (int i = 0; ; i++) {
            // The home screen is rebuilt each round, so the i-th clickable view is the same view
            // every time.
            AppRun.finishAll();
            List<View> tiles = new ArrayList<>();
            clickables(AppRun.<FirstActivity>start(FirstActivity.class).findViewById(R.id.MyScrollView), tiles);
            // The loop ends once i passes the last clickable view.
            if (i == tiles.size()) {
                break;
            }
            tiles.get(i).performClick();
            Intent open = shadowOf(AppRun.app()).getNextStartedActivity();
            if (open == null || !open.getComponent().getClassName().equals(GalleryActivityNew.class.getName())) {
                // Taps that start nothing, or start something other than the gallery, are skipped.
                continue; // My Studio and the scroll buttons
            }
            String flag = open.getStringExtra("flag");
            seen.add(flag);
            Object[] t = tools.get(flag);
            GalleryActivityNew g = AppRun.start(open);
            pick(g, "DCIM", 0);
            if (t[0] == null) {
                // A merge pick adds the clip to the static list and the counter reads one clip.
                assertEquals(clip.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
                assertEquals("/1 Clip", g.tv_videoCounter.getText().toString());
            } else {
                Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
                assertEquals(((Class<?>) t[0]).getName(), started.getComponent().getClassName());
                // The picked clip's path must travel in the tool's own extra key.
                assertEquals(clip.getPath(), started.getStringExtra((String) t[1]));
            }
            g.onBackPressed();
            // After going back, spinner entry 0 and its first tile must lead to the half-second
            // clip, which only raises the alert and starts nothing.
            g.gallerySpinner.setSelection(0);
            AppRun.idle();
            tap(g.findViewById(R.id.gridview12), 0);
            assertEquals("Video should be more than 1 second.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        }
        // The home screen must reach exactly the flags in the map.
        assertEquals(tools.keySet(), seen);
    }

    /**
     * Collects views with click listeners depth-first, parent before children, so the order
     * depends only on the layout.
     */
    private static void clickables(View v, List<View> out) {
        if (v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickables(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void mergesAClipWithSoundAndASilentClipOfAnotherSizeTwice() {
        // a is 160×120 with sound; b is silent and rotated to 120×160, so the merge must handle
        // both a missing track and a different size.
        File a = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 2, 160, 120, true);
        TestMedia.clip(new File(ext, "Movies/b.mp4"), 3, 120, 160, false);
        File outDir = new File(ext, "VideoEditors/VideoMerge");
        // Two runs check that a second merge adds a second output file.
        for (int run = 1; run <= 2; run++) {
            AppRun.<FirstActivity>start(FirstActivity.class).onclickMergeVideoBtn(null);
            final GalleryActivityNew g = AppRun.next();
            pick(g, "Movies", 0);
            // The silent clip becomes a segment in the background; the wait lasts until it is
            // listed.
            AppRun.until(() -> GalleryActivityNew.selectedVideoPathLocal.size() == 1, 30);
            File seg = new File(GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
            // The segment has an AAC audio track although b had none.
            assertEquals("aac", TestMedia.probe(seg, "a:0", "stream=codec_name"));
            g.onBackPressed();
            AppRun.idle();
            pick(g, "DCIM", 0);
            assertEquals("/2 Clip", g.tv_videoCounter.getText().toString());

            // The player plays the clips in turn.
            g.findViewById(R.id.doneBtn).performClick();
            AppRun.idle();
            VideoView player = g.findViewById(R.id.videoView1);
            assertEquals(seg.getPath(), shadowOf(player).getVideoPath());
            // b lasts 3 s, so 3.5 s of main-looper time is past its end and the player has moved
            // on to a.
            ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
            assertEquals(a.getPath(), shadowOf(player).getVideoPath());

            // Long-press the first clip and drag it onto the second: a comes first.
            GridView strip = g.findViewById(R.id.dynamic_grid);
            View c0 = strip.getChildAt(0), c1 = strip.getChildAt(1);
            touch(strip, MotionEvent.ACTION_DOWN, c0);
            // The pause of the long-press timeout plus 200 ms is what turns the press into a drag.
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
            touch(strip, MotionEvent.ACTION_MOVE, c1);
            touch(strip, MotionEvent.ACTION_UP, c1);
            AppRun.idle();
            // After the drop a comes first and the silent segment second.
            assertEquals(a.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
            assertEquals(seg.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(1).getSegmentname());

            g.findViewById(R.id.mergeDoneBtn).performClick();
            AppRun.idle();
            final progressShowActivity p = AppRun.next();
            AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
            // The output folder must hold one file per run so far.
            File[] outs = outDir.listFiles();
            assertEquals(run, outs.length);
            // Sorting by path makes the last entry the output of this run.
            Arrays.sort(outs);
            File out = outs[run - 1];
            // 2 s from a and 3 s from b give 5 s.
            assertEquals(5.0, TestMedia.duration(out), 0.2);
            assertEquals("480", TestMedia.probe(out, "v:0", "stream=width"));
            assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
            AppRun.finishAll();
        }
    }

    @Test
    public void aSilentClipWhoseTrackFailsIsNeitherAddedNorOpened() {
        // No home screen has written blank.mp3, so the silent track cannot be made. The list of
        // silent pieces is static: clear what earlier tests (other storage folders) left in it.
        TrimSegments.finalaudiopath = "";
        TestMedia.clip(new File(ext, "Movies/b.mp4"), 2, 160, 120, false);
        // Both the merge flow and the add-audio flow need the silent track, and both must refuse
        // the clip.
        for (String flag : new String[]{"Mergevideo", "AddAudio"}) {
            GalleryActivityNew g = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class).putExtra("flag", flag));
            pick(g, "Movies", 0);
            // The adapter's static progress dialog closing marks the end of the failed attempt.
            AppRun.until(() -> !GridViewAdapterVideoNew.progressdialog.isShowing(), 30);
            assertEquals(0, GalleryActivityNew.selectedVideoPathLocal.size());
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        }
    }

    @Test
    public void aRecordingIsRoutedLikeATap() {
        // The recording is given as a MediaStore content URI, as a camera app would return it.
        Uri rec = uriOf(TestMedia.clip(new File(ext, "DCIM/Camera/r.mp4"), 2, 160, 120, true));
        GalleryActivityNew g = null;
        for (Class<?> tool : new Class<?>[]{TextPreviewActivity.class, BgOverlayActivity.class}) {
            g = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class)
                    .putExtra("flag", tool == BgOverlayActivity.class ? "filter" : "textonvideo"));
            // Request code 888 is the one the gallery later uses for its own camera request.
            g.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(rec));
            // The tool is started for a result, so it is read from the activity's shadow, not the
            // application's.
            Intent started = shadowOf(g).getNextStartedActivityForResult().intent;
            assertEquals(tool.getName(), started.getComponent().getClassName());
            // The content URI must be turned back into the file path.
            assertEquals(new File(ext, "DCIM/Camera/r.mp4").getPath(), started.getStringExtra("videouri"));
        }
        // A recording under a second: "Yes" asks the camera again, and a longer one opens the tool.
        File tooShort = halfSecondClip(new File(ext, "DCIM/Camera/s.mp4"));
        g = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class).putExtra("flag", "videospeed"));
        g.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(uriOf(tooShort)));
        // The positive button of the too-short alert is the "Yes" that asks the camera again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        ShadowActivity.IntentForResult camera = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(888, camera.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        g.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(rec));
        Intent started = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(VidSpeedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(ext, "DCIM/Camera/r.mp4").getPath(), started.getStringExtra("VideoPath"));

        // Some camera apps answer with a file URI, which no provider can be asked about.
        g.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(ext, "DCIM/Camera/r.mp4"))));
        started = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(new File(ext, "DCIM/Camera/r.mp4").getPath(), started.getStringExtra("VideoPath"));

        g.onActivityResult(888, Activity.RESULT_CANCELED, null);
        assertEquals("Video recording cancelled", ShadowToast.getTextOfLatestToast());

        // A permission request that ends without an answer, and a refusal with "don't ask again"
        // (no rationale to show): neither asks again.
        g.onRequestPermissionsResult(101, new String[0], new int[0]);
        g.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Neither answer may start a new permission request.
        assertNull(shadowOf(g).getLastRequestedPermission());
    }

    private static File halfSecondClip(File f) {
        f.getParentFile().mkdirs();
        // ffmpeg's lavfi test pattern gives a 0.5 s, 25 fps video with no audio; -y overwrites an
        // earlier file at that path.
        assertTrue(Videokit.getInstance().process(new String[]{"-f", "lavfi", "-i",
                "testsrc=duration=0.5:size=160x120:rate=25", "-pix_fmt", "yuv420p", "-y", f.getPath()}));
        return f;
    }

    private static Uri uriOf(File f) {
        // Finds the MediaStore row whose _data column is the file's path and builds its content
        // URI from the row id.
        Cursor c = AppRun.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{f.getPath()}, null);
        c.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        c.close();
        return uri;
    }

    private static void touch(View v, int action, View cell) {
        // The point is the cell's centre in the strip's coordinates, since the cell is a child of
        // the strip.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
