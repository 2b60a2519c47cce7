package oblevo.videoeditor.seekbar.uigif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import oblevo.videoeditor.R;

/**
 * One-finger editing shared by the editable texts (TVStickerView) and stickers (StickerView).
 * The view is a square box whose content sits inside it by the inset; round handles with the
 * inset as radius sit on the content's corners: delete at the top left, edit at the top right
 * (texts only) and turn-and-resize at the bottom right. Dragging the body moves the view, dragging
 * the bottom-right handle turns the view round its centre and scales its box with the finger's
 * distance from that centre. Tapping the body of a text edits it.
 */
class StickerGestures {

    /** What a finished touch asks the view's listener for. */
    static final int NONE = 0, STOP = 1, EDIT = 2, DELETE = 3;
    private static final int MOVE = 4, TURN = 5;

    private final View view;
    private final boolean withEdit;
    /** The content's distance from the box's edges, in pixels. */
    final int inset;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    private int mode = NONE;
    private boolean moved;
    private float downRawX, downRawY, startX, startY, startRotation;
    private float centerRawX, centerRawY, startAngle, startDistance;
    private int startSize;

    StickerGestures(View view, boolean withEdit) {
        this.view = view;
        this.withEdit = withEdit;
        inset = presetBox(view);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Gives a new text or sticker view the square box of a new sticker, so callers can change
     * getLayoutParams() at once, and returns the content inset in pixels.
     */
    static int presetBox(View view) {
        Resources res = view.getResources();
        int size = res.getDimensionPixelSize(R.dimen.sticker_size);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return res.getDimensionPixelSize(R.dimen.sticker_inset);
    }

    /**
     * Follows one touch on the view and answers, when it ends, STOP after a move or turn, EDIT or
     * DELETE after a tap on those handles (or EDIT after a tap on a text's body), NONE otherwise.
     */
    int onTouch(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mode = handleAt(event.getX(), event.getY());
            moved = false;
            downRawX = rawX;
            downRawY = rawY;
            startX = view.getX();
            startY = view.getY();
            startRotation = view.getRotation();
            startSize = view.getWidth();
            // The box turns round its centre, whose place on the screen stays put while turning.
            int[] origin = new int[2];
            ((View) view.getParent()).getLocationOnScreen(origin);
            centerRawX = origin[0] + startX + view.getWidth() / 2f;
            centerRawY = origin[1] + startY + view.getHeight() / 2f;
            startAngle = angleTo(rawX, rawY);
            startDistance = Math.max(1f, distanceTo(rawX, rawY));
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return NONE;
        case MotionEvent.ACTION_MOVE:
            if (!moved && Math.hypot(rawX - downRawX, rawY - downRawY) < touchSlop) {
                return NONE;
            }
            moved = true;
            if (mode == MOVE) {
                view.setX(startX + rawX - downRawX);
                view.setY(startY + rawY - downRawY);
            } else if (mode == TURN) {
                view.setRotation(startRotation
                        + (float) Math.toDegrees(angleTo(rawX, rawY) - startAngle));
                int size = Math.max(4 * inset,
                        Math.round(startSize * distanceTo(rawX, rawY) / startDistance));
                view.getLayoutParams().width = size;
                view.getLayoutParams().height = size;
                view.setX(startX + (startSize - size) / 2f);
                view.setY(startY + (startSize - size) / 2f);
                view.requestLayout();
            }
            return NONE;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int done = mode;
            mode = NONE;
            if (moved) {
                return done == MOVE || done == TURN ? STOP : NONE;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                return NONE;
            }
            if (done == MOVE && withEdit) {
                return EDIT;
            }
            return done == EDIT || done == DELETE ? done : NONE;
        default:
            return NONE;
        }
    }

    /** Draws the content's frame and the handles over what the view drew. */
    void drawHandles(Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        float r = inset * 0.8f;
        float g = inset * 0.35f;
        Resources res = view.getResources();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset / 7f);
        paint.setColor(res.getColor(R.color.sticker_frame));
        canvas.drawRect(inset, inset, w - inset, h - inset, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(res.getColor(R.color.sticker_delete));
        canvas.drawCircle(inset, inset, r, paint);
        paint.setColor(res.getColor(R.color.sticker_turn));
        canvas.drawCircle(w - inset, h - inset, r, paint);
        if (withEdit) {
            paint.setColor(res.getColor(R.color.sticker_edit));
            canvas.drawCircle(w - inset, inset, r, paint);
        }

        // White marks: a cross to delete, a pencil stroke to edit, a round arrow to turn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset / 5f);
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(inset - g, inset - g, inset + g, inset + g, paint);
        canvas.drawLine(inset - g, inset + g, inset + g, inset - g, paint);
        if (withEdit) {
            canvas.drawLine(w - inset - g, inset + g, w - inset + g, inset - g, paint);
        }
        arc.set(w - inset - g, h - inset - g, w - inset + g, h - inset + g);
        canvas.drawArc(arc, 0, 270, false, paint);
    }

    private int handleAt(float x, float y) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (near(x, y, inset, inset)) {
            return DELETE;
        }
        if (withEdit && near(x, y, w - inset, inset)) {
            return EDIT;
        }
        if (near(x, y, w - inset, h - inset)) {
            return TURN;
        }
        return MOVE;
    }

    /** A handle takes touches a little beyond its drawn circle. */
    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= inset * 1.5f;
    }

    private float angleTo(float rawX, float rawY) {
        return (float) Math.atan2(rawY - centerRawY, rawX - centerRawX);
    }

    private float distanceTo(float rawX, float rawY) {
        return (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
    }
}
