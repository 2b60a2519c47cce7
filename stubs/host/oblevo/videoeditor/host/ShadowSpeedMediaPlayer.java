/*
 * Part of the Android host stand-in (Robolectric): a MediaPlayer that keeps its playback speed.
 * Robolectric's player has no PlaybackParams (getPlaybackParams returns null); a device returns
 * the current ones and takes new ones through setPlaybackParams.
 */
package oblevo.videoeditor.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {

    private float speed = 1f;

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(speed);
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        speed = params.getSpeed();
    }
}
