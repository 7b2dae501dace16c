package com.elveza.flashclear;

import android.app.Application;
import android.os.Environment;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.elveza.flashclear.activitys.ClearCacheActivity;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.activitys.CleanVideoActivity;
import com.elveza.flashclear.manager.ApkManager;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.manager.CacheManager;
import com.elveza.flashclear.manager.CpuThermalManager;
import com.elveza.flashclear.manager.CsjAdManager;
import com.elveza.flashclear.manager.GdtAdManager;
import com.elveza.flashclear.manager.HotNewsManager;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.MemoryManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.piccache.CleanPicCacheActivity;
import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.ApkImageLoader;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.NotifyDataUtils;
import com.elveza.flashclear.utils.PhoneSystemUtils;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxScanUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

/**
 * A new user on a new device. Robolectric gives each test a new application, settings, package manager and
 * storage, but runs all tests of a JVM in one class loader: what the app and its libraries keep in static
 * fields survives. Every test calls {@link #reset()} first: it waits until no earlier test's work runs the app's code
 * any more, then drops that state as a new process has it.
 */
public final class FreshDevice {

    private static final Class<?>[] SINGLETONS = {TempDataManager.class, HotNewsManager.class, AppDownloadManager.class,
            ListenerManager.class, AppManager.class, ApkManager.class, CacheManager.class, MemoryManager.class,
            CpuThermalManager.class, CsjAdManager.class, GdtAdManager.class, NotifyDataUtils.class,
            ApkImageLoader.class, PhoneSystemUtils.class};

    private FreshDevice() {
    }

    public static void reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        for (String busy = busy(); busy != null; busy = busy()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("an earlier test's work still runs: " + busy);
            }
            Thread.sleep(20);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // Robolectric's default is "removed"
        // libraries: each keeps the first application it met, and what it made from it
        Utils.init(app); // on a device the library's UtilsFileProvider does this; Robolectric creates no providers
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        ReflectionHelpers.setStaticField(x.Ext.class, "app", app);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DbManagerImpl.class, "DAO_MAP").clear();
        ReflectionHelpers.setStaticField(
                Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        // NotificationManagerCompat keeps the last listener set, and returns it while the setting is unset
        ReflectionHelpers.setStaticField(NotificationManagerCompat.class, "sEnabledNotificationListeners", null);
        ReflectionHelpers.setStaticField(
                NotificationManagerCompat.class, "sEnabledNotificationListenerPackages", new HashSet<String>());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Glide.tearDown();
        // the app's singletons and static fields
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    ReflectionHelpers.setStaticField(f, null);
                }
            }
        }
        ReflectionHelpers.setStaticField(ClearApp.class, "mPm", null);
        ClearApp.mDisplayMetrics = null;
        NotifyCleanService.mService = null;
        NotifyCleanService.mCallback = null;
        NotifyCleanService.mMultiItemEntityList = new ArrayList<>();
        NotifyCleanService.garbageSize = 0;
        CleanPicCacheActivity.resetStaticElement();
        for (int i = 1; i <= 11; i++) {
            ReflectionHelpers.setStaticField(CleanWxScanUtil.class, "info" + i, ReflectionHelpers.callStaticMethod(
                    CleanWxScanUtil.class, "createInfo", ReflectionHelpers.ClassParameter.from(int.class, i)));
        }
        ClearCacheActivity.isStopScan = false;
        ClearCacheActivity.isStopClick = false;
        ClearCacheActivity.garbageSize = 0;
        ClearCacheActivity.increaseSize = 0;
        CleanPhotoActivityNew.dataChanged = false;
        CleanVideoActivity.lastCleanTime = 0;
        QueryFileUtil.scanFileListener = null;
        ReflectionHelpers.setStaticField(QueryFileUtil.class, "installedAppList", null);
        // the download folder is final, fixed by the storage of the test that loaded CommUtils: empty it
        FileUtils.deleteAllInDir(CommUtils.SAVE_FILE_PATH);
    }

    /** A thread other than this one running the app's code (this test's backend stand-in aside), or null. */
    private static String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (t.getKey() != Thread.currentThread() && e.getClassName().startsWith("com.elveza.flashclear.")
                        && !e.getClassName().startsWith("com.elveza.flashclear.backend.")) {
                    return t.getKey().getName() + " at " + e;
                }
            }
        }
        return null;
    }
}
