/*
 * Shows a tip dialog with a title, a content text and one close button. The shorter constructor
 * sets the label to an empty string, so the layout's own button text stays; the longer one
 * replaces it when the given string is non-empty. Tapping the button dismisses the dialog and then
 * calls the optional listener. The dialog scales in and out with the library's default animation.
 */
package com.elveza.flashclear.view.popupWindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.elveza.flashclear.R;

import razerdp.basepopup.BasePopupWindow;

public class TipsPopupWindow extends BasePopupWindow {

    private Context mContext;
    private String mTitle;
    private String mContent;
    private String mCloseTvContent;

    private View.OnClickListener mCloseListener;

    public TipsPopupWindow(Context context, String title, String content, View.OnClickListener closeListener) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        // The empty string makes the TextUtils check in initView skip setText, so the layout label
        // stays.
        mCloseTvContent = "";
        mCloseListener = closeListener;
        initView();
    }

    public TipsPopupWindow(Context context, String title, String content, String closeTvContent,
                           View.OnClickListener closeListener) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        mCloseTvContent = closeTvContent;
        mCloseListener = closeListener;
        initView();
    }

    private void initView() {
        TextView tipsTitleTv = (TextView) findViewById(R.id.tipsTitleTv);
        tipsTitleTv.setText(mTitle);

        TextView tipsContentTv = (TextView) findViewById(R.id.tipsContentTv);
        tipsContentTv.setText(mContent);

        TextView closeTv = (TextView) findViewById(R.id.closeTv);
        // null or an empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(mCloseTvContent)) {
            closeTv.setText(mCloseTvContent);
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional; without it, the button only closes the dialog.
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_tips);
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
