/*
 * Exercises the compress and convert screens end to end on short clips that TestMedia writes under
 * external storage. A tool screen is reached in one of two ways: openTool goes through the start
 * screen and the gallery, or the screen is started directly with a "videouri" extra. Options are
 * set in dialogs, which shown finds, and in spinners, which pick sets. runJob presses the start
 * button, waits for the job to finish, and returns the single output file, which the tests check
 * with TestMedia.probe.
 */
package oblevo.videoeditor.videoutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.gallery.GalleryActivityNew;

@RunWith(oblevo.videoeditor.host.HostTestRunner.class)
public class CompressConvertTest {

    @After
    public void finishScreens() {
        AppRun.finishAll();
        // SelectOperation is a static field, so it is set back to 0 to keep a value left by one
        // test out of the next.
        FirstActivity.SelectOperation = 0;
    }

    /** Start screen tile → gallery → first bucket → first video → the tool's screen. */
    private static <T extends Activity> T openTool(int tileText) {
        FirstActivity first = AppRun.start(FirstActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every view showing the tile's label. The click goes to the
        // first match's parent, so the label must sit inside the clickable tile. No match throws
        // IndexOutOfBoundsException.
        first.getWindow().getDecorView().findViewsWithText(found, first.getString(tileText), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        GalleryActivityNew gallery = AppRun.next();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview12);
        // The adapter builds row 0 directly with no convert view, so the bucket can be clicked
        // without the grid ever being laid out.
        View bucket = grid.getAdapter().getView(0, null, grid);
        ((View) bucket.findViewById(R.id.imageViewFromMediaChooserBucketRowView).getParent()).performClick();
        AppRun.idle();
        // After idling, item 0 of the same grid's adapter is expected to be the bucket's first
        // video, so its view is built again rather than reused.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        AppRun.idle();
        return AppRun.next();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards, so when several dialogs of one type
        // have been shown the latest is returned; convertConfirmationClosedByBackAsksAgain relies
        // on this.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static void pick(Dialog d, int spinner, String value) {
        Spinner s = (Spinner) d.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // Items are compared with equals against the String, so the spinner must offer its
            // labels as Strings. A label that is not found fails the test instead of leaving the
            // default selection.
            if (s.getItemAtPosition(i).equals(value)) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    /**
     * Runs the job the button starts: it counts as running (flag 1) until its result comes, the
     * done view shows its whole output, and StartFfmpegProcess's watcher ends too. Returns the
     * output in VideoEditors/folder.
     */
    private static File runJob(View button, String folder) {
        button.performClick();
        AppRun.idle();
        // Right after the click, the FFmpeg settings must already mark the video job as running
        // with flag 1.
        assertEquals(1, FFmpegSettings.getSettings(button.getContext()).getSuccessFlagVideo());
        final progressShowActivity p = AppRun.next();
        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
        // listFiles gives null when the folder was never made, which makes the next line throw
        // NullPointerException; otherwise exactly one output file is required.
        File[] files = new File(Environment.getExternalStorageDirectory(), "VideoEditors/" + folder).listFiles();
        assertEquals(1, files.length);
        TestMedia.duration(files[0]);
        // A prefix match on the class name also catches nested and anonymous classes such as
        // StartFfmpegProcess$1, so no such thread is left running into the next test.
        AppRun.until(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : stack) {
                    if (e.getClassName().startsWith(StartFfmpegProcess.class.getName())) {
                        return false;
                    }
                }
            }
            return true;
        }, 5);
        return files[0];
    }

    @Test
    public void mediumCompressFromTheStartScreen() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 4, 160, 120, true);
        ActivityCompress screen = openTool(R.string.gallery_tile_compress);
        File out = runJob(screen.findViewById(R.id.CompressButton), "CompressVideo");
        progressShowActivity p = progressShowActivity.context;
        assertTrue(out.getName().endsWith(".mp4"));
        // Medium compression is expected to halve the width: the 160-pixel clip comes out 80 wide.
        assertEquals("80", TestMedia.probe(out, "v:0", "stream=width"));
        assertTrue(out.length() < clip.length());
        assertEquals(4.0, TestMedia.duration(out), 0.2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.deleteLayout).getVisibility());
        // Both size labels must differ from the mb_0 text, so sizes were filled in for the source
        // and for the result.
        assertNotEquals(p.getString(R.string.mb_0), ((TextView) p.findViewById(R.id.original)).getText().toString());
        assertNotEquals(p.getString(R.string.mb_0), ((TextView) p.findViewById(R.id.created)).getText().toString());
    }

    @Test
    public void convertWithFormatVideoAndAudioSettings() {
        TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 3, 160, 120, true);
        ActivityConvert screen = openTool(R.string.gallery_tile_convert);
        screen.findViewById(R.id.btnformat).performClick();
        Dialog d = shown(ActivityConvert.CustomFormat.class);
        pick(d, R.id.spinner, ".avi");
        d.findViewById(R.id.ok_button).performClick();
        screen.findViewById(R.id.btnvideo).performClick();
        d = shown(ActivityConvert.CustomVideo.class);
        pick(d, R.id.spinner1, "24");
        pick(d, R.id.spinner2, "176:144");
        d.findViewById(R.id.ok_button).performClick();
        screen.findViewById(R.id.btnaudio).performClick();
        d = shown(ActivityConvert.CustomAudio.class);
        pick(d, R.id.spinner2, "22050");
        pick(d, R.id.spinner3, "1");
        d.findViewById(R.id.ok_button).performClick();
        File out = runJob(screen.findViewById(R.id.ConvertButton), "ConvertVideo");
        assertTrue(out.getName().endsWith(".avi"));
        assertEquals("avi", TestMedia.probe(out, "format=format_name"));
        // probe prints one value per line, so width, height and rate join as "176\n144\n24/1",
        // matching the 176:144 size and the 24 rate picked above.
        assertEquals("176\n144\n24/1", TestMedia.probe(out, "v:0", "stream=width,height,r_frame_rate"));
        assertEquals("22050\n1", TestMedia.probe(out, "a:0", "stream=sample_rate,channels"));
    }

    @Test
    public void convertWithOnlyAFrameRateKeepsThePace() {
        TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 4, 160, 120, true);
        ActivityConvert screen = openTool(R.string.gallery_tile_convert);
        screen.findViewById(R.id.btnvideo).performClick();
        Dialog d = shown(ActivityConvert.CustomVideo.class);
        pick(d, R.id.spinner1, "50");
        d.findViewById(R.id.ok_button).performClick();
        File out = runJob(screen.findViewById(R.id.ConvertButton), "ConvertVideo");
        assertEquals("50/1", TestMedia.probe(out, "v:0", "stream=r_frame_rate"));
        // With only the rate raised to 50, a duration still within 0.2 s of 4 shows the clip is
        // not played faster or slower.
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(out, "v:0", "stream=duration")), 0.2);
    }

    /** A clip that can't be opened: a play tap does nothing. */
    @Test
    public void playTapsOnAClipThatFailsToOpenAreIgnored() throws Exception {
        // A text file under a .mp4 name gives a clip that cannot be opened. Each tool is started
        // on it directly, and the test passes as long as the play tap throws nothing.
        File notAVideo = TestMedia.text(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), "not a video");
        for (Class<? extends Activity> tool : new Class[]{ActivityCompress.class, ActivityConvert.class}) {
            Activity screen = AppRun.start(new Intent(AppRun.app(), tool).putExtra("videouri", notAVideo.getPath()));
            AppRun.idle();
            screen.findViewById(R.id.videoplaybtn).performClick();
        }
    }

    /** Closing the convert confirmation with the back key leaves the convert button working. */
    @Test
    public void convertConfirmationClosedByBackAsksAgain() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 2, 160, 120, true);
        ActivityConvert screen = AppRun.start(new Intent(AppRun.app(), ActivityConvert.class).putExtra("videouri", clip.getPath()));
        screen.findViewById(R.id.ConvertButton).performClick();
        Dialog first = shown(ActivityConvert.DialogDefault.class);
        // The next press must build a new DialogDefault; shown, searching newest first, then
        // returns an instance other than first.
        first.onBackPressed();
        screen.findViewById(R.id.ConvertButton).performClick();
        assertTrue(shown(ActivityConvert.DialogDefault.class) != first);
    }

    @Test
    public void customSizeRefusesZeroAndSizesAboveTheEstimate() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 2, 160, 120, true);
        ActivityCompress screen = AppRun.start(new Intent(AppRun.app(), ActivityCompress.class).putExtra("videouri", clip.getPath()));
        TextView expected = (TextView) screen.findViewById(R.id.textcompressSize);
        String estimate = expected.getText().toString();
        screen.findViewById(R.id.btncustom).performClick();
        Dialog d = shown(ActivityCompress.CustomDialogClassRate.class);
        EditText size = (EditText) d.findViewById(R.id.editTextDialogUserInput);

        // Zero is refused in place: the hint becomes "Invalid Value" and the dialog stays open.
        size.setText("0");
        d.findViewById(R.id.ok_button).performClick();
        assertEquals("Invalid Value", size.getHint().toString());
        assertTrue(d.isShowing());

        // The test takes 5 as exceeding the estimate for this 2-second 160x120 clip; it brings up
        // DialogGotIt and leaves the estimated size text unchanged.
        size.setText("5");
        d.findViewById(R.id.ok_button).performClick();
        assertTrue(shown(ActivityCompress.DialogGotIt.class).isShowing());
        assertEquals(estimate, expected.getText().toString());
    }
}
