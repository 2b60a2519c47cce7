package oblevo.videoeditor.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The preview player of the editor screens. It is declared in their layouts by its full class
 * name and used only through VideoView's own methods.
 */
public class MvideoView extends VideoView {

    public MvideoView(Context context) {
        super(context);
    }

    public MvideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
