package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * A placed text shown without handles on a transparent background. Its box and inset are those
 * of TVStickerTextView and it draws the text the same way, so its drawing cache is the picture of
 * the text as the user placed it.
 */
public class TVStickerTextViewFix extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int inset;
    private String text = "";

    public TVStickerTextViewFix(Context context) {
        super(context);
        inset = StickerGestures.presetBox(this);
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
        drawText(canvas, textPaint, text, inset, getWidth(), getHeight());
    }

    /**
     * Draws the lines of text centred in the box of the given size less the inset, at the largest
     * size at which the widest line and all the lines together fit.
     */
    static void drawText(Canvas canvas, Paint paint, String text, int inset, int width,
            int height) {
        float boxWidth = width - 2 * inset;
        float boxHeight = height - 2 * inset;
        if (text == null || text.length() == 0 || boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        String[] lines = text.split("\n");
        // Text widths and heights grow in step with the size, so one measure at 100 gives the fit.
        paint.setTextSize(100);
        float widest = 1;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        paint.setTextSize(100 * Math.min(boxWidth / widest,
                boxHeight / (lineHeight * lines.length)));

        metrics = paint.getFontMetrics();
        lineHeight = metrics.descent - metrics.ascent;
        paint.setTextAlign(Paint.Align.CENTER);
        float y = (height - lineHeight * lines.length) / 2 - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, width / 2f, y, paint);
            y += lineHeight;
        }
    }
}
