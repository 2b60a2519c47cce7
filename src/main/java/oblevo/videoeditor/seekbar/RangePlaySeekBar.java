package oblevo.videoeditor.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows playback inside a range, laid over a RangeSeekBar with the same bounds: the part played
 * since the range start (the selected min) and a play-head marker at the play position (the
 * selected max). It is display only and takes no touches, so they reach the views under it, the
 * range bar included. Values are drawn at the same x as on RangeSeekBar.
 */
public class RangePlaySeekBar<T extends Number> extends View {
    private static final int PLAYED_COLOR = 0xaaf47521;
    private static final int MARKER_COLOR = 0xfff47521;

    private final double absoluteMinValue, absoluteMaxValue;
    private double selectedMinValue, selectedMaxValue;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangePlaySeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue.doubleValue();
        this.absoluteMaxValue = absoluteMaxValue.doubleValue();
        selectedMinValue = this.absoluteMinValue;
        selectedMaxValue = this.absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the range start, clamped to the absolute range.
     */
    public void setSelectedMinValue(T value) {
        selectedMinValue = clamp(value.doubleValue());
        invalidate();
    }

    /**
     * Sets the play position, clamped to the absolute range.
     */
    public void setSelectedMaxValue(T value) {
        selectedMaxValue = clamp(value.doubleValue());
        invalidate();
    }

    private double clamp(double value) {
        return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
    }

    private float xOf(double value) {
        float inset = RangeSeekBar.TRACK_INSET_DP * density;
        double fraction = absoluteMaxValue > absoluteMinValue
                ? (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue) : 0;
        return (float) (inset + fraction * (getWidth() - 2 * inset));
    }

    /**
     * Measures like RangeSeekBar, so the two line up in the same container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (RangeSeekBar.BAR_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float trackHalf = 2 * density;
        float startX = xOf(selectedMinValue);
        float playX = xOf(selectedMaxValue);

        paint.setColor(PLAYED_COLOR);
        if (playX > startX) {
            canvas.drawRect(startX, centerY - trackHalf, playX, centerY + trackHalf, paint);
        }
        paint.setColor(MARKER_COLOR);
        canvas.drawRect(playX - density, 0, playX + density, getHeight(), paint);
    }
}
