package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An editable sticker on the video: an image inside the inset box (the padding). The user drags
 * it to move it, turns and resizes it with the bottom-right handle and deletes it with the
 * top-left handle.
 */
public abstract class StickerView extends ImageView {

    /**
     * Told when the user is done with a gesture. The argument is the view's id (View.NO_ID unless
     * the caller set one).
     */
    public interface StickerViewListners {
        /** A move, turn or resize ended. */
        void SeekBarStop(int id);

        /** The user asked to remove the sticker. */
        void SeekBarDelete(int id);
    }

    private final StickerGestures gestures;
    private StickerViewListners listener;

    public StickerView(Context context) {
        super(context);
        gestures = new StickerGestures(this, false);
        setPadding(gestures.inset, gestures.inset, gestures.inset, gestures.inset);
    }

    public void setStickerViewListners(StickerViewListners listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int done = gestures.onTouch(event);
        if (listener != null) {
            if (done == StickerGestures.STOP) {
                listener.SeekBarStop(getId());
            } else if (done == StickerGestures.DELETE) {
                listener.SeekBarDelete(getId());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        gestures.drawHandles(canvas);
    }
}
