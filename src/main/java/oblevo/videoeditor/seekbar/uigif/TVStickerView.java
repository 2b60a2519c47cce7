package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * An editable text on the video. The user drags it to move it, turns and resizes it with the
 * bottom-right handle, edits it with the top-right handle or a tap, and deletes it with the
 * top-left handle. Subclasses draw the content inside the inset box; the handles go on top.
 */
public abstract class TVStickerView extends View {

    /**
     * Told when the user is done with a gesture. The argument is the view's id (View.NO_ID unless
     * the caller set one).
     */
    public interface TVStickerViewListners {
        /** A move, turn or resize ended. */
        void SeekBarStop(int id);

        /** The user asked to change the text. */
        void SeekBarTextChange(int id);

        /** The user asked to remove the text. */
        void SeekBarDelete(int id);
    }

    final StickerGestures gestures;
    private TVStickerViewListners listener;

    public TVStickerView(Context context) {
        super(context);
        gestures = new StickerGestures(this, true);
    }

    public void setStickerViewListners(TVStickerViewListners listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int done = gestures.onTouch(event);
        if (listener != null) {
            if (done == StickerGestures.STOP) {
                listener.SeekBarStop(getId());
            } else if (done == StickerGestures.EDIT) {
                listener.SeekBarTextChange(getId());
            } else if (done == StickerGestures.DELETE) {
                listener.SeekBarDelete(getId());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gestures.drawHandles(canvas);
    }
}
