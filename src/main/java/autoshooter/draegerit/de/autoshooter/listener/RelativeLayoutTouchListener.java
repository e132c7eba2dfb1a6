/*
 * Turns one press-and-release on a view into a swipe in one of four directions by comparing where
 * the finger went down with where it came up. Horizontal swipes page the gallery frame forward or
 * back, while vertical swipes are only logged.
 */
package autoshooter.draegerit.de.autoshooter.listener;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import autoshooter.draegerit.de.autoshooter.frames.GalleryFrame;

public class RelativeLayoutTouchListener implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";

    private GalleryFrame galleryFrame;
    private Context ctx;

    /**
     * The down coordinates are saved on ACTION_DOWN and read on the next ACTION_UP, so a result is
     * only meaningful when a DOWN came before the UP on this listener.
     */
    private float downX, downY, upX, upY;

    /**
     * The check is strictly greater than, so a movement of exactly 200 is not a swipe.
     */
    static final int MIN_DISTANCE = 200;

    public RelativeLayoutTouchListener(GalleryFrame galleryFrame, Context ctx) {
        this.galleryFrame = galleryFrame;
    }

    public void onRightToLeftSwipe() {
        Log.i(logTag, "RightToLeftSwipe!");
        galleryFrame.swipeNextPage();
    }

    public void onLeftToRightSwipe() {
        Log.i(logTag, "LeftToRightSwipe!");
        galleryFrame.swipePrevPage();
    }

    public void onTopToBottomSwipe() {
        Log.i(logTag, "onTopToBottomSwipe!");
    }

    public void onBottomToTopSwipe() {
        Log.i(logTag, "onBottomToTopSwipe!");
    }

    /**
     * Returning true on ACTION_DOWN lets the view keep sending this gesture's events, including
     * ACTION_UP. Every other action, such as a move, returns false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // A positive delta means the finger moved left or up. For example, down at x=500
                // and up at x=250 gives deltaX=250, which is over 200, so the gallery moves to the
                // next page.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        // The horizontal axis is checked first, so a diagonal drag past both
                        // thresholds (deltaX=-300, deltaY=-400) pages back instead of firing a
                        // vertical handler.
                        this.onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        return true;
                    }
                } else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                }

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe();
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe();
                        return true;
                    }
                } else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                }

                // Reached when neither axis passed the threshold, so the UP is reported as not
                // consumed.
                return false;
            }
        }
        return false;
    }

}
