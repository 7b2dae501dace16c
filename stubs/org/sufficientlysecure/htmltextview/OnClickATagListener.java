// Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview): told of a click on an <a> link; returning true
// means handled, false lets the link open as usual.
package org.sufficientlysecure.htmltextview;

import android.view.View;

public interface OnClickATagListener {
    boolean onClick(View widget, String spannedText, String href);
}
