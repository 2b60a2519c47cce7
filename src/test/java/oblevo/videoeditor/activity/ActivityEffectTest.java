/*
 * Tests the effect screen with a real ffmpeg: tapping an effect tile renders a short preview
 * through a progress screen, and the preview screen then either keeps it by rendering the whole
 * clip into VideoEditors/EffectsVideo or drops it. The preview() helper drives one tile through
 * ActivityEffect_PreviewProgress and the started services until the FFmpegSettings success flag
 * passes 1, then returns whatever screen opened next. Source clips are made by TestMedia on
 * external storage, and results are checked with ffprobe, frame colours, toasts and the output
 * folder.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.dorsalia.ffmpeg.FFmpegSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class ActivityEffectTest {

    @After
    public void tearDown() {
        AppRun.finishAll();
    }

    private static File[] outputs() {
        // listFiles returns null while the folder does not exist, as before any render; the empty
        // array lets the tests count that as zero outputs.
        File[] outs = new File(Environment.getExternalStorageDirectory(), "VideoEditors/EffectsVideo").listFiles();
        return outs == null ? new File[0] : outs;
    }

    /** Taps an effect tile and lets the preview run; returns the screen opened after it, if any. */
    private static ActivityEffect_Preview preview(ActivityEffect_Apply a, int tile) {
        a.findViewById(tile).performClick();
        AppRun.idle();
        // The progress screen is taken off the queue at once so the wait below can poll its
        // fields.
        final ActivityEffect_PreviewProgress p = AppRun.next();
        // its worker has handed on and the service has reported (SucessFlagGetService started
        // before the flag is set): that report runs now, not during the next job
        AppRun.until(() -> p.backAllowed && FFmpegSettings.getSettings(p).getSuccessFlagVideo() > 1, 60);
        AppRun.runServices();
        AppRun.idle();
        // Null when the run opened no screen, as after a failed render.
        return AppRun.next();
    }

    @Test
    public void sepiaPreviewThenFullRender() {
        // 858x480 scaled to height 270 or 720 keeping the aspect gives odd widths (483, 1287) unless rounded to even
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 6, 858, 480, true);
        ActivityEffect_Apply a = AppRun.start(new Intent(AppRun.app(), ActivityEffect_Apply.class).putExtra("videouri", clip.getPath()));

        ActivityEffect_Preview v = preview(a, R.id.effectSepia);
        File preview = new File(v.getIntent().getStringExtra("videouri"));
        // probe prints each entry on its own line, so width and height come back joined by a
        // newline.
        assertEquals("482\n270", TestMedia.probe(preview, "v:0", "stream=width,height"));
        assertEquals(5.0, TestMedia.duration(preview), 0.3);

        v.findViewById(R.id.btnDone).performClick();
        AppRun.idle();
        final progressShowActivity s = AppRun.next();
        AppRun.until(() -> s.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 90);
        // Keeping the preview renders the whole clip afresh, and the preview file is gone once
        // that render is done.
        assertFalse(preview.exists());
        File[] outs = outputs();
        assertEquals(1, outs.length);
        assertEquals("1288\n720", TestMedia.probe(outs[0], "v:0", "stream=width,height"));
        assertEquals(6.0, TestMedia.duration(outs[0]), 0.3);
        assertEquals("aac", TestMedia.probe(outs[0], "a:0", "stream=codec_name"));
        // sepia: the test pattern's colours all turn warm (red >= green >= blue, but at a few edges)
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        r.setDataSource(outs[0].getPath());
        // getFrameAtTime takes microseconds, so this is the frame at 1 s.
        Bitmap frame = r.getFrameAtTime(1000000);
        int warm = 0, all = 0;
        // Samples every 8th pixel both ways: a 1288x720 frame gives 161 x 90 = 14490 samples.
        for (int y = 0; y < frame.getHeight(); y += 8) {
            for (int x = 0; x < frame.getWidth(); x += 8, all++) {
                int c = frame.getPixel(x, y);
                // Each comparison allows 3 levels of slack, so a grey pixel whose channels differ
                // by a few still counts as warm.
                warm += Color.red(c) + 3 >= Color.green(c) && Color.green(c) + 3 >= Color.blue(c) ? 1 : 0;
            }
        }
        // At most 1% of samples may break the rule, which leaves room for the edges the comment
        // above names.
        assertTrue(warm > all * 0.99);
    }

    @Test
    public void aPreviewNotKeptLeavesNothingAndStaysOnTheEffectScreen() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // Cancel drops the preview
        File clip = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 2, 160, 120, false);
        ActivityEffect_Apply a = AppRun.start(new Intent(AppRun.app(), ActivityEffect_Apply.class).putExtra("videouri", clip.getPath()));
        ActivityEffect_Preview v = preview(a, R.id.effectVignette);
        // Cancel opens no other screen and writes nothing under EffectsVideo.
        v.findViewById(R.id.btnCancel).performClick();
        AppRun.idle();
        assertNull(AppRun.next());
        assertEquals(0, outputs().length);

        // a failed preview shows the failure and opens no preview
        File bad = TestMedia.text(new File(ext, "DCIM/bad.mp4"), "not a video");
        ActivityEffect_Apply b = AppRun.start(new Intent(AppRun.app(), ActivityEffect_Apply.class).putExtra("videouri", bad.getPath()));
        // The failed run opens no preview, so the helper returns null, and the failure toast is
        // the latest one shown.
        assertNull(preview(b, R.id.effectSepia));
        assertEquals(b.getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        assertEquals(0, outputs().length);
    }
}
