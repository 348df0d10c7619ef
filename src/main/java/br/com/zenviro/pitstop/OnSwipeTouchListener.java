package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a horizontal swipe: a finger that goes down and comes up at least
 * SWIPE_DISTANCE density pixels to the left or right, more sideways than up or down.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final float SWIPE_DISTANCE = 60;

    private final float distance;
    private float downX;
    private float downY;

    public OnSwipeTouchListener(Context context) {
        // Converts dp to pixels so a swipe is the same physical length on every screen: 60 at
        // density 2.0 is 120 pixels.
        distance = SWIPE_DISTANCE * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A move of exactly the threshold still counts. Equal sideways and vertical travel
                // is not a swipe, and neither is a cancelled gesture, which never reaches
                // ACTION_UP.
                if (Math.abs(dx) >= distance && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the view receiving the rest of the
        // gesture up to ACTION_UP.
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
