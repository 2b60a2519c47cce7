/*
 * Drives the My Studio screen with files made in external storage under the VideoEditors
 * subfolders that its tabs list. Each tab's grid is read through its static imagegrid field, and
 * each row's path is read through its adapter item. The first test lists the outputs, toggles
 * between list and grid, picks tabs from the tab dialog, plays audio and video, and then renames
 * and deletes a file. The second test covers the All tab with audio only, including its empty view
 * and the MediaStore table its deletes go to. AppRun.idle and AppRun.until let queued work settle
 * before each check.
 */
package com.dorsalia.fragmentexamplenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexample.Customlist_Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class ActivityOutputFragmentNewTest {

    private static File ext() {
        return Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        // Finishes the activities the test opened, so no screen from one test is still running in
        // the next.
        AppRun.finishAll();
    }

    private static String url(GridView grid, int i) {
        // Each adapter item is a Customlist_Fragment whose url is the file path at position i.
        return ((Customlist_Fragment) grid.getAdapter().getItem(i)).url;
    }

    /** The row view the grid shows for item i (laid out on screen). */
    private static View row(final GridView grid, int i) {
        // Rows exist only after layout, so this waits, with a limit of 5, for the grid to have a
        // child. getChildAt counts visible rows, which match item indexes here because the lists
        // are short.
        AppRun.until(() -> grid.getChildCount() > 0, 5);
        return grid.getChildAt(i);
    }

    @Test
    public void myStudioListsTheOutputsAndPlaysRenamesAndDeletesThem() {
        // Both files are made before the screen opens, so its first listing has them.
        File trimmed = TestMedia.clip(new File(ext(), "VideoEditors/TrimVideo/trim1.mp4"), 2, 160, 120, true);
        File mp3 = TestMedia.tone(new File(ext(), "VideoEditors/VideoTomp3/tone1.mp3"), 2, 440);
        FirstActivity home = AppRun.start(FirstActivity.class);
        home.findViewById(R.id.mystudioBtn).performClick();
        // AppRun.next returns the activity that the button click started.
        ActivityOutputFragmentNew studio = AppRun.next();

        // All: the video, then the audio, as a list
        GridView all = Fragment_AllAudioVideoNew.imagegrid;
        // The All tab starts as a one-column list, with the video first and then the audio.
        assertEquals(2, all.getAdapter().getCount());
        assertEquals(trimmed.getPath(), url(all, 0));
        assertEquals(mp3.getPath(), url(all, 1));
        assertEquals(1, all.getNumColumns());
        assertTrue(all.getAdapter() instanceof ListViewAdapterAllAudioVideoNew1);

        // the toggle makes it a grid, the other tabs too
        studio.findViewById(R.id.btnView).performClick();
        AppRun.idle();
        // After the toggle, the same grid has gridCol columns and a grid adapter.
        assertEquals(ActivityOutputFragmentNew.gridCol, all.getNumColumns());
        assertTrue(all.getAdapter() instanceof GridVideoAdapterAllAudioVideoNew1);

        // Video to mp3 tab through the tab dialog
        studio.findViewById(R.id.btnTabs).performClick();
        AppRun.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnVideotoMp3).performClick();
        AppRun.idle();
        // The tab dialog's Video to mp3 button moves the pager to page 7.
        assertEquals(7, studio.viewPager.getCurrentItem());
        GridView mp3s = Fragment_VideoToMp3New.imagegrid;
        assertEquals(1, mp3s.getAdapter().getCount());
        assertEquals(mp3.getPath(), url(mp3s, 0));
        assertTrue(mp3s.getAdapter() instanceof GridViewAdapterAudioNew1);
        // a tap on the MP3 opens the audio player
        row(mp3s, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        assertEquals("tone1.mp3", ((TextView) audio.findViewById(R.id.dialog_audio_title)).getText().toString());
        // The seek bar's max is the audio length in ms, about 2000 for the two-second tone, within
        // 100.
        assertEquals(2000, ((SeekBar) audio.findViewById(R.id.dialog_audio_midea_seek)).getMax(), 100);
        audio.findViewById(R.id.dialog_cancel).performClick();

        // Trim tab, and a tap on the video plays it
        studio.findViewById(R.id.btnTabs).performClick();
        AppRun.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTrim).performClick();
        AppRun.idle();
        GridView trims = Fragment_TrimVideoNew.imagegrid;
        assertEquals(1, trims.getAdapter().getCount());
        assertEquals(trimmed.getPath(), url(trims, 0));
        row(trims, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        // A tap on a trim row starts ActivityViewVideo with the path in its videofilename extra.
        ActivityViewVideo player = AppRun.next();
        assertEquals(trimmed.getPath(), player.getIntent().getStringExtra("videofilename"));
        assertTrue(((VideoView) player.findViewById(R.id.viewVideoView)).isPlaying());
        // Closing the player returns to the studio, so its rows can be clicked again.
        player.finish();
        AppRun.idle();

        // rename: a copy under the new name, the old file goes, the list follows
        row(trims, 0).findViewById(R.id.rename_img).performClick();
        AppRun.idle();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("holiday");
        // The dialog's first child is the name field. OK writes a copy named holiday-, then
        // digits, then the old extension, and removes the old file.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is not finished when the click returns, so the test waits until row 0 shows
        // the new name.
        AppRun.until(() -> url(trims, 0).contains("/holiday-"), 5);
        File renamed = new File(url(trims, 0));
        assertTrue(renamed.getName().matches("holiday-\\d+\\.mp4"));
        // The copy keeps the clip's two-second length, within 0.1.
        assertEquals(2.0, TestMedia.duration(renamed), 0.1);
        assertFalse(trimmed.exists());

        // delete, after the confirmation: the file goes and the tab shows it is empty
        row(trims, 0).findViewById(R.id.delete_img).performClick();
        AppRun.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the only row hides the grid and shows the sibling emptyView.
        AppRun.until(() -> trims.getVisibility() == View.GONE, 5);
        assertFalse(renamed.exists());
        assertEquals(View.VISIBLE, ((View) trims.getParent()).findViewById(R.id.emptyView).getVisibility());
    }

    /** The All tab with audio only: the empty view goes once a file comes; delete and rename use the audio table. */
    @Test
    public void audioOfTheAllTabLeavesTheAudioTableAndTheEmptyViewFollows() {
        // The screen starts directly with no files, so the All tab shows its empty view.
        ActivityOutputFragmentNew studio = AppRun.start(ActivityOutputFragmentNew.class);
        final GridView all = Fragment_AllAudioVideoNew.imagegrid;
        final View empty = ((View) all.getParent()).findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());

        File mp3 = TestMedia.tone(new File(ext(), "VideoEditors/VideoTomp3/a.mp3"), 1, 440);
        // The MP3 is made after the screen opened; after the toggle, the list has it and the empty
        // view is gone.
        studio.findViewById(R.id.btnView).performClick();
        AppRun.idle();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // a name the copy can't be written under keeps the file where it was
        row(all, 0).findViewById(R.id.rename_img).performClick();
        AppRun.idle();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("trip/day1");
        // A name with a slash can't be used for the copy. A toast says Rename failed, and the file
        // and its row stay as they were.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertTrue(mp3.exists());
        assertEquals(mp3.getPath(), url(all, 0));

        row(all, 0).findViewById(R.id.rename_img).performClick();
        AppRun.idle();
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("b");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> url(all, 0).contains("/b-"), 5);
        assertFalse(mp3.exists());
        // The old file's row is deleted from the audio table, because the file is an MP3.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, lastDelete());

        File renamed = new File(url(all, 0));
        row(all, 0).findViewById(R.id.delete_img).performClick();
        AppRun.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last item brings the empty view back.
        AppRun.until(() -> empty.getVisibility() == View.VISIBLE, 5);
        assertFalse(renamed.exists());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, lastDelete());
    }

    /**
     * URI of the newest delete recorded by the shadow content resolver; get(-1) throws if there
     * was none.
     */
    private static Uri lastDelete() {
        List<ShadowContentResolver.DeleteStatement> d = shadowOf(AppRun.app().getContentResolver()).getDeleteStatements();
        return d.get(d.size() - 1).getUri();
    }
}
