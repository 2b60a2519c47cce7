/*
 * Checks that VidSpeedActivity writes a sped-up or slowed copy of a clip, with its audio when the
 * clip has some. dragSpeed starts its touch at 25 % of the track, where the thumb sits at 1.0, and
 * lets go at the given progress. save presses the button, waits for the progress screen's done
 * view and returns the one file in VideoEditors/VideoSpeed.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class VidSpeedActivityTest {

    @After
    public void tearDown() {
        AppRun.finishAll();
    }

    /** Drags the speed bar's thumb from 1.0 (progress 25) to the given progress and lets go. */
    private static void dragSpeed(VidSpeedActivity a, int progress) {
        SeekBar bar = a.findViewById(R.id.speed_seek);
        float left = bar.getPaddingLeft();
        // The track is the bar's width minus its padding, so progress p lies at left + width * p /
        // 100.
        float width = bar.getWidth() - left - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * 0.25f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * progress / 100f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + width * progress / 100f, y, 0));
        AppRun.idle();
    }

    /** Presses vidspeed_btn and waits for the progress screen to finish; returns the output. */
    private static File save(VidSpeedActivity a) {
        a.findViewById(R.id.vidspeed_btn).performClick();
        AppRun.idle();
        final progressShowActivity p = AppRun.next();
        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
        File[] outs = new File(Environment.getExternalStorageDirectory(), "VideoEditors/VideoSpeed").listFiles();
        assertEquals(1, outs.length);
        return outs[0];
    }

    @Test
    public void doublesTheSpeedOfAClipWithAudio() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 4, 160, 120, true);
        VidSpeedActivity a = AppRun.start(new Intent(AppRun.app(), VidSpeedActivity.class).putExtra("VideoPath", clip.getPath()));

        // at 1.0 the screen only tells the user to pick a speed
        a.findViewById(R.id.vidspeed_btn).performClick();
        AppRun.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // No progress screen opens while the speed is still 1.0.
        assertNull(AppRun.next());

        dragSpeed(a, 51); // snaps to 50: x2.0
        // The snap must already show in the bar's progress before the save.
        assertEquals(50, ((SeekBar) a.findViewById(R.id.speed_seek)).getProgress());
        File out = save(a);
        // At x2.0 the 4 s clip becomes 2 s, within 0.3.
        assertEquals(2.0, TestMedia.duration(out), 0.3);
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
    }

    @Test
    public void slowsAClipWithoutAudio() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/n.mp4"), 3, 160, 120, false);
        VidSpeedActivity a = AppRun.start(new Intent(AppRun.app(), VidSpeedActivity.class).putExtra("VideoPath", clip.getPath()));

        dragSpeed(a, 17); // snaps to 15: -2.0
        File out = save(a);
        // At -2.0 the 3 s clip doubles to 6 s.
        assertEquals(6.0, TestMedia.duration(out), 0.3);
        // The clip has no audio, so the output must have no audio stream either.
        assertEquals("", TestMedia.probe(out, "a", "stream=codec_name"));
    }
}
