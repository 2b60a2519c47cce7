package oblevo.videoeditor.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.TestMedia;
import oblevo.videoeditor.activity.TextPreviewActivity;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class TextOnVideoCameraTest {

    @After
    public void finishScreens() {
        AppRun.finishAll();
    }

    @Test
    public void aRecordedVideoOpensInTheTextScreen() {
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "Videditor_CamCapture/v.mp4"), 2, 160, 120, false);
        GalleryActivityNew gallery = AppRun.start(new Intent(AppRun.app(), GalleryActivityNew.class)
                .putExtra("flag", "textonvideo"));
        while (AppRun.next() != null) {
            // Nothing else the gallery opened on its own matters here.
        }
        Cursor c = AppRun.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media._ID}, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        gallery.onActivityResult(888, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
        TextPreviewActivity text = AppRun.next();
        assertEquals(2000, text.MP_DURATION);
    }
}
