/*
 * Collects feedback text and a contact entry, then posts them with device details to a remote
 * endpoint through the xUtils HTTP client. Submitting first checks that both fields are non-empty,
 * and a loading dialog covers the request. Success closes the screen, while failure keeps it open
 * so the user can resubmit. onCreate asks for READ_PHONE_STATE on Android 6 and later, so that the
 * request body can include the IMEI; when that permission is not granted an empty string is sent
 * instead.
 */
package com.elveza.flashclear.activitys;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.moreTv)
    private TextView moreTv;
    @ViewInject(R.id.feedbackContentEt)
    private EditText feedbackContentEt;
    @ViewInject(R.id.feedbackTelEt)
    private EditText feedbackTelEt;

    @Event(R.id.backLL)
    private void onBackClick(View view) {
        finish();
    }

    @Event(R.id.submitTv)
    private void onSubmitClick(View view) {
        String content = feedbackContentEt.getText().toString();
        // Only null or zero-length text is rejected, so a field containing only spaces passes this
        // check.
        if (ObjectUtils.isEmpty(content)) {
            showToast("请填写反馈内容");
            return;
        }
        String tel = feedbackTelEt.getText().toString();
        if (ObjectUtils.isEmpty(tel)) {
            showToast("请填写联系方式");
            return;
        }

        httpSubmitFeedback(content, tel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText(R.string.self_feedback);
        moreTv.setText(R.string.submit);

        // Runtime permissions exist from Android 6 on; the outcome of this request is only read
        // later, when the request body is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)
            .keyboardEnable(false)
            .navigationBarColor(R.color.colorPrimary)
            .init();
    }

    /**
     * 提交反馈
     * @param fContent 反馈内容
     * @param tel 联系方式
     */
    private void httpSubmitFeedback(String fContent, String tel) {
        showLoadingDialog("提交信息中，请稍后");

        RequestParams requestParams = new RequestParams("http://app-api.example/page/comment/addClearBack");
        requestParams.addBodyParameter("contact", tel);
        requestParams.addBodyParameter("feedback", fContent);
        // The IMEI is read only when the permission is held, since querying it without the
        // permission is refused by the platform; otherwise an empty string is sent.
        String imei = PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE) ? PhoneUtils.getIMEI() : "";
        requestParams.addBodyParameter("imeicode", imei);
        requestParams.addBodyParameter("brand", DeviceUtils.getManufacturer());
        requestParams.addBodyParameter("device", DeviceUtils.getModel());
        requestParams.addBodyParameter("osname", DeviceUtils.getSDKVersionName());
        requestParams.addBodyParameter("oscode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        requestParams.addBodyParameter("versioncode", String.valueOf(AppUtils.getAppVersionCode()));
        // Sends the value of the app's manifest meta-data under this key as the distribution
        // channel.
        requestParams.addBodyParameter("channel", MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));

        // Only onSuccess and onError dismiss the loading dialog. onSuccess also closes the screen,
        // while onError keeps the entered text so the user can try again.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                showToast("已收到您的反馈信息，我们会尽快处理");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoadingDialog();
                showToast("提交信息失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
