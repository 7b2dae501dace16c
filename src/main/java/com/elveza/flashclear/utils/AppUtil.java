/*
 * Static helpers for the rest of the app: package queries (installed state, version, system flag,
 * user app list, launching), byte-count formatting into B/KB/MB/GB strings, and click debouncing
 * persisted through SPUtils. They also kill processes, open a browser, and check the
 * notification-listener and draw-over-other-apps permissions. Most methods catch exceptions and
 * turn them into a default such as -1, false, null or no action, so callers learn of failure only
 * through the return value. Several use ClearApp.getInstance() as their Context instead of taking
 * one.
 */
package com.elveza.flashclear.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.ApkInfoExt;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppUtil {
    /**
     * Returns -1 when the name is empty, the package is not installed, or the lookup fails;
     * otherwise it returns the installed versionCode.
     */
    public static int getInstalledAPkVersion(Context c, String packageName) {
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            if (isAvilible(c, packageName)) {
                PackageInfo pi = null;
                try {
                    pi = c.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e) {
                }
                if (pi == null) {
                    return -1;
                }
                versionCode = pi.versionCode;
            }
        }
        return versionCode;

    }

    /**
     * True when the package manager finds the package; the lookup throws for an unknown name,
     * which lands in the catch and yields false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS) != null) {
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;


    }


    public static List<ApkInfoExt> getUserApp(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApkInfoExt> list = new ArrayList<ApkInfoExt>();
        // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled with their data kept.
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < installedApplications.size(); i++) {
            ApplicationInfo applicationInfo = installedApplications.get(i);
            // Keeps only apps without FLAG_SYSTEM, leaving out this app itself and a fixed list of
            // other package names.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !applicationInfo.packageName.equals(context.getPackageName())
                    && !applicationInfo.packageName.equals("com.zxly.market")
                    && !applicationInfo.packageName.equals("com.zxly.ZAgent.Ass")
                    && !applicationInfo.packageName.equals("com.agg.next")
                    && !applicationInfo.packageName.equals("com.yunhai.jingxuan")
                    && !applicationInfo.packageName.equals("com.zxly.jingxuan")
                    && !applicationInfo.packageName.equals("com.zxly.appstore18")
                    && !applicationInfo.packageName.equals("com.shyz.desktop")
                    && !applicationInfo.packageName.equals("com.zxly.assist")
                    ) {
                ApkInfoExt entity = convertObject(applicationInfo, pm);
                // convertObject yields null when reading the label or size throws, and such apps
                // are skipped.
                if (entity != null) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    private static ApkInfoExt convertObject(ApplicationInfo info, PackageManager pm) {
        ApkInfoExt entity = new ApkInfoExt();
        try {
            // The label falls back to the package name; the size is the length in bytes of the APK
            // file at publicSourceDir.
            CharSequence charSequence = info.loadLabel(pm);
            if (charSequence == null) {
                charSequence = info.packageName;
            }
            entity.setAppName(String.valueOf(charSequence));
            entity.setPackName(info.packageName);
            entity.setSize(new File(info.publicSourceDir).length());
            return entity;
        } catch (Exception e) {
        }
        return null;
    }

    public static String decodeUni(String theString) {
        if (theString == null) {
            return null;
        }
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                // x already points past the backslash at x-1; the check needs five more characters
                // after it, the u and four digits, before reading them.
                if (x - 1 < len - 5 && (theString.charAt(x) == 'u' || theString.charAt(x) == 'U')) {
                    try {
                        aChar = (char) Integer.parseInt(theString.substring(x + 1, x + 5), 16);
                        // Skips the u and the four digits, so x lands on the first character after
                        // the escape.
                        x += 5;
                        outBuffer.append(aChar);
                    } catch (NumberFormatException e) {
                        // Bad hex keeps the backslash and moves on, so the u and digits that
                        // follow are copied as plain text.
                        outBuffer.append(theString.charAt(x - 1));
                    }
                } else {
                    outBuffer.append(theString.charAt(x - 1));
                }
            } else {
                outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();
    }


    /**
     * Lengths of zero or less give a fixed not-found label instead of a size. Units step at
     * 1024000 and 1048576000 bytes, so values just under 1000 units stay in the smaller unit. For
     * example, 1536 gives 1.5KB and 2097152 gives 2.0MB.
     */
    public static String formetFileSizeNotFond(long length) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (length <= 0) {
            return "未发现";
        } else if (length < 1024) {
            return df.format(length) + "B";
        } else if (length < 1024000) {
            return df.format((float) length / 1024) + "KB";
        } else if (length < 1048576000) {
            // Same as dividing by 1024 twice, with the first step done as an integer shift that
            // drops the remainder.
            return df.format((float) (length >> 10) / 1024) + "MB";
        } else {
            DecimalFormat df1 = new DecimalFormat("0.00");
            return df1.format((float) (length >> 20) / 1024) + "GB";
        }
    }


    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Debounces clicks over a 1500 ms window, with the last time kept in SPUtils preferences. The
     * stored time is updated only on an accepted click, so the window runs from the last accepted
     * click, not the last tap. Math.abs makes a clock moved backwards by a small gap count as a
     * recent click.
     */
    public static boolean isFastClick1500Millis() {
        long currentTime = System.currentTimeMillis();
        long timeSpace = Math.abs(currentTime - SPUtils.getInstance().getLong("clean_delay_click_fast_1500", 0));
        if (timeSpace <= 1500) {
            LogUtils.dTag("[FuckY]", "AppUtil-快速点击了-间隔时间ms:" + timeSpace + "     " + currentTime);
            return true;
        } else {
            SPUtils.getInstance().put("clean_delay_click_fast_1500", currentTime);
            return false;
        }
    }

    /**
     * Aims at about three significant digits: whole numbers at 100 or more of a unit, one decimal
     * below that. For example, 999 gives 999B, 51200 gives 50.0KB, 204800 gives 200KB and
     * 209715200 gives 200MB; 1000 to 1023 bytes already show as 1.0KB.
     */
    public static String formetSizeThreeNumber(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df1 = new DecimalFormat("0.00");

        if(size <= 0){
            return "0B";
        }else if (size < 1000) {
            return size + "B";
        } else if (size < 1024000) {
            if (size >= 102400) {
                return String.valueOf(size >> 10) + "KB";
            } else {
                return df.format((float) size / 1024) + "KB";
            }
        } else if (size < 1048576000) {
            if (size >= 104857600) {
                return String.valueOf(size >> 20) + "MB";
            } else {
                return df.format((float) (size >> 10) / 1024) + "MB";
            }
        } else {
            // From 10GB (10737418240 bytes) one decimal is kept; below that, two.
            if (size >= 10737418240L) {
                return df.format((float) (size >> 20) / 1024) + "GB";
            } else {
                return df1.format((float) (size >> 20) / 1024) + "GB";
            }

        }
    }

    public static boolean haveSDCard() {
        boolean flag = false;
        try {
            // Only a read-write mount counts; a read-only card or any other state gives false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    public static boolean isNotifyPermissionEnabled() {
        // Checks whether this package is among the enabled notification listeners. When it is, a
        // preference flag is also set to true as a side effect; nothing here sets it back to
        // false.
        Set<String> privateActions = NotificationManagerCompat.getEnabledListenerPackages(ClearApp.getInstance());
        if (privateActions.contains(ClearApp.getInstance().getPackageName())) {
            SPUtils.getInstance().put("clean_notify_anim_show_dialog", true);
            return true;
        }
        return false;
    }

    /**
     * 检测apk是否安装
     *
     * @param packageName 应用的包名
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            ApplicationInfo ai = ClearApp.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null)
                return true;
            else return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param packageName 应用的包名
     * @return 是系统apk 返回true，否返回false
     */
    public static boolean isSystemApK(String packageName) {
        int flag = 0;
        try {
            flag = ClearApp.getInstance().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags;
        } catch (Exception e) {
            // A package that cannot be looked up counts as system too, so false means it is
            // installed and lacks FLAG_SYSTEM.
            return true; /*app未安装*/
        }
        if ((flag & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return true; /*系统apk*/
        } else {
            return false; /*非系统apk*/
        }
    }

    /**
     * true drops decimals and false keeps one, except that GB always shows two; for example, 1600
     * bytes give 2KB or 1.6KB.
     */
    public static String formetFileSize(long length, boolean isNeedFineBackUpDecimal) {
        DecimalFormat df;
        if (isNeedFineBackUpDecimal) {
            df = new DecimalFormat("0");//数字处理格式 整数
        } else {
            df = new DecimalFormat("0.0");//数字处理格式 保留1位小数
        }

        if (length <= 0) {
            return "0B";
        } else if (length < 1024) {
            String str = df.format(length);
            return str + "B";
        } else if (length < 1024000) { /*小于1000KB*/
            return df.format((float) length / 1024) + "KB";
        } else if (length < 1048576000) { /*小于1000MB*/
            return df.format((float) (length >> 10) / 1024) + "MB";
        } else { /*大于1000MB*/
            DecimalFormat df1 = new DecimalFormat("0.00");
            return df1.format((float) (length >> 20) / 1024) + "GB";
        }
    }

    /**
     * Same thresholds and rounding as formetSizeThreeNumber, but the number and unit come back
     * apart in a two-element array. For example, 512 gives {"512", "B"}, and 0 or less gives {"0",
     * "B"}.
     */
    public static String[] formetSizeThreeNumberWithUnit(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df1 = new DecimalFormat("0.00");

        String[] arrUnit = new String[2];
        if (size <= 0) {
            arrUnit[0] = "0";
            arrUnit[1] = "B";
            return arrUnit;
        } else if (size < 1000) {
            arrUnit[0] = size + "";
            arrUnit[1] = "B";
            return arrUnit;
        } else if (size < 1024000) {
            if (size >= 102400) {
                arrUnit[0] = (size >> 10) + "";
                arrUnit[1] = "KB";
            } else {
                arrUnit[0] = df.format((float) size / 1024) + "";
                arrUnit[1] = "KB";
            }
            return arrUnit;
        } else if (size < 1048576000) {
            if (size >= 104857600) {
                arrUnit[0] = (size >> 20) + "";
                arrUnit[1] = "MB";
            } else {
                arrUnit[0] = df.format((float) (size >> 10) / 1024) + "";
                arrUnit[1] = "MB";
            }
            return arrUnit;
        } else {
            if (size >= 10737418240L) {
                arrUnit[0] = df.format((float) (size >> 20) / 1024) + "";
                arrUnit[1] = "GB";
            } else {
                arrUnit[0] = df1.format((float) (size >> 20) / 1024) + "";
                arrUnit[1] = "GB";
            }
            return arrUnit;
        }
    }

    /**
     * Asks the system to kill the package's background processes. It falls back to killing the pid
     * directly only if that call throws and a non-zero pid was given.
     */
    public static void killProcess(String pkgName, int pid) {
        try {
            ActivityManager  am = (ActivityManager) ClearApp.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            if(pid != 0) {
                killProcessByPid(pid);
            }
        }
    }
    
    public static void killProcessByPid(int pid) {
        try {
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same debounce as isFastClick1500Millis but with a 500 ms window and its own preference key,
     * so the two windows do not affect each other.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeSpace = Math.abs(currentTime - SPUtils.getInstance().getLong("clean_delay_click_fast", 0));
        if (timeSpace <= 500) {
            LogUtils.dTag("[FuckY]", "AppUtil-快速点击了-间隔时间ms:" + timeSpace + "     " + currentTime);
            return true;
        } else {
            SPUtils.getInstance().put("clean_delay_click_fast", currentTime);
            return false;
        }
    }

    /**
     * Only BitmapDrawable is unwrapped; null and any other drawable type give null.
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        }
        return bitmap;
    }

    public static boolean startApk(String packageName) {
        return startApk(packageName, 0);
    }
    /**
     * Finds the package's launcher activities, takes the first match's class name and starts it
     * with FLAG_ACTIVITY_NEW_TASK, which the application Context needs. Returns true only when
     * startActivity returned without throwing.
     */
    public static boolean startApk(String pkgName, int orientant) {
        Context context = ClearApp.getInstance();
        PackageManager pm = context.getPackageManager();
        Intent startapk = new Intent(Intent.ACTION_MAIN, null);
        startapk.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            startapk.setPackage(pm.getPackageInfo(pkgName, 0).packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result triggers one more package lookup and query before giving up.
        List<ResolveInfo> apps = pm.queryIntentActivities(startapk, 0);
        if (apps.size() == 0) {
            try {
                startapk.setPackage(pm.getPackageInfo(pkgName, 0).packageName);
                apps = pm.queryIntentActivities(startapk, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (apps.size() != 0) {
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                try {
                    String className = ri.activityInfo.name;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(pkgName, className);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }
        }
        return false;
    }


    /**
     * First tries an explicit component of the platform's stock browser. If that start throws, for
     * example because no such activity exists, the same VIEW intent is sent without a component so
     * the system picks a handler. NEW_TASK lets a non-Activity Context start it.
     */
    public static void openDefaultBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True only when both the app's targetSdkVersion and the running OS are at Android 8.0 (API
     * 26) or above.
     */
    public static boolean isStartForegroundService(Context context) {
        boolean isNeedStartForegroundService = false;
        int targetSDKVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSDKVersion >= Build.VERSION_CODES.O) {   //Android 8.0 Oreo 26  大于 8.0
            isNeedStartForegroundService = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isNeedStartForegroundService = true;
            } else {
                isNeedStartForegroundService = false;
            }
        }

        return isNeedStartForegroundService;
    }

    /**
     * Checks permission to draw over other apps by one of three routes. On one maker's devices, a
     * helper status of 0 means granted. From API 23, Settings.canDrawOverlays is called through
     * reflection. On API 19 to 22, AppOpsManager.checkOp is called through reflection, and only
     * MODE_ALLOWED counts. Below API 19, and on any exception, the result is false.
     */
    public static boolean getAppOps(Context context) {
        boolean flag = false;
        try {
            if ("vivo".equals(Build.MANUFACTURER)) {
                int status = VivoFloatPermissionStatus.getFloatPermissionStatus(context);
                if (status == 0) {
                    flag = true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android M Level 23
                Method method = Settings.class.getDeclaredMethod("canDrawOverlays",
                        new Class[]{Context.class});
                Boolean result = (Boolean) method.invoke(null, new Object[]{context});
                flag = result.booleanValue();
                return flag;
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return false;
                }
                Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return false;
                }
                Class appOpsClass = appOpsManager.getClass();
                Class[] checkOpParamTypes = new Class[3];
                checkOpParamTypes[0] = Integer.TYPE;
                checkOpParamTypes[1] = Integer.TYPE;
                checkOpParamTypes[2] = String.class;
                Method method = appOpsClass.getMethod("checkOp", checkOpParamTypes);
                if (method == null) {
                    return false;
                }
                Object[] checkOpArgs = new Object[3];
                // 24: system alert window op
                checkOpArgs[0] = Integer.valueOf(24);
                checkOpArgs[1] = Integer.valueOf(Binder.getCallingUid());
                checkOpArgs[2] = context.getPackageName();
                int mode = ((Integer) method.invoke(appOpsManager, checkOpArgs)).intValue();


                if (mode == AppOpsManager.MODE_ALLOWED) {
                    flag = true;
                } else {
                    flag = false;
                }

            }

            return flag;
        } catch (Exception ex) {

        }
        return flag;
    }

    /**
     * Gives whole numbers only below GB, rounding by adding a bias before the shift: 1600 bytes
     * give (1600+500)>>10 = 2KB, and 1600000 gives (1600000+512000)>>20 = 2MB. Zero or less gives
     * a bare 0 with no unit.
     */
    public static String formatSizeWithOutDecimal(long length) {
        if(length <= 0){
            return "0";
        }else if (length < 1000) {
            return length + "B";
        } else if (length < 1024000) {
            return ((length + 500) >> 10) + "KB";
        } else if (length < 1048576000) {
            return ((length + 512000) >> 20) + "MB";
        } else {
            DecimalFormat df1 = new DecimalFormat("0.00");
            return df1.format((float) (length >> 20) / 1024) + "GB";

        }
    }

    }
