package oblevo.videoeditor.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that select a range between an absolute min and max. The
 * editors use it in milliseconds, from 0 to the video duration. The listener hears only the
 * user's drags; the setters move the thumbs without calling it, so a listener may call them to
 * correct the range. The bar measures its own height, so it can be added to a container without
 * LayoutParams.
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * Height of the bar and the inset of both ends of the track, in dp. RangePlaySeekBar uses the
     * same values, so a play bar laid over this one maps each value to the same x.
     */
    static final int BAR_HEIGHT_DP = 48;
    static final int TRACK_INSET_DP = 12;

    private static final int TRACK_COLOR = 0xff808080;
    private static final int RANGE_COLOR = 0xff4fa2f2;
    private static final int THUMB_COLOR = 0xffffffff;
    private static final int THUMB_PRESSED_COLOR = 0xfff47521;

    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final T absoluteMinValue, absoluteMaxValue;
    private T selectedMinValue, selectedMaxValue;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int pressedThumb = NO_THUMB;
    /**
     * Distance between the finger and the centre of the grabbed thumb, so grabbing a thumb does
     * not make it jump to the finger.
     */
    private float touchOffset;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
    }

    public T getSelectedMinValue() {
        return selectedMinValue;
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Clamps the value to the absolute range. A min above the selected max takes the max along,
     * so the two setters can be called in either order. The listener is not called.
     */
    public void setSelectedMinValue(T value) {
        selectedMinValue = clamp(value);
        if (selectedMinValue.doubleValue() > selectedMaxValue.doubleValue()) {
            selectedMaxValue = selectedMinValue;
        }
        invalidate();
    }

    /**
     * Clamps the value to the absolute range. A max below the selected min takes the min along.
     * The listener is not called.
     */
    public void setSelectedMaxValue(T value) {
        selectedMaxValue = clamp(value);
        if (selectedMaxValue.doubleValue() < selectedMinValue.doubleValue()) {
            selectedMinValue = selectedMaxValue;
        }
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private T clamp(T value) {
        if (value.doubleValue() < absoluteMinValue.doubleValue()) {
            return absoluteMinValue;
        }
        if (value.doubleValue() > absoluteMaxValue.doubleValue()) {
            return absoluteMaxValue;
        }
        return value;
    }

    /**
     * Turns a position on the track back into a value of the bar's own number type, rounded for
     * whole-number types. Positions beyond the ends give the absolute min or max.
     */
    @SuppressWarnings("unchecked")
    private T valueAt(float x) {
        double min = absoluteMinValue.doubleValue();
        double max = absoluteMaxValue.doubleValue();
        float inset = TRACK_INSET_DP * density;
        float width = getWidth() - 2 * inset;
        double fraction = width > 0 ? Math.min(1, Math.max(0, (x - inset) / width)) : 0;
        double value = min + fraction * (max - min);
        Number number;
        if (absoluteMinValue instanceof Double) {
            number = value;
        } else if (absoluteMinValue instanceof Float) {
            number = (float) value;
        } else if (absoluteMinValue instanceof Long) {
            number = Math.round(value);
        } else {
            number = (int) Math.round(value);
        }
        return (T) number;
    }

    private float xOf(T value) {
        double min = absoluteMinValue.doubleValue();
        double max = absoluteMaxValue.doubleValue();
        float inset = TRACK_INSET_DP * density;
        double fraction = max > min ? (value.doubleValue() - min) / (max - min) : 0;
        return (float) (inset + fraction * (getWidth() - 2 * inset));
    }

    /**
     * Takes all the width it is offered (or 300 dp when the width is open) and BAR_HEIGHT_DP of
     * height unless the parent fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (BAR_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = TRACK_INSET_DP * density;
        float centerY = getHeight() / 2f;
        float trackHalf = 2 * density;
        float minX = xOf(selectedMinValue);
        float maxX = xOf(selectedMaxValue);

        paint.setColor(TRACK_COLOR);
        canvas.drawRect(inset, centerY - trackHalf, getWidth() - inset, centerY + trackHalf, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - trackHalf * 2, maxX, centerY + trackHalf * 2, paint);

        drawThumb(canvas, minX, pressedThumb == MIN_THUMB);
        drawThumb(canvas, maxX, pressedThumb == MAX_THUMB);
    }

    private void drawThumb(Canvas canvas, float x, boolean pressed) {
        float halfWidth = 5 * density;
        float margin = 6 * density;
        paint.setColor(pressed ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        rect.set(x - halfWidth, margin, x + halfWidth, getHeight() - margin);
        canvas.drawRoundRect(rect, halfWidth, halfWidth, paint);
    }

    /**
     * A touch takes the nearer thumb. Touching within 24 dp of it grabs it where it is; touching
     * further away moves it to the finger. The listener is called on each change with fromUser
     * true. The min thumb cannot pass the max thumb, nor the max the min.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float minX = xOf(selectedMinValue);
                float maxX = xOf(selectedMaxValue);
                float toMin = Math.abs(x - minX);
                float toMax = Math.abs(x - maxX);
                // Coinciding thumbs are told apart by the side the finger is on.
                if (toMin < toMax || (toMin == toMax && x < minX)) {
                    pressedThumb = MIN_THUMB;
                    touchOffset = toMin <= 24 * density ? x - minX : 0;
                } else {
                    pressedThumb = MAX_THUMB;
                    touchOffset = toMax <= 24 * density ? x - maxX : 0;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x - touchOffset);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    moveThumb(x - touchOffset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                invalidate();
                break;
        }
        return true;
    }

    private void moveThumb(float x) {
        T value = valueAt(x);
        if (pressedThumb == MIN_THUMB) {
            if (value.doubleValue() > selectedMaxValue.doubleValue()) {
                value = selectedMaxValue;
            }
            if (value.equals(selectedMinValue)) {
                invalidate();
                return;
            }
            selectedMinValue = value;
        } else {
            if (value.doubleValue() < selectedMinValue.doubleValue()) {
                value = selectedMinValue;
            }
            if (value.equals(selectedMaxValue)) {
                invalidate();
                return;
            }
            selectedMaxValue = value;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, true);
        }
    }

    /**
     * Called while the user drags a thumb, with the new selection.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, boolean fromUser);
    }
}
