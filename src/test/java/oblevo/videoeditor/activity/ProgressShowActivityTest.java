/*
 * Runs video jobs end to end on the host and checks what the progress screen, the job services and
 * FirstActivity do with the results. Most tests start a job through a screen or through
 * FFmpegBroadCastReciever in trimJob, take the progress screen from AppRun.next, and wait until
 * its finished field is set together with either the done view or isFinishing. Output paths, crash
 * markers and the success flag live in SharedPref and FFmpegSettings, so the tests read them back
 * through the app's context. runningService makes the shadow ActivityManager report a job process,
 * so the cancel and crash paths have a pid to kill.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.services.ApplyTextService;
import com.dorsalia.ffmpeg.services.FilterService;
import com.dorsalia.fragmentexample.ActivityViewVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

@RunWith(HostTestRunner.class)
public class ProgressShowActivityTest {

    @After
    public void tearDown() {
        AppRun.finishAll();
    }

    /**
     * Writes the text through TestMedia.text to a path under external storage and returns the
     * file. The tests use it for inputs that are not video and for files that play a job's
     * unfinished output, so they can check that the file gets deleted.
     */
    private static File file(String path, String text) throws IOException {
        return TestMedia.text(new File(Environment.getExternalStorageDirectory(), path), text);
    }

    /**
     * Starts a trim job without the trim screen. The array holds the source path, "0", "2000", the
     * output path and "1", and "trimvideo" names the job. A 3 s source gives a 2 s output, as the
     * notification test checks. The output's parent folder is created first because the paths used
     * here can point into folders that do not exist yet.
     */
    private static void trimJob(File src, File out) {
        out.getParentFile().mkdirs();
        new FFmpegBroadCastReciever().startAllProcessAndRegisterBroadcast(
                new String[]{src.getPath(), "0", "2000", out.getPath(), "1"}, "trimvideo", AppRun.app());
    }

    /**
     * Replaces the shadow ActivityManager's service list with this single entry, whose process is
     * "oblevo.videoeditor:" plus the given name and whose pid is given.
     * ShadowProcess.wasKilled(pid) then shows whether the code under test killed it.
     */
    private static void runningService(String process, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = "oblevo.videoeditor:" + process;
        info.pid = pid;
        shadowOf((ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    @Test
    public void trimJobEndsOnTheDoneView() throws Exception {
        // The test uses a 6 s, 160x120 clip with audio. No range is dragged, so the whole clip is
        // kept.
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 6, 160, 120, true);
        TrimVideoActivity a = AppRun.start(new Intent(AppRun.app(), TrimVideoActivity.class).putExtra("videouri", clip.getPath()));
        a.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        // The trim dialog's btnDone starts the job and opens the progress screen that AppRun.next
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        AppRun.idle();
        final progressShowActivity p = AppRun.next();
        // The test waits for both the done view and the finished flag, so the checks below see the
        // job's final state and not a screen that is still updating.
        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE && p.finished, 60);

        String out = SharedPref.getPreferencesPath(p, SharedPref.outputfilepath_string);
        assertTrue(out.startsWith(new File(Environment.getExternalStorageDirectory(), "VideoEditors/TrimVideo").getPath()));
        // Nothing was dragged, so the output keeps the clip's full 6 s, within 0.2.
        assertEquals(6.0, TestMedia.duration(new File(out)), 0.2);
        // A successful job leaves the flag at 2. The failure test below expects 3.
        assertEquals(2, FFmpegSettings.getSettings(p).getSuccessFlagVideo());
        assertTrue(p.findViewById(R.id.btnShareWhatsapp).isEnabled());
        assertNotNull(p.findViewById(R.id.imgViewIcon).getBackground());
        // The job's text file, found at getVideoTextFilePath1, must be empty once the job has
        // ended.
        assertEquals(0, new File(FFmpegBroadCastReciever.getVideoTextFilePath1()).length());

        // The rate dialog comes 3 s after the screen opened, the first time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));

        // btnPlay opens ActivityViewVideo and passes the saved output path as "videofilename".
        p.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(ActivityViewVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(out, play.getStringExtra("videofilename"));

        // The share button sends the output as a file Uri in EXTRA_STREAM.
        p.findViewById(R.id.btnShareWhatsapp).performClick();
        Intent share = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(out)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failingJobClosesTheScreenAndEndsThePolling() throws Exception {
        // The input holds plain text, so the trim fails. The output already exists so the test can
        // check that a failure removes it.
        File notVideo = file("DCIM/b.mp4", "not a video");
        File out = file("VideoEditors/TrimVideo/partial.mp4", "partial");
        trimJob(notVideo, out);
        final progressShowActivity p = AppRun.next();
        // A failed job closes the screen instead of showing the done view, so the wait is on
        // isFinishing together with finished.
        AppRun.until(() -> p.isFinishing() && p.finished, 60);

        assertEquals(AppRun.app().getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
        assertEquals(3, FFmpegSettings.getSettings(p).getSuccessFlagVideo());

        // Compress and convert report through CompletionReciever: its failure ends the polling too.
        FFmpegSettings.getSettings(p).SetSuccessFlagVideo(1);
        // The screen is opened directly with the "Conandcom" flag and no job behind it. Its
        // outcome then comes only from the broadcast below.
        final progressShowActivity c = AppRun.start(new Intent(AppRun.app(), progressShowActivity.class).putExtra("flag", "Conandcom"));
        File compressed = file("VideoEditors/Compress/partial.mp4", "partial");
        // The broadcast carries an output path and a SuccessCounterValue of 3, the same value the
        // flag held after the failed trim above. The screen must delete that path and finish.
        AppRun.app().sendBroadcast(new Intent(staticVariables.CUSTOM_INTENT)
                .putExtra("PathofOutputVideo", compressed.getPath()).putExtra("SuccessCounterValue", 3));
        AppRun.until(() -> c.isFinishing() && c.finished, 10);
        assertFalse(compressed.exists());
    }

    @Test
    public void screenOpenedFromTheServiceNotificationShowsTheResult() throws Exception {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 3, 160, 120, true);
        File out = new File(Environment.getExternalStorageDirectory(), "VideoEditors/TrimVideo/n.mp4");
        trimJob(clip, out);
        // The activity the job started is discarded. The screen is reopened from the content
        // intent of notification 2291 after the services have run.
        shadowOf(AppRun.app()).getNextStartedActivity();
        AppRun.runServices();
        Notification n = shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2291);
        final progressShowActivity p = AppRun.start(shadowOf(n.contentIntent).getSavedIntent());
        // A screen opened this way has no "flag" extra, yet it must still reach the done view and
        // play the output.
        assertNull(p.getIntent().getStringExtra("flag"));

        AppRun.until(() -> p.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE && p.finished, 60);
        // Trimming 0 to 2000 ms of the 3 s clip leaves 2 s.
        assertEquals(2.0, TestMedia.duration(out), 0.2);
        p.findViewById(R.id.btnPlay).performClick();
        assertEquals(out.getPath(), shadowOf(AppRun.app()).getNextStartedActivity().getStringExtra("videofilename"));
    }

    @Test
    public void cancelStopsTheJobDeletesTheOutputAndEndsThePolling() throws Exception {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 3, 160, 120, true);
        File out = file("VideoEditors/TrimVideo/c.mp4", "partial");
        trimJob(clip, out);
        final progressShowActivity p = AppRun.next();
        // The process is registered after the screen opens and before the cancel press, so the
        // cancel path finds pid 4242 under trimvideoservice2.
        runningService("trimvideoservice2", 4242);

        p.findViewById(R.id.nbtnCancel).performClick();

        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(out.exists());
        // Cancel also clears the saved output path to an empty string and opens FirstActivity.
        assertEquals("", SharedPref.getPreferencesPath(p, SharedPref.outputfilepath_string));
        assertEquals(FirstActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
        // The job is not run here: on the host nothing could stop it.
        for (int i = 0; i < 100 && !p.finished; i++) {
            Thread.sleep(20);
        }
        assertTrue(p.finished);
    }

    @Test
    public void firstActivityRecoversFromACrashDuringAJob() throws Exception {
        Context app = AppRun.app();
        // Sets up what a crash in mid-job leaves behind: a saved output path that points at a
        // partial file, and a running trim service with pid 4343.
        File out = file("VideoEditors/TrimVideo/crash.mp4", "partial");
        SharedPref.setPreferencesPath(app, SharedPref.outputfilepath_string, out.getPath());
        runningService("trimvideoservice2", 4343);

        // Crash_Flag and Crash_Time older than 12 hours: nothing happens.
        SharedPref.setPreferencesCrashFlag(app, SharedPref.Crash_Flag, true);
        // 13 * 3600 * 1000 ms is 13 hours. FirstActivity leaves the file and the process alone but
        // still clears the flag.
        SharedPref.setPreferences_Crash_Time(app, SharedPref.Crash_Time, System.currentTimeMillis() - 13 * 3600 * 1000L);
        AppRun.start(FirstActivity.class);
        assertTrue(out.exists());
        assertFalse(ShadowProcess.wasKilled(4343));
        assertFalse(SharedPref.getPreferencesCrashFlag(app, SharedPref.Crash_Flag));

        // A recent crash: the job is killed, the unfinished output deleted, the dialog shown.
        SharedPref.setPreferencesCrashFlag(app, SharedPref.Crash_Flag, true);
        // 60000 ms is one minute ago, well inside the 12 hour window.
        SharedPref.setPreferences_Crash_Time(app, SharedPref.Crash_Time, System.currentTimeMillis() - 60000);
        AppRun.start(FirstActivity.class);
        assertTrue(ShadowProcess.wasKilled(4343));
        assertFalse(out.exists());
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must be a FirstActivity.DialogAppCrash and must be showing. Pressing gotit
        // closes it, and the flag stays false.
        assertTrue(d instanceof FirstActivity.DialogAppCrash && d.isShowing());
        d.findViewById(R.id.gotit).performClick();
        assertFalse(d.isShowing());
        assertFalse(SharedPref.getPreferencesCrashFlag(app, SharedPref.Crash_Flag));
    }

    @Test
    public void jobServicesStopThemselvesWhenTheJobEnds() throws Exception {
        String in = file("DCIM/b.mp4", "not a video").getPath();
        String out = new File(Environment.getExternalStorageDirectory(), "VideoEditors/x.mp4").getPath();
        Context app = AppRun.app();
        // One intent carries the extras for both services, including both "outputPath" and
        // "outPutPath" and an empty allPathStringList. It is copied with a new class for each
        // service. The input is text, not video.
        Intent job = new Intent().putExtra("videoUri", in).putExtra("startTime", "00:00:00").putExtra("endTime", "00:00:01")
                .putExtra("outputPath", out).putExtra("outPutPath", out).putStringArrayListExtra("allPathStringList", new ArrayList<String>());
        app.startService(new Intent(job).setClass(app, ApplyTextService.class));
        app.startService(new Intent(job).setClass(app, FilterService.class));
        AppRun.runServices();

        final Set<String> stopped = new HashSet<>();
        // Each poll drains every stopped-service intent into a set, because the two stops can come
        // at different times. The wait ends once two distinct class names are in the set.
        AppRun.until(() -> {
            for (Intent i; (i = shadowOf(AppRun.app()).getNextStoppedService()) != null; ) {
                stopped.add(i.getComponent().getClassName());
            }
            return stopped.size() >= 2;
        }, 30);
        // Exactly these two services, and no other, must have stopped.
        assertEquals(new HashSet<>(Arrays.asList(ApplyTextService.class.getName(), FilterService.class.getName())), stopped);
    }
}
