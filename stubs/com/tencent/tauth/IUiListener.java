// Stand-in for the QQ SDK: a share answers that QQ is not installed.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
