/*
 * Part of the Android host stand-in (Robolectric): before each test (and the start command) it
 * registers the MediaStore provider for authority "media", lets every MediaPlayer take its
 * duration from the real file, and gives external storage the free space of the disk it lies on,
 * as a device would.
 */
package oblevo.videoeditor.host;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import android.os.Environment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;

public class HostTestLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File storage = Environment.getExternalStorageDirectory();
        int free = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        int total = (int) Math.min(Integer.MAX_VALUE, storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, total, free, free);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                String source = ReflectionHelpers.getField(dataSource, "dataSource");
                MediaFacts facts = MediaFacts.of(source);
                return facts == null ? null : new ShadowMediaPlayer.MediaInfo((int) facts.durationMs, 0);
            }
        });
    }
}
