/*
 * Part of the Android host stand-in (Robolectric): before each test (and the start command) it
 * registers the MediaStore provider for authority "media" and lets every MediaPlayer take its
 * duration from the real file, as a device would.
 */
package oblevo.videoeditor.host;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

public class HostTestLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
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
