package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be dragged to new places. startEditMode(position) picks a cell (usually
 * from a long click, while the finger is still down): the cell is hidden and a picture of it
 * follows the finger. Each time the finger is over another cell, the adapter moves the picked item
 * there and the drag listener is told; lifting the finger ends the drag and calls the drop
 * listener. Outside a drag, touches are handled as by any GridView, so taps still click items.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private boolean mEditMode = false;
    /**
     * Position of the picked cell, INVALID_POSITION while no drag is on.
     */
    private int mMobilePosition = INVALID_POSITION;
    private Bitmap mHoverCell;
    private Paint mHoverPaint = new Paint();
    private int mHoverLeft, mHoverTop;
    /**
     * Where the finger is inside the picked cell, so the picture keeps that grip while moving.
     */
    private int mGripX, mGripY;
    private int mLastX, mLastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.mDropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    /**
     * The column count comes from the adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DynamicGridAdapterInterface) {
            setNumColumns(((DynamicGridAdapterInterface) adapter).getColumnCount());
        }
    }

    public void startEditMode(int position) {
        mEditMode = true;
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        mMobilePosition = position;
        mGripX = mLastX - cell.getLeft();
        mGripY = mLastY - cell.getTop();
        mHoverLeft = cell.getLeft();
        mHoverTop = cell.getTop();
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            mHoverCell = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(mHoverCell));
            mHoverPaint.setAlpha(200);
        }
        showCells();
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        endDrag();
    }

    private void endDrag() {
        mMobilePosition = INVALID_POSITION;
        mHoverCell = null;
        showCells();
    }

    /**
     * Hides the cell of the picked item, since its picture is drawn under the finger, and shows
     * every other cell.
     */
    private void showCells() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mMobilePosition ? INVISIBLE : VISIBLE);
        }
        invalidate();
    }

    /**
     * Cells are rebuilt after each move, so the picked one is hidden again.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (mMobilePosition != INVALID_POSITION) {
            showCells();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLastX = (int) event.getX();
        mLastY = (int) event.getY();
        if (mEditMode && mMobilePosition != INVALID_POSITION) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mHoverLeft = mLastX - mGripX;
                    mHoverTop = mLastY - mGripY;
                    int target = pointToPosition(mLastX, mLastY);
                    if (target != INVALID_POSITION && target != mMobilePosition) {
                        ((DynamicGridAdapterInterface) getAdapter()).reorderItems(mMobilePosition, target);
                        if (mDragListener != null) {
                            mDragListener.onDragPositionsChanged(mMobilePosition, target);
                        }
                        mMobilePosition = target;
                    }
                    // Near the top or bottom edge the grid scrolls, to reach cells out of sight.
                    int edge = getHeight() / 6;
                    if (mLastY < edge) {
                        smoothScrollBy(-edge, 100);
                    } else if (mLastY > getHeight() - edge) {
                        smoothScrollBy(edge, 100);
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    if (mDropListener != null) {
                        mDropListener.onActionDrop();
                    }
                    // The grid still gets the event, to end its own touch handling.
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            canvas.drawBitmap(mHoverCell, mHoverLeft, mHoverTop, mHoverPaint);
        }
    }
}
