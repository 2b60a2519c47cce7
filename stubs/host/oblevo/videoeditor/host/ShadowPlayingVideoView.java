/*
 * Part of the Android host stand-in (Robolectric): a VideoView that prepares and plays. Robolectric's
 * VideoView has no surface and never prepares; this one opens the file in a (shadowed) MediaPlayer
 * whose facts come from the real file, calls the prepared listener on the main thread with that
 * player, plays, pauses and seeks it, and passes its completion on.
 */
package oblevo.videoeditor.host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowVideoView {

    private MediaPlayer player;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open("file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString());
    }

    private void open(String path) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            // The player is prepared at once and synchronously here, unlike Android's VideoView,
            // which waits for its surface and then prepares with prepareAsync.
            mp.prepare();
            player = mp;
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // With no error listener nothing is shown here, unlike Android's VideoView,
                    // which then shows a "can't play this video" dialog while attached to a
                    // window.
                    if (getOnErrorListener() != null) {
                        getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (getOnCompletionListener() != null) {
                    getOnCompletionListener().onCompletion(m);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player == mp && getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(mp);
                }
            }
        });
    }

    private boolean ready() {
        return player != null;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (ready()) {
            player.start();
        }
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        if (ready() && player.isPlaying()) {
            player.pause();
        }
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        release();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (ready()) {
            player.seekTo(msec);
        }
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return ready() && player.isPlaying();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return ready() ? player.getCurrentPosition() : super.getCurrentPosition();
    }

    @Implementation
    @Override
    protected int getDuration() {
        return ready() ? player.getDuration() : -1;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
