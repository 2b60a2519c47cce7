/*
 * Draws a strip filled with a horizontal gradient through COLORS and reports the colour under each
 * touch. The gradient is rebuilt in onSizeChanged to span the current width, and colorAt works out
 * the colour from the same evenly spaced stops, so the reported colour matches the drawn one.
 * markX is the only state shared between touch handling and drawing.
 */
package oblevo.videoeditor.seekbar.uigif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colours for the text: white, the hues from red round to red, then black. Touching
 * or dragging along it picks the colour under the finger and marks it.
 */
public class PaletteBar extends View {

    public interface PaletteBarListener {
        /** The colour picked, as an opaque ARGB int. */
        void onColorSelected(int color);
    }

    private static final int[] COLORS = { Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.BLACK };

    private final Paint stripPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private PaletteBarListener listener;
    /**
     * Stays -1 until the first touch, so no mark is drawn before then.
     */
    private float markX = -1;

    public PaletteBar(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.GRAY);
    }

    public void setListener(PaletteBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Null positions space the nine stops evenly across w, which is the spacing colorAt
        // assumes.
        stripPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), stripPaint);
        if (markX >= 0) {
            float half = 3 * density;
            canvas.drawRect(markX - half, 1, markX + half, getHeight() - 1, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and markX / getWidth() below would divide by zero.
        if (getWidth() == 0) {
            return false;
        }
        // Every action, down, move and up alike, moves the mark; the clamp turns a drag past
        // either end into that end's colour.
        markX = Math.max(0, Math.min(event.getX(), getWidth()));
        invalidate();
        if (listener != null) {
            listener.onColorSelected(colorAt(markX / getWidth()));
        }
        return true;
    }

    /** The strip's colour at a fraction 0..1 of its width, as the gradient draws it. */
    private static int colorAt(float fraction) {
        // At fraction 0.5, pos is 4, i is 4 and t is 0, which gives CYAN. At fraction 1, pos is 8,
        // i is clamped to 7 and t is 1, which gives BLACK while keeping i + 1 inside the array.
        float pos = fraction * (COLORS.length - 1);
        int i = Math.min((int) pos, COLORS.length - 2);
        float t = pos - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
