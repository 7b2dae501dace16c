// Stand-in for FrameAnimation's FrameAnimationView (com.yuyashuai.frameanimation): an image view that plays the frame
// images of an assets folder through FrameAnimation.
package com.yuyashuai.frameanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrameAnimationView extends ImageView {
    private final FrameAnimation mAnimation = new FrameAnimation(this);

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatMode(FrameAnimation.RepeatMode repeatMode) {
        mAnimation.setRepeatMode(repeatMode);
    }

    public void setScaleType(FrameAnimation.ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void setFrameInterval(int frameIntervalMs) {
        mAnimation.setFrameInterval(frameIntervalMs);
    }

    public void playAnimationFromAssets(String assetsPath) {
        mAnimation.playAnimationFromAssets(assetsPath);
    }

    public void stopAnimation() {
        mAnimation.stopAnimation();
    }
}
