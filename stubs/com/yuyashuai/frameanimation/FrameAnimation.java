// Stand-in for FrameAnimation (com.yuyashuai.frameanimation): plays the images of an assets folder, in file name
// order, one every frame interval on an ImageView.
package com.yuyashuai.frameanimation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FrameAnimation {
    public enum RepeatMode {
        /** Plays the frames once and stops on the last one. */
        ONCE,
        INFINITE
    }

    public enum ScaleType {
        FIT_CENTER
    }

    private final ImageView mView;
    private RepeatMode mRepeatMode = RepeatMode.ONCE;
    private int mFrameInterval = 42;
    private String[] mFrames = new String[0];
    private int mIndex;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (mIndex >= mFrames.length) {
                if (mRepeatMode != RepeatMode.INFINITE || mFrames.length == 0) {
                    return;
                }
                mIndex = 0;
            }
            try (InputStream in = mView.getContext().getAssets().open(mFrames[mIndex++])) {
                // Each frame is decoded on the main thread here, while FrameAnimation decodes
                // frames on a background thread and draws them to a surface.
                Bitmap frame = BitmapFactory.decodeStream(in);
                if (frame != null) {
                    mView.setImageBitmap(frame);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mView.postDelayed(this, mFrameInterval);
        }
    };

    public FrameAnimation(ImageView view) {
        mView = view;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setFrameInterval(int frameIntervalMs) {
        mFrameInterval = frameIntervalMs;
    }

    public void playAnimationFromAssets(String assetsPath) {
        stopAnimation();
        try {
            String[] names = mView.getContext().getAssets().list(assetsPath);
            Arrays.sort(names);
            mFrames = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                mFrames[i] = assetsPath + "/" + names[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
            mFrames = new String[0];
        }
        mIndex = 0;
        mNextFrame.run();
    }

    public void stopAnimation() {
        mView.removeCallbacks(mNextFrame);
    }
}
