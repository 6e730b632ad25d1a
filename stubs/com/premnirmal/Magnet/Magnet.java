/* Stand-in for the Magnet library's floating icon (a small replacement of our own, not the library):
 * show() puts the icon view in the window at the top left; a tap reports onIconClick, a drag moves
 * it and reports onMove, a release sticks it to the nearer side wall (when set) and a fling throws
 * it away (when set: onFlingAway, then destroy); destroy() takes it out and reports onIconDestroyed. */
package com.premnirmal.Magnet;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class Magnet implements View.OnTouchListener {
    private final Context context;
    private final View iconView;
    private final IconCallback callback;
    private final boolean shouldFlingAway;
    private final boolean shouldStickToWall;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private VelocityTracker velocityTracker;
    private boolean shown;
    private boolean dragging;
    private float downRawX, downRawY;
    private int downX, downY;

    private Magnet(Builder b) {
        context = b.context;
        iconView = b.iconView;
        callback = b.callback;
        shouldFlingAway = b.shouldFlingAway;
        shouldStickToWall = b.shouldStickToWall;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        if (shown) {
            return;
        }
        int type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        iconView.setOnTouchListener(this);
        windowManager.addView(iconView, params);
        shown = true;
    }

    public void destroy() {
        if (!shown) {
            return;
        }
        windowManager.removeView(iconView);
        shown = false;
        callback.onIconDestroyed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downX + (int) dx, downY + (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                double speed = Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging) {
                    callback.onIconClick(v, event.getRawX(), event.getRawY());
                } else if (shouldFlingAway && speed > ViewConfiguration.get(context).getScaledMinimumFlingVelocity()) {
                    callback.onFlingAway();
                    destroy();
                } else if (shouldStickToWall) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    boolean left = params.x + iconView.getWidth() / 2 < screenWidth / 2;
                    // The icon jumps to the wall in a single layout update here, whereas the
                    // Magnet library animates that move.
                    moveTo(left ? 0 : screenWidth - iconView.getWidth(), params.y);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(iconView, params);
        callback.onMove(x, y);
    }

    public static class Builder {
        private final Context context;
        private View iconView;
        private IconCallback callback;
        private boolean shouldFlingAway;
        private boolean shouldStickToWall;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setIconCallback(IconCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setShouldFlingAway(boolean shouldFlingAway) {
            this.shouldFlingAway = shouldFlingAway;
            return this;
        }

        public Builder setShouldStickToWall(boolean shouldStickToWall) {
            this.shouldStickToWall = shouldStickToWall;
            return this;
        }

        public Magnet build() {
            return new Magnet(this);
        }
    }
}
