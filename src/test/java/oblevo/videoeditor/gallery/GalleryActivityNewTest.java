package oblevo.videoeditor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.Videokit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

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

    private final File ext = Environment.getExternalStorageDirectory();

    /** Taps the folder row of that name, then the video at index in its grid (rows bound as the grid binds them). */
    private static void pick(GalleryActivityNew g, String folder, int index) {
        GridView grid = g.findViewById(R.id.gridview12);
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
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        AppRun.idle();
    }

    @Test
    public void eachToolTileOpensItsScreenWithThePickedVideo() {
        File clip = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 2, 160, 120, true);
        File shortClip = new File(ext, "Short/s.mp4");
        shortClip.getParentFile().mkdirs();
        assertTrue(Videokit.getInstance().process(new String[]{"-f", "lavfi", "-i",
                "testsrc=duration=0.5:size=160x120:rate=25", "-pix_fmt", "yuv420p", "-y", shortClip.getPath()}));
        FirstActivity fa = AppRun.start(FirstActivity.class);
        Object[][] tiles = {
                {(Consumer<View>) fa::onclickTrimVideoBtn, TrimVideoActivity.class, "videouri"},
                {(Consumer<View>) fa::onclickFilersVideoBtn, BgOverlayActivity.class, "videouri"},
                {(Consumer<View>) fa::onclickEffectVideoBtn, ActivityEffect_Apply.class, "videouri"},
                {(Consumer<View>) fa::onclickVideoToMp3Btn, VideoToMp3Activity.class, "videouri"},
                {(Consumer<View>) fa::onclickVidspedBtn, VidSpeedActivity.class, "VideoPath"},
                {(Consumer<View>) fa::onclickTextOnVideoBtn, TextPreviewActivity.class, "videouri"},
                {(Consumer<View>) fa::onclickAddMusicBtn, AddMusicActivity.class, "videouri"},
                {(Consumer<View>) fa::onclickCompress, ActivityCompress.class, "videouri"},
                {(Consumer<View>) fa::onclickConverted, ActivityConvert.class, "videouri"},
                {(Consumer<View>) fa::onclickMergeVideoBtn, null, null}};
        for (Object[] t : tiles) {
            ((Consumer<View>) t[0]).accept(null);
            GalleryActivityNew g = AppRun.next();
            pick(g, "DCIM", 0);
            if (t[1] == null) {
                assertEquals(clip.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
                assertEquals("/1 Clip", g.tv_videoCounter.getText().toString());
            } else {
                Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
                assertEquals(((Class<?>) t[1]).getName(), started.getComponent().getClassName());
                assertEquals(clip.getPath(), started.getStringExtra((String) t[2]));
            }
            g.onBackPressed();
            g.gallerySpinner.setSelection(0);
            AppRun.idle();
            tap(g.findViewById(R.id.gridview12), 0);
            assertEquals("Video should be more than 1 second.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
            g.finish();
        }
    }

    @Test
    public void mergesAClipWithSoundAndASilentClipOfAnotherSizeTwice() {
        File a = TestMedia.clip(new File(ext, "DCIM/a.mp4"), 2, 160, 120, true);
        TestMedia.clip(new File(ext, "Movies/b.mp4"), 3, 120, 160, false);
        File outDir = new File(ext, "VideoEditors/VideoMerge");
        for (int run = 1; run <= 2; run++) {
            AppRun.<FirstActivity>start(FirstActivity.class).onclickMergeVideoBtn(null);
            final GalleryActivityNew g = AppRun.next();
            pick(g, "Movies", 0);
            AppRun.until(() -> GalleryActivityNew.selectedVideoPathLocal.size() == 1, 30);
            AppRun.runServices();
            File seg = new File(GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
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
            ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
            assertEquals(a.getPath(), shadowOf(player).getVideoPath());

            // Long-press the first clip and drag it onto the second: a comes first.
            GridView strip = g.findViewById(R.id.dynamic_grid);
            View c0 = strip.getChildAt(0), c1 = strip.getChildAt(1);
            touch(strip, MotionEvent.ACTION_DOWN, c0);
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
            touch(strip, MotionEvent.ACTION_MOVE, c1);
            touch(strip, MotionEvent.ACTION_UP, c1);
            AppRun.idle();
            assertEquals(a.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
            assertEquals(seg.getPath(), GalleryActivityNew.selectedVideoPathLocal.get(1).getSegmentname());

            g.findViewById(R.id.mergeDoneBtn).performClick();
            AppRun.idle();
            final progressShowActivity p = AppRun.next();
            AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
            File[] outs = outDir.listFiles();
            assertEquals(run, outs.length);
            Arrays.sort(outs);
            File out = outs[run - 1];
            assertEquals(5.0, TestMedia.duration(out), 0.2);
            assertEquals("480", TestMedia.probe(out, "v:0", "stream=width"));
            assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
            AppRun.finishAll();
        }
    }

    @Test
    public void aSilentClipWhoseTrackFailsIsNeitherAddedNorOpened() {
        // No home screen has written blank.mp3, so the silent track cannot be made.
        TestMedia.clip(new File(ext, "Movies/b.mp4"), 2, 160, 120, false);
        for (String flag : new String[]{"Mergevideo", "AddAudio"}) {
            GalleryActivityNew g = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class).putExtra("flag", flag));
            pick(g, "Movies", 0);
            AppRun.until(() -> !GridViewAdapterVideoNew.progressdialog.isShowing(), 30);
            assertEquals(0, GalleryActivityNew.selectedVideoPathLocal.size());
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
            AppRun.finishAll();
        }
    }

    @Test
    public void aRecordingIsRoutedLikeATap() {
        Uri rec = uriOf(TestMedia.clip(new File(ext, "DCIM/Camera/r.mp4"), 2, 160, 120, true));
        GalleryActivityNew g = null;
        for (Class<?> tool : new Class<?>[]{TextPreviewActivity.class, BgOverlayActivity.class}) {
            g = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class)
                    .putExtra("flag", tool == BgOverlayActivity.class ? "filter" : "textonvideo"));
            g.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(rec));
            Intent started = shadowOf(g).getNextStartedActivityForResult().intent;
            assertEquals(tool.getName(), started.getComponent().getClassName());
            assertEquals(new File(ext, "DCIM/Camera/r.mp4").getPath(), started.getStringExtra("videouri"));
        }
        g.onActivityResult(888, Activity.RESULT_CANCELED, null);
        assertEquals("Video recording cancelled", ShadowToast.getTextOfLatestToast());

        // A permission request that ends without an answer.
        g.onRequestPermissionsResult(101, new String[0], new int[0]);
    }

    private static Uri uriOf(File f) {
        Cursor c = AppRun.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{f.getPath()}, null);
        c.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        c.close();
        return uri;
    }

    private static void touch(View v, int action, View cell) {
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
