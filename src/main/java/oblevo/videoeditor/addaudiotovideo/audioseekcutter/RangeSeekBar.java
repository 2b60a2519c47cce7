package oblevo.videoeditor.addaudiotovideo.audioseekcutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar that picks a range between absoluteMin and absoluteMax (milliseconds of a song in
 * the add-music screens). T is Integer, Long, Float or Double. The listener hears every move of a
 * thumb while the user drags it; values set from code are not reported. A disabled bar ignores
 * touches.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    private final double absMin, absMax;
    /**
     * Selected values as fractions of the range, 0 to 1, with min never above max.
     */
    double normalizedMin = 0, normalizedMax = 1;
    final float thumbRadius;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 none, 1 the min thumb, 2 the max thumb.
     */
    private int pressedThumb = 0;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        absoluteMin = absoluteMinValue;
        absMin = absoluteMinValue.doubleValue();
        absMax = absoluteMaxValue.doubleValue();
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(absMin + normalizedMin * (absMax - absMin));
    }

    public T getSelectedMaxValue() {
        return toValue(absMin + normalizedMax * (absMax - absMin));
    }

    /**
     * Kept within the absolute range; a maximum below it is pushed up to it.
     */
    public void setSelectedMinValue(T value) {
        normalizedMin = toNormalized(value);
        normalizedMax = Math.max(normalizedMax, normalizedMin);
        invalidate();
    }

    /**
     * Kept within the absolute range; a minimum above it is pulled down to it.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMax = toNormalized(value);
        normalizedMin = Math.min(normalizedMin, normalizedMax);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number number;
        if (absoluteMin instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMin instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMin instanceof Float) {
            number = (float) value;
        } else {
            number = value;
        }
        return (T) number;
    }

    /**
     * 0 when the range is empty, as before a clip is prepared.
     */
    private double toNormalized(T value) {
        if (absMax == absMin) {
            return 0;
        }
        return Math.min(1, Math.max(0, (value.doubleValue() - absMin) / (absMax - absMin)));
    }

    /**
     * The track runs between the centres of the thumbs at either end.
     */
    float normalizedToScreen(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float track = getWidth() - 2 * thumbRadius;
        if (track <= 0) {
            return 0;
        }
        return Math.min(1, Math.max(0, (x - thumbRadius) / track));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (thumbRadius * 16);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMin);
        float maxX = normalizedToScreen(normalizedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, centerY, getWidth() - thumbRadius, centerY, paint);
        paint.setColor(Color.parseColor("#4fa2f2"));
        canvas.drawLine(minX, centerY, maxX, centerY, paint);
        drawThumb(canvas, minX, centerY, pressedThumb == 1);
        drawThumb(canvas, maxX, centerY, pressedThumb == 2);
    }

    /**
     * White with a blue ring; a pressed thumb is filled blue.
     */
    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? Color.parseColor("#4fa2f2") : Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbRadius / 5);
        paint.setColor(Color.parseColor("#1565c0"));
        canvas.drawCircle(x, y, thumbRadius * 0.8f, paint);
    }

    /**
     * A touch takes the nearer thumb when it lands within two radii of it. When the thumbs sit on
     * each other, the one that still has room to move is taken.
     */
    private int thumbAt(float x) {
        float toMin = Math.abs(x - normalizedToScreen(normalizedMin));
        float toMax = Math.abs(x - normalizedToScreen(normalizedMax));
        if (Math.min(toMin, toMax) > 2 * thumbRadius) {
            return 0;
        }
        if (toMin == toMax) {
            return normalizedMin > 0.5 ? 1 : 2;
        }
        return toMin < toMax ? 1 : 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == 0) {
                    return false;
                }
                // Keeps a scrolling parent or the dialog from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 1) {
                    normalizedMin = Math.min(screenToNormalized(event.getX()), normalizedMax);
                } else if (pressedThumb == 2) {
                    normalizedMax = Math.max(screenToNormalized(event.getX()), normalizedMin);
                }
                invalidate();
                if (pressedThumb != 0 && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                invalidate();
                break;
        }
        return true;
    }
}
