// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which no registry here
// serves: the members the app calls, written from its calls.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A guide step laid over the whole window: the window is dimmed except for a clear shape around
 * the focused view, and it shows a title or a custom view. Only one showcase shows at a time: show()
 * does nothing while another one is on the window. It closes on a touch unless closeOnTouch(false).
 */
public class FancyShowCaseView extends FrameLayout {
    private static final int DIM_COLOR = 0xCC000000;

    private final Activity mActivity;
    private final View mFocusView;
    private final FocusShape mFocusShape;
    private final int mCustomViewRes;
    private final OnViewInflateListener mViewInflateListener;
    private final String mTitle;
    private final AnimationListener mAnimationListener;
    private final boolean mCloseOnTouch;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mFocusView = builder.focusView;
        mFocusShape = builder.focusShape;
        mCustomViewRes = builder.customViewRes;
        mViewInflateListener = builder.viewInflateListener;
        mTitle = builder.title;
        mAnimationListener = builder.animationListener;
        mCloseOnTouch = builder.closeOnTouch;
        setFitsSystemWindows(builder.fitSystemWindows);
        setWillNotDraw(false);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FancyShowCaseView) {
                return;
            }
        }
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mCustomViewRes != 0) {
            View view = LayoutInflater.from(mActivity).inflate(mCustomViewRes, this, false);
            addView(view);
            if (mViewInflateListener != null) {
                // Handed over once the window is laid out, so that its insets can be read.
                post(() -> mViewInflateListener.onViewInflated(view));
            }
        } else if (mTitle != null) {
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            title.setGravity(Gravity.CENTER);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (mAnimationListener != null) {
            // Called at once, before the showcase is even drawn, whereas the library plays its
            // enter animation first and calls this only when that animation ends.
            mAnimationListener.onEnterAnimationEnd();
        }
    }

    /**
     * Takes the showcase away and tells the listener.
     */
    public void hide() {
        // Removed at once with no exit animation, whereas the library animates the showcase out
        // first and only then removes it and calls onExitAnimationEnd.
        removeView();
        if (mAnimationListener != null) {
            mAnimationListener.onExitAnimationEnd();
        }
    }

    /**
     * Takes the showcase away without telling the listener.
     */
    public void removeView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCloseOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        if (mFocusView != null) {
            int[] focus = new int[2], self = new int[2];
            mFocusView.getLocationInWindow(focus);
            getLocationInWindow(self);
            RectF rect = new RectF(focus[0] - self[0], focus[1] - self[1],
                    focus[0] - self[0] + mFocusView.getWidth(), focus[1] - self[1] + mFocusView.getHeight());
            if (mFocusShape == FocusShape.CIRCLE) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mClearPaint);
            } else {
                canvas.drawRoundRect(rect, 16, 16, mClearPaint);
            }
        }
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private boolean fitSystemWindows;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private String title;
        private AnimationListener animationListener;
        private boolean closeOnTouch = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        public Builder fitSystemWindows(boolean fit) {
            fitSystemWindows = fit;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            viewInflateListener = listener;
            return this;
        }

        public Builder title(String text) {
            title = text;
            return this;
        }

        public Builder animationListener(AnimationListener listener) {
            animationListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean close) {
            closeOnTouch = close;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
