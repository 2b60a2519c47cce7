package oblevo.videoeditor.addaudiotovideo.audioseekcutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Play-head shown under a RangeSeekBar of the same range and size: the selected minimum is where
 * playback started and the selected maximum is the current position. It is drawn as a red line
 * along the bottom from start to position and a red upright line at the position, which stays
 * visible around the trim bar's thinner track. Callers disable it, so it only displays.
 */
public class RangeSeekBarPlay<T extends Number> extends RangeSeekBar<T> {

    public RangeSeekBarPlay(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float headX = normalizedToScreen(normalizedMax);
        float bottom = getHeight() - thumbRadius / 4;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#e53935"));
        paint.setStrokeWidth(thumbRadius / 4);
        canvas.drawLine(normalizedToScreen(normalizedMin), bottom, headX, bottom, paint);
        canvas.drawLine(headX, 0, headX, getHeight(), paint);
    }
}
