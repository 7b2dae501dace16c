package com.elveza.flashclear.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.AppRecommendActivity;
import com.elveza.flashclear.activitys.CleanApkManagerActivity;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanMusicActivity;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.activitys.CleanVideoActivity;
import com.elveza.flashclear.activitys.CleanWxDeepActivity;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.DocumentActivity;
import com.elveza.flashclear.activitys.SettingActivity;
import com.elveza.flashclear.adapter.HotNewsAdapter;
import com.elveza.flashclear.entity.ApkInfoExt;
import com.elveza.flashclear.entity.CleanBigGarbageItemInfo;
import com.elveza.flashclear.entity.HotNewsInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.entity.WxAndQqScanPathInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.HotNewsManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 热点资讯   ---首页
 */
@ContentView(R.layout.fragment_hot)
public class HotFragment extends BaseFragment {

    public static final String TAG = "HotFragment";

    @ViewInject(R.id.homeTitleRl)
    private RelativeLayout homeTitleRl;
    @ViewInject(R.id.appRl)
    private RelativeLayout appRl;
    @ViewInject(R.id.hotNewsWrl)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.hotNewsRv)
    private RecyclerView mRecyclerView;

    /**
     * Created in initAdapter. addHeadView and every load callback use it, so initAdapter must run
     * before them, as onLazyAfterView does.
     */
    private HotNewsAdapter mAdapter;

    private FrameLayout bannerContainer;

    /**
     * Tile items, each also held in mBigGarbageItemInfoList. Scan tasks write to these fields
     * directly, while click handlers and notifyHeadDataChanged mostly reach them by list index.
     */
    private CleanBigGarbageItemInfo mPhotoInfo;
    private CleanBigGarbageItemInfo mVideoInfo;
    private CleanBigGarbageItemInfo mMusicInfo;
    private CleanBigGarbageItemInfo mFileInfo;
    private CleanBigGarbageItemInfo mQQInfo;
    private CleanBigGarbageItemInfo mPkgInfo;
    private CleanBigGarbageItemInfo mWxInfo;
    private CleanBigGarbageItemInfo mAppInfo;

    private ArrayList<CleanBigGarbageItemInfo> mBigGarbageItemInfoList;

    /**
     * Header tile views, three per tile: badge text, red-dot image and size text. addHeadView
     * binds them and handlerHeadItem fills them.
     */
    private TextView photoNoticeTv;
    private ImageView photoHotIv;
    private TextView photoNumberTv;
    private TextView videoNoticeTv;
    private ImageView videoHotIv;
    private TextView videoNumberTv;
    private TextView musicNoticeTv;
    private ImageView musicHotIv;
    private TextView musicNumberTv;
    private TextView fileNoticeTv;
    private ImageView fileHotIv;
    private TextView fileNumberTv;
    private TextView qqNoticeTv;
    private ImageView qqHotIv;
    private TextView qqNumberTv;
    private TextView pkgNoticeTv;
    private ImageView pkgHotIv;
    private TextView pkgNumberTv;
    private TextView wxNoticeTv;
    private ImageView wxHotIv;
    private TextView wxNumberTv;
    private TextView appNoticeTv;
    private ImageView appHotIv;
    private TextView appNumberTv;

    /**
     * Per-category byte totals for the wx tile. Each getWxDeepSize run zeroes them, and
     * scanPathFiles adds to them according to the type code of each scan path (5, 6, 8, 9, 10 and
     * 2). The wx click handler reads them to choose a starting action.
     */
    private long wxVideoSize = 0;
    private long wxPicChatSize = 0;
    private long wxPicCameraOrSaveSize = 0;
    private long wxTalkSize = 0;
    private long wxFaceSize = 0;
    private long wxFileSize = 0;

    /**
     * Per-category byte totals for the qq tile, filled by scanPathFiles from type codes 105 to
     * 111. The qq click handler reads them to choose the starting page and to build its size
     * string.
     */
    private long qqVideoSize = 0;
    private long qqPicChatSize = 0;
    private long qqPicSaveSize = 0;
    private long qqFaceSelfSize = 0;
    private long qqFaceDownloadSize = 0;
    private long qqTalkSize = 0;
    private long qqFileSize = 0;

    /**
     * Prevents overlapping scan rounds. Code 100 clears it before starting the scans, and code 99
     * sets it again once every tile has reported.
     */
    private boolean needGetAllSize = true;

    /**
     * Base of the checkTakeUpMore thresholds. At its value of 1, long division makes both sizeUnit
     * / 20 and sizeUnit / 3 equal 0.
     */
    public static long sizeUnit = 1L;
    public static long reservedSize;
    /**
     * Page number passed to HotNewsManager.httpGetNewsData. It is set to 1 when cached news is
     * reused and is incremented before every refresh and load-more request.
     */
    private int curPage = 0;

    public static HotFragment newInstance() {
        return new HotFragment();
    }

    @Event(value = {R.id.appLearnMoreTv}, type = View.OnClickListener.class)
    private void onAppLearnMoreClick(View view) {
        showOtherActivity(AppRecommendActivity.class);
    }

    @Event(value = {R.id.gameRll}, type = View.OnClickListener.class)
    private void onGameClick(View view) {
        // Uses the same title and url bundle keys that news item clicks use for ClearWebActivity.
        Bundle bundle = new Bundle();
        bundle.putString("title","抽大奖");
        bundle.putString("url","https://i.iwanbei.cn/activities/?appKey=YOUR_APP_KEY&appEntrance=4&business=money");
        showOtherActivity(ClearWebActivity.class,bundle);
    }

    @Event(value = {R.id.settingIv}, type = View.OnClickListener.class)
    private void onSettingClick(View view) {
        showOtherActivity(SettingActivity.class);
    }

    @Override
    public void initImmersionBar() {
        // Status-bar color transform and keyboard handling stay off, and only the navigation bar
        // gets the primary color.
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    public void onLazyAfterView() {
        // Runs once the lazy view is ready. It sets up the adapter before the header, because
        // addHeadView calls mAdapter.addHeaderView. It then reuses or fetches news, and finally
        // posts code 100 to start the storage scans.
        super.onLazyAfterView();
        String metaDataInApp = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        // For two particular channel values from app meta-data, the fragment-layout view bound as
        // appRl is removed from layout (GONE).
        if (metaDataInApp.equals("huawei") || metaDataInApp.equals("xiaomi")){
            appRl.setVisibility(RelativeLayout.GONE);
        }
        homeTitleRl.setBackgroundResource(R.drawable.bg_blue_title_left);
        initAdapter();
        addHeadView();
        List<HotNewsInfo> hotNewsInfos = HotNewsManager.getInstance().getHotNewsInfos();
        List<TTNativeExpressAd> hotNewsAdList = HotNewsManager.getInstance().getHotNewsAdList();
        // Cached content is reused only when both the news list and the ad list are non-empty.
        // curPage 1 then makes the first load-more request page 2.
        if (hotNewsInfos != null && hotNewsInfos.size() > 0 && hotNewsAdList != null && hotNewsAdList.size() > 0) {
            curPage = 1;
            mAdapter.setAdViewList(hotNewsAdList);
            mAdapter.setNewData(hotNewsInfos);
            mAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
        }else {
            // The spinner is turned on in code, and setRefreshing(true) does not call the
            // OnRefreshListener, so refresh is called directly.
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
        sendEmptyMessageDelayed(100, 0);
    }


    private void initAdapter() {
        // Wires the list in this order: vertical layout manager, item clicks, load-more, adapter,
        // pull-to-refresh, and finally the empty view shown when no data is loaded.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HotNewsAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the adapter data. Ad placeholders (NEWS_AD) are ignored, so
                // only real news items open a web page.
                HotNewsInfo item = (HotNewsInfo) baseQuickAdapter.getData().get(i);
                LogUtils.dTag("[FuckY]","click Item:" + item.getTitle());
                if (item.getItemType() != HotNewsInfo.NEWS_AD){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getTitle());
                    bundle.putString("url", item.getLink());
                    showOtherActivity(ClearWebActivity.class, bundle);
                }
            }
        });
        // Load-more is tied to mRecyclerView and calls loadMore. Load-more stays disabled during a
        // refresh until a load result re-enables it.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mAdapter.setEmptyView(getEmptyView());

    }

    private void refresh() {
        // Turns load-more off while a refresh runs so the two requests do not overlap, and drops
        // footers before asking for the next page. The callback ignores its argument and reads the
        // page from HotNewsManager.
        curPage = curPage + 1;
        mAdapter.setEnableLoadMore(false);
        mAdapter.removeAllFooterView();
        HotNewsManager.getInstance().httpGetNewsData(curPage, new OnCompleteListener() {
            @Override
            public void onCallback(Object o) {
                loadHotNewsItemAd(true, HotNewsManager.getInstance().getHotNewsInfos());
            }
        });
    }

    private void loadMore() {
        // Same request as refresh, but load-more stays enabled and the page is appended (isRefresh
        // false) instead of replacing the data.
        curPage = curPage + 1;
        HotNewsManager.getInstance().httpGetNewsData(curPage, new OnCompleteListener() {
            @Override
            public void onCallback(Object o) {
                loadHotNewsItemAd(false, HotNewsManager.getInstance().getHotNewsInfos());
            }
        });
    }

    /**
     * Merges one page of news with ads. If TempDataManager has hot ads off, or the ad request
     * fails, the page goes through addNoAdData unchanged. Otherwise ad placeholder items are
     * inserted into the page before it reaches the adapter. isRefresh chooses replacing
     * (setNewData) or appending (addData).
     */
    private void loadHotNewsItemAd(boolean isRefresh, List<HotNewsInfo> result ) {
        if (!TempDataManager.getInstance().isShowHotAd()) {
            addNoAdData(isRefresh, result);
            return;
        }

        if (result != null && result.size() > 0) {
            // The express view width is given in dp, computed as screen pixels divided by density.
            // For example, 1080 px / 3.0 gives 360 dp.
            float dpi = ScreenUtils.getScreenDensity();
            float displayWidth = ScreenUtils.getScreenWidth() / dpi;
            // setAdCount(3) matches the three insert positions below, and fewer returned ads fill
            // fewer positions.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_AD_CODE_ID")//只需要设置信息流的广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(displayWidth, 0)
                    .setImageAcceptedSize(640, 320)
                    .build();
            // The ad native is created from the application instance rather than the fragment's
            // context.
            TTAdSdk.getAdManager().createAdNative(ClearApp.getInstance()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The failure is recorded through statisticsAdErr with the hot_ad_no label,
                    // and the page is still shown without ads.
                    TempDataManager.getInstance().statisticsAdErr(getContext(), i, s, "hot_ad_no");
                    addNoAdData(isRefresh, result);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    try {
                        if (isRefresh) {
                            // Ads land at 0, then 3, then 6 of the growing list. With 10 news
                            // items, ad 0 goes to 0 (11 items), ad 1 to 3 (12 items) and ad 2 to
                            // 6, leaving two news items between ads. Math.min clamps short pages
                            // to the end, so 2 news items give positions 0, 3 and 4.
                            if (list.size() > 0) {
                                // Placeholders are numbered 0, 1 and 2, in step with how many ads
                                // the list holds, and that list is handed to setAdViewList below.
                                result.add(0, new HotNewsInfo(HotNewsInfo.NEWS_AD, 0));
                            }
                            if (list.size() > 1){
                                result.add(Math.min(3, result.size()), new HotNewsInfo(HotNewsInfo.NEWS_AD, 1));
                            }
                            if (list.size() > 2){
                                result.add(Math.min(6, result.size()), new HotNewsInfo(HotNewsInfo.NEWS_AD, 2));
                            }
                            mAdapter.setAdViewList(list);
                            mAdapter.setNewData(result);
                        } else {
                            // On load-more, placeholder numbers continue from the adapter's
                            // current ad count. For example, after a refresh stored 3 ads, this
                            // page uses 3, 4 and 5, matching addAdViewList appending this batch
                            // after the earlier ones.
                            int adViewListCount = mAdapter.getAdViewListCount();
                            if (list.size() > 0){
                                result.add(0, new HotNewsInfo(HotNewsInfo.NEWS_AD, adViewListCount));
                            }
                            if (list.size() > 1) {
                                result.add(Math.min(3, result.size()), new HotNewsInfo(HotNewsInfo.NEWS_AD, adViewListCount + 1));
                            }
                            if (list.size() > 2) {
                                result.add(Math.min(6, result.size()), new HotNewsInfo(HotNewsInfo.NEWS_AD,  adViewListCount + 2));
                            }
                            mAdapter.addAdViewList(list);
                            mAdapter.addData(result);
                        }
                        // Shared by both branches: load-more is re-enabled, the spinner stops and
                        // the current load-more is marked complete.
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A null or empty page requests no ads. It only ends the loading states and sets the
            // empty-view message.
            mAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            setErrInfoMsg("空空如也~");
        }
    }

    private void addNoAdData(boolean isRefresh, List<HotNewsInfo> result) {
        // result must be non-null because its size is logged first. loadMoreComplete is called
        // only on the append path, since a refresh has load-more disabled.
        LogUtils.dTag("[FuckY]",result.size());
        if (isRefresh) {
            mAdapter.setNewData(result);
        } else {
            mAdapter.addData(result);
            mAdapter.loadMoreComplete();
        }
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        setErrInfoMsg("空空如也~");
    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        switch (msg.what) {
            case 100:
                // getActivity() must be non-null because the scans reach the content resolver
                // through it. needGetAllSize is cleared before starting, so a repeated 100 during
                // the round does nothing.
                if (getActivity() != null && needGetAllSize) {
                    needGetAllSize = false;
                    getAllListSize();
                }
                break;
            case 99:
                // Order matters. checkTakeUpMore sets notice 1 and checkFastGrowth runs after it,
                // so a tile picked by both ends with notice 2.
                needGetAllSize = true;
                checkTakeUpMore();
                checkFastGrowth();
                notifyHeadDataChanged();
                break;
            // Per-tile completion codes: 2 photo, 1 video, 3 music, 6 document, 8 qq, 5 pkg, 7 wx, 4 app. Until
            // every item in the list reports finished, only the header is redrawn.
            case 2:
            case 6:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 4:
                boolean scanFinish = true;
                // Only tiles in the list are waited for. On the channel that drops the pkg tile,
                // getAllListSize also skips that scan, so code 5 is never posted.
                for (CleanBigGarbageItemInfo mBigGarbageItemInfo : mBigGarbageItemInfoList) {
                    if (!mBigGarbageItemInfo.isScanFinish()) {
                        scanFinish = false;
                    }
                }
                if (scanFinish) {
                    sendEmptyMessageDelayed(99, 0);
                } else {
                    notifyHeadDataChanged();
                }
                break;
        }
    }

    /**
     * Builds the tile items and the header view. The list order fixes the indices used everywhere
     * else: 0 photo, 1 video, 2 music, 3 document, 4 qq, 5 pkg, 6 wx, 7 app.
     */
    private void addHeadView() {
        if (mBigGarbageItemInfoList == null) {
            mBigGarbageItemInfoList = new ArrayList<>();
        }
        // Each item starts with total 0, scan unfinished, and its last size read from SPUtils. A
        // value of -1 means no baseline is stored yet, and the first finished scan replaces it.
        mPhotoInfo = new CleanBigGarbageItemInfo("photo", "相册", 0, false, 0, R.drawable.clean_photo, SPUtils.getInstance().getLong("clean_biggarbage_photo_last_shot_size", -1));
        // The red dot stays until the photo tile is clicked, which stores "gone" under hoticon.
        mPhotoInfo.setRed_point(!SPUtils.getInstance().getString("hoticon", "").equals("gone"));
        mBigGarbageItemInfoList.add(mPhotoInfo);
        mVideoInfo = new CleanBigGarbageItemInfo("video", "视频", 0, false, 0, R.drawable.clean_filemanager_video, SPUtils.getInstance().getLong("clean_biggarbage_video_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mVideoInfo);
        mMusicInfo = new CleanBigGarbageItemInfo("music", "音乐", 0, false, 0, R.drawable.clean_music_clean, SPUtils.getInstance().getLong("clean_biggarbage_music_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mMusicInfo);
        mFileInfo = new CleanBigGarbageItemInfo("file", "文档", 0, false, 0, R.drawable.clean_cleanfile, SPUtils.getInstance().getLong("clean_biggarbage_file_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mFileInfo);
        mQQInfo = new CleanBigGarbageItemInfo("qq", "QQ", 0, false, 0, R.drawable.clean_big_garbage_qq, SPUtils.getInstance().getLong("clean_biggarbage_qq_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mQQInfo);
        // On one channel value the pkg item is neither created nor added, so mPkgInfo stays null.
        String metaDataInApp = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        if (!metaDataInApp.equals("huawei")) {
            mPkgInfo = new CleanBigGarbageItemInfo("pkg", "安装包", 0, false, 0, R.drawable.clean_file_app_manager, SPUtils.getInstance().getLong("clean_biggarbage_pkg_last_shot_size", -1));
            mBigGarbageItemInfoList.add(mPkgInfo);
        }
        mWxInfo = new CleanBigGarbageItemInfo("wx", "微信", 0, false, 0, R.drawable.clean_wxclean_default, SPUtils.getInstance().getLong("clean_biggarbage_wx_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mWxInfo);
        mAppInfo = new CleanBigGarbageItemInfo("app", "应用", 0, false, 0, R.drawable.clean_icon_apk, SPUtils.getInstance().getLong("clean_biggarbage_app_last_shot_size", -1));
        mBigGarbageItemInfoList.add(mAppInfo);

        // Inflated against the RecyclerView's parent for layout parameters but not attached
        // (false); the adapter attaches it as a header at the end of this method.
        View headView = getLayoutInflater().inflate(R.layout.head_hot_news_view, (ViewGroup) mRecyclerView.getParent(), false);
        bannerContainer = headView.findViewById(R.id.bannerContainer);
        RelativeLayout relativeLayout = headView.findViewById(R.id.photoRl);
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("hoticon", "gone");
                startActivity(new Intent(getActivity(), CleanPhotoActivityNew.class));
                // The same two SPUtils entries are written by the video and pkg tile clicks.
                SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
                SPUtils.getInstance().put("isPressHomeKey", false);
                // A click makes the current total the new baseline, both in lastSize and under the
                // tile's SPUtils key, and clears the notice. checkFastGrowth then measures growth
                // from this moment.
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(0);
                mBigGarbageItemInfoList.get(0).setRed_point(false);
                mBigGarbageItemInfoList.get(0).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(0).setNotice(0);
                SPUtils.getInstance().put("clean_biggarbage_photo_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        photoNoticeTv = headView.findViewById(R.id.photoNoticeTv);
        photoHotIv = headView.findViewById(R.id.photoHotIv);
        photoNumberTv = headView.findViewById(R.id.photoNumberTv);
        RelativeLayout relativeLayout2 = headView.findViewById(R.id.videoRl);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(1);
                startActivity(new Intent(getActivity(), CleanVideoActivity.class));
                mBigGarbageItemInfoList.get(1).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(1).setNotice(0);
                SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
                SPUtils.getInstance().put("isPressHomeKey", false);
                SPUtils.getInstance().put("clean_biggarbage_video_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        videoNoticeTv = headView.findViewById(R.id.videoNoticeTv);
        videoHotIv = headView.findViewById(R.id.videoHotIv);
        videoNumberTv = headView.findViewById(R.id.videoNumberTv);
        RelativeLayout relativeLayout3 = headView.findViewById(R.id.musicRl);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(2);
                startActivity(new Intent(getActivity(), CleanMusicActivity.class));
                mBigGarbageItemInfoList.get(2).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(2).setNotice(0);
                SPUtils.getInstance().put("clean_biggarbage_music_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        musicNoticeTv = headView.findViewById(R.id.musicNoticeTv);
        musicHotIv = headView.findViewById(R.id.musicHotIv);
        musicNumberTv = headView.findViewById(R.id.musicNumberTv);
        RelativeLayout relativeLayout4 = headView.findViewById(R.id.fileRl);
        relativeLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(3);
                startActivity(new Intent(getActivity(), DocumentActivity.class));
                mBigGarbageItemInfoList.get(3).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(3).setNotice(0);
                SPUtils.getInstance().put("clean_biggarbage_file_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        fileNoticeTv = headView.findViewById(R.id.fileNoticeTv);
        fileHotIv = headView.findViewById(R.id.fileHotIv);
        fileNumberTv = headView.findViewById(R.id.fileNumberTv);
        RelativeLayout relativeLayout5 = headView.findViewById(R.id.qqRl);
        relativeLayout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the first non-empty category in this order: video, chat pictures, saved
                // pictures, own faces, downloaded faces, talk, files. For example, if only
                // qqPicSaveSize is above 0 the result is page 1, sub-page 1. If all are zero it
                // stays on page 0, sub-page 0.
                int setPage = 0;
                int setSmallPage = 0;
                if (qqVideoSize > 0) {
                    setPage = 0;
                    setSmallPage = 0;
                } else if (qqPicChatSize > 0) {
                    setPage = 1;
                    setSmallPage = 0;
                } else if (qqPicSaveSize > 0) {
                    setPage = 1;
                    setSmallPage = 1;
                } else if (qqFaceSelfSize > 0) {
                    setPage = 2;
                    setSmallPage = 0;
                } else if (qqFaceDownloadSize > 0) {
                    setPage = 2;
                    setSmallPage = 1;
                } else if (qqTalkSize > 0) {
                    setPage = 3;
                    setSmallPage = 0;
                } else if (qqFileSize > 0) {
                    setPage = 4;
                    setSmallPage = 0;
                }
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(4);
                Intent intent = new Intent(getActivity(), CleanQqClearActivity.class);
                intent.putExtra("setPage", setPage);
                intent.putExtra("setSmallPage", setSmallPage);
                // Five comma-separated byte counts, one per page: video, both picture kinds, both
                // face kinds, talk, files. For example: 0,2048,0,0,0.
                intent.putExtra("sizeString", qqVideoSize + "," + (qqPicChatSize + qqPicSaveSize) + "," + (qqFaceSelfSize + qqFaceDownloadSize) + "," + qqTalkSize + "," + qqFileSize);
                intent.putExtra("deepTitle", "QQ文件");
                intent.putExtra("clean_comefrom", "bigGarbageFragment");
                startActivity(intent);
                mBigGarbageItemInfoList.get(4).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(4).setNotice(0);
                SPUtils.getInstance().put("clean_biggarbage_qq_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        qqNoticeTv = headView.findViewById(R.id.qqNoticeTv);
        qqHotIv = headView.findViewById(R.id.qqHotIv);
        qqNumberTv = headView.findViewById(R.id.qqNumberTv);
        RelativeLayout relativeLayout6 = headView.findViewById(R.id.pkgRl);
        // On this channel the pkg tile is made INVISIBLE rather than GONE, so it keeps its space
        // in the header.
        if (MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL").equals("huawei")){
            relativeLayout6.setVisibility(RelativeLayout.INVISIBLE);
        }
        relativeLayout6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(5);
                Intent intent = new Intent(getActivity(), CleanApkManagerActivity.class);
                intent.putExtra("KEY_PARAM1", 1);
                startActivity(intent);
                mBigGarbageItemInfoList.get(5).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(5).setNotice(0);
                SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
                SPUtils.getInstance().put("isPressHomeKey", false);
                SPUtils.getInstance().put("clean_biggarbage_pkg_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        pkgNoticeTv = headView.findViewById(R.id.pkgNoticeTv);
        pkgHotIv = headView.findViewById(R.id.pkgHotIv);
        pkgNumberTv = headView.findViewById(R.id.pkgNumberTv);
        RelativeLayout relativeLayout7 = headView.findViewById(R.id.wxRl);
        relativeLayout7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CleanBigGarbageItemInfo cleanBigGarbageItemInfo = mBigGarbageItemInfoList.get(6);
                // Action 1 when any video exists, else 2 for talk, else 3 when camera or saved
                // pictures plus files are above zero, otherwise 0. Chat pictures and faces do not
                // affect the choice.
                int cleanAction = 0;
                if (wxVideoSize > 0) {
                    cleanAction = 1;
                } else if (wxTalkSize > 0) {
                    cleanAction = 2;
                } else if (wxPicCameraOrSaveSize + wxFileSize > 0) {
                    cleanAction = 3;
                }
                startActivity(new Intent(getActivity(), CleanWxDeepActivity.class).putExtra("clean_action", cleanAction).putExtra("clean_comefrom", "bigGarbageFragment"));
                mBigGarbageItemInfoList.get(6).setLastSize(cleanBigGarbageItemInfo.getTotalSize());
                mBigGarbageItemInfoList.get(6).setNotice(0);
                SPUtils.getInstance().put("clean_biggarbage_wx_last_shot_size", cleanBigGarbageItemInfo.getTotalSize());
            }
        });
        wxNoticeTv = headView.findViewById(R.id.wxNoticeTv);
        wxHotIv = headView.findViewById(R.id.wxHotIv);
        wxNumberTv = headView.findViewById(R.id.wxNumberTv);
        RelativeLayout relativeLayout8 = headView.findViewById(R.id.appRl);
        // Unlike the other tiles, the app tile only opens AppManagerActivity and leaves its
        // baseline and notice unchanged.
        relativeLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherActivity(AppManagerActivity.class);
            }
        });
        appNoticeTv = headView.findViewById(R.id.appNoticeTv);
        appHotIv = headView.findViewById(R.id.appHotIv);
        appNumberTv = headView.findViewById(R.id.appNumberTv);
        // Added once every header view is bound, then drawn straight away. Scans have not finished
        // yet, so all sizes start as "--".
        mAdapter.addHeaderView(headView);
        notifyHeadDataChanged();
    }

    /**
     * Redraws every tile from its item and needs addHeadView to have bound the views. The pkg tile
     * is skipped on the channel that leaves it out, and wx and app use their fields rather than
     * list indices.
     */
    private void notifyHeadDataChanged() {
        handlerHeadItem(mBigGarbageItemInfoList.get(0), photoNoticeTv, photoHotIv, photoNumberTv);
        handlerHeadItem(mBigGarbageItemInfoList.get(1), videoNoticeTv, videoHotIv, videoNumberTv);
        handlerHeadItem(mBigGarbageItemInfoList.get(2), musicNoticeTv, musicHotIv, musicNumberTv);
        handlerHeadItem(mBigGarbageItemInfoList.get(3), fileNoticeTv, fileHotIv, fileNumberTv);
        handlerHeadItem(mBigGarbageItemInfoList.get(4), qqNoticeTv, qqHotIv, qqNumberTv);
        String metaDataInApp = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        if (!metaDataInApp.equals("huawei")) {
            handlerHeadItem(mBigGarbageItemInfoList.get(5), pkgNoticeTv, pkgHotIv, pkgNumberTv);
        }
        handlerHeadItem(mWxInfo, wxNoticeTv, wxHotIv, wxNumberTv);
        handlerHeadItem(mAppInfo, appNoticeTv, appHotIv, appNumberTv);
    }

    private void handlerHeadItem(CleanBigGarbageItemInfo itemInfo, TextView noticeTv, ImageView hotIv, TextView numberTv) {
        // The formatted size appears only after the tile's scan has finished. An empty or "0"
        // result also shows "--". Notice 1 shows the 占用多 badge on the _yellow shape, notice 2 the
        // 增长快 badge on the _red shape, and any other value hides the badge.
        String sizeString = AppUtil.formatSizeWithOutDecimal(itemInfo.getTotalSize());
        sizeString = TextUtils.isEmpty(sizeString) || sizeString.equals("0") ? "--" : sizeString;
        numberTv.setText(itemInfo.isScanFinish() ? sizeString : "--");
        hotIv.setVisibility(itemInfo.isRed_point() ? View.VISIBLE : View.GONE);
        if (itemInfo.getNotice() == 1) {
            noticeTv.setText("占用多");
            noticeTv.setBackgroundResource(R.drawable.clean_shape_biggarbage_yellow);
            noticeTv.setVisibility(View.VISIBLE);
        } else if (itemInfo.getNotice() == 2) {
            noticeTv.setText("增长快");
            noticeTv.setBackgroundResource(R.drawable.clean_shape_biggarbage_red);
            noticeTv.setVisibility(View.VISIBLE);
        } else {
            noticeTv.setVisibility(View.GONE);
        }
    }

    private void getAllListSize() {
        if (mBigGarbageItemInfoList != null) {
            for (CleanBigGarbageItemInfo bigGarbageItemInfo : mBigGarbageItemInfoList) {
                bigGarbageItemInfo.setScanFinish(false);
                bigGarbageItemInfo.setNotice(0);
            }
            notifyHeadDataChanged();
        }
        getPhotoListSize();
        getVideoListSize();
        getMusicListSize();
        getDocumentListSize();
        getQqDeepSize();
        String metaDataInApp = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        if (!metaDataInApp.equals("huawei")){
            getUnusedPkgListSize();
        }
        getWxDeepSize();
        getUninstallAppListSize();
    }

    /**
     * Accumulators written by the document, photo, video, music, pkg and app scan tasks. Each task
     * resets its own accumulator before summing.
     */
    private long mDocTotalSize = 0;//文件相关---文档
    private long mPhotoTotalSize = 0;//相册--所有图片
    private long mVideoTotalSize = 0;//视频
    private long mMusicTotalSize = 0;//音乐
    private long unUsedPkgListSize = 0;//没用apk
    private long unInstallAppTotalSize = 0;//应用卸载

    /**
     * Builds a list of (type code, path under external storage) entries and expands template
     * entries. It walks each path with scanPathFiles, then stores the total and baseline and posts
     * code 7. If the MicroMsg root is missing, every category stays 0 and the tile still finishes.
     */
    private void getWxDeepSize() {
        // 微信专清缓存大小
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getWxDeepSize-517--", new Runnable() {
            @Override
            public void run() {

                // Zeroed first so a new round does not add onto the previous round's totals.
                wxVideoSize = 0;
                wxPicChatSize = 0;//聊天图片
                wxPicCameraOrSaveSize = 0;//相机、保存
                wxTalkSize = 0;
                wxFaceSize = 0;
                wxFileSize = 0;

                String wxRootPath = Environment.getExternalStorageDirectory() + "/" + "Tencent/MicroMsg";
                File rootFile = new File(wxRootPath);
                if (rootFile.exists()) {
                    List<WxAndQqScanPathInfo> mWxAndQqScanPathInfoList = new ArrayList<>();
                    WxAndQqScanPathInfo wxAndQqScanPathInfo = new WxAndQqScanPathInfo(6,"/Android/data/com.tencent.mm/files/VideoCache");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(6,"/Tencent/MicroMsg/ssssss/video");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(5,"/Tencent/MicroMsg/ssssss/image2");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(9,"/Tencent/MicroMsg/WeiXin");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(8,"/Tencent/MicroMsg/ssssss/voice2");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(2,"/Tencent/MicroMsg/ssssss/emoji");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/Download");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/game");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/music");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);

                    //过滤ssssss文件夹
                    List<String> mSixSList = new ArrayList<>();
                    // Candidate account folders are root entries whose names are exactly 32
                    // characters long.
                    File[] mSixSF = rootFile.listFiles();
                    if (mSixSF != null) {
                        for (File mSixSF1 : mSixSF) {
                            if (mSixSF1.getName().length() == 32) {
                                mSixSList.add(mSixSF1.getName());
                            }
                        }
                    }

                    // Each entry containing "ssssss" is replaced by one copy per candidate folder.
                    // Copies are appended and visited later by the same loop, and remove(i)
                    // followed by i-- keeps the next entry from being skipped. For example,
                    // .../ssssss/video with folders A and B becomes .../A/video and .../B/video.
                    // With no candidates, the template is just dropped.
                    for (int i = 0; i < mWxAndQqScanPathInfoList.size(); i++) {
                        if (mWxAndQqScanPathInfoList.get(i).getFilePath().contains("ssssss")) {
                            if (mSixSList.size() > 0) {
                                for (String filePath : mSixSList) {
                                    mWxAndQqScanPathInfoList.add(new WxAndQqScanPathInfo(mWxAndQqScanPathInfoList.get(i).getType(), mWxAndQqScanPathInfoList.get(i).getFilePath().replace("ssssss", filePath)));
                                }
                            }
                            mWxAndQqScanPathInfoList.remove(i);
                            i--;
                        }
                    }

                    for (int j = 0; j < mWxAndQqScanPathInfoList.size(); j++) {
                        // Scan paths are relative, so the external storage directory is prefixed.
                        // Type 7 turns off the qq category switch in scanPathFiles.
                        File file = new File(Environment.getExternalStorageDirectory() + mWxAndQqScanPathInfoList.get(j).getFilePath());
                        scanPathFiles(file, 7, mWxAndQqScanPathInfoList.get(j));
                    }
                }

                mWxInfo.setScanFinish(true);
                mWxInfo.setTotalSize(wxVideoSize + wxPicChatSize + wxPicCameraOrSaveSize + wxTalkSize + wxFaceSize + wxFileSize);
                // The baseline moves only when unset or downward: -1 or a smaller total replaces
                // it. For example, a 500 MB baseline with a 300 MB total becomes 300 MB. A larger
                // total keeps the old baseline, so checkFastGrowth sees the increase.
                if (mWxInfo.getLastSize() == -1 || mWxInfo.getTotalSize() < mWxInfo.getLastSize()) {
                    mWxInfo.setLastSize(mWxInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_wx_last_shot_size", mWxInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(7, 0);
            }
        });
    }

    /**
     * Same shape as getWxDeepSize, with type codes 105 to 111, candidate folders chosen by a digit
     * pattern, and code 8 posted when done.
     */
    public void getQqDeepSize() {
        // QQ专清缓存大小
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getQqDeepSize-935--", new Runnable() {
            @Override
            public void run() {
                qqVideoSize = 0;
                qqPicChatSize = 0;//聊天图片
                qqPicSaveSize = 0;//相机、保存
                qqFaceSelfSize = 0;
                qqFaceDownloadSize = 0;
                qqTalkSize = 0;
                qqFileSize = 0;
                String qqImageRootPath = Environment.getExternalStorageDirectory() + "/" + "Tencent/MobileQQ";

                File rootFile = new File(qqImageRootPath);
                if (rootFile.exists()) {
                    List<WxAndQqScanPathInfo> mWxAndQqScanPathInfoList = new ArrayList<>();
                    WxAndQqScanPathInfo wxAndQqScanPathInfo = new WxAndQqScanPathInfo(107,"/Tencent/MobileQQ/shortvideo");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(105,"/Tencent/MobileQQ/diskcache");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(106,"/Tencent/QQ_Images");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(109,"/Tencent/QQ_Favorite");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(110,"/Tencent/MobileQQ/.emotionsm");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(111,"/Tencent/MobileQQ/ssssss/ptt");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);
                    wxAndQqScanPathInfo = new WxAndQqScanPathInfo(108,"/Tencent/QQfile_recv");
                    mWxAndQqScanPathInfoList.add(wxAndQqScanPathInfo);

                    //过滤ssssss文件夹
                    List<String> mSixSList = new ArrayList<>();
                    // Candidate folders have names of 5 to 16 characters made only of digits,
                    // because matches() needs the whole name to match. "12345" qualifies, "1234"
                    // is too short, and "a12345" fails the pattern.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    File[] tencentList = rootFile.listFiles();
                    if (tencentList != null) {
                        for (int i = 0; i < tencentList.length; i++) {
                            if (!TextUtils.isEmpty(tencentList[i].getName()) && tencentList[i].getName().length() >= 5 && tencentList[i].getName().length() <= 16 && pattern.matcher(tencentList[i].getName()).matches()) {
                                mSixSList.add(tencentList[i].getName());
                            }
                        }
                    }

                    for (int i = 0; i < mWxAndQqScanPathInfoList.size(); i++) {
                        if (mWxAndQqScanPathInfoList.get(i).getFilePath().contains("ssssss")) {
                            if (mSixSList.size() > 0) {
                                for (String filePath : mSixSList) {
                                    mWxAndQqScanPathInfoList.add(new WxAndQqScanPathInfo(mWxAndQqScanPathInfoList.get(i).getType(), mWxAndQqScanPathInfoList.get(i).getFilePath().replace("ssssss", filePath)));
                                }
                            }
                            mWxAndQqScanPathInfoList.remove(i);
                            i--;
                        }
                    }

                    for (int j = 0; j < mWxAndQqScanPathInfoList.size(); j++) {
                        File file = new File(Environment.getExternalStorageDirectory() + mWxAndQqScanPathInfoList.get(j).getFilePath());
                        // Any type other than 7 turns on the qq category switch. The wx switch
                        // also runs, but no qq code falls in its cases.
                        scanPathFiles(file, 8, mWxAndQqScanPathInfoList.get(j));
                    }
                }

                mQQInfo.setScanFinish(true);
                mQQInfo.setTotalSize(qqVideoSize + qqPicChatSize + qqPicSaveSize + qqFaceSelfSize + qqFaceDownloadSize + qqTalkSize + qqFileSize);
                // Same baseline rule as the wx tile, persisted under the qq key.
                if (mQQInfo.getLastSize() == -1 || mQQInfo.getTotalSize() < mQQInfo.getLastSize()) {
                    mQQInfo.setLastSize(mQQInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_qq_last_shot_size", mQQInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(8, 0);
            }
        });
    }

    private void getDocumentListSize() {
        // 文档清理文件
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getDocumentListSize-593--", new TimerTask() {
            @Override
            public void run() {
                try {
                    mDocTotalSize = 0;
                    if (getActivity() != null && getActivity().getContentResolver() != null) {

                        Uri mImageUri = MediaStore.Files.getContentUri("external");
                        ContentResolver mContentResolver = getActivity().getContentResolver();
                        // MimeTypeMap turns extensions into MIME types, which fill the seven ?
                        // placeholders of the OR selection in order.
                        String[] mimeTypes = {
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("text".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls".toLowerCase()),
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx".toLowerCase())
                        };
                        try {
                            String[] mImageProjection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};
                            String mImageSelection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?" ;
                            // handlerDocFile adds each row's size to mDocTotalSize and closes the
                            // cursor. A query failure is only logged, and the disk walk below
                            // still runs.
                            Cursor mImageCursor = mContentResolver.query(mImageUri, mImageProjection, mImageSelection, mimeTypes, null);
                            handlerDocFile(mImageCursor);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.eTag("[FuckY]", "--CleanBigGarbageFragment--run --633--" + e.getMessage());
                        }
                        String downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Tencent/MicroMsg/Download";
                        String qqReceive = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Tencent/QQfile_recv";
                        // These disk sums are added on top of the MediaStore total, which has no
                        // presentation MIME types in its list.
                        getSomePathPPT(downPath);
                        getSomePathPPT(qqReceive);

                        mFileInfo.setScanFinish(true);
                        mFileInfo.setTotalSize(mDocTotalSize);
                        if (mFileInfo.getLastSize() == -1 || mFileInfo.getTotalSize() < mFileInfo.getLastSize()) {
                            mFileInfo.setLastSize(mFileInfo.getTotalSize());
                            SPUtils.getInstance().put("clean_biggarbage_file_last_shot_size", mFileInfo.getTotalSize());
                        }
                        sendEmptyMessageDelayed(6, 0);
                    } else {
                        mFileInfo.setScanFinish(true);
                        sendEmptyMessageDelayed(6, 0);
                    }
                } catch (Exception e) {
                    LogUtils.eTag("[FuckY]", "--CleanBigGarbageFragment--run --476--" + e.getMessage());
                }

            }
        });

    }

    /**
     * Recursively adds the lengths of .ppt and .pptx files (extension checked case-insensitively)
     * into mDocTotalSize. A missing, unreadable or empty folder returns without change.
     */
    public void getSomePathPPT(String string) {
        File file = new File(string);
        File[] listFiles = null;
        if (file.exists()) {
            listFiles = file.listFiles();
        }
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i] == null) {
                continue;
            }
            if (listFiles[i].isDirectory()) {
                getSomePathPPT(listFiles[i].getAbsolutePath());
            } else if (listFiles[i].getAbsolutePath().toLowerCase().endsWith(".ppt") || listFiles[i].getAbsolutePath().toLowerCase().endsWith(".pptx")) {
                mDocTotalSize = mDocTotalSize + listFiles[i].length();
            }
        }
    }

    private void getPhotoListSize() {
        // 相册列表总大小
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getPhotoListSize-664--", new Runnable() {
            @Override
            public void run() {
                mPhotoTotalSize = 0;
                getImagesBucketList();

                mPhotoInfo.setScanFinish(true);
                mPhotoInfo.setTotalSize(mPhotoTotalSize);
                if (mPhotoInfo.getLastSize() == -1 || mPhotoInfo.getTotalSize() < mPhotoInfo.getLastSize()) {
                    mPhotoInfo.setLastSize(mPhotoInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_photo_last_shot_size", mPhotoInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(2, 0);
            }
        });
    }

    private void getVideoListSize() {
        // 视频列表
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getVideoListSize-686--", new Runnable() {
            @Override
            public void run() {
                // Only entries whose file still exists on disk are counted. Any exception, such as
                // the NullPointerException from getActivity() returning null, is printed, and the
                // tile still finishes with whatever was summed.
                mVideoTotalSize = 0;
                try {
                    MusicLoader vl = new MusicLoader();
                    List<MusicLoader.MusicInfo> mVideoList = vl.getMusicOrVideoList(true, false, 0, getActivity().getContentResolver());
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i) != null && new File(mVideoList.get(i).getUrl()).exists()) {
                            mVideoTotalSize = mVideoTotalSize + mVideoList.get(i).getSize();
                        }
                    }
                    mVideoList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVideoInfo.setScanFinish(true);
                mVideoInfo.setTotalSize(mVideoTotalSize);
                if (mVideoInfo.getLastSize() == -1 || mVideoInfo.getTotalSize() < mVideoInfo.getLastSize()) {
                    mVideoInfo.setLastSize(mVideoInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_video_last_shot_size", mVideoInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(1, 0);
            }
        });
    }

    private void getMusicListSize() {
        // 音乐列表
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getMusicListSize-722--", new Runnable() {
            @Override
            public void run() {
                mMusicTotalSize = 0;
                try {
                    MusicLoader vl = new MusicLoader();
                    List<MusicLoader.MusicInfo> mVideoList = vl.getMusicOrVideoList(true, true, 0, getActivity().getContentResolver());
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i) != null) {
                            mMusicTotalSize = mMusicTotalSize + mVideoList.get(i).getSize();
                        }
                    }
                    mVideoList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMusicInfo.setScanFinish(true);
                mMusicInfo.setTotalSize(mMusicTotalSize);
                if (mMusicInfo.getLastSize() == -1 || mMusicInfo.getTotalSize() < mMusicInfo.getLastSize()) {
                    mMusicInfo.setLastSize(mMusicInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_music_last_shot_size", mMusicInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(3, 0);
            }
        });
    }

    private void getUnusedPkgListSize() {
        // 闲置apk列表
        ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getUnusedPkgListSize-758--", new Runnable() {
            @Override
            public void run() {
                try {
                    unUsedPkgListSize = 0;
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    handlerUnUserPkgListSize(new File(rootPath), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unUsedPkgListSize = 0;//闲置apk大小不统计
                mPkgInfo.setScanFinish(true);
                mPkgInfo.setTotalSize(unUsedPkgListSize);
                if (mPkgInfo.getLastSize() == -1 || mPkgInfo.getTotalSize() < mPkgInfo.getLastSize()) {
                    mPkgInfo.setLastSize(mPkgInfo.getTotalSize());
                    SPUtils.getInstance().put("clean_biggarbage_pkg_last_shot_size", mPkgInfo.getTotalSize());
                }
                sendEmptyMessageDelayed(5, 0);
            }
        });
    }

    private void getUninstallAppListSize() {
        // 卸载应用相关size
        if (SPUtils.getInstance().getBoolean("clean_main_app_uninstall", true)) {
            ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getUninstallAppListSize-794--", new Runnable() {
                @Override
                public void run() {
                    if (mAppInfo != null) {
                        unInstallAppTotalSize = getUserApp();
                        mAppInfo.setScanFinish(true);
                        mAppInfo.setTotalSize(unInstallAppTotalSize);
                        LogUtils.dTag("[FuckY]","应用卸载 --804-unInstallAppTotalSize- " + (unInstallAppTotalSize >> 20));
                        if (mAppInfo.getLastSize() == -1 || mAppInfo.getTotalSize() < mAppInfo.getLastSize()) {
                            mAppInfo.setLastSize(mAppInfo.getTotalSize());
                            SPUtils.getInstance().put("clean_biggarbage_app_last_shot_size", mAppInfo.getTotalSize());
                        }
                    }
                    sendEmptyMessageDelayed(4, 0);
                }
            });
        } else {
            if (mAppInfo != null) {
                mAppInfo.setScanFinish(true);
            }
            sendEmptyMessageDelayed(4, 0);
        }
    }

    /**
     * Adds the SIZE column of every image row whose DATA path is non-empty and exists on disk into
     * mPhotoTotalSize. A null or empty cursor leaves the total unchanged. The finally block closes
     * the cursor on every path, including the early return.
     */
    private void getImagesBucketList() {
        // 获取本地所有图片
        try {
            String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (null == cursor) {
                LogUtils.eTag("[FuckY] getImagesBucketList", "cursor == null");
                return;
            }
            try {
                if (!cursor.moveToFirst()) {
                    LogUtils.eTag("[FuckY] getImagesBucketList", "!cursor.moveToFirst()");
                    return;
                }
                int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                do {
                    String path = cursor.getString(photoPathIndex);
                    if (!ObjectUtils.isEmpty(path)) {
                        File itemFile = new File(path);
                        if (itemFile.exists()) {
                            long photoSize = cursor.getLong(photoSizeIndex);
                            mPhotoTotalSize += photoSize;
                        }
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks at most one tile for notice 1. It clears old 1s, finds the largest non-app total (ties
     * keep the earlier tile), and flags it unless that maximum is at most sizeUnit / 20, in which
     * case app is flagged when its total reaches sizeUnit / 3. With sizeUnit at 1 both limits are
     * 0, so the largest non-app tile wins whenever any has bytes, otherwise app is flagged.
     */
    private void checkTakeUpMore() {
        // 检测占用过大
        if (mBigGarbageItemInfoList != null) {
            long cacheMax = 0;
            String tag = "";
            String maxTag = "";
            for (CleanBigGarbageItemInfo bigGarbageItemInfo : mBigGarbageItemInfoList) {
                if (bigGarbageItemInfo.getNotice() == 1) {
                    bigGarbageItemInfo.setNotice(0);
                }
                if (!"app".equals(bigGarbageItemInfo.getTag()) && bigGarbageItemInfo.getTotalSize() > cacheMax) {
                    cacheMax = bigGarbageItemInfo.getTotalSize();
                    maxTag = bigGarbageItemInfo.getTag();
                }
            }
            if (cacheMax <= sizeUnit / 20 && mAppInfo != null) {
                if (mAppInfo.getTotalSize() >= sizeUnit / 3) {
                    tag = "app";
                }
            } else {
                tag = maxTag;
            }
            if (!TextUtils.isEmpty(tag)) {
                for (CleanBigGarbageItemInfo bigGarbageItemInfo : mBigGarbageItemInfoList) {
                    if (tag.equals(bigGarbageItemInfo.getTag())) {
                        bigGarbageItemInfo.setNotice(1);
                    }
                }
            }
        }
    }

    /**
     * Gives notice 2 to the one tile whose total rose most above its baseline, with ties keeping
     * the earlier tile, but only when that rise is at least 50 MiB.
     */
    private void checkFastGrowth() {
        // 检测增长过快
        if (mBigGarbageItemInfoList != null) {
            long cacheMax = 0;
            String tag = "";
            for (CleanBigGarbageItemInfo bigGarbageItemInfo : mBigGarbageItemInfoList) {
                if (bigGarbageItemInfo.getNotice() == 2) {
                    bigGarbageItemInfo.setNotice(0);
                }
                if (bigGarbageItemInfo.getTotalSize() - bigGarbageItemInfo.getLastSize() > cacheMax) {
                    cacheMax = bigGarbageItemInfo.getTotalSize() - bigGarbageItemInfo.getLastSize();
                    tag = bigGarbageItemInfo.getTag();
                }
            }
            // >> 20 turns bytes into whole MiB. 52,428,800 bytes gives 50 and qualifies, while
            // 52,428,799 gives 49 and returns.
            if (cacheMax >> 20 < 50) {
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                for (CleanBigGarbageItemInfo bigGarbageItemInfo : mBigGarbageItemInfoList) {
                    if (tag.equals(bigGarbageItemInfo.getTag())) {
                        bigGarbageItemInfo.setNotice(2);
                    }
                }
            }
        }
    }

    /**
     * Total for the app tile. Each user app adds its size plus the garbage size of the first cache
     * entry with the same package name, stored through setDownCount. For example, a 40 MB app with
     * a 5 MB entry adds 45 MB. Apps without a match keep their existing down count. On an
     * exception, the sum reached so far is returned.
     */
    public long getUserApp() {
        // 获取应用大小、缓存
        long mAppTotalSize = 0;
        try {
            List<ApkInfoExt> applist = AppUtil.getUserApp(getActivity());
            List<SecondlevelGarbageInfo> cacheList = new QueryFileUtil(ClearApp.getInstance()).getAppCache(-1);
            if (applist != null && cacheList != null && cacheList.size() > 0) {
                for (int i = 0; i < applist.size(); i++) {
                    for (int j = 0; j < cacheList.size(); j++) {
                        if (applist.get(i).getPackName().equals(cacheList.get(j).getPackageName())) {
                            applist.get(i).setDownCount(cacheList.get(j).getGarbageSize());
                            break;
                        }
                    }
                }
            }
            if (applist != null) {
                for (int i = 0; i < applist.size(); i++) {
                    ApkInfoExt apkInfo = applist.get(i);
                    mAppTotalSize = mAppTotalSize + apkInfo.getSize() + apkInfo.getDownCount();
                }
                try {
                    applist.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAppTotalSize;
    }

    /**
     * Recursive walk that adds file lengths to the wx or qq category fields chosen by pathInfo's
     * type code. Type 7 turns off the qq switch, while the wx switch always runs, and because the
     * code sets do not overlap each file adds to at most one field. The walk stops as soon as the
     * fragment has no activity.
     */
    private void scanPathFiles(File root, int type, WxAndQqScanPathInfo pathInfo) {
        // 扫描文件夹下的所有文件
        if (getActivity() == null) {
            return;
        }
        // Any path containing the shortvideo thumbs segment, including its subfolders, is left out
        // of the qq video total.
        if (root != null && !root.getAbsolutePath().contains("/MobileQQ/shortvideo/thumbs")) {
            File[] files = root.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (getActivity() == null) {
                    return;
                }
                if (file != null) {
                    // Only regular files of at least 5 bytes count, and .nomedia marker files are
                    // skipped.
                    if (!file.isDirectory() && !".nomedia".equals(file.getName()) && file.length() >=5L) {
                        if (type != 7) {
                            switch (pathInfo.getType()) {
                                case 105:
                                    qqPicChatSize += file.length();
                                    break;
                                case 106:
                                    qqPicSaveSize += file.length();
                                    break;
                                case 107:
                                    // In both video categories, names containing ".jpg" are not
                                    // counted as video.
                                    if (!file.getName().contains(".jpg")) {
                                        qqVideoSize += file.length();
                                    }
                                    break;
                                case 108:
                                    qqFileSize += file.length();
                                    break;
                                case 109:
                                    qqFaceSelfSize += file.length();
                                    break;
                                case 110:
                                    qqFaceDownloadSize += file.length();
                                    break;
                                case 111:
                                    qqTalkSize += file.length();
                                    break;
                            }
                        }
                        switch (pathInfo.getType()) {
                            case 5:
                                wxPicChatSize += file.length();
                                break;
                            case 6:
                                if (!file.getName().contains(".jpg")) {
                                    wxVideoSize += file.length();
                                }
                                break;
                            case 8:
                                wxTalkSize += file.length();
                                break;
                            case 9:
                                wxPicCameraOrSaveSize += file.length();
                                break;
                            case 10:
                                wxFileSize += file.length();
                                break;
                            case 2:
                                // A face file counts if it is a _cover file itself or if a sibling
                                // with _cover appended exists. For example, abc counts when
                                // abc_cover is present, and abc_cover always counts.
                                String filePath = file.getAbsolutePath();
                                if (filePath.endsWith("_cover")) {
                                    wxFaceSize += file.length();
                                } else {
                                    File file2 = new File(filePath + "_cover");
                                    if (file2.exists()) {
                                        wxFaceSize += file.length();
                                    }
                                }
                                break;
                        }
                    }
                    // Called for every entry, including plain files. For a file, listFiles returns
                    // null, so the call returns at once.
                    scanPathFiles(file, type, pathInfo);
                }
            }
        }
    }

    /**
     * Recursively adds the lengths of files ending in .apk into unUsedPkgListSize. Null or
     * vanished entries and unreadable folders are skipped.
     */
    private void handlerUnUserPkgListSize(File root, String path) {
        if (root != null) {
            File[] files = root.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                if (file.isDirectory()) {
                    handlerUnUserPkgListSize(file, path);
                } else if (file.getAbsolutePath().endsWith(".apk")) {
                    unUsedPkgListSize += file.length();
                } else {
                    continue;
                }

            }
        }
    }

    /**
     * SIZE is read as text and parsed. Long.parseLong throws NumberFormatException for both null
     * and non-numeric text, so such rows are skipped. The cursor is closed whatever happens.
     */
    private void handlerDocFile(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                do {
                    try {
                        mDocTotalSize = mDocTotalSize + Long.parseLong(cursor.getString(dataIndex));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (TempDataManager.getInstance().isNeedShowCleanEnd()) {
            Bundle mBundle = new Bundle();
            mBundle.putString("title", "清理完成");
            mBundle.putString("content", "手机已优化");
            showOtherActivity(CleanEndActivity.class, mBundle);
            return;
        }
        sendEmptyMessageDelayed(100, 0);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
