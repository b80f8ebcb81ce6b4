/*
 * A grid with drag-to-reorder. Ordinary touches go to GridView. Once startEditMode marks a
 * position, moves translate that child under the finger, and the release asks pointToPosition for
 * the target. The listener reorders the data and the grid then calls notifyDataSetChanged; the
 * view never changes the data itself. startEditMode is meant to be called mid-gesture, for example
 * on a long press, so the ACTION_DOWN point becomes the drag origin.
 */
package telrevik.videocollage.customdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A grid whose items can be dragged onto each other. In edit mode, started by startEditMode after
 * a long press, the pressed item follows the finger; dropped on another item, the listener hears
 * both positions, reorders the adapter's list itself, and the grid shows the new order.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener onDragListener;
    private boolean editMode;
    /**
     * The adapter position being dragged; INVALID_POSITION before any drag.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * The on-screen child for dragPosition. It is null if that position is not visible, and
     * touches then stay with GridView.
     */
    private View dragView;
    /**
     * Where the gesture began, in grid coordinates; the dragged cell's offset is measured from
     * here.
     */
    private float downX, downY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        // getChildAt takes an index among the visible children, hence the offset; with first
        // visible position 6, position 8 is child 2.
        dragView = getChildAt(position - getFirstVisiblePosition());
        if (dragView != null) {
            // Raises the dragged cell so it draws above its neighbours.
            dragView.setTranslationZ(8);
        }
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void stopEditMode() {
        editMode = false;
        if (dragView != null) {
            // Clearing the offsets snaps the cell back into place; any new order appears after the
            // data change.
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setTranslationZ(0);
        }
        dragView = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded on every press, even outside edit mode, because edit mode starts later in the
        // same gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Outside a drag, GridView handles everything, including the long press that leads to
        // startEditMode.
        if (!editMode || dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationX(event.getX() - downX);
                dragView.setTranslationY(event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                // The source position is saved before stopEditMode clears the translation.
                // Clearing it first means pointToPosition hit-tests cells at rest, so the dragged
                // cell is not found under the finger.
                int from = dragPosition;
                stopEditMode();
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                // A drop on empty space or on the cell itself changes nothing. The cast requires
                // the adapter to be a BaseAdapter.
                if (to != INVALID_POSITION && to != from && onDragListener != null) {
                    onDragListener.onDragPositionsChanged(from, to);
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                break;
        }
        // During a drag the grid consumes every event, so no scroll or item click happens.
        return true;
    }
}
