/*
 * Part of the Android host stand-in (Robolectric): MediaMetadataRetriever answers from the real
 * file (MediaFacts: ffprobe and ffmpeg) instead of facts registered beforehand. A missing or
 * unreadable file makes setDataSource throw, as on a device.
 */
package oblevo.videoeditor.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowFileMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    private MediaFacts facts;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        open(path);
    }

    @Implementation
    @Override
    protected void setDataSource(String path, Map<String, String> headers) {
        // The headers are ignored here, unlike Android, which sends them with the request when
        // path is an http or https URL.
        open(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        open("file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString());
    }

    private void open(String path) {
        facts = MediaFacts.of(path);
        if (facts == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (facts == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(facts.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return facts.hasVideo ? String.valueOf(facts.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return facts.hasVideo ? String.valueOf(facts.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return facts.hasVideo ? String.valueOf(facts.rotation) : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return facts.hasAudio ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return facts.hasVideo ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return facts.bitrate > 0 ? String.valueOf(facts.bitrate) : null;
            case MediaMetadataRetriever.METADATA_KEY_TITLE:
                return facts.title;
            case MediaMetadataRetriever.METADATA_KEY_ARTIST:
                return facts.artist;
            case MediaMetadataRetriever.METADATA_KEY_ALBUM:
                return facts.album;
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // option is ignored here, unlike Android, where it picks the previous sync, next sync,
        // closest sync or closest frame to timeUs.
        return facts == null ? null : facts.frameAt(timeUs);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, 0);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, 0);
    }
}
