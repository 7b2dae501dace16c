/*
 * Prompt dialog that describes one garbage entry and lets the user clean it. show(Object) stores
 * the entry in data and fills the title, icon, HTML description, size line and folder link. A
 * OnelevelGarbageInfo and a SecondlevelGarbageInfo are each filled in their own way. onClick then
 * uses the same data. The clean button either opens the system app-details screen for
 * system-embedded app cache entries or passes data to ClickCallbackListener.clean. The folder link
 * calls skimFolder. Every handled click dismisses the dialog.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private TextView tv_folder;
    private TextView tv_title;
    private TextView tv_dialog_top_content;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_clean;
    private ImageView iv_title;
    private ClickCallbackListener callbackListener;
    /**
     * Holds the object from the last show(Object) call; onClick branches on its type and casts it.
     */
    private Object data;
    private Context mContext;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_clean:

                // 针对指定条件 跳转到系统设置详情页
                if (data instanceof SecondlevelGarbageInfo && !TextUtils.isEmpty(((SecondlevelGarbageInfo) data).getGarbagetype())
                        && GarbageType.TYPE_APP_CACHE_IN_SYSTEM.getStringValue().equals((((SecondlevelGarbageInfo) data).getGarbagetype()))) {

                    // For system-embedded app cache, the user is sent to the app's settings page
                    // to clear it there, and the callback's clean is not called in this branch.
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The settings action expects a package: URI, built here from the entry's
                    // package name.
                    Uri uri = Uri.parse("package:" + ((SecondlevelGarbageInfo) data).getPackageName());
                    intent.setData(uri);
                    mContext.startActivity(intent);

                } else {

                    if (callbackListener != null) {
                        callbackListener.clean(data);
                    }

                }
                // Reached after either branch, so the dialog closes whether settings was opened or
                // the callback ran.
                dismiss();
                break;

            case R.id.tv_dialog_folder:
                if (callbackListener != null) {
                    // Assumes data is a SecondlevelGarbageInfo; show(Object) makes this link
                    // visible only in that branch, and only when the entry has files.
                    callbackListener.skimFolder((SecondlevelGarbageInfo) data);
                }
                dismiss();
                break;
            default:
                break;

        }
    }

    public PromptDialog(Context context) {
        super(context);
        setContentView(R.layout.clean_prompt_dialog);
        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        mContext = context;
        btn_clean = findViewById(R.id.btn_clean);
        iv_title = findViewById(R.id.iv_dialog_title_pic);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_dialog_title);
        tv_dialog_top_content = findViewById(R.id.tv_dialog_top_content);
        tv_content = findViewById(R.id.tv_dialog_content);
        tv_folder = findViewById(R.id.tv_dialog_folder);
        tv_folder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_folder.getPaint().setAntiAlias(true);//去锯齿
        btn_cancel.setOnClickListener(this);
        btn_clean.setOnClickListener(this);
        tv_folder.setOnClickListener(this);
    }

    public ClickCallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(ClickCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * The clean button has no setter of its own; show(Object) sets its text for both entry types.
     */
    public void setCancleButton(String btnText) {
        btn_cancel.setText(btnText);
    }

    /**
     * show(Object) overwrites both views for either entry type, so this text lasts only for other
     * objects or for show(View.OnClickListener).
     */
    public void setTxt(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    /**
     * For an object of neither type, data is still stored but no view changes, so the dialog shows
     * whatever the last call left there.
     */
    public void show(final Object data) {

        this.data = data;
        if (data instanceof OnelevelGarbageInfo) {
            OnelevelGarbageInfo onelevelGarbageInfo = (OnelevelGarbageInfo) data;
            tv_title.setText(onelevelGarbageInfo.getAppGarbageName());
            // Icon lookup falls back in order: the icon for the package name, then the icon of the
            // APK at getGarbageCatalog when that is non-empty, then the default drawable.
            Drawable appIconFromPackageName = FileUtils.getAppIconFromPackageName(onelevelGarbageInfo.getAppPackageName());
            if (appIconFromPackageName == null && !TextUtils.isEmpty(onelevelGarbageInfo.getGarbageCatalog())) {
                appIconFromPackageName = FileUtils.getApkIconFromPath(onelevelGarbageInfo.getGarbageCatalog());
            }
            if (appIconFromPackageName != null) {
                iv_title.setImageDrawable(appIconFromPackageName);
            } else {
                iv_title.setImageResource(R.drawable.clean_big_unusedpackage);
            }

            tv_folder.setVisibility(View.GONE);
            btn_clean.setText(mContext.getString(R.string.clean_dialog_clean));
            String content;
            // The type is compared here as a GarbageType constant by identity. Memory entries get
            // a running-in-background line, other and ad entries share the same wording, and every
            // remaining type is described as an install package.
            if (onelevelGarbageInfo.getGarbagetype() == GarbageType.TYPE_MEMORY) {
                content =
                        "<font color='#555555'>" +
                                onelevelGarbageInfo.getAppGarbageName() + "正在后台运行，</font>" +
                                "<font color='#555555'>清理后手机更流畅</font>";

            } else if (onelevelGarbageInfo.getGarbagetype() == GarbageType.TYPE_OTHER) {
                content =
                        "<font color='#555555'>这是" +
                                onelevelGarbageInfo.getAppGarbageName() + "，</font>" +
                                "<font color='#555555'>清理后不影响正常使用。</font>";
            } else if (onelevelGarbageInfo.getGarbagetype() == GarbageType.TYPE_AD) {
                content =
                        "<font color='#555555'>这是" +
                                onelevelGarbageInfo.getAppGarbageName() + "，</font>" +
                                "<font color='#555555'>清理后不影响正常使用。</font>";
            } else {
                content =
                        "<font color='#555555'>这是" +
                                onelevelGarbageInfo.getAppGarbageName() + "的安装包，</font>" +
                                "<font color='#555555'>清理后不影响正常使用。</font>";
            }

            tv_dialog_top_content.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the font color tags into styled text for the TextView.
            tv_dialog_top_content.setText(Html.fromHtml(content));
            // Fills the string resource with the total size as formatted by
            // AppUtil.formetFileSize.
            tv_content.setText(mContext.getString(R.string.clean_garbage_size, AppUtil.formetFileSize(onelevelGarbageInfo.getTotalSize(), false)));

        } else if (data instanceof SecondlevelGarbageInfo) {

            SecondlevelGarbageInfo info = (SecondlevelGarbageInfo) data;
            tv_title.setText(info.getGarbageName());

            // With no app name there is nothing to build the description from, so the top line is
            // hidden.
            if (TextUtils.isEmpty(info.getAppGarbageName())) {
                tv_dialog_top_content.setVisibility(View.GONE);
            } else {

                tv_dialog_top_content.setVisibility(View.VISIBLE);
                String title = info.getAppGarbageName();
                LogUtils.dTag("[FuckY]", "PromptDialog-show-116-- " + title);
                String content;
                // Keeps only the text before the first 的. For example, a title "A的B" with garbage
                // name "C" gives 这是A的C, followed by the fixed ending.
                if (title.contains("的")) {
                    String firstAppName = title.substring(0, title.indexOf("的"));
                    content =
                            "<font color='#555555'>这是" +
                                    firstAppName + "的" +
                                    info.getGarbageName() + "，</font>" +
                                    "<font color='#555555'>清理后不影响正常使用。</font>";
                } else {
                    content =
                            "<font color='#555555'>这是" +
                                    info.getAppGarbageName() + "的" +
                                    info.getGarbageName() + "，</font>" +
                                    "<font color='#555555'>清理后不影响正常使用。</font>";

                    // For this exact title the order is swapped, so the garbage name comes before
                    // the app name.
                    if ("系统缓存".equals(title)) {
                        content =
                                "<font color='#555555'>这是" +
                                        info.getGarbageName() + "的" +
                                        info.getAppGarbageName() + "，</font>" +
                                        "<font color='#555555'>清理后不影响正常使用。</font>";
                    }
                }
                tv_dialog_top_content.setText(Html.fromHtml(content));
            }

            // Unlike the one-level branch, the size here comes from getGarbageSize.
            tv_content.setText(mContext.getString(R.string.clean_garbage_size, AppUtil.formetFileSize(info.getGarbageSize(), false)));

            // 针对特定类型的垃圾  特殊处理 比如系统内置app 跳转
            if (!TextUtils.isEmpty(info.getGarbagetype()) && GarbageType.TYPE_APP_CACHE_IN_SYSTEM.getStringValue().equals((info.getGarbagetype()))) {
                btn_clean.setText(mContext.getString(R.string.clean_clean_by_user));
                Drawable icon = FileUtils.getAppIcon(info.getPackageName());
                if (icon != null) {
                    iv_title.setImageDrawable(icon);
                } else {
                    iv_title.setImageResource(R.drawable.clean_big_unusedpackage);
                }
                tv_folder.setVisibility(View.GONE);

            } else {
                btn_clean.setText(mContext.getString(R.string.clean_dialog_clean));
                iv_title.setImageResource(R.drawable.clean_big_unusedpackage);

                // The link shows the count only when it is above zero; at zero it is hidden, so
                // skimFolder cannot be reached.
                if (info.getFilesCount() > 0) {
                    tv_folder.setVisibility(View.VISIBLE);
                    tv_folder.setText(mContext.getString(R.string.clean_contain_folders, info.getFilesCount()));
                } else {
                    tv_folder.setVisibility(View.GONE);
                }

            }
        }

        show();
    }

    /**
     * Replaces this dialog as the listener of both buttons after showing. onClick no longer
     * handles them, so it no longer dismisses or calls the callback for them. The folder link
     * keeps this dialog's handling, and the content and data are left from before.
     */
    public void show(View.OnClickListener onClickListener) {
        show();
        btn_clean.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
    }

    public interface ClickCallbackListener {
        void clean(Object data);

        void skimFolder(SecondlevelGarbageInfo data);
    }
}
