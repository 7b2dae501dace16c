// Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview): a TextView showing HTML, with clickable links that
// are reported to the OnClickATagListener.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    private OnClickATagListener mOnClickATagListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickATagListener(OnClickATagListener listener) {
        mOnClickATagListener = listener;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No tag handler is passed here, so lists, tables and code blocks get only Android's own
        // Html handling, while HtmlTextView adds its own handler for such tags.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final int start = text.getSpanStart(span);
            final int end = text.getSpanEnd(span);
            final CharSequence linkText = text.subSequence(start, end);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (mOnClickATagListener == null || !mOnClickATagListener.onClick(widget, linkText.toString(), getURL())) {
                        super.onClick(widget);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
