/*
 * Shows a tip dialog with a title, a content text and two buttons, all fixed at construction. A
 * button label replaces the layout's text only when the given string is non-empty; otherwise the
 * layout default stays. Close only dismisses, while submit dismisses and then calls the optional
 * listener. All fields are assigned before initView, which reads them. The dialog scales in and
 * out with the library's default scale animation.
 */
package com.elveza.flashclear.view.popupWindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.elveza.flashclear.R;

import razerdp.basepopup.BasePopupWindow;

public class TipsExtPopupWindow extends BasePopupWindow {

    private Context mContext;
    private String mTitle;
    private String mContent;
    private String mCloseTvContent;
    private String mSubmitTvContent;

    private View.OnClickListener mSubmitListener;

    public TipsExtPopupWindow(Context context, String title, String content, String closeTvContent,
                              String submitTvContent, View.OnClickListener submitListener) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        mCloseTvContent = closeTvContent;
        mSubmitTvContent = submitTvContent;
        mSubmitListener = submitListener;
        initView();
    }

    private void initView() {
        TextView tipsTitleTv = (TextView) findViewById(R.id.tipsTitleTv);
        tipsTitleTv.setText(mTitle);

        TextView tipsContentTv = (TextView) findViewById(R.id.tipsContentTv);
        tipsContentTv.setText(mContent);

        TextView closeTv = (TextView) findViewById(R.id.closeTv);
        // null or an empty string keeps the close label from the layout.
        if (!TextUtils.isEmpty(mCloseTvContent)) {
            closeTv.setText(mCloseTvContent);
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView submitTv = (TextView) findViewById(R.id.submitTv);
        // The same rule applies to the submit label.
        if (!TextUtils.isEmpty(mSubmitTvContent)) {
            submitTv.setText(mSubmitTvContent);
        }
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the dialog is already closing when the submit callback
                // runs.
                dismiss();
                if (mSubmitListener != null) {
                    mSubmitListener.onClick(v);
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_tips_ext);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
}
