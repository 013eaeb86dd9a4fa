package com.lanvatra.wtp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handle that the finger drags sideways along its track. Each move tells the listener the track
 * width and the finger's position on it (0 at the left end, the width at the right end); the
 * handle itself stays inside the track.
 */
public class DragImageView extends ImageView {

    public interface DragListener {
        void onDrag(int width, float posX);
    }

    private DragListener listener;
    private int moveWidth;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before dragging; while it is 0 every position clamps to 0.
     */
    public void setMoveWidth(int moveWidth) {
        this.moveWidth = moveWidth;
    }

    public void reset() {
        setTranslationX(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops the parent, such as a scrolling list, from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The finger's position on the track, which is the handle's parent.
            float posX = Math.max(0, Math.min(moveWidth, getLeft() + getTranslationX() + event.getX()));
            // Centres the handle on the finger but keeps it between the track start and moveWidth
            // minus its width, as a translation from its layout position. With a track of 500, a
            // handle 100 wide at left 0 and the finger at 300, the translation is 250.
            setTranslationX(Math.max(0, Math.min(moveWidth - getWidth() - getLeft(), posX - getWidth() / 2f - getLeft())));
            if (listener != null) {
                listener.onDrag(moveWidth, posX);
            }
        }
        // Consumes every event so that move events keep arriving after the down.
        return true;
    }
}
