package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.widget.ImageView;

/**
 * A placed sticker shown without handles. Its box and padding are those of StickerImageViewImage,
 * so with the same size, place and turn its picture sits exactly where the user left it.
 */
public class StickerImageViewImageFix extends ImageView {

    public StickerImageViewImageFix(Context context) {
        super(context);
        int inset = StickerGestures.presetBox(this);
        setPadding(inset, inset, inset, inset);
    }
}
