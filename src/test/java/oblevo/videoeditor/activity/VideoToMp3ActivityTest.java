/*
 * Checks that VideoToMp3Activity extracts a clip's audio over the chosen range, and that the
 * output format follows the dialog choice and the source codec. The tests open the screen on a 5
 * s, 160x120 clip, set the range by dragging the RangeSeekBar or by typing seconds into the time
 * picker, and press trim_button. result then waits for the progress screen and returns the single
 * file in VideoEditors/VideoTomp3. Within a test, screens are closed and outputs deleted between
 * cases so that result still finds exactly one file.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.seekbar.RangeSeekBar;

@RunWith(HostTestRunner.class)
public class VideoToMp3ActivityTest {

    @After
    public void tearDown() {
        AppRun.finishAll();
    }

    private static VideoToMp3Activity open(String name, boolean audio) {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), 5, 160, 120, audio);
        return AppRun.start(new Intent(AppRun.app(), VideoToMp3Activity.class).putExtra("videouri", clip.getPath()));
    }

    private static void drag(View v, float fromX, float toX) {
        // Down, one move and up, 50 ms apart at the view's mid-height, then an idle so the screen
        // applies the new range.
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        AppRun.idle();
    }

    private static File outDir() {
        return new File(Environment.getExternalStorageDirectory(), "VideoEditors/VideoTomp3");
    }

    /** Waits for the progress screen the job opened; returns the single output. */
    private static File result() {
        final progressShowActivity p = AppRun.next();
        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
        File[] outs = outDir().listFiles();
        assertEquals(1, outs.length);
        return outs[0];
    }

    @Test
    public void extractsTheChosenRangeOfAnAacClipAsAac() {
        VideoToMp3Activity a = open("a.mp4", true);
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.seekLayout)).getChildAt(0);
        float inset = 12 * a.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * inset;
        // The thumbs start at the track ends, inset and inset + width. Moving them to 1000 and
        // 4000 ms keeps 1 to 4 s, which is 3 s of audio.
        drag(bar, inset, inset + width * 1000 / a.MP_DURATION);
        drag(bar, inset + width, inset + width * 4000 / a.MP_DURATION);

        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        // For an AAC source, the dialog's trimSelected button reads AAC(Recommended).
        Button aac = ShadowDialog.getLatestDialog().findViewById(R.id.trimSelected);
        assertEquals("AAC(Recommended)", aac.getText().toString());
        aac.performClick();
        AppRun.idle();
        File out = result();

        assertTrue(out.getName().endsWith(".aac"));
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
        // The output must have no video stream.
        assertEquals("", TestMedia.probe(out, "v", "stream=codec_name"));
        assertEquals(3.0, TestMedia.duration(out), 0.2);
        // the service stops itself, not the trim service
        Intent stopped = shadowOf(AppRun.app()).getNextStoppedService();
        assertEquals("com.dorsalia.ffmpeg.services.VideoToMp3Service", stopped.getComponent().getClassName());
    }

    /** A range typed up to the clip's end, after the end thumb was dragged, is the one extracted. */
    @Test
    public void aTypedRangeReplacesADraggedOne() {
        VideoToMp3Activity a = open("a.mp4", true);
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.seekLayout)).getChildAt(0);
        float inset = 12 * a.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * inset;
        // Only the end thumb is dragged, to 3 s. The typed 01 to 05 then replaces the whole range
        // and gives 4 s.
        drag(bar, inset + width, inset + width * 3000 / a.MP_DURATION);
        a.findViewById(R.id.accurateBtn).performClick();
        AppRun.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.start_time_ss)).setText("01");
        ((EditText) picker.findViewById(R.id.end_time3)).setText("05");
        picker.findViewById(R.id.pick_ok).performClick();
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.trimSelected).performClick();
        AppRun.idle();
        assertEquals(4.0, TestMedia.duration(result()), 0.2);
    }

    @Test
    public void theAudioCodecChoosesTheOutput() {
        // MP3 audio: MP3 at once, for the range typed in the time picker
        VideoToMp3Activity a = open("m.avi", true);
        a.findViewById(R.id.accurateBtn).performClick();
        AppRun.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.start_time_ss)).setText("01");
        ((EditText) picker.findViewById(R.id.end_time3)).setText("04");
        picker.findViewById(R.id.pick_ok).performClick();
        // For MP3 audio no format dialog opens, so result follows the press directly. The typed
        // range of 01 to 04 gives 3 s.
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        File out = result();
        assertEquals("mp3", TestMedia.probe(out, "a:0", "stream=codec_name"));
        assertEquals(3.0, TestMedia.duration(out), 0.2);
        AppRun.finishAll();
        // The output is deleted so the next case finds a single file, and the last case finds an
        // empty folder.
        out.delete();

        // AAC audio, MP3 chosen in the dialog: encoded
        a = open("a.mp4", true);
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        // trimNonSelected is the MP3 choice, and the output name then ends in .mp3.
        ShadowDialog.getLatestDialog().findViewById(R.id.trimNonSelected).performClick();
        AppRun.idle();
        out = result();
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals("mp3", TestMedia.probe(out, "a:0", "stream=codec_name"));
        AppRun.finishAll();
        out.delete();

        // no audio: a toast and no job
        a = open("n.mp4", false);
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        assertEquals(a.getString(R.string.no_audio_toast), ShadowToast.getTextOfLatestToast());
        // No progress screen opens, and the folder stays empty because the earlier outputs were
        // deleted.
        assertNull(AppRun.next());
        assertEquals(0, outDir().list().length);
    }
}
