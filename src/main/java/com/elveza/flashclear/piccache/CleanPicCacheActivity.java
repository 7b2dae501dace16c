package com.elveza.flashclear.piccache;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.BaseActivity;
import com.elveza.flashclear.activitys.CleanNoGarbageAnimActivity;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.PermissionSDK23Utils;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.xutils.view.annotation.ContentView;

/**
 * The lists and counters are static, so they outlive this activity. A relaunch within ten minutes
 * of a finished scan can show the earlier results without scanning again. initData creates each
 * list once, and resetStaticElement empties them before a new scan.
 */
@ContentView(value = R.layout.activity_clean_pic_cache)
public class CleanPicCacheActivity extends BaseActivity {
    /**
     * The single main fragment. Handler messages 3 and 5 and closeFragment refresh it through
     * adapterNotify.
     */
    private CleanPicCacheMainFragment mainFragment;
    /**
     * The visible list of files with no extension whose header passes
     * FileUtils.isPicFileByFileHeader. Each entry is created already checked.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> noExtensionPicList = new AtomicReference<>();
    /**
     * Buffer that classifyFile fills under its own lock. Its contents move into noExtensionPicList
     * on each flush and again when the last worker finishes.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> noExtensionHeaderPicList = new AtomicReference<>();//无后缀图片缓冲
    /**
     * This class only creates and clears this list.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> extraPicList = new AtomicReference<>();
    /**
     * Because no-extension entries start checked, classifyFile and generateTestPics raise the
     * selected size and count together with the total. removeCheckedFromLists sets the selected
     * values back to zero.
     */
    public static AtomicLong noExtensionSelectedSize = new AtomicLong();
    public static AtomicInteger noExtensionSelectedCount = new AtomicInteger();
    public static AtomicLong noExtensionTotalSize = new AtomicLong();

    /**
     * The visible list of files with a known image extension, under 512000 bytes and not indexed
     * by MediaStore. These entries are not checked when they are created.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> cachePicList = new AtomicReference<>();
    /**
     * Buffer for small images, moved into cachePicList on flush and at the end of the scan.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> smallPicBufferList = new AtomicReference<>();//小图缓冲
    public static AtomicReference<List<CleanPicCacheInfo>> extraCachePicList = new AtomicReference<>();
    /**
     * The total grows as each small image is classified. This class only ever sets the selected
     * size and count to zero.
     */
    public static AtomicLong cachePicSelectedSize = new AtomicLong();
    public static AtomicInteger cachePicSelectedCount = new AtomicInteger();
    public static AtomicLong cachePicTotalSize = new AtomicLong();

    /**
     * The visible list of extension-matched images of 512000 bytes or more.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> cachePicBigList = new AtomicReference<>();//大图
    /**
     * Buffer for big images, moved into cachePicBigList on flush and at the end of the scan.
     */
    public static AtomicReference<List<CleanPicCacheInfo>> bigPicBufferList = new AtomicReference<>();//大图缓冲
    public static AtomicReference<List<CleanPicCacheInfo>> extraBigPicList = new AtomicReference<>();
    /**
     * The total grows as each big image is classified. This class only ever sets the selected size
     * and count to zero.
     */
    public static AtomicLong cachePicBigSelectedSize = new AtomicLong();
    public static AtomicInteger cachePicBigSelectedCount = new AtomicInteger();
    public static AtomicLong cachePicBigTotalSize = new AtomicLong();

    /**
     * Absolute paths from the MediaStore images table. classifyFile skips any file whose path is
     * in this list, so only files that are not indexed are reported. The check is a linear search
     * for each image file.
     */
    private ArrayList<String> mediaStorePaths;
    private final int scanMinCount = 3;
    private final int scanMaxCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 3:
                scanComplete = true;
                if (mainFragment != null) {
                    mainFragment.loadDataComplete();
                }
                if (mainFragment != null) {
                    mainFragment.adapterNotify();
                }
                // Once the activity is destroyed, it neither navigates nor saves totals, but the
                // fragment has already been told to load and refresh.
                if (destroyed) {
                    break;
                }
                //扫描后无数据则跳转到完成界面
                if (!fromCache && noExtensionPicList.get().size() == 0 && cachePicList.get().size() == 0 && cachePicBigList.get().size() == 0) {
                    Intent intent = new Intent(CleanPicCacheActivity.this, CleanNoGarbageAnimActivity.class);
                    intent.putExtra("clean_content", "clean_content_pic_cache");
                    startActivity(intent);
                    finish();
                }
                // Saves the sum of the three group totals and the visible item count, so they can
                // be read outside this activity.
                SPUtils.getInstance().put("clean_pic_cache_size", noExtensionTotalSize.get() + cachePicTotalSize.get() + cachePicBigTotalSize.get());
                SPUtils.getInstance().put("clean_pic_cache_count", getAllPicNum());
                LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---doHandlerMsg --223-- getAllPicNum = " + getAllPicNum());
                // Only a real scan, where obj is false, updates the finish time. Showing cached
                // results therefore never extends the ten-minute reuse window checked in initData.
                if (!(boolean) msg.obj) {
                    SPUtils.getInstance().put("clean_pic_scan_finish_time", System.currentTimeMillis());
                }
                LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---run --338-- noExtensionPicList.get().size() = " + noExtensionPicList.get().size());
                LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---run --338-- cachePicList.get().size() = " + cachePicList.get().size());
                LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---run --338-- cachePicBigList.get().size() = " + cachePicBigList.get().size());
                break;
            case 5:
                // Intermediate refresh, posted by classifyFile on each flush and by
                // generateTestPics.
                if (mainFragment != null) {
                    mainFragment.adapterNotify();
                }
                break;
        }
    }

    private void initView() {
        mainFragment = new CleanPicCacheMainFragment();
        addFragmentNoAmin(mainFragment);
    }

    private void initData() {
        // Each list is created only when it is still null. A later launch in the same process
        // reuses the same list objects.
        if (noExtensionPicList.get() == null) {
            noExtensionPicList.set(new ArrayList<>());
        }
        if (noExtensionHeaderPicList.get() == null) {
            noExtensionHeaderPicList.set(new ArrayList<>());
        }
        if (extraPicList.get() == null) {
            extraPicList.set(new ArrayList<>());
        }
        if (cachePicList.get() == null) {
            cachePicList.set(new ArrayList<>());
        }
        if (smallPicBufferList.get() == null) {
            smallPicBufferList.set(new ArrayList<>());
        }
        if (extraCachePicList.get() == null) {
            extraCachePicList.set(new ArrayList<>());
        }
        if (cachePicBigList.get() == null) {
            cachePicBigList.set(new ArrayList<>());
        }
        if (bigPicBufferList.get() == null) {
            bigPicBufferList.set(new ArrayList<>());
        }
        if (extraBigPicList.get() == null) {
            extraBigPicList.set(new ArrayList<>());
        }
        // The caller can request cached results through the "KEY_PARAM1" extra.
        fromCache = getIntent().getBooleanExtra("KEY_PARAM1", false);
        long tenScanTime = SPUtils.getInstance().getLong("clean_pic_scan_finish_time", 0);
        // Cached results are reused when the caller asks for them, or when a scan finished within
        // 600000 ms and the lists are not empty. For example, a scan finishing at T with 12 items
        // is reused at T+9 min (540000 ≤ 600000) and rescanned at T+11 min. A saved time of 0,
        // meaning no scan has finished, always leads to a rescan unless fromCache is set.
        if (fromCache || (tenScanTime != 0 && System.currentTimeMillis() - tenScanTime <= 10 * 60 * 1000 && getAllPicNum() != 0)) {
            //有缓存
            sendMessageToHandler(3, true);
        } else {
            //无缓存则开始扫描
            resetStaticElement();
            startScan();
        }
    }

    private void startScan() {
        // Two background tasks start together: a three-second timer and the scan itself.
        ThreadTaskUtil.executeNormalTask("out 3s thread", new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(3000);
                //3秒后仍未找到任何图片时，生成几张图片
                if (bigPicBufferList.get().size() + noExtensionPicList.get().size() + noExtensionHeaderPicList.get().size()
                        + smallPicBufferList.get().size() + cachePicList.get().size() + cachePicBigList.get().size() <= 0) {
                    // Stops test images from being written after the activity has closed.
                    if (!destroyed)
                        generateTestPics();
                }
            }
        });
        ThreadTaskUtil.executeNormalTask("-CleanPhotoActivityNew-getPhotoList-413--", new Runnable() {
            public void run() {
                // MediaStore paths must be loaded before scanRootStorage, because classifyFile
                // looks up every image path in mediaStorePaths.
                if (mediaStorePaths != null) {
                    mediaStorePaths.clear();
                }
                mediaStorePaths = loadMediaStorePaths();
                scanRootStorage();
            }
        });
    }

    /**
     * Returns the DATA column of each external MediaStore image, newest first. The list is empty
     * when storage permission is not granted or the query throws.
     */
    private ArrayList<String> loadMediaStorePaths() {
        ArrayList<String> picPaths = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        if (PermissionSDK23Utils.isGrantedStoragePermission()) {
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified desc");
                if (cursor != null && cursor.moveToFirst()) {
                    int indexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    do {
                        picPaths.add(cursor.getString(indexData));
                    }
                    while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---getPicPathListByCursor --365-- 数据库数据：" + picPaths.size());
        return picPaths;
    }

    private void scanRootStorage() {
        // scanComplete stays false until message 3 sets it.
        scanComplete = false;
        // Starting the flush clock now means the first flush happens only after flushIntervalMs
        // (1000 ms) of classifying.
        lastFlushTime.set(System.currentTimeMillis());
        scanStartTime = System.currentTimeMillis();
        String rootDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(rootDirectoryPath)) {
            File rootFile = new File(rootDirectoryPath);
            File[] rootListFiles = rootFile.listFiles();
            if (rootListFiles != null && rootListFiles.length > 0) {
                for (int i = 0; i < rootListFiles.length; i++) {
                    try {
                        // Files directly under the root are classified on this thread.
                        if (!rootListFiles[i].isDirectory()) {
                            classifyFile(rootListFiles[i]);
                        } else {
                            // A root directory whose path contains "tencent" or "dcim" in any case
                            // is skipped entirely. Any other root directory is not walked here;
                            // its children are queued for the workers instead.
                            if (!rootListFiles[i].getAbsolutePath().toLowerCase().contains("tencent")
                                    && !rootListFiles[i].getAbsolutePath().toLowerCase().contains("dcim")) {
                                File[] secondFiles = rootListFiles[i].listFiles();
                                if (secondFiles != null && secondFiles.length > 0) {
                                    if (pendingFiles != null) {
                                        pendingFiles.addAll(Arrays.asList(rootListFiles[i].listFiles()));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (pendingFiles != null) {
                    // Records the queue length before the workers start taking from it.
                    scanFileCount = pendingFiles.size();
                }
                LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---run --353-- 线程个数 ： " + threadCount);
                // Four workers share pendingFiles. Each one keeps taking entries until the queue
                // is empty, so a large top-level folder keeps one worker busy while the others
                // take the remaining entries.
                for (int i = 0; i < threadCount; i++) {
                    ThreadTaskUtil.executeNormalTask("-CleanAllFileScanUtil-run-105-- ", new Runnable() {
                        public void run() {
                            while (pendingFiles != null && pendingFiles.size() > 0) {
                                // Another worker can take the last entry between the size check
                                // and this call. pollPendingFile then returns null and the loop
                                // checks again.
                                File tempFile = pollPendingFile();
                                if (tempFile != null) {
                                    // A queued entry is handled as scanDirectory handles a child.
                                    if (tempFile.isFile())
                                        classifyFile(tempFile);
                                    else if (tempFile.exists() && !tempFile.getAbsolutePath().toLowerCase().contains("tencent")
                                            && !tempFile.getAbsolutePath().toLowerCase().contains("dcim"))
                                        scanDirectory(tempFile);
                                }
                            }
                            // Each worker increments the counter as it exits, and only the one
                            // that reaches threadCount does the final merge. For example, the
                            // third worker to finish gets 3 and does nothing, while the fourth
                            // gets 4, merges and posts message 3.
                            int finished = finishedThreadCount.incrementAndGet();
                            if (finished == threadCount) {
                                // Entries classified since the last flush are still in the
                                // buffers, so they are moved into the visible lists here, before
                                // the finish message is sent.
                                synchronized (noExtensionPicList) {
                                    if (noExtensionHeaderPicList.get().size() > 0) {
                                        noExtensionPicList.get().addAll(noExtensionHeaderPicList.get());
                                        noExtensionHeaderPicList.get().clear();
                                    }
                                }
                                synchronized (smallPicBufferList) {
                                    if (smallPicBufferList.get().size() > 0) {
                                        cachePicList.get().addAll(smallPicBufferList.get());
                                        smallPicBufferList.get().clear();
                                    }
                                }
                                synchronized (bigPicBufferList) {
                                    if (bigPicBufferList.get().size() > 0) {
                                        cachePicBigList.get().addAll(bigPicBufferList.get());
                                        bigPicBufferList.get().clear();
                                    }
                                }
                                sendMessageToHandler(3, false);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Synchronized on the activity, so two workers never take the same head entry. Removing index
     * 0 gives first-in, first-out order. Returns null when the queue is empty.
     */
    private synchronized File pollPendingFile() {
        File adds = null;
        if (pendingFiles != null && pendingFiles.size() > 0) {
            adds = pendingFiles.get(0);
            pendingFiles.remove(0);
        }
        return adds;
    }

    /**
     * Walks the tree depth first and checks destroyed before each child, so closing the activity
     * soon stops every worker.
     */
    private void scanDirectory(File directory) {
        if (destroyed)
            return;
        if (directory == null) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (destroyed)
                    return;
                if (files[i] != null) {
                    if (!files[i].isDirectory()) {
                        classifyFile(files[i]);
                    } else {
                        // Skips nested directories whose path contains "tencent" or "dcim", the
                        // same rule used at the root.
                        if (!files[i].getAbsolutePath().toLowerCase().contains("tencent")
                                && !files[i].getAbsolutePath().toLowerCase().contains("dcim")) {
                            scanDirectory(files[i]);
                        }
                    }
                }
            }
        }
    }

    private void classifyFile(File file) {
        // The extension is matched on the lowercased full path, so names such as "A.JPG" match
        // too.
        if (file.getAbsolutePath().toLowerCase().endsWith(".png")
                || file.getAbsolutePath().toLowerCase().endsWith(".jpg")
                || file.getAbsolutePath().toLowerCase().endsWith(".jpeg")
                || file.getAbsolutePath().toLowerCase().endsWith(".gif")
                || file.getAbsolutePath().toLowerCase().endsWith(".svg")
                || file.getAbsolutePath().toLowerCase().endsWith(".psd")
                || file.getAbsolutePath().toLowerCase().endsWith(".raw")
                || file.getAbsolutePath().toLowerCase().endsWith(".webp")
                || file.getAbsolutePath().toLowerCase().endsWith(".bmp")
                || file.getAbsolutePath().toLowerCase().endsWith(".tiff")
                || file.getAbsolutePath().toLowerCase().endsWith(".tga")
                || file.getAbsolutePath().toLowerCase().endsWith(".wmf")
        ) {
            if (destroyed)
                return;
            // Files already indexed by MediaStore are left out of every group.
            if (mediaStorePaths.contains(file.getAbsolutePath())) {
                return;
            }
            CleanPicCacheInfo tenPicInfo = createPicInfo(file);
            // 512000 bytes is the split between the two groups. A 300000-byte .jpg goes to the
            // small buffer and a 600000-byte .png to the big buffer. Totals are raised at once,
            // but entries appear in the visible lists only after a flush.
            if (file.length() < 512000) {
                cachePicTotalSize.getAndAdd(tenPicInfo.getSize());
                synchronized (smallPicBufferList) {
                    smallPicBufferList.get().add(tenPicInfo);
                }
            } else {
                cachePicBigTotalSize.getAndAdd(tenPicInfo.getSize());
                synchronized (bigPicBufferList) {
                    bigPicBufferList.get().add(tenPicInfo);
                }
            }
        } else if (file.getName().indexOf(".") == -1) {
            if (destroyed)
                return;
            if (FileUtils.isPicFileByFileHeader(file.getAbsolutePath())) {
                CleanPicCacheInfo tenPicInfo = createPicInfo(file);
                // No-extension images start checked, so the selected size and count grow together
                // with the total.
                tenPicInfo.setChecked(true);
                noExtensionTotalSize.getAndAdd(tenPicInfo.getSize());
                noExtensionSelectedSize.getAndAdd(tenPicInfo.getSize());
                noExtensionSelectedCount.incrementAndGet();
                synchronized (noExtensionHeaderPicList) {
                    noExtensionHeaderPicList.get().add(tenPicInfo);
                }
            }
        }
        // Every classified file reaches this check, matching image or not. Holding the
        // lastFlushTime lock lets only one worker flush per interval; the others wait for it and
        // then see the newly set time.
        synchronized (lastFlushTime) {
            if (System.currentTimeMillis() - lastFlushTime.get() > flushIntervalMs) {
                synchronized (smallPicBufferList) {
                    cachePicList.get().addAll(smallPicBufferList.get());
                    smallPicBufferList.get().clear();
                }

                synchronized (noExtensionHeaderPicList) {
                    noExtensionPicList.get().addAll(noExtensionHeaderPicList.get());
                    noExtensionHeaderPicList.get().clear();
                }

                synchronized (bigPicBufferList) {
                    cachePicBigList.get().addAll(bigPicBufferList.get());
                    bigPicBufferList.get().clear();
                }

                // Tells the UI thread to refresh the fragment with the entries just moved.
                sendEmptyMessageDelayed(5, 0L);
                // Once any visible list holds more than 4 entries, flushes slow to every 2000 ms.
                // For example, a flush that leaves cachePicList with 5 entries switches the
                // interval. The field belongs to the instance, so each new activity starts again
                // at 1000.
                if (cachePicList.get().size() > 4 || noExtensionPicList.get().size() > 4 || cachePicBigList.get().size() > 4) {
                    flushIntervalMs = 1000 * 2;
                }
                // The time is reset after the merge, so the next interval is measured from when
                // this flush ended.
                lastFlushTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reads the length and last-modified time once, when the entry is created. The time is stored
     * both as a Date and as raw milliseconds.
     */
    private CleanPicCacheInfo createPicInfo(File file) {
        CleanPicCacheInfo cachePicInfo = new CleanPicCacheInfo();
        cachePicInfo.setFilePath(file.getAbsolutePath());
        cachePicInfo.setSize(file.length());
        cachePicInfo.setDate(new Date(file.lastModified()));
        cachePicInfo.setTime(file.lastModified());
        cachePicInfo.setFileName(file.getName());
        return cachePicInfo;
    }

    public void deleteCheckedFile(boolean needAdapterNotify) {
        // removeCheckedFromLists fills deletedList, and deleteTrashFiles then hands a copy of it
        // to a worker. The saved totals and count below already exclude the removed entries, even
        // though the files may not be deleted yet.
        removeCheckedFromLists();
        deleteTrashFiles();
        if (needAdapterNotify && mainFragment != null) {
            mainFragment.adapterNotify();
        }
        SPUtils.getInstance().put("clean_pic_cache_size", getAllTotalSize());
        LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---deleteCheckedFile --624-- getAllPicNum() = " + getAllPicNum());
        SPUtils.getInstance().put("clean_pic_cache_count", getAllPicNum());
    }

    private void deleteTrashFiles() {
        // Sets the TempDataManager flag that the clean-end screen should be shown.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);
        final List<CleanPicCacheInfo> toDelete = new ArrayList<>(deletedList);
        deletedList.clear();
        ThreadTaskUtil.executeNormalTask("-CleanPhotoDiskScanFragment-startDelete-355--", new Runnable() {
            @Override
            public void run() {
                // Only items that are still checked are deleted. The worker uses a copy taken on
                // the calling thread, so the next call starts empty.
                if (toDelete.size() > 0) {
                    for (int i = 0; i < toDelete.size(); i++) {
                        CleanPicCacheInfo itemPicCacheInfo = toDelete.get(i);
                        if (itemPicCacheInfo != null && itemPicCacheInfo.isChecked()) {
                            LogUtils.dTag("[FuckY]", "恭喜您中毒了!,正在删除您的种子......  " + toDelete.get(i).getFilePath());
                            deleteCacheFile(itemPicCacheInfo);
                        }
                    }
                }
                toDelete.clear();
                // The cleaned time is saved only when all three visible lists are empty after this
                // deletion.
                if (noExtensionPicList.get().size() == 0 && cachePicList.get().size() == 0
                        && cachePicBigList.get().size() == 0) {
                    SPUtils.getInstance().put("clean_cleaned_pic_cache_last_time", System.currentTimeMillis());
                }
            }
        });
    }

    private void removeCheckedFromLists() {
        // Removes entries by index and steps i back after each removal, so the element that shifts
        // into place is also checked. With [A✓, B✓, C]: A is removed at 0, i returns to 0, B is
        // removed, then C is kept.
        for (int i = 0; i < noExtensionPicList.get().size(); i++) {
            if (noExtensionPicList.get().get(i).isChecked()) {
                // Each group total drops by the size of every entry removed from it.
                noExtensionTotalSize.set(noExtensionTotalSize.get() - noExtensionPicList.get().get(i).getSize());
                deletedList.add(noExtensionPicList.get().get(i));
                noExtensionPicList.get().remove(i);
                i--;
            }
        }
        // After removal nothing checked is left in this group, so the selected counters are set to
        // zero.
        noExtensionSelectedCount.set(0);
        noExtensionSelectedSize.set(0);

        for (int i = 0; i < cachePicList.get().size(); i++) {
            if (cachePicList.get().get(i).isChecked()) {
                deletedList.add(cachePicList.get().get(i));
                cachePicTotalSize.set(cachePicTotalSize.get() - cachePicList.get().get(i).getSize());
                cachePicList.get().remove(i);
                i--;
            }
        }
        cachePicSelectedCount.set(0);
        cachePicSelectedSize.set(0);

        for (int i = 0; i < cachePicBigList.get().size(); i++) {
            if (cachePicBigList.get().get(i).isChecked()) {
                deletedList.add(cachePicBigList.get().get(i));
                cachePicBigTotalSize.set(cachePicBigTotalSize.get() - cachePicBigList.get().get(i).getSize());
                cachePicBigList.get().remove(i);
                i--;
            }
        }
        cachePicBigSelectedCount.set(0);
        cachePicBigSelectedSize.set(0);
    }

    public void deleteCacheFile(CleanPicCacheInfo cachePicInfo) {
        // The result of delete is not checked, and a missing file is skipped silently.
        File file = new File(cachePicInfo.getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A fragment that was already added is shown again. A new one is added to R.id.container and
     * pushed onto fragmentStack. In both branches the current top fragment is hidden only when the
     * stack holds more than one fragment.
     */
    public void addFragmentNoAmin(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            if (fragmentStack.size() > 1)
                getSupportFragmentManager().beginTransaction().hide(fragmentStack.get(fragmentStack.size() - 1)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            if (fragmentStack.size() > 1)
                getSupportFragmentManager().beginTransaction().hide(fragmentStack.get(fragmentStack.size() - 1)).commit();
            fragmentStack.add(fragment);
        }
    }

    /**
     * Fragments in the order they were added. The first one is mainFragment, and onBackPressed and
     * closeFragment use the last one as the top.
     */
    private List<Fragment> fragmentStack = new ArrayList<Fragment>();

    public void closeFragment(Fragment fragment) {
        // With no pictures left in the visible lists, the whole activity closes instead of
        // returning to an earlier fragment.
        if (getAllPicNum() <= 0) {
            finish();
        } else {
            if (fragment != null) {
                if (fragmentStack.size() <= 1) {
                    finish();
                } else {
                    // The given fragment is removed and the fragment now at the top is shown. The
                    // main list is then refreshed to reflect any deletions.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    fragmentStack.remove(fragment);
                    fragment = fragmentStack.get(fragmentStack.size() - 1);
                    getSupportFragmentManager().beginTransaction().show(fragment).commit();
                    if (mainFragment != null) {
                        mainFragment.adapterNotify();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops fragments above the main one, and only then leaves the activity.
        if (fragmentStack.size() > 1) {
            closeFragment(fragmentStack.get(fragmentStack.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set in onDestroy. Background scanning and test-image generation read this flag to stop
     * early.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Drawables that generateTestPics picks from at random when writing test images.
     */
    private int[] iconResIds = new int[]{
            R.drawable.clean_float_bg_green,
            R.drawable.clean_float_top_icon,
            R.drawable.clean_file_video_icon,
            R.drawable.clean_baidu_icon,
            R.drawable.clean_qq_game_icon,
            R.drawable.clean_icon_music,
            R.drawable.clean_360video_icon,
            R.drawable.clean_kankan_icon,
            R.drawable.clean_1905_movie_icon,
            R.drawable.clean_bobo_icon,
            R.drawable.clean_bilibili_icon,
            R.drawable.clean_djduo_shortvideo_icon,
            R.drawable.clean_kila_icon,
            R.drawable.clean_douyin_icon,
    };

    /**
     * Writes PNG files into a cacheimage folder under the app's package name on external storage.
     * Each file is named by a UUID with its dashes removed, so it has no extension. Every file is
     * added directly to noExtensionPicList as checked and counted in the no-extension totals.
     * Since the names have no dot, a later scan would also reach these files through the header
     * check.
     */
    private void generateTestPics() {
        LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---provideSelfCachePic --682-- 超过3秒 生成垃圾");
        Random random = new Random();
        String picDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Contoso/" + this.getPackageName() + "/cacheimage/";
        File picDirFile = new File(picDir);
        if (!picDirFile.exists()) {
            picDirFile.mkdirs();
        }
        Bitmap bitmap = null;
        for (int i = 0; i < 3; i++) {
            // nextInt returns an index from 0 to iconResIds.length - 1.
            int rad = random.nextInt(iconResIds.length);
            int resId = iconResIds[rad];
            if (destroyed)
                return;
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            File picFile = new File(picDir + UUID.randomUUID().toString().replace("-", ""));
            BufferedOutputStream fos;
            try {
                fos = new BufferedOutputStream(new FileOutputStream(picFile));
                try {
                    // PNG output is lossless, so the quality value 100 does not change the bytes
                    // written.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    CleanPicCacheInfo tenPicInfo = createPicInfo(picFile);
                    tenPicInfo.setChecked(true);
                    noExtensionTotalSize.getAndAdd(tenPicInfo.getSize());
                    noExtensionSelectedSize.getAndAdd(tenPicInfo.getSize());
                    noExtensionSelectedCount.incrementAndGet();
                    noExtensionPicList.get().add(tenPicInfo);
                    LogUtils.dTag("[FuckY]", "CleanPicCacheActivity---provideSelfCachePic --786-- 生成垃圾图：" + picFile.getAbsoluteFile());
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // continue bypasses the increment at the end of the loop, so a successful
                    // write advances i by one.
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // a failed attempt also skips the next one
            i++;
        }
        //完了通知
        sendEmptyMessageDelayed(5, 0L);
    }

    /**
     * Counts only the three visible lists, so entries still sitting in buffers are not included.
     * Returns 0 while any of these lists has not been created yet.
     */
    public static int getAllPicNum() {
        if (noExtensionPicList != null && noExtensionPicList.get() != null && cachePicList != null && cachePicList.get() != null
                && cachePicBigList != null && cachePicBigList.get() != null) {
            return noExtensionPicList.get().size() + cachePicList.get().size() + cachePicBigList.get().size();
        }
        return 0;
    }

    /**
     * Adds the selected counts of the three groups.
     */
    public int getAllPicSelectedNum() {
        if (noExtensionSelectedCount != null && cachePicSelectedCount != null && cachePicBigSelectedCount != null) {
            return noExtensionSelectedCount.get() + cachePicSelectedCount.get() + cachePicBigSelectedCount.get();
        }
        return 0;
    }

    /**
     * Adds the selected sizes of the three groups.
     */
    public long getAllPicSelectedSize() {
        if (noExtensionSelectedSize != null && cachePicSelectedSize != null && cachePicBigSelectedSize != null) {
            return noExtensionSelectedSize.get() + cachePicSelectedSize.get() + cachePicBigSelectedSize.get();
        }
        return 0;
    }

    /**
     * The totals are raised as files are classified, so this sum already includes entries that are
     * still buffered.
     */
    public static long getAllTotalSize() {
        if (noExtensionTotalSize != null && cachePicTotalSize != null && cachePicBigTotalSize != null) {
            return noExtensionTotalSize.get() + cachePicTotalSize.get() + cachePicBigTotalSize.get();
        }
        return 0;
    }

    /**
     * Time between flushes in classifyFile. It starts at 1000 ms and rises to 2000 ms once a
     * visible list exceeds 4 entries.
     */
    public int flushIntervalMs = 1000;
    public boolean unusedFlag = false;
    /**
     * Empties every list and sets every counter to zero. The list objects are cleared rather than
     * replaced, so references to them stay valid.
     */
    public static void resetStaticElement() {
        if (noExtensionPicList.get() != null) {
            noExtensionPicList.get().clear();
        }
        if (extraPicList.get() != null) {
            extraPicList.get().clear();
        }

        if (noExtensionHeaderPicList.get() != null) {
            noExtensionHeaderPicList.get().clear();
        }
        noExtensionSelectedSize.set(0);
        noExtensionSelectedCount.set(0);
        noExtensionTotalSize.set(0);

        if (cachePicList.get() != null) {
            cachePicList.get().clear();
        }
        if (extraCachePicList.get() != null) {
            extraCachePicList.get().clear();
        }
        if (smallPicBufferList.get() != null) {
            smallPicBufferList.get().clear();
        }
        cachePicSelectedSize.set(0);
        cachePicSelectedCount.set(0);
        cachePicTotalSize.set(0);

        if (cachePicBigList.get() != null) {
            cachePicBigList.get().clear();
        }
        if (extraBigPicList.get() != null) {
            extraBigPicList.get().clear();
        }
        if (bigPicBufferList.get() != null) {
            bigPicBufferList.get().clear();
        }
        cachePicBigSelectedSize.set(0);
        cachePicBigSelectedCount.set(0);
        cachePicBigTotalSize.set(0);
    }
    /**
     * Set true by message 3, whether the results came from a fresh scan or the cache.
     */
    public boolean scanComplete = false;
    /**
     * The number of worker tasks, and also the finish count that triggers the final merge.
     */
    final int threadCount = 4;
    /**
     * Queue of second-level entries from the root. Workers take entries from it through
     * pollPendingFile.
     */
    final List<File> pendingFiles = new ArrayList<>();
    /**
     * Counts workers that have left their loop.
     */
    AtomicInteger finishedThreadCount = new AtomicInteger();
    /**
     * Time of the last flush. The object also serves as the lock that lets only one flush run at a
     * time.
     */
    AtomicLong lastFlushTime = new AtomicLong();
    long scanStartTime;
    int scanFileCount;
    boolean fromCache = false;
    /**
     * Filled on the calling thread by removeCheckedFromLists. deleteTrashFiles copies it and then
     * empties it.
     */
    List<CleanPicCacheInfo> deletedList = new ArrayList<>();
}
