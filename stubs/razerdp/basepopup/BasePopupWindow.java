// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): a full-screen PopupWindow over the activity with a
// dimmed background; the view from onCreateContentView() sits at the popup gravity, with show/dismiss animations.
package razerdp.basepopup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mContentView;
    private final FrameLayout mRootView;
    private final PopupWindow mPopupWindow;
    private int mGravity = Gravity.CENTER;
    private boolean mBackPressEnable = true;
    private boolean mOutSideDismiss = true;
    private boolean mDismissing;
    private boolean mSelfDismiss;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mRootView = new FrameLayout(context);
        // The dimmed layer appears and disappears at once here, while BasePopup fades it in and
        // out with the popup.
        mRootView.setBackgroundColor(0x8f000000);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rect = new Rect();
                    mContentView.getHitRect(rect);
                    if (!rect.contains((int) event.getX(), (int) event.getY()) && mOutSideDismiss) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // Calls not made by this class come from the back key.
                if (mSelfDismiss) {
                    super.dismiss();
                } else if (mBackPressEnable) {
                    BasePopupWindow.this.dismiss();
                }
            }
        };
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setClippingEnabled(false);
    }

    public abstract View onCreateContentView();

    /** Inflates the layout keeping its root layout params. */
    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public View getDisplayAnimateView() {
        return mContentView;
    }

    public int getHeight() {
        return mContentView.getHeight() > 0 ? mContentView.getHeight() : mContentView.getMeasuredHeight();
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animator onCreateShowAnimator() {
        return null;
    }

    protected Animator onCreateDismissAnimator() {
        return null;
    }

    /** Slides vertically by fractions of the content's own height. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation animation = new ScaleAnimation(in ? 0f : 1f, in ? 1f : 0f, in ? 0f : 1f, in ? 1f : 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mBackPressEnable = backPressEnable;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        return setOutSideDismiss(dismissWhenTouchOutside);
    }

    /** The popup always covers the screen and takes its touches, the mode every caller asks for. */
    public BasePopupWindow setAllowInterceptTouchEvent(boolean allowInterceptTouchEvent) {
        return this;
    }

    /** The dimmed background always fills the popup, which covers the screen. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        return this;
    }

    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow(int gravity) {
        setPopupGravity(gravity);
        showPopupWindow();
    }

    /** Shows over the activity's window, once that window is attached. */
    public void showPopupWindow() {
        final View anchor = findActivity(mContext).getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
            return;
        }
        if (isShowing()) {
            return;
        }
        ViewGroup.LayoutParams own = mContentView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(own == null ? ViewGroup.LayoutParams.WRAP_CONTENT : own.width,
                own == null ? ViewGroup.LayoutParams.WRAP_CONTENT : own.height, mGravity);
        if (own instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) own;
            lp.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        if (mContentView.getParent() == null) {
            mRootView.addView(mContentView, lp);
        } else {
            mContentView.setLayoutParams(lp);
        }
        mDismissing = false;
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = onCreateShowAnimation();
                if (animation != null) {
                    mContentView.startAnimation(animation);
                }
                Animator animator = onCreateShowAnimator();
                if (animator != null) {
                    animator.start();
                }
            }
        });
    }

    /** Plays the dismiss animation, if any, then closes the popup. */
    public void dismiss() {
        if (!isShowing() || mDismissing) {
            return;
        }
        mDismissing = true;
        long duration = 0;
        Animation animation = onCreateDismissAnimation();
        if (animation != null) {
            animation.setFillAfter(true);
            mContentView.startAnimation(animation);
            duration = animation.getDuration();
        }
        Animator animator = onCreateDismissAnimator();
        if (animator != null) {
            animator.start();
            duration = Math.max(duration, animator.getDuration());
        }
        Runnable close = new Runnable() {
            @Override
            public void run() {
                mContentView.clearAnimation();
                mSelfDismiss = true;
                mPopupWindow.dismiss();
                mSelfDismiss = false;
                mDismissing = false;
            }
        };
        if (duration > 0) {
            mContentView.postDelayed(close, duration);
        } else {
            close.run();
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
