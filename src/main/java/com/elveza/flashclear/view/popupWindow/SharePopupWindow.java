/*
 * Shows a share sheet with three share rows and a cancel button. The three listeners are stored
 * before initView runs so the click handlers can reach them. Tapping a share row dismisses the
 * sheet first and then forwards the tapped view to the matching listener. A null listener makes
 * that row only close the sheet, and cancel always only closes it. The sheet slides in vertically
 * when shown and out when dismissed, 500 ms each way.
 */
package com.elveza.flashclear.view.popupWindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.flashclear.R;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow {

    private View.OnClickListener mWxShareListener;
    private View.OnClickListener mQQShareListener;
    private View.OnClickListener mWxTimeLineShareListener;

    /**
     * Parameter order is session, timeline, qq; the fields are assigned by name, so swapping the
     * arguments swaps which row fires which action.
     */
    public SharePopupWindow(Context context, View.OnClickListener wxShareListener,
                            View.OnClickListener wxTimeLineShareListener, View.OnClickListener qqShareListener) {
        super(context);
        mWxShareListener = wxShareListener;
        mWxTimeLineShareListener = wxTimeLineShareListener;
        mQQShareListener = qqShareListener;
        initView();
    }

    private void initView() {
        TextView cancelTv = (TextView) findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout wxSessionShareLl = (LinearLayout) findViewById(R.id.wxSessionShareLl);
        wxSessionShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so it is already closing when the
                // callback starts another screen.
                dismiss();
                if (mWxShareListener != null) {
                    mWxShareListener.onClick(v);
                }
            }
        });

        LinearLayout wxTimelineShareLl = (LinearLayout) findViewById(R.id.wxTimelineShareLl);
        wxTimelineShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mWxTimeLineShareListener != null) {
                    mWxTimeLineShareListener.onClick(v);
                }
            }
        });

        LinearLayout qqShareLl = (LinearLayout) findViewById(R.id.qqShareLl);
        qqShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mQQShareListener != null) {
                    mQQShareListener.onClick(v);
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_share);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show goes from 1 to 0 and dismiss mirrors it from 0 to 1, both over 500 ms.
        return getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 500);
    }
}
