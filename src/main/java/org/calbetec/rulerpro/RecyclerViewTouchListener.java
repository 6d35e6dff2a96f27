package org.calbetec.rulerpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a row of a RecyclerView be swiped sideways: past the touch slop its foreground view follows
 * the finger over its background view. Released past half the row's width, or flung sideways, the
 * row slides out and is handed to the SwipeListener; released short of that, it slides back.
 */
public class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    public interface SwipeListener {
        boolean canSwipe(int position);

        void onDismissedBySwipe(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    private static final long ANIMATION_TIME = 200;

    private final RecyclerView recyclerView;
    private final int foregroundId, backgroundId;
    private final SwipeListener swipeListener;
    private final int touchSlop, flingVelocity, maxFlingVelocity;

    private float downX, downY;
    private int position;
    private View foreground, background;
    private VelocityTracker velocityTracker;
    private boolean swiping = false;

    public RecyclerViewTouchListener(Context context, RecyclerView recyclerView, int foregroundId, int backgroundId,
                                     SwipeListener swipeListener) {
        this.recyclerView = recyclerView;
        this.foregroundId = foregroundId;
        this.backgroundId = backgroundId;
        this.swipeListener = swipeListener;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // A dismissing fling is a deliberate one, well above the minimum of a scroll fling.
        flingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * False from the moment a row follows the finger until it has slid out or back.
     */
    public boolean isNotSwiping() {
        return !swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return handleTouch(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouch(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean handleTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                foreground = null;
                // A row still sliding out or back takes no new touch.
                if (swiping) return false;
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                position = row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
                if (position == RecyclerView.NO_POSITION || !swipeListener.canSwipe(position)) return false;
                foreground = row.findViewById(foregroundId);
                background = row.findViewById(backgroundId);
                downX = e.getRawX();
                downY = e.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (foreground == null) return false;
                velocityTracker.addMovement(e);
                float dx = e.getRawX() - downX;
                // Only a mainly horizontal drag starts a swipe; vertical drags stay the list's scrolling.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(e.getRawY() - downY)) {
                    swiping = true;
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                    background.setVisibility(View.VISIBLE);
                }
                if (swiping) foreground.setTranslationX(dx);
                return swiping;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (foreground == null) return false;
                if (swiping) {
                    velocityTracker.addMovement(e);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float dx = e.getRawX() - downX;
                    float velocityX = velocityTracker.getXVelocity();
                    boolean dismiss = e.getActionMasked() == MotionEvent.ACTION_UP
                            && (Math.abs(dx) > foreground.getWidth() / 2f
                            || (Math.abs(velocityX) > flingVelocity && velocityX * dx > 0));
                    slide(foreground, background, position, dismiss ? Math.signum(dx) * foreground.getWidth() : 0, dismiss);
                }
                velocityTracker.recycle();
                foreground = null;
                return false;
            }
        }
        return false;
    }

    /**
     * Slides the foreground to translation x; at the end hands a dismissed row on, then puts the
     * row's views back as they were, since the RecyclerView reuses that row view.
     */
    private void slide(final View front, final View back, final int position, float x, final boolean dismiss) {
        front.animate().translationX(x).setDuration(ANIMATION_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                front.animate().setListener(null);
                if (dismiss) swipeListener.onDismissedBySwipe(recyclerView, new int[]{position});
                front.setTranslationX(0);
                back.setVisibility(View.INVISIBLE);
                swiping = false;
            }
        });
    }
}
