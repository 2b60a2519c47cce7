/*
 * Drives AddMusicActivity end to end on generated media: each test makes a clip and a tone song
 * with TestMedia, starts the screen with the clip path in "videouri", then picks and trims a song,
 * places the music window, changes the volume or saves. pickSong, placeWindow and save steer the
 * screen's dialogs and the song gallery with real clicks and drag gestures from drag. finish waits
 * for progressShowActivity and reads the output path it stored in SharedPref. level runs an
 * external ffmpeg to measure how loud each tone is, second by second, so the tests can tell where
 * the song and the clip's own sound landed. The tests expect the FFmpegSettings flag to read 2
 * after a completed save and 3 alongside the failure toast.
 */
package oblevo.videoeditor.addaudiotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dorsalia.ffmpeg.FFmpegSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.addaudiotovideo.audio.ActivityAudioGallery;
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;
import oblevo.videoeditor.addaudiotovideo.videorangeseekbar.WindowedSeekBar;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class AddMusicActivityTest {

    /**
     * level listens near CLIP_HZ for the clip's own sound and near SONG_HZ for the song; the two
     * are an octave apart, so the narrow band-pass in level keeps them apart in a mixed track.
     */
    private static final int CLIP_HZ = 440, SONG_HZ = 880;
    /**
     * Every input and every output of these tests lives under the external storage root.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    /** A 4 s song cut to 2 s in the gallery, placed on 3–7 s of a 10 s clip, saved both ways. */
    @Test
    public void songTrimmedPlacedAndSavedBothWays() {
        // The true argument is the one that differs from the audio-less clip in the next test, so
        // this 10 s clip keeps its own sound.
        File clip = TestMedia.clip(new File(ext, "DCIM/clip.mp4"), 10, 160, 120, true);
        TestMedia.tone(new File(ext, "Music/song.mp3"), 4, SONG_HZ);
        AddMusicActivity screen = AppRun.start(new Intent(AppRun.app(), AddMusicActivity.class).putExtra("videouri", clip.getPath()));
        // keep = 0.5 leaves 2 s of the 4 s song.
        pickSong(screen, 0.5);
        // Fractions 0.3 and 0.7 of a 10 s clip put the window at 3–7 s.
        placeWindow(screen, 0.3, 0.7);

        // true picks the whole-video layout in the save dialog, so the output keeps the clip's
        // full 10 s.
        File whole = save(screen, true);
        assertEquals(2, FFmpegSettings.getSettings(AppRun.app()).getSuccessFlagVideo());
        assertEquals(10, TestMedia.duration(whole), 0.2);
        for (int s = 0; s < 10; s++) {
            // Seconds 3, 4, 5 and 6 fall inside the window; the measured second s covers s to s +
            // 1, so second 7 is already outside it.
            boolean inWindow = s >= 3 && s < 7;
            assertEquals("song at " + s + " s", inWindow, level(whole, s, SONG_HZ) > -35);
            assertTrue("clip at " + s + " s", level(whole, s, CLIP_HZ) > -35);
        }

        // false saves only the window, so 7 − 3 = 4 s come out, and the 2 s cut of the song must
        // be heard in each of them.
        File part = save(screen, false);
        assertEquals(4, TestMedia.duration(part), 0.3);
        for (int s = 0; s < 4; s++) {
            assertTrue("song at " + s + " s", level(part, s, SONG_HZ) > -35);
            assertTrue("clip at " + s + " s", level(part, s, CLIP_HZ) > -35);
        }
    }

    /**
     * A song shorter than a clip without audio, over the whole clip, becomes its looped track;
     * without a song, the save of such a clip is reported as failed and the progress screen stops
     * waiting.
     */
    @Test
    public void clipWithoutAudioGetsTheSongAsItsTrack() {
        // false gives a clip with no audio track; 4 s of song against 6 s of video makes the song
        // shorter than the clip.
        File clip = TestMedia.clip(new File(ext, "DCIM/mute.mp4"), 6, 160, 120, false);
        TestMedia.tone(new File(ext, "Music/song.mp3"), 4, SONG_HZ);
        AddMusicActivity screen = AppRun.start(new Intent(AppRun.app(), AddMusicActivity.class).putExtra("videouri", clip.getPath()));
        // Saving before any song is picked is the failing case checked next.
        screen.findViewById(R.id.add_music_audio_done).performClick();
        final progressShowActivity progress = AppRun.next();
        // The wait ends on either outcome, finishing or showing the done button, so the assertions
        // below decide which one happened.
        AppRun.until(() -> progress.isFinishing() || progress.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 10);
        assertEquals(AppRun.app().getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(3, FFmpegSettings.getSettings(AppRun.app()).getSuccessFlagVideo());
        AppRun.finishAll();

        // keep = 1 skips the trim drag, so the whole 4 s song is used.
        pickSong(screen, 1);
        File out = save(screen, false);
        // The output keeps the 6 s of the video, and the song must sound in every second, past its
        // own 4 s.
        assertEquals(6, TestMedia.duration(out), 0.2);
        for (int s = 0; s < 6; s++) {
            assertTrue("song at " + s + " s", level(out, s, SONG_HZ) > -35);
        }
    }

    /**
     * A save without music changes the clip's volume; a later save whose song can no longer be
     * read (the song was edited back to its whole length, then deleted) is reported as failed.
     */
    @Test
    public void saveWithoutMusicThenWithAnUnreadableSong() {
        File clip = TestMedia.clip(new File(ext, "DCIM/clip.mp4"), 4, 160, 120, true);
        File song = TestMedia.tone(new File(ext, "Music/song.mp3"), 4, SONG_HZ);
        AddMusicActivity screen = AppRun.start(new Intent(AppRun.app(), AddMusicActivity.class).putExtra("videouri", clip.getPath()));
        screen.findViewById(R.id.video_volume_setting).performClick();
        AppRun.idle();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.all_video_volume)).setProgress(50);
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.add_music_audio_done).performClick();
        File quieter = finish(AppRun.<progressShowActivity>next());
        assertEquals(2, FFmpegSettings.getSettings(AppRun.app()).getSuccessFlagVideo());
        assertEquals(4, TestMedia.duration(quieter), 0.2);
        // The original clip and the quieter output are measured at the same second and frequency.
        assertTrue(level(clip, 1, CLIP_HZ) - level(quieter, 1, CLIP_HZ) > 10);

        // A fresh screen on the same clip starts the second save independently of the first.
        screen = AppRun.start(new Intent(AppRun.app(), AddMusicActivity.class).putExtra("videouri", clip.getPath()));
        pickSong(screen, 0.5);
        screen.findViewById(R.id.edit_musicbtn).performClick();
        AppRun.idle();
        ViewGroup bars = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.seekLayout);
        // The second child of seekLayout is the range bar that pickSong also drags.
        View bar = bars.getChildAt(1);
        // r is 12 dp in pixels, the inset the drags keep at each end of the bar.
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        // After pickSong(0.5) the right thumb sits at the middle of the usable width; dragging it
        // to the full width gives the song back its whole length.
        drag(bar, r + 0.5f * (bar.getWidth() - 2 * r), bar.getWidth());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        AppRun.idle();
        // With the whole length kept, the list entry's trimmed path must be the song file itself,
        // so deleting that file leaves nothing to read.
        assertEquals(song.getPath(), AddAudioStaticMember.listof_add_Audio.get(0).getTrimed_audio_path());

        assertTrue(song.delete());
        placeWindow(screen, 0.25, 0.75);
        screen.findViewById(R.id.add_music_audio_done).performClick();
        AppRun.idle();
        // The whole-video choice is made before confirming, as in save(screen, true).
        ShadowDialog.getLatestDialog().findViewById(R.id.save_unselected_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        final progressShowActivity progress = AppRun.next();
        AppRun.until(progress::isFinishing, 60);
        assertEquals(AppRun.app().getString(R.string.video_failed_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(3, FFmpegSettings.getSettings(AppRun.app()).getSuccessFlagVideo());
        // A failed save must leave no file at the path stored for the output.
        assertFalse(new File(SharedPref.getPreferencesPath(AppRun.app(), SharedPref.outputfilepath_string)).exists());
    }

    /** Opens the song list, taps the only song, keeps the given part of it and comes back. */
    private static void pickSong(AddMusicActivity screen, double keep) {
        screen.findViewById(R.id.addmusicbtn).performClick();
        // The request is only peeked so it can be answered later with the gallery's result.
        Intent request = shadowOf(AppRun.app()).peekNextStartedActivity();
        final ActivityAudioGallery gallery = AppRun.next();
        ListView list = (ListView) gallery.findViewById(R.id.galleryListview);
        // Row 0 is built from the adapter and clicked as the list's first item; the gallery holds
        // only the one song.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = ((ViewGroup) dialog.findViewById(R.id.seekLayout)).getChildAt(1);
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        if (keep < 1) {
            // Drags the right thumb from its end to the kept fraction of the usable width; for a
            // 1000 px bar with r = 24 and keep = 0.5 it ends at 24 + 0.5 × 952 = 500.
            drag(bar, bar.getWidth() - r, r + (float) keep * (bar.getWidth() - 2 * r));
        }
        dialog.findViewById(R.id.btnDone).performClick();
        AppRun.until(gallery::isFinishing, 30);
        // The gallery's result code and intent are handed back to the screen here, against the
        // request kept above.
        shadowOf(screen).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        AppRun.idle();
    }

    /** Drags the window's thumbs to the given fractions of the video. */
    private static void placeWindow(AddMusicActivity screen, double from, double to) {
        WindowedSeekBar bar = (WindowedSeekBar) screen.findViewById(R.id.windowedseekbar);
        // The left thumb drawable's width is used for both thumbs and for the insets at both ends.
        int thumb = BitmapFactory.decodeResource(bar.getResources(), R.drawable.videorange_leftthumb).getWidth();
        // track is the width the thumbs can travel; getWidth1 is the bar's own width value.
        int track = bar.getWidth1() - 2 * thumb;
        // Moves the left thumb's centre right by ceil(from × track); with track = 800 and from =
        // 0.3 that is 240 px.
        drag(bar, thumb / 2f, thumb / 2f + (int) Math.ceil(from * track));
        float right = bar.getWidth1() - thumb / 2f;
        // Moves the right thumb left by track − ceil(to × track); with track = 800 and to = 0.7
        // that is 800 − 560 = 240 px.
        drag(bar, right, right - (track - (int) Math.ceil(to * track)));
    }

    /** Saves with the music on its window only (trim) or over the whole video (not_trim). */
    private static File save(AddMusicActivity screen, boolean wholeVideo) {
        screen.findViewById(R.id.add_music_audio_done).performClick();
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (wholeVideo) {
            // Without this click the dialog's default choice is kept, which the tests treat as
            // saving the window only.
            dialog.findViewById(R.id.save_unselected_layout).performClick();
        }
        dialog.findViewById(R.id.btnDone).performClick();
        return finish(AppRun.<progressShowActivity>next());
    }

    private static File finish(final progressShowActivity progress) {
        // Waits up to 60 for the done button, then takes the path the save stored in SharedPref.
        AppRun.until(() -> progress.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 60);
        File out = new File(SharedPref.getPreferencesPath(AppRun.app(), SharedPref.outputfilepath_string));
        // The message is the path, so a failure shows where the output was looked for.
        assertTrue(out.getPath(), out.getPath().contains("VideoEditors/AddAudio/") && out.isFile());
        return out;
    }

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // All events run along the view's vertical middle.
        float y = v.getHeight() / 2f;
        // A down, two moves (halfway, then the end) and an up, 10 ms apart, so the view sees a
        // drag rather than a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Mean level in dB of the file's audio near a frequency over one second; -inf without audio. */
    private static double level(File file, int second, int hz) {
        try {
            // -ss before -i seeks the input to the given second and -t 1 reads one second; -vn
            // drops the video; the band-pass (Q 8) around hz feeds volumedetect, whose report goes
            // to the merged output while the encoded result is thrown away.
            Process p = new ProcessBuilder("ffmpeg", "-nostats", "-ss", String.valueOf(second), "-t", "1", "-i", file.getPath(),
                    "-vn", "-af", "bandpass=f=" + hz + ":width_type=q:w=8,volumedetect", "-f", "null", "-")
                    .redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                // All output is read before waitFor, so a full pipe cannot stall ffmpeg.
                for (String line; (line = r.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            p.waitFor();
            Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out);
            // With no audio stream volumedetect prints no mean, and −∞ fails every "> −35" check.
            return m.find() ? Double.parseDouble(m.group(1)) : Double.NEGATIVE_INFINITY;
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so the tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
