package com.elveza.flashclear.activitys;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;
import com.elveza.flashclear.entity.CleanPhotoMonthHeadInfo;
import com.elveza.flashclear.entity.CleanPhotoSuggestInfo;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.entity.SimilarPhoto;
import com.elveza.flashclear.entity.SimilarPhotoGroup;
import com.elveza.flashclear.fragment.CleanPhotoContentFragment;
import com.elveza.flashclear.fragment.CleanPhotoOthersFragment;
import com.elveza.flashclear.fragment.CleanPhotoSuggestFragment;
import com.elveza.flashclear.piccache.CleanPhotoDiskScanFragment;
import com.elveza.flashclear.utils.PermissionSDK23Utils;
import com.elveza.flashclear.utils.SimilarPictureUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.UnderLineView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片清理
 */
@ContentView(R.layout.activity_clean_photo_new)
public class CleanPhotoActivityNew extends BaseActivity {


    /**
     * Holds the tab pages; addFragment hides it once the slide-in ends and closeFragment shows it
     * again, so it and fragmentContainer are visible in turn.
     */
    @ViewInject(R.id.rl_photo_all)
    private LinearLayout photoAllLayout;
    /**
     * Hosts the detail fragment; onKeyDown takes its VISIBLE state to mean a detail page is open
     * and routes back to closeFragment.
     */
    @ViewInject(R.id.container)
    private FrameLayout fragmentContainer;
    /**
     * Second tab, tagged "othersManager", which getListByInfoTag maps to every entry outside the
     * three fixed titles.
     */
    private CleanPhotoOthersFragment othersFragment;
    /**
     * First tab, tagged "suggestManager" and the only fragment given this activity as parent; it
     * receives the entries "手机截图", "旧时光" and "相似图片".
     */
    private CleanPhotoSuggestFragment suggestFragment;
    /**
     * getAllPicture reads these columns by position, 0 as id, 1 as path and 2 as size, so
     * reordering the array changes what those reads return; the fourth column is not read there.
     */
    private static final String[] photoProjection = new String[]{MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED};//MediaStore定义的图库表头
    /**
     * Static, so one flag is shared by every instance; clearDeletedFiles prunes only while it is
     * true and resets it to false before pruning.
     */
    public static boolean dataChanged=false;
    private long totalFileSize;
    /**
     * Snapshot of the "image_grayArray_list" store taken just before that store is cleared;
     * computeGrayArray reads it from worker threads as a path-keyed cache of gray strings and
     * definitions.
     */
    private HashMap<String,String> grayArrayCache;
    private Fragment currentFragment;
    FragmentPagerAdapter pagerAdapter;
    @ViewInject(R.id.bottom_line_view)
    private View bottom_line_view;
    List<CleanPhotoSuggestInfo> list;
    /**
     * Image paths from MediaStore, newest modification first; loadFileInfos reads this field to
     * build file infos.
     */
    private ArrayList<String> filePathList;
    @ViewInject(R.id.packpage_vPager)
    private ViewPager viewPager;
    @ViewInject(R.id.underline_view)
    private UnderLineView underLineView;
    @ViewInject(R.id.tv_tab_1)
    private TextView tabTextOne;
    @ViewInject(R.id.tv_tab_2)
    private TextView tabTextTwo;
    @ViewInject(R.id.tv_business_ap_content)
    private TextView businessApContentView;
    private ArrayList<Fragment> fragments;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Keys are lowercase, and buildSuggestInfos lowercases each directory name before the exact
     * comparison, so "Camera" and "CAMERA" both get the title stored under "camera".
     */
    private Map<String, String> channelNameMap;//目录名与显示名称的对应关系
    private final int msgSetAdapter = 0;
    private volatile ArrayList<CleanPhotoMonthHeadInfo> resultList = new ArrayList<>();
    private ArrayList<Runnable> digitArrayList = new ArrayList<>();
    public boolean isBusy = false;
    private final int msgRefreshDisk = 2;
    private final int msgReserved = 3;
    private final int msgLoadComplete = 4;
    private final int msgProgress = 5;
    public long sizeCount1 = 0;
    public long sizeCount2 = 0;
    public long sizeCount3 = 0;
    /**
     * Shared by all worker tasks for thumbnail decoding, gray arrays, definition and the
     * similarity test.
     */
    SimilarPictureUtil similarPictureUtil = new SimilarPictureUtil();
    /**
     * Number of workers still running the similar comparison; every change to it is made inside
     * workerLock.
     */
    volatile int runningWorkers = 0;
    /**
     * Also guards the progress counter of list.get(0), which all workers increase.
     */
    private final Object workerLock = new Object();
    /**
     * Filled once by getListByInfoTag with the same entry objects that list holds, so
     * clearDeletedFiles changes those entries wherever they are shown.
     */
    ArrayList<CleanPhotoSuggestInfo> suggestResultList = new ArrayList<>();
    /**
     * Filled the same lazy way with every other entry; clearDeletedFiles can drop whole entries
     * from it.
     */
    ArrayList<CleanPhotoSuggestInfo> othersResultList = new ArrayList<>();


    /**
     * Closes the whole screen even when a detail fragment is open, unlike the back key handled in
     * onKeyDown.
     */
    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Switches without animation; the ViewPager still reports onPageSelected, so
     * MyOnPageChangeListener recolors the tabs.
     */
    @Event(value = R.id.tv_tab_1, type = View.OnClickListener.class)
    private void onTab1Click(View view) {
        viewPager.setCurrentItem(0, false);
    }

    @Event(value = R.id.tv_tab_2, type = View.OnClickListener.class)
    private void onTab2Click(View view) {
        viewPager.setCurrentItem(1, false);
    }

    /**
     * A similar group arrives here as msgLoadComplete with the group in msg.obj, while a null obj
     * means the similar scan has ended.
     */
    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case msgSetAdapter:
                if (suggestFragment != null) {
                    suggestFragment.setAdapterData(this);
                }
                if (othersFragment != null) {
                    othersFragment.setAdapterData(this);
                }
                break;
            case msgLoadComplete:
                // Posted when the last worker finishes, when all three parts are empty, or when
                // there are fewer than two pictures. It marks entry 0 complete and notifies an
                // open content fragment, but only one showing "相似图片".
                if (msg.obj == null) {
                    if (list != null && list.size() > 0) {
                        list.get(0).setLoadComplete(true);
                    }
                    if (currentFragment != null && currentFragment instanceof CleanPhotoContentFragment) {
                        if ("相似图片".equals(((CleanPhotoContentFragment) currentFragment).getInfoTag())) {
                            ((CleanPhotoContentFragment) currentFragment).loadDataComplete();
                        }
                    }
                    return;
                }
                // Comes from processSimilarGroup, which only sends groups of two or more photos,
                // so get(0) below always finds a photo.
                if (msg.obj instanceof SimilarPhotoGroup) {
                    SimilarPhotoGroup similarPhotoGroup = (SimilarPhotoGroup) msg.obj;
                    if (list != null && list.size() > 0) {
                        CleanPhotoSuggestInfo suggestInfo = list.get(0);
                        if ("相似图片".equals(suggestInfo.getTitle())) {
                            CleanPhotoMonthHeadInfo monthHeadInfo;
                            List<MultiItemEntity> monthHeadList = new ArrayList<>();
                            List<CleanWxClearInfo> wxList;
                            // Tracks the sharpest photo. Because the comparison is strictly
                            // less-than, a later photo must be sharper to win, so among
                            // definitions 3.1, 5.4 and 5.4 the second photo is chosen.
                            double maxDefinition = 0;
                            CleanWxClearInfo maxItem = null;
                            monthHeadInfo = new CleanPhotoMonthHeadInfo();
                            SimilarPhoto s0 = similarPhotoGroup.getPhotos().get(0);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(s0.getTime()));
                            // Calendar months start at 0 and the year is stored as years since
                            // 1900, the same scale as java.util.Date getYear and getMonth used by
                            // buildMonthHeadItems; the third month is stored as 2.
                            monthHeadInfo.setMonth(calendar.get(Calendar.MONTH));
                            monthHeadInfo.setYear(calendar.get(Calendar.YEAR) - 1900);
                            // Only expanded heads are copied into the entry's list below, so the
                            // new group shows at once.
                            monthHeadInfo.setExpanded(true);
                            // Every group gets its own head, even when two groups fall in the same
                            // month; heads are never merged.
                            resultList.add(monthHeadInfo);
                            monthHeadList.add(monthHeadInfo);
                            wxList = new ArrayList<>();
                            for (SimilarPhoto photo : similarPhotoGroup.getPhotos()) {
                                CleanWxClearInfo wxInfo = new CleanWxClearInfo();
                                wxInfo.setFilePath(photo.getPath());
                                File file = new File(photo.getPath());
                                // The size is read from the file on disk now, not from the
                                // MediaStore size column read in getAllPicture.
                                long size = file.length();
                                totalFileSize += size;
                                wxInfo.setSize(size);
                                monthHeadList.add(wxInfo);
                                wxList.add(wxInfo);
                                if (maxItem == null) {
                                    maxDefinition = photo.getDefinition();
                                    maxItem = wxInfo;
                                } else {
                                    if (maxDefinition < photo.getDefinition()) {
                                        maxDefinition = photo.getDefinition();
                                        maxItem = wxInfo;
                                    }
                                }
                                wxInfo.setDefinition(photo.getDefinition());
                                wxInfo.setTime(photo.getTime());
                                // Every photo starts with the entry's intelligent-check flag; the
                                // block below then unchecks the sharpest photo and marks it
                                // optimal.
                                wxInfo.setChecked(suggestInfo.isIntelligentChecked());
                            }
                            if (maxItem != null) {
                                maxItem.setOptimal(true);
                                maxItem.setChecked(false);
                            }
                            monthHeadInfo.setSubItems(wxList);
                            // totalFileSize already covers all groups so far, so this replaces the
                            // entry's total instead of adding to it.
                            suggestInfo.setTotalSize(totalFileSize);
                            suggestInfo.getList().addAll(monthHeadList);
                            suggestInfo.getTempList().addAll(wxList);
                            // Heads are ordered by the time of their first photo, oldest first,
                            // and the entry list is then rebuilt from them, discarding the items
                            // just appended.
                            sortMonthHeads();
                            suggestInfo.getList().clear();
                            for (int i = 0; i < resultList.size(); i++) {
                                CleanPhotoMonthHeadInfo monthHead = resultList.get(i);
                                // The flattened form is each expanded head followed by its photos;
                                // a collapsed head and its photos are left out entirely.
                                if (monthHead.isExpanded()) {
                                    suggestInfo.getList().add(monthHead);
                                    for (int j = 0; j < monthHead.getSubItems().size(); j++) {
                                        suggestInfo.getList().add(monthHead.getSubItems().get(j));
                                    }
                                }
                            }
                            if (suggestFragment != null) {
                                suggestFragment.adapterNotifyDataSetChanged();
                            }
                            if (currentFragment instanceof CleanPhotoContentFragment) {
                                ((CleanPhotoContentFragment) currentFragment).adapterNotify();
                            }
                        }
                    }

                }
                break;
            // Each tick comes from processSimilarGroup; only an open content fragment is
            // refreshed.
            case msgProgress:
                if (currentFragment != null && currentFragment instanceof CleanPhotoContentFragment) {
                    ((CleanPhotoContentFragment) currentFragment).setProgress();
                }
                break;
            case msgRefreshDisk:
                if (currentFragment != null && currentFragment instanceof CleanPhotoDiskScanFragment) {
                    ((CleanPhotoDiskScanFragment) currentFragment).refreshAdapter();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything, including the background scan, starts here through initViewAndData and
        // initData.
        initViewAndData();
    }

    private void initViewAndData() {
        isBusy = false;
        tv_title.setText(getString(R.string.big_photo_clean));
        bottom_line_view.setVisibility(View.GONE);
        // Two underline positions, matching the two fragments built in initData.
        underLineView.setCounts(2);
        initData();

    }

    private int currentPageIndex = 0;

    /**
     * Both tab fragments are created before getPhotoList starts, so the msgSetAdapter posted by
     * the scan finds them. Their two tags are the keys getListByInfoTag switches on.
     */
    public void initData() {
        fragments = new ArrayList<>();

        channelNameMap = new HashMap<>();
        channelNameMap.put("qqfile_recv", "QQ接收");
        channelNameMap.put("screenshots", "手机截图");
        channelNameMap.put("截屏", "手机截图");
        channelNameMap.put("相机", "相机");
        channelNameMap.put("camera", "手机相册");
        channelNameMap.put("qq_images", "QQ保存");
        channelNameMap.put("weixin", "微信");
        channelNameMap.put("autohomemain", "汽车之家");
        channelNameMap.put("news", "资讯");
        channelNameMap.put("wallpapers", "壁纸");
        channelNameMap.put("browser", "浏览器");

        suggestFragment = new CleanPhotoSuggestFragment();
        suggestFragment.setFragmentTag("suggestManager");
        suggestFragment.setParentActivity(this);
        fragments.add(suggestFragment);
        othersFragment = new CleanPhotoOthersFragment();
        othersFragment.setFragmentTag("othersManager");
        fragments.add(othersFragment);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 keeps both pages alive, so neither tab fragment is destroyed while the
        // other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // currentPageIndex is 0 here, so the first tab opens.
        viewPager.setCurrentItem(currentPageIndex, false);
        getPhotoList();

    }

    /**
     * Moves the tab underline while swiping and recolors the tab titles once a page is selected.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position plus positionOffset gives the fractional page, e.g. 0 and 0.5 halfway to
            // the second tab.
            underLineView.setXY(position, positionOffset);
            viewPager.requestLayout();

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                updateTabColor(0);
            } else if (position == 1) {
                updateTabColor(1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The selected tab gets the theme color and the other color_333333; positions other than 0 and
     * 1 leave both unchanged.
     */
    private void updateTabColor(int position) {
        switch (position) {
            case 0:
                tabTextOne.setTextColor(getResources().getColor(R.color.clean_theme_color));
                tabTextTwo.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 1:
                tabTextOne.setTextColor(getResources().getColor(R.color.color_333333));
                tabTextTwo.setTextColor(getResources().getColor(R.color.clean_theme_color));
                break;
        }
    }

    private void getPhotoList() {
        // Runs off the calling thread. Paths, file infos and suggest entries are built first, then
        // the similar scan runs, so the tabs fill before similar grouping is finished.
        ThreadTaskUtil.executeNormalTask("-CleanPhotoActivityNew-getPhotoList-413--", new Runnable() {
            @Override
            public void run() {
                if (filePathList != null) {
                    filePathList.clear();
                }
                // Must be set before loadFileInfos, which reads it as a field rather than as an
                // argument.
                filePathList = getAllFilePath();
                List<CleanWxClearInfo> fileInfos = loadFileInfos();
                // list is assigned before msgSetAdapter is posted, so the adapters read a complete
                // list.
                list = buildSuggestInfos(fileInfos);
                sendEmptyMessageDelayed(msgSetAdapter, 0);

                long findTime = System.currentTimeMillis();
                List<SimilarPhoto> cInfoList = getAllPicture();
                // Grouping compares pairs, so with zero or one picture the scan ends at once with
                // a null-object completion.
                if (cInfoList.size() > 1) {
                    if ("相似图片".equals(list.get(0).getTitle())) {
                        // The maximum is the total picture count, while processSimilarGroup ticks
                        // once per photo inside a time cluster.
                        list.get(0).setMaxProgress(cInfoList.size());
                    }
                    photoToSimilarGroup(cInfoList);
                } else {
                    sendEmptyMessageDelayed(msgLoadComplete, 0);
                }
            }
        });
    }

    /**
     * 从媒体库获取所有图片路径
     *
     * @return 图片路径集合
     */
    private ArrayList<String> getAllFilePath() {
        // Returns an empty list without storage permission or when the query throws; paths come
        // ordered by DATE_MODIFIED, newest first.
        ArrayList<String> fileList = new ArrayList<>();
        String[] mImageProjection = new String[]{MediaStore.Images.ImageColumns.DATA};
        if (PermissionSDK23Utils.isGrantedStoragePermission()){
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageProjection,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // Throws if the column is missing; the catch below leaves the list empty
                        // or partial, and finally closes the cursor.
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        do {
                            String path = cursor.getString(index);
                            fileList.add(path);
                        } while (cursor.moveToNext());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileList;
    }

    /**
     * 通过cursor查找手机存储中的图片
     *
     * @return 图片集合
     */
    private List<SimilarPhoto> getAllPicture() {
        // Parses the EXIF DateTime tag, which uses colons inside the date part and a space before
        // the time.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        // Only JPEG and PNG rows are queried, bound to the two placeholders of the selection.
        String[] whereArgs = {"image/jpeg", "image/png"};
        List<SimilarPhoto> list = new ArrayList<>();
        if (PermissionSDK23Utils.isGrantedStoragePermission()){
            //查找图片
            cursor = resolver.query(uri, photoProjection, MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?", whereArgs, MediaStore.Images.Media.DATE_TAKEN + " asc");
            while (cursor != null && cursor.moveToNext()) {
                SimilarPhoto similarPhoto = new SimilarPhoto();
                similarPhoto.setId(cursor.getLong(0));
                similarPhoto.setPath(cursor.getString(1));
                similarPhoto.setSize(cursor.getLong(2));
                File ImageFile = new File(similarPhoto.getPath());
                // A photo is kept only if the file exists and its parent path contains neither
                // "截图" nor, ignoring case, "screenshot", so a "Screenshots" folder is excluded.
                if (ImageFile.exists() && !new File(similarPhoto.getPath()).getParent().contains("截图")&&!new File(similarPhoto.getPath()).getParent().toLowerCase().contains("screenshot")) {
                    // Time stays 0 when the EXIF date is missing or cannot be parsed. Such photos
                    // sort first and differ from each other by 0 ms, so photoToSimilarGroup puts
                    // them all in one cluster.
                    long time = 0;
                    try {
                        ExifInterface exifInterface = new ExifInterface(similarPhoto.getPath());
                        String datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        if (datetime != null) {
                            Date date = format.parse(datetime);
                            time = date.getTime();
                            if (similarPhoto.getPath() != null && time != 0) {
                                similarPhoto.setTime(time);
                            }

                        }
                    } catch (IOException | ParseException e) {
                    }
                    similarPhoto.setTime(time);
                    list.add(similarPhoto);
                }

            }
            if (cursor != null) {
                cursor.close();
            }
            // Re-sorts by EXIF time ascending; Collections.sort is stable, so equal times keep the
            // DATE_TAKEN order of the query.
            Collections.sort(list, new Comparator<SimilarPhoto>() {
                public int compare(SimilarPhoto lhs, SimilarPhoto rhs) {
                    if (lhs.getTime() < rhs.getTime()) {
                        return -1;
                    } else if (lhs.getTime() > rhs.getTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return list;
    }

    /**
     * 遍历文件列表，首先按照时间顺序来获取 9秒之内的归类为一个列表，得到的列表再分类为3个列表
     */
    public void photoToSimilarGroup(List<SimilarPhoto> cInfoList) {
        long t = System.currentTimeMillis();
        // The snapshot is taken first and the store is then cleared; computeGrayArray writes back
        // each photo it handles, so afterwards the store holds only the photos visited in this
        // run.
        grayArrayCache = (HashMap<String, String>) SPUtils.getInstance("image_grayArray_list").getAll();
        SPUtils.getInstance("image_grayArray_list").clear();
        LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> photosMap = new LinkedHashMap<>();
        SimilarPhoto s0 = cInfoList.get(0);
        List<SimilarPhoto> qList = null;
        long lTime = s0.getTime();
        for (int i = 1; i < cInfoList.size(); i++) {
            SimilarPhoto s1 = cInfoList.get(i);
            long retrieveLength = Math.abs(lTime - s1.getTime());
            // The test is strictly greater, so a gap of exactly 9000 ms still joins the cluster.
            if (retrieveLength > 9 * 1000) {
                s0 = s1;
                lTime = s1.getTime();
                continue;
            }
            // The anchor is the map key, and the LinkedHashMap keeps clusters in time order for
            // the round-robin split.
            if (photosMap.containsKey(s0)) {
                qList = photosMap.get(s0);
                qList.add(s1);
            } else {
                qList = new ArrayList<>();
                qList.add(s0);
                qList.add(s1);
                photosMap.put(s0, qList);
            }

            lTime = s1.getTime();

        }
        dispatchSimilarGroups(photosMap);
    }

    /**
     * Splits groups round-robin over three workers by index groupIndex % 3. With 7 groups,
     * part1 gets 0, 3 and 6, part2 gets 1 and 4, and part3 gets 2 and 5. Empty parts start no
     * worker. When all three are empty, completion is posted at once with no object.
     */
    private void dispatchSimilarGroups(LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> photosMap){
        //分为三个线程来跑
        LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> part1=new LinkedHashMap<>();
        LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> part2=new LinkedHashMap<>();
        LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> part3=new LinkedHashMap<>();
        int groupIndex=0;
        for(SimilarPhoto similarPhoto:photosMap.keySet()){
            if(groupIndex%3==0){
                part1.put(similarPhoto,photosMap.get(similarPhoto));
            }else if(groupIndex%3==1){
                part2.put(similarPhoto,photosMap.get(similarPhoto));
            }else if(groupIndex%3==2){
                part3.put(similarPhoto,photosMap.get(similarPhoto));
            }
            groupIndex++;
        }
        // runningWorkers counts running workers. processSimilarGroup decrements it and
        // posts the final completion when it reaches 0.
        synchronized (workerLock) {
            // The count is added before any worker starts, so a worker that finishes early cannot
            // bring it to 0 while others have yet to begin. It adds to the prior value instead of
            // replacing it.
            runningWorkers = runningWorkers + (part1.size() != 0 ? 1 : 0) + (part2.size() != 0 ? 1 : 0) + (part3.size() != 0 ? 1 : 0);
        }
        if(part1.size()!=0) {
            ThreadTaskUtil.executeNormalTask("-CleanPhotoActivityNew-handleSimilarGroupByMutilThread-583--", new Runnable() {
                @Override
                public void run() {
                    processSimilarGroup(part1);
                }
            });
        }
        if(part2.size()!=0) {
            ThreadTaskUtil.executeNormalTask("-CleanPhotoActivityNew-handleSimilarGroupByMutilThread-594--", new Runnable() {
                @Override
                public void run() {
                    processSimilarGroup(part2);
                }
            });
        }
        if(part3.size()!=0) {
            ThreadTaskUtil.executeNormalTask("-CleanPhotoActivityNew-handleSimilarGroupByMutilThread-604--", new Runnable() {
                @Override
                public void run() {
                    processSimilarGroup(part3);
                }
            });
        }
        if(part1.size()==0&&part2.size()==0&&part3.size()==0){
            sendEmptyMessageDelayed(msgLoadComplete, 0);
        }
    }

    /**
     * Works through each time cluster greedily. The first photo not yet placed starts a group, and
     * each later unplaced photo is compared with the last photo that joined, which then becomes
     * the new base. For photos A, B, C and D, where A matches B, B does not match C and B matches
     * D, the group is A, B, D; C then starts alone and is dropped as a single.
     */
    private void processSimilarGroup(LinkedHashMap<SimilarPhoto, List<SimilarPhoto>> photosMap){
        long t = System.currentTimeMillis();
        for (Map.Entry<SimilarPhoto, List<SimilarPhoto>> s : photosMap.entrySet()) {
            List<SimilarPhoto> cInfoList = photosMap.get(s.getKey());
            if (cInfoList != null) {
                // Marks photos already placed in a group of this cluster, so they are neither
                // compared again nor used to start another group.
                boolean[] isAdd = new boolean[cInfoList.size()];
                for (int j = 0; j < cInfoList.size(); j++) {
                    // Returning here skips the decrement below, so no final completion is posted
                    // once the activity is finishing.
                    if(isFinishing()){
                        return;
                    }
                    synchronized (workerLock) {
                        // Ticks once per index j, including photos already placed, so each photo
                        // of a cluster counts exactly once.
                        list.get(0).setProgress(list.get(0).getProgress() + 1);
                    }
                    if(isFinishing()){
                        return;
                    }
                    sendEmptyMessageDelayed(msgProgress, 0);
                    if (isAdd[j]) {
                        continue;
                    }
                    SimilarPhoto s1 = cInfoList.get(j);
                    int[] array1 = computeGrayArray(s1);
                    SimilarPhotoGroup similarPhotoGroup = new SimilarPhotoGroup();
                    List<SimilarPhoto> similarPhotos = new ArrayList<>();
                    long size = 0;
                    size += s1.getSize();
                    similarPhotos.add(s1);
                    for (int i = j + 1; i < cInfoList.size(); i++) {
                        if (isAdd[i] == true) {
                            continue;
                        }
                        SimilarPhoto s2 = cInfoList.get(i);
                        int[] array2 = computeGrayArray(s2);
                        // The cluster is ascending and s1 lies before s2, so this difference is
                        // zero or negative; isSimilar receives it along with both gray arrays.
                        long retrieveLength = s1.getTime() - s2.getTime();
                        boolean isSimi = similarPictureUtil.isSimilar(array1, array2, retrieveLength);
                        if (isSimi) {
                            isAdd[i] = true;
                            size += s2.getSize();
                            similarPhotos.add(s2);
                            s1 = s2;
                            array1 = array2;
                            continue;
                        }
                    }
                    // A photo that matched nothing does not form a group.
                    if (similarPhotos.size() < 2) {
                        continue;
                    }
                    if(isFinishing()){
                        return;
                    }
                    similarPhotoGroup.setPhotos(similarPhotos);
                    // Each group is sent as soon as it is found, so the "相似图片" list grows while
                    // the workers are still running.
                    sendMessageToHandler(msgLoadComplete, similarPhotoGroup);
                }
            }

        }
        boolean allDone;
        // The decrement and the zero test happen under one lock, so only the last worker to finish
        // sees zero.
        synchronized (workerLock) {
            runningWorkers = runningWorkers - 1;
            allDone = runningWorkers == 0;
        }
        if (allDone) {
            sendEmptyMessageDelayed(msgLoadComplete, 0);
        }
    }

    /**
     * 计算灰度数组及清晰度，并缓存结果
     *
     * @param s1 需要判断照片对象
     */
    private int[] computeGrayArray(SimilarPhoto s1) {
        // Lookup order is the array already on the photo, then the snapshot (which needs both the
        // path key and path + "definition"), then decoding the file. An empty path returns 64
        // zeros without storing anything.
        int[] array = s1.getGrayArray();
        if (array != null && array.length > 0) {
            return array;
        }
        array = new int[64];
        String grayInfo = "";
        String path = s1.getPath();
        if (TextUtils.isEmpty(path)) {
            return array;
        }
        if (path.equals("")) {
            return array;
        }
        int[] array2 = new int[0];
        double definition = 0;   // 图片清晰度
        if (grayArrayCache != null && grayArrayCache.containsKey(path) && grayArrayCache.containsKey(path + "definition")) {
            String cachedGrayInfo = grayArrayCache.get(path);
            if (cachedGrayInfo != null) {
                char[] arrayChar = cachedGrayInfo.toCharArray();
                for (int i = 0; i < arrayChar.length; i++) {
                    // Each character becomes one element, so the stored form holds one digit per
                    // value; "1023" restores as 1, 0, 2 and 3 in the first four slots.
                    array[i] = Integer.parseInt("" + arrayChar[i]);
                }
                try {
                    // A missing or malformed definition leaves it at 0.
                    definition = Double.parseDouble(grayArrayCache.get(path + "definition"));
                } catch (Exception e) {

                }
            } else {
                array = array2;
            }
        } else {
            Bitmap sourceBitmap = similarPictureUtil.decodeThumbBitmapForFile(path);
            // On a failed decode, 64 threes are returned without being stored on the photo or
            // cached, so the next call for this photo decodes again.
            if (sourceBitmap == null) {
                for (int i = 0; i < 64; i++) {
                    array[i] = 3;
                }
                return array;
            }
            Bitmap mbitmap = similarPictureUtil.compressBitmap(sourceBitmap);
            if (mbitmap.isRecycled()) {
                for (int i = 0; i < 64; i++) {
                    array[i] = 3;
                }
                return array;
            }
            array = similarPictureUtil.getGrayArry(mbitmap);
            definition = similarPictureUtil.getDefinition(mbitmap);
        }
        // Values are joined with no separator, e.g. 1, 0 and 2 give "102", which is the form read
        // back above.
        for (int i : array) {
            grayInfo += i;
        }
        // Written into the live store that photoToSimilarGroup cleared, so the next run's snapshot
        // holds this photo.
        SPUtils.getInstance("image_grayArray_list").put(path, grayInfo);
        SPUtils.getInstance("image_grayArray_list").put(path + "definition", String.valueOf(definition));
        // Stored on the photo so that later comparisons in processSimilarGroup reuse it through
        // the first check.
        s1.setGrayArray(array);
        s1.setDefinition(definition);
        return array;
    }

    /**
     * 创建建议清理内容
     *
     * @param fileInfos 所有文件信息集合
     */
    private List<CleanPhotoSuggestInfo> buildSuggestInfos(List<CleanWxClearInfo> fileInfos) {
        // Builds suggest entries from file infos keyed by parent directory name. It titles them
        // through channelNameMap, splits old camera photos into "旧时光", turns file lists into month
        // lists, and makes sure the "手机截图" and "旧时光" entries exist, with "相似图片" first.
        List<CleanPhotoSuggestInfo> suggestInfoList = new ArrayList<>();
        // contact1 is a non-null marker; contact2 and contact3 copy it when a "手机截图" or "旧时光"
        // entry is found, so they act as found flags.
        Integer contact1 = 1, contact2 = null, contact3 = null;
        if (fileInfos != null && fileInfos.size() > 0) {
            // Each file joins the entry whose realName equals its parent directory name, and the
            // first file of a directory creates that entry. The inner scan is linear, so the cost
            // grows with files times directories.
            for (int i = 0; i < fileInfos.size(); i++) {
                boolean matched = false;
                if (suggestInfoList.size() > 0) {
                    for (int j = 0; j < suggestInfoList.size(); j++) {
                        if (!TextUtils.isEmpty(suggestInfoList.get(j).getRealName()) && suggestInfoList.get(j).getRealName().equals(fileInfos.get(i).getAppName())) {
                            if (suggestInfoList.get(j).getTempList() == null) {
                                suggestInfoList.get(j).setTempList(new ArrayList<>());
                            }
                            suggestInfoList.get(j).getTempList().add(fileInfos.get(i));
                            suggestInfoList.get(j).setTotalSize(suggestInfoList.get(j).getTotalSize() + fileInfos.get(i).getSize());
                            suggestInfoList.get(j).setTotalNum(suggestInfoList.get(j).getTotalNum() + 1);
                            matched = true;
                        }
                    }

                }

                if (matched) {
                    continue;
                }
                CleanPhotoSuggestInfo suggestInfo = new CleanPhotoSuggestInfo();
                suggestInfo.setRealName(fileInfos.get(i).getAppName());
                suggestInfo.setTitle(fileInfos.get(i).getAppName());
                suggestInfo.setTotalSize(fileInfos.get(i).getSize());
                suggestInfo.setTotalNum(1);
                suggestInfo.setTempList(new ArrayList<>());
                suggestInfo.getTempList().add(fileInfos.get(i));
                suggestInfoList.add(suggestInfo);
            }
        }
        if (suggestInfoList.size() > 0) {
            // Largest total size comes first; the fixed entries are later inserted before or after
            // this order.
            sortSuggestBySize(suggestInfoList);

            // 只从第一个相机目录拆分出“旧时光”
            Integer oldTimeContact = null;
            for (int i = 0; i < suggestInfoList.size(); i++) {
                if (channelNameMap != null) {
                    for (String key : channelNameMap.keySet()) {
                        // The title comes from the first key equal to the lowercased directory
                        // name; unmatched directories keep their raw name as title.
                        if (!TextUtils.isEmpty(suggestInfoList.get(i).getRealName()) && suggestInfoList.get(i).getRealName().toLowerCase().equals(key)) {
                            suggestInfoList.get(i).setTitle(channelNameMap.get(key));
                            break;
                        }
                    }
                }
                if (oldTimeContact == null) {
                    // Matches a directory named "相机" or, ignoring case, "camera" that has at least
                    // one file; getRealName is not null-checked in this test.
                    if (((suggestInfoList.get(i).getRealName().toLowerCase().equals("相机") && suggestInfoList.get(i).getTempList() != null && suggestInfoList.get(i).getTempList().size() > 0) || suggestInfoList.get(i).getRealName().toLowerCase().equals("camera")) && suggestInfoList.get(i).getTempList() != null && suggestInfoList.get(i).getTempList().size() > 0) {
                        CleanPhotoSuggestInfo suggestInfo = new CleanPhotoSuggestInfo();
                        suggestInfo.setRealName("旧时光");
                        suggestInfo.setTitle("旧时光");
                        suggestInfo.setDesc("清理半年前被遗忘的照片");
                        ArrayList<CleanWxClearInfo> tempList = new ArrayList<>();
                        long cTime;
                        int n = 0;
                        long cSize = 0;
                        // Walks backward, so a removal at j leaves the unvisited indexes
                        // unchanged. The limit is 180 days, which is 15,552,000,000 ms. Since the
                        // files are newest first, the backward walk adds the oldest first.
                        for (int j = suggestInfoList.get(i).getTempList().size() - 1; j >= 0; j--) {
                            long time = suggestInfoList.get(i).getTempList().get(j).getTime();
                            cTime = System.currentTimeMillis() - time;
                            if (cTime > 180L * 24L * 60L * 60L * 1000L) {
                                tempList.add(suggestInfoList.get(i).getTempList().get(j));
                                cSize += suggestInfoList.get(i).getTempList().get(j).getSize();
                                n++;
                                suggestInfoList.get(i).getTempList().remove(j);
                            }
                        }
                        // The count and size moved to "旧时光" are subtracted from the camera entry,
                        // so the two totals do not overlap.
                        suggestInfoList.get(i).setTotalNum(suggestInfoList.get(i).getTotalNum() - n);
                        suggestInfoList.get(i).setTotalSize(suggestInfoList.get(i).getTotalSize() - cSize);
                        suggestInfo.setTempList(tempList);
                        suggestInfo.setTotalSize(cSize);
                        suggestInfo.setTotalNum(n);
                        // Appended to the list being iterated; the loop reaches it, but its name
                        // matches no camera test.
                        suggestInfoList.add(suggestInfo);
                        oldTimeContact = contact1;
                    }
                }
            }

            for (int i = 0; i < suggestInfoList.size(); i++) {
                if (suggestInfoList.get(i).getTempList() != null && suggestInfoList.get(i).getTempList().size()>0) {
                    // Replaces the flat file list with month heads and nulls tempList, so from
                    // here on each entry holds only the month form.
                    suggestInfoList.get(i).setList(buildMonthHeadItems(suggestInfoList.get(i).getTempList()));
                    suggestInfoList.get(i).setTempList(null);
                } else {
                    // Empty entries are dropped unless they carry one of the three fixed titles;
                    // i-- revisits the index that now holds the next entry.
                    if(!"手机截图".equals(suggestInfoList.get(i).getTitle())&&!"旧时光".equals(suggestInfoList.get(i).getTitle())&&!"相似图片".equals(suggestInfoList.get(i).getTitle())){
                        suggestInfoList.remove(i);
                        i--;
                    }

                }
            }

        }

        for (int i = 0; i < suggestInfoList.size(); i++) {
            if ("手机截图".equals(suggestInfoList.get(i).getTitle())) {
                contact2 = contact1;
            } else if ("旧时光".equals(suggestInfoList.get(i).getTitle())){
                contact3=contact1;
            }
        }

        // Placeholder with no list at index 0; the similar entry inserted below pushes it to index
        // 1.
        if (contact2 == null) {
            CleanPhotoSuggestInfo snapInfo = new CleanPhotoSuggestInfo();
            snapInfo.setRealName("手机截图");
            snapInfo.setTitle("手机截图");
            snapInfo.setTotalSize(0);
            snapInfo.setTotalNum(0);
            suggestInfoList.add(0,snapInfo);
        }
        // A missing "旧时光" entry is appended at the end.
        if (contact3 == null) {
            CleanPhotoSuggestInfo olderInfo = new CleanPhotoSuggestInfo();
            olderInfo.setRealName("旧时光");
            olderInfo.setTitle("旧时光");
            olderInfo.setDesc("清理半年前被遗忘的照片");
            olderInfo.setTotalSize(0);
            olderInfo.setTotalNum(0);
            suggestInfoList.add(olderInfo);
        }
        CleanPhotoSuggestInfo similarInfo = new CleanPhotoSuggestInfo();
        similarInfo.setRealName("相似图片");
        similarInfo.setTitle("相似图片");
        similarInfo.setDesc("清理相似的照片");
        // Inserted at 0 last, so it ends up first whatever happened above; the rest of the
        // activity reads it as list.get(0).
        suggestInfoList.add(0, similarInfo);
        return suggestInfoList;
    }

    /**
     * Groups photos by Date year and month, using a linear search for an existing head. The result
     * holds only heads, each carrying its photos as sub-items, in order of first appearance, so
     * newest-first input gives newest months first.
     */
    private ArrayList<MultiItemEntity> buildMonthHeadItems(ArrayList<CleanWxClearInfo> tempPhotoList) {
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        if (tempPhotoList != null && tempPhotoList.size() > 0) {
            for (int j = 0; j < tempPhotoList.size(); j++) {
                CleanPhotoMonthHeadInfo monthHeadInfo = null;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (!(list.get(i) instanceof CleanPhotoMonthHeadInfo)) {
                            continue;
                        }
                        if (((CleanPhotoMonthHeadInfo) list.get(i)).getYear() == tempPhotoList.get(j).getDate().getYear()
                                && ((CleanPhotoMonthHeadInfo) list.get(i)).getMonth() == tempPhotoList.get(j).getDate().getMonth()) {
                            monthHeadInfo = (CleanPhotoMonthHeadInfo) list.get(i);
                            monthHeadInfo.addSubItem(tempPhotoList.get(j));
                            break;
                        }
                    }

                }
                if (monthHeadInfo != null) {
                    continue;
                }
                monthHeadInfo = new CleanPhotoMonthHeadInfo();
                monthHeadInfo.setYear(tempPhotoList.get(j).getDate().getYear());
                monthHeadInfo.setMonth(tempPhotoList.get(j).getDate().getMonth());
                monthHeadInfo.addSubItem(tempPhotoList.get(j));
                list.add(monthHeadInfo);
            }
        }
        return list;
    }

    /**
     * Orders resultList by the time of each head's first photo, oldest first; a head without
     * photos compares equal to every other head.
     */
    private void sortMonthHeads(){
        Collections.sort(resultList, new Comparator<CleanPhotoMonthHeadInfo>() {
            public int compare(CleanPhotoMonthHeadInfo lhs, CleanPhotoMonthHeadInfo rhs) {
                if(lhs.getSubItems()!=null&&lhs.getSubItems().size()>0&&rhs.getSubItems()!=null&&rhs.getSubItems().size()>0){
                    long time1 = lhs.getSubItems().get(0).getTime();
                    long time2 = rhs.getSubItems().get(0).getTime();

                    if (time1 > time2) {
                        return 1;
                    } else if (time1 < time2) {
                        return -1;
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Sorts newest first by time; if the sort throws, the exception is printed and the list is
     * left as the sort left it.
     */
    private void sortInfoList(List<CleanWxClearInfo> fileInfos) {
        try {
            Collections.sort(fileInfos, new Comparator<CleanWxClearInfo>() {
                public int compare(CleanWxClearInfo lhs, CleanWxClearInfo rhs) {
                    long time1 = lhs.getTime();
                    long time2 = rhs.getTime();

                    if (time1 < time2) {
                        return 1;
                    } else if (time1 == time2) {
                        return 0;
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the largest total size first, with the same failure handling as sortInfoList.
     */
    private void sortSuggestBySize(List<CleanPhotoSuggestInfo> fileInfos) {
        try {
            Collections.sort(fileInfos, new Comparator<CleanPhotoSuggestInfo>() {
                public int compare(CleanPhotoSuggestInfo lhs, CleanPhotoSuggestInfo rhs) {
                    long size1 = lhs.getTotalSize();
                    long size2 = rhs.getTotalSize();

                    if (size1 < size2) {
                        return 1;
                    } else if (size1 == size2) {
                        return 0;
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps existing files longer than 10 bytes. appName is the parent directory name, so
     * "/storage/x/DCIM/Camera/a.jpg" gives "Camera", which lowercases to the "camera" key. Both
     * date and time come from lastModified, not from EXIF.
     */
    private List<CleanWxClearInfo> loadFileInfos() {
        List<CleanWxClearInfo> fileInfos = new ArrayList<>();
        if (filePathList != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                String name = filePathList.get(i);
                if (name != null) {
                    File file = new File(name);
                    if (file.exists()) {
                        if (file.length() > 10) {
                            CleanWxClearInfo clearInfo = new CleanWxClearInfo();
                            clearInfo.setAppName(file.getParentFile().getName());
                            clearInfo.setSize(file.length());
                            clearInfo.setDate(new Date(file.lastModified()));
                            clearInfo.setFilePath(name);
                            clearInfo.setTime(file.lastModified());
                            fileInfos.add(clearInfo);
                        }
                    }
                }

            }
        }
        // Newest first, an order that the "旧时光" split and the month order depend on.
        sortInfoList(fileInfos);
        return fileInfos;
    }
    /**
     * Splits list into the fixed-title entries for "suggestManager" and all other entries for
     * "othersManager"; any other tag gets null. Each cached list is filled only while it is empty,
     * so a call made before list exists returns an empty list and a later call fills it.
     */
    public ArrayList<CleanPhotoSuggestInfo> getListByInfoTag(String infoTag){
        if("suggestManager".equals(infoTag)) {
            if (suggestResultList.size() == 0) {
                if (list != null) {
                    for (CleanPhotoSuggestInfo clearInfo : list) {
                        if ("手机截图".equals(clearInfo.getTitle()) || "旧时光".equals(clearInfo.getTitle()) || "相似图片".equals(clearInfo.getTitle())) {
                            suggestResultList.add(clearInfo);
                        }
                    }
                }
            }
            return suggestResultList;
        }else if("othersManager".equals(infoTag)){
            if(othersResultList.size()==0){
                if (list != null) {
                    for (CleanPhotoSuggestInfo clearInfo : list) {
                        if (!"手机截图".equals(clearInfo.getTitle()) && !"旧时光".equals(clearInfo.getTitle())&& !"相似图片".equals(clearInfo.getTitle())) {
                            othersResultList.add(clearInfo);
                        }
                    }
                }
            }
            return othersResultList;
        }
        return null;
    }
    /**
     * Matches on realName, the directory name, not on the display title. The entry's list is
     * deduplicated, reversed back and stored on the entry, so repeated calls keep the same order.
     */
    public CleanPhotoSuggestInfo getContentListByInfoTag(String infoTag){
        if(list!=null){
            for(CleanPhotoSuggestInfo clearInfo:list){
                if(clearInfo.getRealName().equals(infoTag)){
                    ArrayList<MultiItemEntity> resultList=clearInfo.getList();
                    // [H1, a, b] is reversed to [b, a, H1] inside removeRepeatList and turned back
                    // into [H1, a, b] by the reverse below.
                    resultList=removeRepeatList(resultList);
                    Collections.reverse(resultList);
                    clearInfo.setList(resultList);
                    return clearInfo;
                }
            }
        }
        return null;
    }

    /**
     * 列表去重
     */
    private ArrayList<MultiItemEntity> removeRepeatList(ArrayList<MultiItemEntity> listInfo) {
        // Keys are the file path for photos and "year-month" for heads, e.g. "121-2". The input is
        // reversed first, so among duplicates the first in the original order keeps the map slot.
        // Items of other types are dropped. The returned order is that of the reversed input.
        Collections.reverse(listInfo);
        Map<String, MultiItemEntity> map = new LinkedHashMap<>();
        for (MultiItemEntity entity : listInfo) {
            if(entity instanceof CleanWxClearInfo){
                map.put(((CleanWxClearInfo) entity).getFilePath(), entity);
            }else if(entity instanceof CleanPhotoMonthHeadInfo){
                CleanPhotoMonthHeadInfo head=(CleanPhotoMonthHeadInfo)entity;
                map.put(head.getYear()+"-"+head.getMonth(),entity);
            }

        }
        listInfo = new ArrayList<>(map.values());
        return listInfo;
    }
    /**
     * The argument is used only for the null check; the fragment removed is currentFragment, once
     * the slide-out ends and only if it is still added. Both tab lists are refreshed at once,
     * before the animation ends.
     */
    public void closeFragment(Fragment fragment){
        if(fragment!=null){
            photoAllLayout.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
            fragmentContainer.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (currentFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The first tab recomputes its display and empty state, and the second tab refreshes
            // its adapter.
            if(suggestFragment!=null){
                suggestFragment.changePageShowInfo();
                suggestFragment.checkNoDataList();
            }
            if(othersFragment!=null){
                othersFragment.reFlashAdapter();
            }
        }
    }
    /**
     * Shows an already added fragment instead of adding it twice, records it as currentFragment,
     * and hides the tab layout only after the slide-in has ended.
     */
    public void addFragment(Fragment fragment,String resultTag){
        if (fragment != null) {
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
            currentFragment = fragment;
            fragmentContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            fragmentContainer.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    photoAllLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听是否切换了子页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back consumes the event while a detail page is shown, closing it and pruning deleted
            // files; otherwise default handling applies.
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                closeFragment(currentFragment);
                clearDeletedFiles();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs only when dataChanged is set. In each cached entry, month-head photos whose files are
     * gone are removed, and the entry's total size and count are lowered for each; heads left
     * empty are dropped. Loose photo items whose files are gone are removed without changing
     * totals. Example: a head of three 1 MB photos with two deleted keeps one photo, and its entry
     * loses 2 MB and 2 from its count.
     */
    private void clearDeletedFiles(){
        if(dataChanged){
            dataChanged=false;
            if(suggestResultList!=null&&suggestResultList.size()>0){
                for(int i=0;i< suggestResultList.size();i++){
                    if(suggestResultList.get(i)==null||suggestResultList.get(i).getList()==null||suggestResultList.get(i).getList().size()<=0){
                        continue;
                    }
                    for(int j=0;j< suggestResultList.get(i).getList().size();j++){
                        if(suggestResultList.get(i).getList().get(j)==null){
                            continue;
                        }
                        if(suggestResultList.get(i).getList().get(j) instanceof CleanPhotoMonthHeadInfo){
                            CleanPhotoMonthHeadInfo monthHeadInfo=(CleanPhotoMonthHeadInfo) suggestResultList.get(i).getList().get(j);
                            if(monthHeadInfo==null||monthHeadInfo.getSubItems()==null){
                                continue;
                            }
                            for(int k=0;k<monthHeadInfo.getSubItems().size();k++){
                                if(monthHeadInfo.getSubItems().get(k)==null){
                                    continue;
                                }
                                File file=new File(monthHeadInfo.getSubItems().get(k).getFilePath());
                                if(!file.exists()){
                                    suggestResultList.get(i).setTotalSize(suggestResultList.get(i).getTotalSize()-monthHeadInfo.getSubItems().get(k).getSize());
                                    suggestResultList.get(i).setTotalNum(suggestResultList.get(i).getTotalNum()-1);
                                    monthHeadInfo.getSubItems().remove(k);
                                    k--;
                                }

                            }
                            // A head without photos is removed, and j-- keeps the loop on the item
                            // that moved into its slot.
                            if(monthHeadInfo.getSubItems().size()==0){
                                suggestResultList.get(i).getList().remove(j);
                                j--;
                            }
                        }else if(suggestResultList.get(i).getList().get(j) instanceof CleanWxClearInfo){
                            CleanWxClearInfo clearInfo=(CleanWxClearInfo) suggestResultList.get(i).getList().get(j);
                            File file=new File(clearInfo.getFilePath());
                            if(!file.exists()){
                                suggestResultList.get(i).getList().remove(j);
                                j--;
                            }
                        }

                    }
                }
            }
            if(othersResultList!=null&&othersResultList.size()>0){
                for(int i=0;i< othersResultList.size();i++){
                    // Unlike the suggest list, an others entry with no items is removed entirely.
                    if(othersResultList.get(i)!=null&&othersResultList.get(i).getList()!=null&&othersResultList.get(i).getList().size()>0){
                        for(int j=0;j< othersResultList.get(i).getList().size();j++){
                            if(othersResultList.get(i).getList().get(j)==null){
                                continue;
                            }
                            if(othersResultList.get(i).getList().get(j) instanceof CleanPhotoMonthHeadInfo){
                                CleanPhotoMonthHeadInfo monthHeadInfo=(CleanPhotoMonthHeadInfo) othersResultList.get(i).getList().get(j);
                                if(monthHeadInfo==null||monthHeadInfo.getSubItems()==null){
                                    continue;
                                }
                                for(int k=0;k<monthHeadInfo.getSubItems().size();k++){
                                    if(monthHeadInfo.getSubItems().get(k)==null){
                                        continue;
                                    }
                                    File file=new File(monthHeadInfo.getSubItems().get(k).getFilePath());
                                    if(!file.exists()){
                                        othersResultList.get(i).setTotalSize(othersResultList.get(i).getTotalSize()-monthHeadInfo.getSubItems().get(k).getSize());
                                        othersResultList.get(i).setTotalNum(othersResultList.get(i).getTotalNum()-1);
                                        monthHeadInfo.getSubItems().remove(k);
                                        k--;
                                    }

                                }
                                if(monthHeadInfo.getSubItems().size()==0){
                                    othersResultList.get(i).getList().remove(j);
                                    j--;
                                }
                            }else if(othersResultList.get(i).getList().get(j) instanceof CleanWxClearInfo){
                                CleanWxClearInfo clearInfo=(CleanWxClearInfo) othersResultList.get(i).getList().get(j);
                                File file=new File(clearInfo.getFilePath());
                                if(!file.exists()){
                                    othersResultList.get(i).getList().remove(j);
                                    j--;
                                }
                            }
                        }
                    }else{
                        othersResultList.remove(i);
                        i--;
                    }
                }

            }
            // Both tabs are refreshed after pruning.
            if(suggestFragment!=null){
                suggestFragment.adapterNotifyDataSetChanged();
            }
            if(othersFragment!=null){
                othersFragment.reFlashAdapter();
            }
        }

    }

    @Event(value = R.id.tv_business_ap_content, type = View.OnClickListener.class)
    private void onBusinessApContentClick(View view) {

    }

}
