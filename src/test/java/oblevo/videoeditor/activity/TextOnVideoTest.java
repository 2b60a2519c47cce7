/*
 * Checks the text-on-video flow from TextPreviewActivity through AddMultyTextActivity to the
 * exported file. The tests drive the screens with touch events built by touch, drag, dragRange and
 * pickColour, and with dialogs taken from ShadowAlertDialog. They read the editor's
 * stickerStartTime, stickerEndTime, currentSticker and stickerListsLocal fields directly to aim
 * the gestures and to check counts. After an export they wait for the progress screen's done view
 * and compare the output with the source through TestMedia probes and grey frames. The
 * w360dp-h640dp qualifier fixes the preview size, and the pixel regions checked in the output are
 * worked out from it.
 */
package oblevo.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TextOnVideoTest {

    @After
    public void finishScreens() {
        AppRun.finishAll();
    }

    @Test
    public void twoTextsAppearEachOnlyInItsTime() throws Exception {
        // 854x480 scaled to height 540 keeping the aspect gives an odd width (960.75) unless rounded to even
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 6, 854, 480, true);
        TextPreviewActivity preview = AppRun.start(new Intent(AppRun.app(), TextPreviewActivity.class)
                .putExtra("videouri", clip.getPath()));
        preview.findViewById(R.id.btnaddText).performClick();
        // peek reads the editor's request without taking it off the queue. receiveResult needs
        // that request later, and AppRun.next still gets the editor.
        Intent request = shadowOf(AppRun.app()).peekNextStartedActivity();
        final AddMultyTextActivity editor = AppRun.next();

        // The screen opens the Enter Text dialog itself for the first text; the second is added.
        enterText("First");
        // The first text takes its colour at 0.1 of the palette width and the second at 0.6. The
        // check below needs the two colours to differ and neither to be white.
        pickColour(editor, 0.1f);
        pickFont(editor, R.id.Chewy);
        // The first text's end thumb moves to 2500 ms, so that text shows from 0 to 2.5 s.
        dragRange(editor, 1, 2500);
        editor.findViewById(R.id.btnFontDone).performClick();
        AppRun.idle();

        editor.findViewById(R.id.btnaddSticker).performClick();
        AppRun.idle();
        enterText("Second");
        pickColour(editor, 0.6f);
        pickFont(editor, R.id.Orbitron_Black);
        // The second text runs from 3500 to 5500 ms. That is why the loop below expects it at 4 s
        // and not at 1 s or 5.6 s.
        dragRange(editor, 0, 3500);
        dragRange(editor, 1, 5500);
        // Moves the second text up, clear of the first.
        drag(editor.currentSticker, 75, 75, 75, -25);
        editor.findViewById(R.id.btnFontDone).performClick();
        AppRun.idle();

        // trim_button closes the editor. The preview then gets RESULT_CANCELED with no data, yet
        // gifLayout must still hold both texts, so the texts reach the preview without any result
        // data.
        editor.findViewById(R.id.trim_button).performClick();
        AppRun.until(() -> editor.isFinishing(), 20);
        shadowOf(preview).receiveResult(request, Activity.RESULT_CANCELED, null);
        AppRun.idle();
        assertEquals(2, ((ViewGroup) preview.findViewById(R.id.gifLayout)).getChildCount());
        TextListsDetails one = TextListsDetails.stickerLists.get(0);
        TextListsDetails two = TextListsDetails.stickerLists.get(1);
        // Each font id maps to its asset under fonts/ with the same name.
        assertEquals("fonts/Chewy.ttf", one.getTextFace());
        assertEquals("fonts/Orbitron_Black.ttf", two.getTextFace());
        assertTrue(one.getTextColor() != Color.WHITE && two.getTextColor() != Color.WHITE
                && one.getTextColor() != two.getTextColor());

        preview.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        final progressShowActivity progress = AppRun.next();
        AppRun.until(() -> progress.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 90);

        // listFiles()[0] expects this export to be the only file in the folder.
        File out = new File(Environment.getExternalStorageDirectory(), "VideoEditors/TextOnVideo").listFiles()[0];
        assertEquals(6, TestMedia.duration(out), 0.2);
        // 960x540 is the 854x480 source scaled to height 540, with the 960.75 width rounded to
        // even.
        assertEquals("960\n540", TestMedia.probe(out, "v:0", "stream=width,height"));
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
        // Where each text's letters lie in grey()'s 720x540 frame of the output (placed at 1.5 times
        // their place in the 360 px preview, 180..360 of the 960 px width): the first text stays at
        // mid-height, the second was moved 100 preview pixels up.
        int[] first = {140, 250, 265, 310};
        int[] second = {140, 100, 265, 160};
        // At 1 s only the first text's region may change by more than 8 against the source frame,
        // at 4 s only the second's, and at 5.6 s neither.
        for (double t : new double[] {1, 4, 5.6}) {
            byte[] a = TestMedia.grey(clip, t);
            byte[] b = TestMedia.grey(out, t);
            assertEquals("first text at " + t + " s", t < 3, TestMedia.change(a, b, first) > 8);
            assertEquals("second text at " + t + " s", t > 3 && t < 5, TestMedia.change(a, b, second) > 8);
        }
    }

    @Test
    public void aSixthTextIsRefused() {
        // A 2 s clip without audio is enough here, since nothing is exported.
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 2, 160, 120, false);
        TextPreviewActivity preview = AppRun.start(new Intent(AppRun.app(), TextPreviewActivity.class)
                .putExtra("videouri", clip.getPath()));
        preview.findViewById(R.id.btnaddText).performClick();
        AddMultyTextActivity editor = AppRun.next();
        // The first pass uses the dialog the editor opens by itself. Later passes press
        // btnaddSticker first.
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                editor.findViewById(R.id.btnaddSticker).performClick();
            }
            enterText("Text " + i);
            editor.findViewById(R.id.btnFontDone).performClick();
            AppRun.idle();
        }
        // The fifth text's dialog is kept so the test can show that a sixth press opens no new
        // one.
        AlertDialog fifth = ShadowAlertDialog.getLatestAlertDialog();
        editor.findViewById(R.id.btnaddSticker).performClick();
        assertEquals(editor.getString(R.string.text_max_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(fifth, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, editor.stickerListsLocal.size());
    }

    @Test
    public void withNoTextTheExportCopiesTheVideo() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4"), 3, 160, 120, true);
        TextPreviewActivity preview = AppRun.start(new Intent(AppRun.app(), TextPreviewActivity.class)
                .putExtra("videouri", clip.getPath()));
        // With no text added, trim_button exports at once.
        preview.findViewById(R.id.trim_button).performClick();
        AppRun.idle();
        final progressShowActivity progress = AppRun.next();
        AppRun.until(() -> progress.findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE, 30);
        File out = new File(Environment.getExternalStorageDirectory(), "VideoEditors/TextOnVideo").listFiles()[0];
        assertEquals(TestMedia.duration(clip), TestMedia.duration(out), 0.1);
        // Width, height and frame count must match the source exactly, so the video is copied and
        // not re-encoded.
        assertEquals(TestMedia.probe(clip, "v:0", "stream=width,height,nb_frames"),
                TestMedia.probe(out, "v:0", "stream=width,height,nb_frames"));
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
    }

    private static void enterText(String text) {
        // Fills the first EditText in the latest AlertDialog and presses its positive button, so a
        // dialog must already be showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    private static void pickColour(AddMultyTextActivity editor, float fraction) {
        // The palette is the first child of Selficolorpicker. A down and an up at the same point,
        // at the given fraction of its width and half its height, make one tap.
        View palette = ((ViewGroup) editor.findViewById(R.id.Selficolorpicker)).getChildAt(0);
        touch(palette, MotionEvent.ACTION_DOWN, palette.getWidth() * fraction, palette.getHeight() / 2f);
        touch(palette, MotionEvent.ACTION_UP, palette.getWidth() * fraction, palette.getHeight() / 2f);
    }

    private static void pickFont(AddMultyTextActivity editor, int id) {
        editor.findViewById(R.id.btnFontFace).performClick();
        editor.findViewById(id).performClick();
    }

    /** Drags thumb 0 (start) or 1 (end) of the time range bar to a time in ms of the 6 s clip. */
    private static void dragRange(AddMultyTextActivity editor, int thumb, int ms) {
        // The bar is the second child of seekLayout, and its track is inset 12 dp on each side. A
        // time maps to x = inset + track * ms / 6000. For example, at density 1 a 360 px bar has a
        // 336 px track, and 2500 ms lies at 12 + 140 = 152. The drag starts from the thumb's
        // current time, read from the editor.
        View bar = ((ViewGroup) editor.findViewById(R.id.seekLayout)).getChildAt(1);
        float inset = 12 * editor.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * inset;
        float from = thumb == 0 ? inset + track * editor.stickerStartTime / 6000f
                : inset + track * editor.stickerEndTime / 6000f;
        drag(bar, from, bar.getHeight() / 2f, inset + track * ms / 6000f, bar.getHeight() / 2f);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Down, a move to the midpoint, a move to the end and then up, so the view sees motion
        // before the thumb arrives. The idle lets posted work run before the next step.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        AppRun.idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both times are now. The event comes from the MotionEvent pool, so it is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null if there is none.
     * The loop condition skips views that are not ViewGroups.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
