package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The editable text: white by default, in the largest size that fits the inset box, drawn the
 * same way as TVStickerTextViewFix draws it.
 */
public class TVStickerTextView extends TVStickerView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TVStickerTextView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFontColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setFontFace(Typeface face) {
        textPaint.setTypeface(face);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TVStickerTextViewFix.drawText(canvas, textPaint, text, gestures.inset, getWidth(),
                getHeight());
        super.onDraw(canvas);
    }
}
