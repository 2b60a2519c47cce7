/*
 * Checks how TrimVideoActivity turns a dragged or typed range into a trim job, and what the job
 * writes. Each test opens the screen on a 10 s, 160x120 clip and sets the range by dragging thumbs
 * or by typing seconds into the timepicker dialog. It then presses trim and Done, and runToResult
 * waits for the progress screen and returns the single file in VideoEditors/TrimVideo. The last
 * test reads the started service's intent instead, to check the times passed to the job.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class TrimVideoActivityTest {

    private static TrimVideoActivity open(String name, boolean audio) {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), 10, 160, 120, audio);
        TrimVideoActivity a = AppRun.start(new Intent(AppRun.app(), TrimVideoActivity.class).putExtra("videouri", clip.getPath()));
        AppRun.idle();
        return a;
    }

    /** Drags a thumb of the range bar (first child of seekLayout) from one time to another. */
    private static void drag(TrimVideoActivity a, int fromMs, int toMs) {
        ViewGroup seek = (ViewGroup) a.findViewById(R.id.seekLayout);
        // Times map to x through the 12 dp inset: x = inset + width * ms / MP_DURATION. For a 10 s
        // clip, 2000 ms lies a fifth of the way along the track.
        float inset = 12 * a.getResources().getDisplayMetrics().density;
        float width = seek.getChildAt(0).getWidth() - 2 * inset;
        float from = inset + width * fromMs / a.MP_DURATION, to = inset + width * toMs / a.MP_DURATION;
        long t = SystemClock.uptimeMillis();
        // The events go to seekLayout and not to its child, 10 ms apart, with one move at the
        // midpoint.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** Types the range in whole seconds into the timepicker and presses OK. */
    private static void pick(Dialog d, String startSs, String endSs) {
        ((EditText) d.findViewById(R.id.start_time_ss)).setText(startSs);
        ((EditText) d.findViewById(R.id.end_time3)).setText(endSs);
        d.findViewById(R.id.pick_ok).performClick();
        AppRun.idle();
    }

    /** Presses trim_button, picks "cut the selected part out" when asked, then Done. */
    private static void trim(TrimVideoActivity a, boolean cutOut) {
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        if (cutOut) {
            ShadowDialog.getLatestDialog().findViewById(R.id.trimNonSelected).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        AppRun.idle();
    }

    private static File runToResult() {
        final progressShowActivity p = AppRun.next();
        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
        File[] outs = new File(Environment.getExternalStorageDirectory(), "VideoEditors/TrimVideo").listFiles();
        // Exactly one output must exist. The loop test deletes its output before the next pass for
        // this reason.
        assertEquals(1, outs.length);
        return outs[0];
    }

    @Test
    public void keepsTheRangeDraggedOnTheBar() {
        TrimVideoActivity a = open("a.mp4", true);
        drag(a, 0, 2000);
        // The end thumb starts at MP_DURATION. Moving it to 5000 ms with the start at 2000 leaves
        // 2 to 5 s, a 3 s range.
        drag(a, a.MP_DURATION, 5000);
        assertEquals("00:00:03", ((TextView) a.findViewById(R.id.mid_pointer)).getText().toString());

        trim(a, false);
        File out = runToResult();
        // The video itself is 3 s long and begins at the frame at 2 s.
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(out, "v:0", "stream=duration")), 0.1);
        assertEquals("0.000000", TestMedia.probe(out, "v:0", "stream=start_time"));
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
    }

    @Test
    public void cutsTheTypedRangeOutWithAndWithoutAudio() {
        for (boolean audio : new boolean[]{true, false}) {
            TrimVideoActivity a = open(audio ? "sound.mp4" : "mute.mp4", audio);
            a.findViewById(R.id.accurateBtn).performClick();
            AppRun.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // An end before the start is refused with a toast, and the dialog stays open. Typing
            // 02 to 05 then closes it.
            pick(d, "05", "02");
            assertEquals(a.getString(R.string.trimStartTimeSet_toast), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            pick(d, "02", "05");
            assertFalse(d.isShowing());

            trim(a, true);
            File out = runToResult();
            // Cutting 2 to 5 s out of the 10 s clip leaves 7 s.
            assertEquals(7.0, TestMedia.duration(out), 0.1);
            // The probe gives an empty string when there is no audio stream.
            assertEquals(audio ? "aac" : "", TestMedia.probe(out, "a:0", "stream=codec_name"));
            // The output is deleted and the screens closed, so runToResult finds one file again on
            // the second pass.
            out.delete();
            AppRun.finishAll();
        }
    }

    @Test
    public void anEndTypedAtTheVideosEndReplacesADraggedEnd() {
        TrimVideoActivity a = open("a.mp4", false);
        drag(a, 0, 2000);
        drag(a, a.MP_DURATION, 5000);
        a.findViewById(R.id.accurateBtn).performClick();
        AppRun.idle();
        // The typed 02 to 10 replaces the dragged 2 to 5 s range.
        pick(ShadowDialog.getLatestDialog(), "02", "10");

        trim(a, false);
        Intent job = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals("00:00:02", job.getStringExtra("startTime"));
        // The job gets the range's length, 10 - 2 = 8 s, as endTime, not the typed end.
        assertEquals("00:00:08", job.getStringExtra("endTime"));
    }
}
