/*
 * Custom image view that draws a two-thumb range selector over a coloured band and reports the
 * selection as percentages and pixel positions. thumblX is the right edge of the left thumb and
 * thumbrX the left edge of the right thumb. Callers must call setViewWidth and then temp before
 * use, since every width calculation reads viewWidth. Touches drag one thumb, or slide the whole
 * window when they land between the thumbs; setLeftThumb, setRightThumb and setMinRange place
 * thumbs from percentages. Each path clamps the thumbs to the view and the minimum gap, then, if a
 * listener is set, recomputes the values and calls SeekBarValueChanged.
 */
package oblevo.videoeditor.addaudiotovideo.videorangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import oblevo.videoeditor.R;

public class WindowedSeekBar extends ImageView {
    /**
     * Last pointer position, reset after each window shift so drag deltas stay incremental.
     */
    float touchDownX, touchDownY;
    private String TAG = getClass().getSimpleName();
    /**
     * Reported as seekType: 0 after a press, 1 during a move, 2 on release or cancel; it is 3 only
     * before the first touch.
     */
    int seekState = 3;
    private SeekBarChangeListener scl;
    /**
     * 0 for none, 1 for the left thumb and 2 for the right; set when a press hits a thumb and
     * cleared on release or cancel.
     */
    private int selectedThumb;
    /**
     * Minimum gap between the thumbs in pixels, set from a percentage of the track by setMinRange.
     */
    private int minwindow = 0;
    private Paint paint = new Paint();
    private Bitmap thumbl = BitmapFactory.decodeResource(this.getResources(), R.drawable.videorange_leftthumb),
            thumbr = BitmapFactory.decodeResource(this.getResources(), R.drawable.videorange_rightthumb);
    /**
     * offset keeps the distance between the finger and the thumb edge at press time, so a dragged
     * thumb does not jump under the finger.
     */
    private int thumblX, thumbrX, offset;
    public int viewWidth = 0;
    /**
     * Percentages of the track, updated only by calculateThumbValue, which runs only with a
     * listener set; the window-drag limits read them.
     */
    private int thumb1Value, thumb2Value;
    float dragDeltaX, dragDeltaY;
    int trackWidth;

    public WindowedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowedSeekBar(Context context) {
        super(context);
    }

    /**
     * Grows the layout height to the thumb bitmap when the view is shorter and sets the layout
     * width to viewWidth. It starts the left thumb flush at 0 and the right thumb at half the
     * width. Layout params must already exist.
     */
    private void init() {
        if (thumbl.getHeight() > getHeight()) {
            this.getLayoutParams().height = thumbl.getHeight();
        }
        this.getLayoutParams().width = getWidth1();
        thumblX = thumbl.getWidth();
        thumbrX = getWidth1() / 2;
        this.invalidate();
    }

    public int getWidth1() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint windowedRects = new Paint();
        int color = Color.parseColor("#4fa2f2");
        windowedRects.setAntiAlias(true);
        windowedRects.setColor(color);
        Rect windowRect = new Rect(thumblX - thumbl.getWidth(), 0,
                thumbrX + thumbr.getWidth(), thumbl.getHeight());
        canvas.drawRect(windowRect, windowedRects);
        canvas.drawBitmap(thumbl, thumblX - thumbl.getWidth(), 0, paint);
        canvas.drawBitmap(thumbr, thumbrX, 0, paint);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The track is the width minus both thumbs: with a width of 500 and 20-pixel thumbs it is 460,
     * so thumblX 20 gives 0 and thumbrX 480 gives (480 - 20) * 100 / 460 = 100. Integer division
     * truncates, and the view must be wider than both thumbs together because the track width is
     * the divisor.
     */
    private void calculateThumbValue() {
        int trackwidth = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        thumb1Value = (thumblX - thumbl.getWidth()) * 100 / trackwidth;
        thumb2Value = (thumbrX - thumbl.getWidth()) * 100 / trackwidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left-thumb hit test spans its bitmap, from thumblX minus its width up to
                // thumblX; the right test spans thumbrX plus the left bitmap's width. A press
                // outside both leaves selectedThumb unchanged, which is 0 after a release.
                if (x >= thumblX - thumbl.getWidth() && x <= thumblX) {
                    selectedThumb = 1;
                    offset = x - thumblX;
                } else if (x >= thumbrX && x <= thumbrX + thumbl.getWidth()) {
                    selectedThumb = 2;
                    offset = thumbrX - x;
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                seekState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = 0;
                seekState = 2;
                if (scl != null) {
                    scl.SeekBarStop(seekState);
                }
                break;
            case MotionEvent.ACTION_UP:
                selectedThumb = 0;
                seekState = 2;
                if (scl != null) {
                    scl.SeekBarStop(seekState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    thumblX = x - offset;
                    if (thumblX < thumbl.getWidth()) {
                        thumblX = thumbl.getWidth();
                    }
                } else if (selectedThumb == 2) {
                    thumbrX = x + offset;
                } else if (x > thumblX && x < thumbrX) {
                    int coordinateX = (int) event.getX();
                    int coordinateY = (int) event.getY();
                    dragDeltaX = coordinateX - touchDownX;
                    dragDeltaY = coordinateY - touchDownY;
                    if (Math.abs(dragDeltaX) > Math.abs(dragDeltaY)) {
//...Move Horizontally
                        if (dragDeltaX > 0) {
//...Drag to the right
                            if (thumb2Value < 100) {
                                thumblX = (int) (thumblX + dragDeltaX);
                                thumbrX = (int) (thumbrX + dragDeltaX);
                                touchDownX = coordinateX;
                                touchDownY = coordinateY;
                                if (thumbrX > getWidth1() - thumbr.getWidth()) {
                                    thumbrX = getWidth1() - thumbr.getWidth();
                                }
                                if (thumbrX <= thumbl.getWidth() + 1 + minwindow) {
                                    thumbrX = thumbl.getWidth() + 1 + minwindow;
                                }
                                if (thumbrX <= thumblX + minwindow) {
                                    thumblX = thumbrX - 1 - minwindow;
                                }
                            }
                        } else {
//...Drag to the left
                            if (thumb1Value > 0) {
                                thumblX = (int) (thumblX + dragDeltaX);
                                thumbrX = (int) (thumbrX + dragDeltaX);
                                touchDownX = coordinateX;
                                touchDownY = coordinateY;
                                if (thumblX < thumbl.getWidth()) {
                                    thumblX = thumbl.getWidth();
                                }
                                if (thumblX >= getWidth1() - (thumbr.getWidth() + minwindow)) {
                                    thumblX = getWidth1() - (thumbr.getWidth() + minwindow);
                                }
                                if (thumblX > thumbrX - minwindow) {
                                    thumbrX = thumblX + 1 + minwindow;
                                }
                            }
                        }
                    }
                }
                seekState = 1;
                break;
            default:
                break;
        }
        // These are the same clamps the setters use: a held right thumb stays between the minimum
        // gap and the view end and pushes the left thumb ahead of it. A held left thumb pushes the
        // right one. With width 500, 20-pixel thumbs and minwindow 46, the left thumb stops at 500
        // - (20 + 46) = 434.
        if (selectedThumb == 2) {
            if (thumbrX > getWidth1() - thumbr.getWidth()) {
                thumbrX = getWidth1() - thumbr.getWidth();
            }
            if (thumbrX <= thumbl.getWidth() + 1 + minwindow) {
                thumbrX = thumbl.getWidth() + 1 + minwindow;
            }
            if (thumbrX <= thumblX + minwindow) {
                thumblX = thumbrX - 1 - minwindow;
            }
        } else if (selectedThumb == 1) {
            if (thumblX < thumbl.getWidth()) {
                thumblX = thumbl.getWidth();
            }
            if (thumblX >= getWidth1() - (thumbr.getWidth() + minwindow)) {
                thumblX = getWidth1() - (thumbr.getWidth() + minwindow);
            }
            if (thumblX > thumbrX - minwindow) {
                thumbrX = thumblX + 1 + minwindow;
            }
        }
        this.invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), seekState);
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    /**
     * Takes a percentage, adds 1 when it is below 100, and maps it onto the track without adding
     * the left thumb width: with width 500, 20-pixel thumbs and an input of 50, this gives 51 *
     * 460 / 100 = 234.
     */
    public void setLeftThumb(double thumb1Val) {
        if (thumb1Val < 100) {
            thumb1Val = thumb1Val + 1;
        }
        trackWidth = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        thumblX = (int) ((trackWidth * thumb1Val) / 100);
        if (thumblX < thumbl.getWidth()) {
            thumblX = thumbl.getWidth();
        }
        if (thumblX >= getWidth1() - (thumbr.getWidth() + minwindow)) {
            thumblX = getWidth1() - (thumbr.getWidth() + minwindow);
        }
        if (thumblX > thumbrX - minwindow) {
            thumbrX = thumblX + 1 + minwindow;
        }
        this.invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), seekState);
        }
    }

    /**
     * Uses the same mapping as setLeftThumb, shifted by the left thumb width, so an input of 50
     * becomes 234 + 20 = 254 before the right-thumb clamps apply.
     */
    public void setRightThumb(double thumb2Val) {
        if (thumb2Val < 100) {
            thumb2Val = thumb2Val + 1;
        }
        trackWidth = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        thumbrX = (int) ((trackWidth * thumb2Val) / 100);
        thumbrX = thumbrX + thumbl.getWidth();
        if (thumbrX > getWidth1() - thumbr.getWidth()) {
            thumbrX = getWidth1() - thumbr.getWidth();
        }
        if (thumbrX <= thumbl.getWidth() + 1 + minwindow) {
            thumbrX = thumbl.getWidth() + 1 + minwindow;
        }
        if (thumbrX <= thumblX + minwindow) {
            thumblX = thumbrX - 1 - minwindow;
        }
        this.invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), seekState);
        }
    }

    //...setMinWindow
    public void setMinRange(double MinRange) {
        // minwindow is a percentage of the track in pixels, so 10 on a 460-pixel track gives 46;
        // both thumbs are then re-clamped so the current positions respect the new gap.
        trackWidth = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        minwindow = (int) (trackWidth * MinRange / 100);
        if (thumbrX > getWidth1() - thumbr.getWidth()) {
            thumbrX = getWidth1() - thumbr.getWidth();
        }
        if (thumbrX <= thumbl.getWidth() + 1 + minwindow) {
            thumbrX = thumbl.getWidth() + 1 + minwindow;
        }
        if (thumbrX <= thumblX + minwindow) {
            thumblX = thumbrX - 1 - minwindow;
        }
        if (thumblX < thumbl.getWidth()) {
            thumblX = thumbl.getWidth();
        }
        if (thumblX >= getWidth1() - (thumbr.getWidth() + minwindow)) {
            thumblX = getWidth1() - (thumbr.getWidth() + minwindow);
        }
        if (thumblX > thumbrX - minwindow) {
            thumbrX = thumblX + 1 + minwindow;
        }
        this.invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), seekState);
        }
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.scl = listener;
    }

    public interface SeekBarChangeListener {
        void SeekBarStop(int seekType);

        void SeekBarValueChanged(int thumbleftVal, int thumbleftPos, int thumbrightVal, int thumbrightPos, int viewWidth, int seekType);
    }

    public void temp() {
        init();
    }

    /**
     * Stores the width that every layout, clamp and percentage calculation reads.
     */
    public void setViewWidth(int width) {
        viewWidth = width;
    }
}
