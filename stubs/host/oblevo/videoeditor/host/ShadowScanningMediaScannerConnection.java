/*
 * Part of the Android host stand-in (Robolectric): MediaScannerConnection.scanFile reports each
 * path to its listener once scanned, as a device does, though on the caller's thread and with a
 * null uri. Robolectric's own only records the paths, which this one still does. The MediaStore
 * provider lists the files as they are, so the scan itself has nothing to do.
 */
package oblevo.videoeditor.host;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class ShadowScanningMediaScannerConnection extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        for (int i = 0; callback != null && paths != null && i < paths.length; i++) {
            callback.onScanCompleted(paths[i], null);
        }
    }
}
