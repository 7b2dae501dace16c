/*
 * Builds the settings screen as a vertical list of five entries and routes each tap by the entry's
 * title string resource. Feedback and about open other screens, privacy opens the in-app web
 * screen, share opens a bottom popup with two WeChat scenes and QQ, and the version entry starts
 * an update check. The update path runs in a fixed order: httpCheckVersion shows a loading dialog
 * and queries TempDataManager. A result with a non-empty url goes to showUpdateDialog, whose
 * update button calls showDownloadUpdateDialog. That method creates the progress dialog before
 * startDownloadApk fetches the package and hands it to the installer.
 */
package com.elveza.flashclear.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.SelfAdapter;
import com.elveza.flashclear.entity.SelfEntity;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.view.popupWindow.SharePopupWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ezy.boost.update.UpdateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity{

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @Event(R.id.backRl)
    private void onBackClick(View view){
        finish();
    }

    @ViewInject(R.id.settingRv)
    private RecyclerView mRecyclerView;

    /**
     * Horizontal progress dialog for the package download. It is created anew in
     * showDownloadUpdateDialog before startDownloadApk runs, because the download callbacks write
     * progress to it and dismiss it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleTv is written straight after super.onCreate, so the injected views must already be
        // bound by then.
        titleTv.setText("设置");
        String versionName = "v" + AppUtils.getAppVersionName();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        List<SelfEntity> mEntityList = new ArrayList<>();
        mEntityList.add(new SelfEntity(R.string.self_feedback, FeedbackActivity.class));
        // The version entry shows "v" plus the installed version name and carries the stored
        // needUpdate flag, which reads false when it was never saved.
        mEntityList.add(new SelfEntity(R.string.self_version_new, versionName, SPUtils.getInstance().getBoolean("needUpdate", false)));
        mEntityList.add(new SelfEntity(R.string.self_share));
        mEntityList.add(new SelfEntity(R.string.self_privacy));
        mEntityList.add(new SelfEntity(R.string.self_about_me));
        SelfAdapter adapter = new SelfAdapter(R.layout.item_self_view, mEntityList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped entry is read from the adapter data by position and dispatched on its
                // title resource id. A title that matches no case does nothing.
                SelfEntity entity = (SelfEntity) adapter.getData().get(position);
                Intent intent;
                switch (entity.getTitle()){
                    case R.string.self_feedback:
                        // Feedback opens whatever class the entry itself carries, while about
                        // opens a fixed screen.
                        showOtherActivity(entity.getCls());
                        break;
                    case R.string.self_about_me:
                        showOtherActivity(AboutActivity.class);
                        break;
                    case R.string.self_privacy:
                        // Privacy opens the app's own web screen, passing the page title and
                        // address as the "title" and "url" extras.
                        intent = new Intent(SettingActivity.this, ClearWebActivity.class);
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("url", "http://api.maker.example/privacyInfo-bajie");
                        startActivity(intent);
                        break;
                    case R.string.self_share:
                        showSharePopupWindow();
                        break;
                    case R.string.self_version_new:
                        httpCheckVersion();
                        break;
                }
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Both callbacks dismiss the loading dialog first. Success offers an update only when the
     * UpdateInfo is non-null and has a non-empty download url; anything else is reported as
     * already being the latest version.
     */
    private void httpCheckVersion(){
        showLoadingDialog(R.string.check_version_ing);
        TempDataManager.getInstance().httpCheckVersionData(new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                dismissLoadingDialog();
                UpdateInfo info = (UpdateInfo) object;
                if (info != null && !TextUtils.isEmpty(info.url)) {
                    showUpdateDialog(info);
                }else{
                    showToast("已是最新版本");
                }
            }
        }, new OnCompleteListener() {
            @Override
            public void onCallback(Object object) {
                dismissLoadingDialog();
                // An empty-string failure payload is read as "no newer version", and any other
                // payload as a failed check.
                showToast("".equals(object) ? "已是最新版本" : "检查更新失败，请稍后重试");
            }
        });
    }

    private void showSharePopupWindow() {
        // The three listeners are given by position: the first shares to a WeChat chat scene, the
        // second to the WeChat timeline scene and the third to QQ.
        SharePopupWindow window = new SharePopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareToWeChat(SendMessageToWX.Req.WXSceneSession);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
            }
        });
        window.setAllowInterceptTouchEvent(true);
        window.setPopupGravity(Gravity.BOTTOM);
        window.showPopupWindow();
    }

    /**
     * Builds a webpage message titled with the app name, with a fixed description and download
     * link. The share icon is encoded as PNG at quality 100 for the thumbnail, and the message is
     * sent to the scene passed in flag.
     */
    private void shareToWeChat(int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://clear.maker.example/#/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = "有好东西要分享给你~！八戒清理，最好用的清理软件，能为手机节省空间，速度也变快了！下载地址：" + "http://clear.maker.example/#/";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share_launcher);
        byte[] thumbData = ConvertUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.PNG, 100);
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = flag;
        // A new API object is created for every share request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.sendReq(req);
    }

    /**
     * Uses the same summary text for both title and summary, with a fixed target page and a remote
     * image. Cancel is ignored, success shows a toast, and an error shows its code, detail and
     * message.
     */
    private void shareToQQ(){
        String summary = "有好东西要分享给你~！八戒清理，最好用的清理软件，能为手机节省空间，速度也变快了！下载地址：" + "http://clear.maker.example/#/";
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ClearApp.getInstance());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", summary);// 标题
        params.putString("summary", summary);// 摘要
        //这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", "http://clear.maker.example/#/");
        params.putString("imageUrl", "http://cdn.maker.example/ic_launcher.png");
        String appName = getString(R.string.app_name);
        params.putString("appName", appName);
        params.putInt("cflag", 2);
        tencent.shareToQQ(this, params, new IUiListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(Object response) {
                showToast("分享成功");
            }

            @Override
            public void onError(UiError error) {
                showToast("分享失败\n" + "errCode:" + error.errorCode
                        + ";errDetail:" + error.errorDetail + ";errMsg:" + error.errorMessage);
            }
        });
    }

    /**
     * Builds the update prompt from the UpdateInfo. The size is shown in short form, so for
     * example 12,000,000 bytes reads as about "12 MB". The prompt then lists the version name,
     * that size and the update notes.
     */
    private void showUpdateDialog(final UpdateInfo info){

        try {
            dismissLoadingDialog();
            String size = Formatter.formatShortFileSize(this, info.size);
            String message = String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s",
                    info.versionName, size, info.updateContent);

            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("应用更新");
            // With cancel and outside taps both disabled, only the buttons close the dialog. In
            // the forced case the only button is update, so the user cannot dismiss the prompt
            // without starting the download.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Sizes are converted from dp to pixels. At density 2.0 the text is capped at 500 px
            // tall with 50 px side padding and 30 px top padding.
            float density = getResources().getDisplayMetrics().density;
            TextView contentView = new TextView(this);
            // The scrolling movement method together with the max height lets long update notes
            // scroll inside the dialog instead of stretching it.
            contentView.setMovementMethod(new ScrollingMovementMethod());
            contentView.setVerticalScrollBarEnabled(true);
            contentView.setTextSize(14);
            contentView.setMaxHeight((int) (250 * density));
            int padding = (int) (25 * density);
            dialog.setView(contentView, padding, (int) (15 * density), padding, 0);

            if (info.isForce) {
                contentView.setText(String.format("您需要更新应用才能继续使用\n\n%s", message));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadUpdateDialog(info);
                    }
                });

            } else {
                contentView.setText(message);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadUpdateDialog(info);
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();

        } catch (Exception e) {
            // Any failure while building the dialog is only printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * The progress bar is determinate and cannot be cancelled. Its default maximum of 100 matches
     * the percentage computed in onLoading.
     */
    private void showDownloadUpdateDialog(final UpdateInfo info){
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setMessage("下载中...");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        mDialog.show();
        startDownloadApk(info);
    }

    private void startDownloadApk(final UpdateInfo info){
        RequestParams params = new RequestParams(info.url);
        // Auto-resume continues a partly downloaded file. Because renaming is off, the file always
        // lands at the path AppDownloadManager gives for this package.
        params.setAutoResume(true); //断点下载
        params.setAutoRename(false); //不根据请求头重命名文件
        params.setSaveFilePath(AppDownloadManager.getInstance().getAppDownloadPath(getPackageName()));
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // The downloaded file goes straight to the system installer. onFinished still runs
                // afterwards and closes the progress dialog.
                AppUtils.installApp(file);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                showToast("下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                showToast("取消下载");
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // The percentage is computed in long arithmetic before the cast. For example,
                    // 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
                    mDialog.setProgress((int) ((current * 100) / total));
                }
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancellation alike, so the dialog closes
                // whatever the outcome.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
