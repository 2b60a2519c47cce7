package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;

/**
 * The editable image sticker: the sticker's picture, set with setImageResource or
 * setImageDrawable, fitted into the inset box.
 */
public class StickerImageViewImage extends StickerView {

    public StickerImageViewImage(Context context) {
        super(context);
    }
}
