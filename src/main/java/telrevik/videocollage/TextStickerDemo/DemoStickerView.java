/*
 * Base class for stickers on the editor's sticker layer. It wraps a content view with a dashed
 * border and a delete button in the corner, and moves itself under the finger. Each press first
 * calls the OnTouchSticker callback. Moves then apply the raw finger offset to the press-time
 * position, clamped to the parent. A release that never passed the touch slop becomes
 * performClick. Subclasses pass in the content view and keep their own reference to it.
 */
package telrevik.videocollage.TextStickerDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import telrevik.videocollage.R;

/**
 * A sticker that the user drags over the picture. A touch tells onTouchSticker first (the editor
 * hides every sticker's controls), a tap without a move is a click (the editor shows this one's
 * controls). The controls are a border and a delete button that removes the sticker.
 */
public class DemoStickerView extends FrameLayout {

    /**
     * Called on every press of any sticker, before it moves.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    /**
     * Sticker and button sizes in dp, scaled by screen density in the constructor.
     */
    private static final int SIZE_DP = 120;
    private static final int BUTTON_DP = 28;

    private final OnTouchSticker onTouchSticker;
    private final View border;
    private final ImageView delete;
    /**
     * The raw press point and the view's position at press time. Each move is computed from these
     * rather than from the previous event, so rounding errors do not add up.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    protected DemoStickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 the sticker is 240 px square and the button is 56 px.
        int button = (int) (BUTTON_DP * density);
        setLayoutParams(new LayoutParams((int) (SIZE_DP * density), (int) (SIZE_DP * density)));

        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A margin of half a button on every side leaves room for the delete button to overlap the
        // content's corner, for example 28 px at density 2.
        inner.setMargins(button / 2, button / 2, button / 2, button / 2);
        addView(mainView, inner);

        GradientDrawable line = new GradientDrawable();
        // A white stroke 2 dp wide, dashed 6 dp on and 4 dp off.
        line.setStroke((int) (2 * density), Color.WHITE, 6 * density, 4 * density);
        border = new View(context);
        border.setBackground(line);
        // Uses a copy of the same margins, so the border outlines exactly the content area.
        addView(border, new LayoutParams(inner));

        delete = new ImageView(context);
        delete.setImageResource(R.drawable.sticker_delete);
        // Removes the whole sticker, not just its content, from the group that holds it.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });
        // Added last, so it is drawn above the content and border; with no gravity it sits at the
        // top-left corner.
        addView(delete, new LayoutParams(button, button));
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE, so the children's layout does not change.
        int visibility = hidden ? INVISIBLE : VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's width and height bound the drag, so the parent must be laid out.
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchSticker.onTouchedSticker();
                // Raw coordinates are screen-based and stay stable while the view moves;
                // view-local ones would shift with every setX.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // The |= makes the gesture stay a move once it passes the touch slop, even if the
                // finger comes back.
                moved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Keeps the sticker inside the sticker layer.
                setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                // The same clamp applies on Y. For example, in a 300 px tall layer a 240 px
                // sticker can sit between 0 and 60, so pulling it to 100 stops at 60.
                setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Consumes every event, so the sticker keeps the whole gesture and views underneath get
        // nothing.
        return true;
    }
}
