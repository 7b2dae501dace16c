/*
 * Static helpers shared across the app: server endpoints and a save path, package checks, APK
 * install and app launch, size formatting, a cleaned-bytes counter and JSON object storage in
 * SharedPreferences, a silent notification channel, carrier and network codes, and low-memory
 * bitmap decoding. The methods do not call one another; the only shared state is the preferences
 * store, where saveClearGarbage and getClearGarbageTotal use one key and putObject and getObject
 * use caller-chosen keys.
 */
package com.elveza.flashclear.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Description:通用的一些工具类
 */

public class CommUtils {

    public static final String URL_POST_FEEDBACK = "http://api.cleaner.example/page/comment/addClearBack";
    public static final String URL_CLEAN_CONFIG = "http://api.cleaner.example/api/clearConfig";
    /**
     * Evaluated once at class initialisation, so it holds the external storage root at that
     * moment, then a ClearApp folder and a trailing separator.
     */
    public static final String SAVE_FILE_PATH = getExitsSdcard() + File.separator + "ClearApp" + File.separator;
    public static final String URL_SEND_STATISTICS = "http://api.cleaner.example/page/addDownRecord";

    public static final String URL_GET_RECOMMEND_APP = "http://api.cleaner.example/page/light/list"; /** 获取推荐的app */
    public static final String URL_GET_CHECK_VERSION = "http://api.cleaner.example/api/app-update?type=clear"; /** 检查版本更新 */
    public static final String URL_HOT = "http://news.cleaner.example/news/list"; /** 获取热点数据 */
    public static final String URL_HOT_NEWS = "http://api.cleaner.example/page/light/news"; /** 获取热点数据 */

    public static File getExitsSdcard() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The argument is a package name; a missing package makes getApplicationInfo throw, which is
     * caught and reported as not installed.
     */
    public static boolean isAppInstalled(String uri) {
        PackageManager pm = Utils.getApp().getPackageManager();
        boolean installed = false;
        try {
            ApplicationInfo pkginfo = pm.getApplicationInfo(uri, 0);
            if (pkginfo != null) {
                installed = true;
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static void install(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//          SDK 7.0以后的安装
                Uri contentUri = FileProvider.getUriForFile(context, "com.elveza.flashclearext" + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开app
     */
    public static void startAppForPkg(Context cxt, String pkgName) {
        try {
            PackageManager manager = cxt.getPackageManager();
            // Null when the package is absent or has no launcher activity, in which case nothing
            // is started.
            Intent intent = manager.getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                cxt.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The corner radius is in pixels, as Glide's RoundedCorners expects.
     */
    public static RequestOptions getRoundedOptions(int corner) {
        return RequestOptions.bitmapTransform(new RoundedCorners(corner));
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(long size, boolean isDecimal) {
        DecimalFormat df;
        if (isDecimal) {
            df = new DecimalFormat("0");  //无小数点
        } else {
            df = new DecimalFormat("0.0");  //有1位小数点
        }
        String fileSizeString = "";
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format(size) + "B";  //如果大于0 小于1024 ，则转换为 多少B
        } else if (size < 1024000) {
            fileSizeString = df.format(size / 1024.0F) + "KB";  //如果小于1000KB，则转换为 多少KB
        } else if (size < 1048576000L) {
            // The shift drops the part below 1 KB before the float division; 5,000,000 gives 4882
            // / 1024 = 4.77, formatted "4.8MB".
            fileSizeString = df.format((size >> 10) / 1024.0F) + "MB";  //如果小于1000MB ，则转化为多少 MB
        } else {
            DecimalFormat df1 = new DecimalFormat("0.00");  //有两位小数点
            // Reached from 1,048,576,000 bytes up; 2,147,483,648 gives 2048 / 1024 = 2, formatted
            // "2.00GB".
            fileSizeString = df1.format((size >> 20) / 1024.0F) + "GB";  //否则转化为多少GB
        }
        return fileSizeString;
    }

    /**
     * Any exception while building or checking the file, including a null path, is reported as
     * false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 仅记录要打开的文件夹
     */
    public static void openFolder(Context context, String filePath, String title) {
        LogUtils.dTag("[FuckY]","title:"+title+"\nfilePath:"+filePath);
    }

    /**
     * Adds the given byte count to the running total kept under the shared key; a negative value
     * lowers it, and the total starts from 0 when unset.
     */
    public static void saveClearGarbage(long clearGarbageSizeByte) {
        long alreadyGarbageTotal = SPUtils.getInstance().getLong("totalClearGarbageSize", 0L);
        alreadyGarbageTotal += clearGarbageSizeByte;
        SPUtils.getInstance().put("totalClearGarbageSize", alreadyGarbageTotal);
    }

    public static long getClearGarbageTotal() {
        return SPUtils.getInstance().getLong("totalClearGarbageSize", 0L);
    }

    /**
     * 进入手机网络设置界面功能
     */
    public static void enterNetWorkSetting(Context context) {
        Intent intent = null;
        //先判断当前系统版本
        if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //FLAG_ACTIVITY_NEW_TASK setting界面处于已打开状态也能正常跳转
        } else {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        // Both branches set FLAG_ACTIVITY_NEW_TASK, so a non-activity context can be passed.
        context.startActivity(intent);
    }

    /**
     * Returns the id of a channel under a fixed id, creating it on the first call with no
     * importance, no vibration and no sound; later calls find it and return it unchanged. Returns
     * "" when the notification service is unavailable.
     */
    public static String getNotificationChannelId(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return "";
        }
        String id = "service_channel_id";
        String name = "服务通知";
        NotificationChannel channel = manager.getNotificationChannel(id);
        if (channel == null) {
            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
            channel.setDescription(name);
            channel.enableVibration(false);   //不震动
            channel.setVibrationPattern(new long[]{});
            channel.setShowBadge(true);
            channel.setSound(null, null);  //不播放声音
            manager.createNotificationChannel(channel);
        }
        return channel.getId();
    }

    /**
     * A null value is stored as "", which getObject treats as absent and answers with null; any
     * other value is converted by GjsonUtil.Object2Json and stored under the key.
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            try {
                SPUtils.getInstance().put(key, "");
            } catch (Exception e) {
                return;
            }
            return;
        }
        SPUtils.getInstance().put(key, GjsonUtil.Object2Json(value));
    }
    /**
     * 获取保存的对象数据
     */
    public static <T> T getObject(String key, Class<T> clazz){
        SPUtils sp = SPUtils.getInstance();
        String value = sp.getString(key,null);
        if(!TextUtils.isEmpty(value)){
            try {
                return GjsonUtil.json2Object(value,clazz);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key "
                        + key + " is instanceof other class");
            }
        }
        return null;
    }

    /**
     * Maps the SIM operator name to a code: three specific names become "1", "2" and "3"; an empty
     * result or any other name gives "4".
     */
    public static String getCarrior(){
        String str = PhoneUtils.getSimOperatorByMnc();
        if(StringUtils.isEmpty(str)){
            str = "4";
        }else{
            if (str.equals("中国移动")) {
                str = "1";
            } else if (str.equals("中国电信")) {
                str = "2";
            } else if (str.equals("中国联通")) {
                str = "3";
            } else{
                str = "4";
            }
        }
        return str;
    }
    /**
     * Wi-Fi gives "1" and 2G to 4G give their generation digit; no network and any type not listed
     * stay at "0".
     */
    public static String getNetworkType(){
        String nettype="0";
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_NO:
                nettype = "0";
                break;
            case NETWORK_WIFI:
                nettype = "1";
                break;
            case NETWORK_4G:
                nettype = "4";
                break;
            case NETWORK_3G:
                nettype = "3";
                break;
            case NETWORK_2G:
                nettype = "2";
                break;
        }
        return nettype;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
