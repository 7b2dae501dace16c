/*
 * Shows a full-width panel at the bottom of the screen through the window manager, using the
 * application context and layout parameters passed to CleanFloatPermissionUtil. show inflates the
 * panel if needed and adds it. A touch or any key press on the panel calls close, which removes it
 * and drops the view, so the next show inflates it again.
 */
package com.elveza.flashclear.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.CleanFloatPermissionUtil;

public class CleanNotifyPremissionView implements View.OnKeyListener {

	private WindowManager wm;
	private View mFloatView;
	private WindowManager.LayoutParams mParams;
	private Context mContext = ClearApp.getInstance();


	public CleanNotifyPremissionView() {

		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		mParams = new WindowManager.LayoutParams();
		mParams.gravity = android.view.Gravity.BOTTOM;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		CleanFloatPermissionUtil floatPermissionManager = new CleanFloatPermissionUtil();
		floatPermissionManager.setParams(mParams);

	}


	public void show() {
		if (mFloatView == null) {
			mFloatView = View.inflate(mContext,
					R.layout.activity_notify_permission_notify, null);
		}
		if (mFloatView != null) {

			mFloatView.setFocusableInTouchMode(true);
			mFloatView.setOnTouchListener(new View.OnTouchListener() { // 触摸时关闭悬浮窗

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							close();
							// Returning false leaves the touch unconsumed, while the key listener
							// below returns true and consumes the key.
							return false;
						}
					});

			mFloatView.setOnKeyListener(new View.OnKeyListener() { // 按任意键时关闭悬浮窗

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							close();
							return true;
						}
					});

		}
		try {
			// An already attached panel is removed first so that repeated show calls never add it
			// twice. Errors from the window manager are only printed.
			if (mFloatView != null && mFloatView.getParent() != null) {
				wm.removeView(mFloatView);

			}
			wm.addView(mFloatView, mParams);
			mFloatView.setClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void close() {
		if (mFloatView != null) {
			if (mFloatView.getParent() != null) {
				wm.removeView(mFloatView);

			}
			mFloatView = null;
		}

	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

}
