/*
 * Shows a privacy-policy consent dialog that closes only through its two buttons, because back
 * press and outside taps are turned off. Each button tells the optional listener whether the user
 * agreed and then dismisses: submitTv reports true and cancelTv reports false. The body is HTML
 * with a single link. A tap on that link opens ClearWebActivity with a title and a page address
 * instead of following the link. The dialog slides up by its own height when shown and back down
 * when dismissed, 500 ms each way.
 */
package com.elveza.flashclear.view.popupWindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ObjectUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.ClearWebActivity;

import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnClickATagListener;

import razerdp.basepopup.BasePopupWindow;

public class FirstPopupWindow extends BasePopupWindow {
    public FirstPopupWindow(AppCompatActivity context, OnPopupWindowDismissListener listener) {
        super(context);

        // With both turned off, the user must pick a button, so every close passes through the
        // listener.
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog still closes.
                if (listener != null) {
                    listener.onDismissCallback(false);
                }
                dismiss();
            }
        }, findViewById(R.id.cancelTv));

        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismissCallback(true);
                }
                dismiss();
            }
        }, findViewById(R.id.submitTv));

        HtmlTextView htmlTextView = (HtmlTextView) findViewById(R.id.contentTv);
        htmlTextView.setOnClickATagListener(new OnClickATagListener() {
            @Override
            public boolean onClick(View widget, String spannedText, String href) {
                // Returning false for an empty href leaves the click to the default handling.
                if (ObjectUtils.isEmpty(href)) {
                    return false;
                }
                // Only this exact href is intercepted; any other link returns false and gets the
                // default handling.
                if (href.equals("http://yszc.com")) {
                    // 隐私政策
                    Intent intent = new Intent(getContext(), ClearWebActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "http://api.example/privacyInfo");
                    getContext().startActivity(intent);
                    // Returning true marks the tap as handled, so the link itself is not opened.
                    return true;
                }
                return false;
            }
        });
        // The anchor's href must equal the string checked in the click listener above, or tapping
        // it will not open the policy page.
        htmlTextView.setHtml(
                "\t\t请你务必审慎阅读、充分理解“隐私政策”各条款，包括但不限于：" +
                        "为了您能正常使用我们提供的服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读" +
                "<font color=\"blue\"><a href=\"http://yszc.com\">《隐私政策》</a></font >" +
                        "了解详细信息、如你同意，请点击“同意”开始接受我们的服务。"
                ,
                new HtmlResImageGetter(getContext()));
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_window_first);
    }

    @Override
    protected Animator onCreateShowAnimator() {
        return createAnimator(true);
    }

    @Override
    protected Animator onCreateDismissAnimator() {
        return createAnimator(false);
    }

    private Animator createAnimator(boolean enter) {
        // On show, translationY goes from the popup height down to 0; on dismiss it goes from 0
        // back up to the height. For a height of 800 px, the dialog starts 800 px lower and slides
        // into place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y, enter ? getHeight() : 0, enter ? 0 : getHeight());
        objectAnimator.setDuration(500);
        return objectAnimator;
    }

    /**
     * Called once per button tap, before dismiss, with true for agree and false for cancel.
     */
    public interface OnPopupWindowDismissListener {
        void onDismissCallback(boolean isSubmit);
    }
}
