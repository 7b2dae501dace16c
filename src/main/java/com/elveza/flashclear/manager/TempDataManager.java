/*
 * Holds process-wide state for a phone-cleaning app in a lazily created singleton: the app and apk
 * cleaning lists, memory figures, lookup maps keyed by package name, and three timers saved with
 * SPUtils. Each timer getter caches a boolean and re-reads storage only while that boolean is
 * true, and each add*EndTime method saves a new end time in epoch seconds and refreshes the cache.
 * The network methods post device details with xUtils and pass the responses to JsonUtils.
 * Statistics go to Umeng MobclickAgent events and to the server, with action names mapped to
 * numeric status codes. Hot-news preloading fetches news and then places native express ads into
 * the list, but only when isShowHotAd allows it.
 */
package com.elveza.flashclear.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.entity.ApkInfo;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.entity.CleanConfigInfo;
import com.elveza.flashclear.entity.HotNewsInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.listener.OnRetCompleteListener;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 临时数据管理类
 */
public class TempDataManager {

    public static final String LOG_TAG = "[FuckY]";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TempDataManager mInstance;
    /**
     * Static and writable, so one assignment changes the value for every reader in the process.
     */
    public static boolean TRUE_DELETE_FILE = true;  /**清理操作真删、假删*/
    private CleanConfigInfo mCleanConfigInfo;
    private boolean needShowCleanEnd = false;
    /**
     * Filled by setAppInfoList with every entry marked selected; getAppInfos returns this same
     * list object, so callers edit the live cache.
     */
    private List<AppInfo> mAppInfosSelect = new ArrayList<>();
    private List<AppInfo> mAppInfosUnSelect = new ArrayList<>();
    /**
     * Replaced as a whole by setApkInfos, which keeps the caller's list object; removeApkInfo then
     * removes from that same object.
     */
    private List<ApkInfo> mApkInfos = new ArrayList<>();
    //应用管理的app信息缓存
    private HashMap<String, AppInfo> mAppInfoMap = new HashMap<>();
    /**
     * Cached results of checkNextSpeed, checkNextCool and checkNextCache; the matching public
     * getters describe when each is refreshed.
     */
    private boolean isSpeedOver = false;
    private boolean isCoolOver = false;
    private boolean isClearCache = false;

    /**
     * Raw values from setMemory; only use and total feed getUseMemoryPercent.
     */
    private long totalMemory = 0;
    private long freeMemory = 0;
    private long useMemory = 0;

    /**
     * Keyed by package name; put overwrites, so the last entity stored for a package wins and an
     * unknown package reads back as null.
     */
    private HashMap<String, AppEntity> statisticsDownloadAppMap = new HashMap<>();
    private AppEntity detailAppEntity;
    private List<AppEntity> appRecommendInfoList = new ArrayList<>();
    /**
     * One URL per package; a later putNextUrl replaces the earlier URL and getNextUrl returns null
     * for a package never stored.
     */
    private HashMap<String, String> nextUrlMap = new HashMap<>();
    private String ua;

    public TempDataManager(){
        // The three saved end times are read once at creation, so a timer saved in an earlier run
        // is already in effect on the first getter call.
        isSpeedOver = checkNextSpeed();
        isCoolOver = checkNextCool();
        isClearCache = checkNextCache();
    }

    public static TempDataManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (null == mInstance) {
            synchronized (TempDataManager.class) {
                if (null == mInstance) {
                    mInstance = new TempDataManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isNeedShowCleanEnd() {
        return needShowCleanEnd;
    }

    public void setNeedShowCleanEnd(boolean needShowCleanEnd) {
        this.needShowCleanEnd = needShowCleanEnd;
    }

    public void setCleanConfigInfo(CleanConfigInfo info){
        mCleanConfigInfo = info;
    }

    public void setAppInfoList(List<AppInfo> infos){
        // The map and the list are both cleared first, so each call replaces all earlier contents;
        // a null argument throws NullPointerException in the loop after the clearing.
        mAppInfoMap.clear();
        mAppInfosSelect.clear();
        for(AppInfo info : infos){
            info.setSelect(true);
            mAppInfosSelect.add(info);
            // A duplicate package name keeps both entries in the list but only the last one in the
            // map.
            mAppInfoMap.put(info.getPkgName(),info);
        }
    }

    /**
     * 列出清理的appinfo
     */
    public List<AppInfo> getAppInfos(boolean isSelected){
        // The list filled by setAppInfoList is returned for either value of isSelected.
        return mAppInfosSelect;
    }

    /**
     * 列出清理的apkinfo
     */
    public List<ApkInfo> getApkInfos(){
        return mApkInfos;
    }

    /**
     * 删除清理的apkinfo
     */
    public void removeApkInfo(ApkInfo apkInfo){
        mApkInfos.remove(apkInfo);
    }

    /**
     * 设置拿到的apk列表
     */
    public void setApkInfos(List<ApkInfo> infos){
        // Stored by reference with no copy, so later changes through either reference are seen by
        // both.
        mApkInfos = infos;
    }

    public String getNextUrl(String pkg){
        return nextUrlMap.get(pkg);
    }

    public void putNextUrl(String pkg,String url){
        nextUrlMap.put(pkg,url);
    }

    /**冷却时间是否已过*/
    public boolean isCoolOver() {
        // Only a cached true is re-read. Once the saved end time has passed it becomes false and
        // stays false without touching storage until addCoolEndTime saves a new time.
        if(isCoolOver){
            isCoolOver = checkNextCool();
        }
        return isCoolOver;
    }

    /**增加下次可以冷却时间*/
    public void addCoolEndTime(long coolTime) {
        // End time in epoch seconds: if the clock reads 1,000 s and coolTime is 300, the string
        // "1300" is saved.
        long endTime = System.currentTimeMillis()/1000 + coolTime;
        // Saved as a string under key "a3"; checkNextCool parses it back with Long.valueOf.
        SPUtils.getInstance().put("a3",String.valueOf(endTime));
        isCoolOver = checkNextCool();
    }

    /**下次可以冷却的时间是否已过*/
    private boolean checkNextCool() {
        // True means the saved end time is still in the future. A missing or empty value gives
        // false, and a value that is not a number makes Long.valueOf throw NumberFormatException.
        String cool = SPUtils.getInstance().getString("a3");
        if (TextUtils.isEmpty(cool)){
            return false;
        }
        // The comparison is strict: with 1300 saved, the result is true at 1299 s and already
        // false at 1300 s.
        return Long.valueOf(cool) > System.currentTimeMillis() / 1000;
    }

    /**加速时间是否已过*/
    public boolean isSpeedOver() {
        // Same caching as isCoolOver, against key "a1": a cached false is returned without reading
        // storage again.
        if (isSpeedOver){
            isSpeedOver = checkNextSpeed();
        }
        return isSpeedOver;
    }

    /**增加下次可以加速的时间*/
    public void addSpeedEndTime(long time) {
        // Same arithmetic as addCoolEndTime: the current epoch seconds plus the time given, saved
        // under "a1", then the cache is refreshed.
        long endTime = System.currentTimeMillis()/1000 + time;
        SPUtils.getInstance().put("a1",String.valueOf(endTime));
        isSpeedOver = checkNextSpeed();
    }

    /**下次可以加速的时间是否已过*/
    private boolean checkNextSpeed() {
        // Same rules as checkNextCool: empty gives false, and otherwise the result is true only
        // while the saved seconds exceed the current seconds.
        String speed = SPUtils.getInstance().getString("a1");
        if (TextUtils.isEmpty(speed)){
            return false;
        }
        return Long.valueOf(speed).longValue() > System.currentTimeMillis()/1000;
    }

    /**清理时间是否已过*/
    public boolean isClearCache() {
        // Same caching as isCoolOver, against key "a2".
        if (isClearCache){
            isClearCache = checkNextCache();
        }
        return isClearCache;
    }

    /**增加下次可以清理的时间*/
    public void addCacheEndTime(long time) {
        // Current epoch seconds plus time, saved under "a2"; refreshing the cache right away lets
        // the getter re-read storage again.
        long endTime = System.currentTimeMillis()/1000 + time;
        SPUtils.getInstance().put("a2",String.valueOf(endTime));
        isClearCache = checkNextCache();
    }

    /**下次可以清理的时间是否已过*/
    private boolean checkNextCache() {
        // Same rules as checkNextCool, applied to key "a2".
        String cache = SPUtils.getInstance().getString("a2");
        if (TextUtils.isEmpty(cache)){
            return false;
        }
        return Long.valueOf(cache).longValue() > System.currentTimeMillis()/1000;
    }

    public void setMemory(long total,long free,long use){
        this.totalMemory = total;
        this.freeMemory = free;
        this.useMemory = use;
    }

    public String getUseMemoryPercent(){
        // Converting to double before dividing avoids long division, which would give 0 whenever
        // use is below total.
        double used = useMemory;
        double total = totalMemory;
        // The cast truncates toward zero: 2 of 3 units used gives 66.66… and then "66%". If
        // totalMemory is still 0, the division gives NaN for 0/0, which casts to 0, or Infinity,
        // which casts to Integer.MAX_VALUE.
        int i = (int)(used/total*100);
        return i+"%";
    }

    public AppEntity getDetailAppEntity() {
        return detailAppEntity;
    }

    public void setDetailAppEntity(AppEntity detailAppEntity) {
        this.detailAppEntity = detailAppEntity;
    }

    public List<AppEntity> getAppRecommendInfoList() {
        return appRecommendInfoList;
    }

    public void setAppRecommendInfoList(List<AppEntity> appRecommendInfoList) {
        this.appRecommendInfoList = appRecommendInfoList;
    }

    public boolean isShowHotAd(){
        // All four ad switches return false, so loadHotNewsItemAd stops at its first check.
        return false;
    }

    public boolean isShowSplashAd(){
        return false;
    }

    public boolean isShowClearAd(){
        return false;
    }

    public boolean isShowExitAd(){
        return false;
    }

    public void saveAllCleanAarbageSize(long garbageSize){
        LogUtils.dTag(LOG_TAG,"saveGarbage:"+garbageSize);
        // Running total kept across runs under "garbage", starting at 0: with 500 stored and
        // garbageSize 200, 700 is saved.
        long fileSize = SPUtils.getInstance().getLong("garbage",0L);
        fileSize += garbageSize;
        SPUtils.getInstance().put("garbage",fileSize);
    }

    /**
     * 获取所有清理过的垃圾大小
     */
    public String getAllCleanAarbageSize(){
        // Reads the total written by saveAllCleanAarbageSize, which is 0 if nothing has been saved
        // yet.
        long fileSize = SPUtils.getInstance().getLong("garbage",0L);
        return CommUtils.formatFileSize(fileSize,true);
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void addStatisticsDownloadApp(String pkg,AppEntity entity){
        statisticsDownloadAppMap.put(pkg,entity);
    }

    public AppEntity getStatisticsDownloadApp(String pkg){
        return statisticsDownloadAppMap.get(pkg);
    }

    //region ###############################开屏页和常规外面数据拉取######################################

    public void preloadingHotData(){
        // Requests page 1. The callback ignores its content argument and reads the manager's list
        // afterwards, so ads go into whatever list the news fetch left there.
        HotNewsManager.getInstance().httpGetNewsData(1, new OnCompleteListener() {
            @Override
            public void onCallback(Object content) {
                loadHotNewsItemAd(HotNewsManager.getInstance().getHotNewsInfos());
            }
        });
    }

    private void loadHotNewsItemAd(final List<HotNewsInfo> hotNewsInfos) {
        // getInstance() is this same singleton, so this reads the local switch.
        if (!getInstance().isShowHotAd()) return;
        // A null or empty news list means no ad request is made.
        if (hotNewsInfos != null && hotNewsInfos.size() > 0) {
            // The width is converted from pixels to dp, the unit the slot expects: 1080 px at
            // density 3.0 gives 360.
            float sd = ScreenUtils.getScreenDensity();
            float ww = ScreenUtils.getScreenWidth() / sd;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_HOT_AD_CODE_ID") //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(3) //请求广告数量
                    .setExpressViewAcceptedSize(ww, 0) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640, 320) //这个参数设置即可，不影响模板广告的size
                    .build();
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(ClearApp.getInstance());
            // Loads asynchronously, and the results arrive in the listener below.
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Failures are recorded as the Umeng event "hot_ad_no", with the error code
                    // and message.
                    getInstance().statisticsAdErr(ClearApp.getInstance(),i,s,"hot_ad_no");
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        // Each placeholder carries the index of its ad in ads. The inserts run one
                        // after another, so each position counts the earlier inserts: news
                        // n0,n1,n2,n3 becomes A0,n0,n1,A1,n2,n3,A2, which is one ad in every third
                        // slot.
                        if (ads.size() > 0) hotNewsInfos.add(0, new HotNewsInfo(HotNewsInfo.NEWS_AD, 0));
                        if (ads.size() > 1) hotNewsInfos.add(3, new HotNewsInfo(HotNewsInfo.NEWS_AD, 1));
                        if (ads.size() > 2) hotNewsInfos.add(6, new HotNewsInfo(HotNewsInfo.NEWS_AD, 2));
                        HotNewsManager.getInstance().setHotNewsAdList(ads);
                        HotNewsManager.getInstance().setHotNewsInfos(hotNewsInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void httpGetConfigData(){
        // Posts device details and receives the cleaning configuration.
        String url = "http://app-api.example/api/clearConfig";
        RequestParams params = new RequestParams(url);
        String imei = "";
        // The IMEI is sent only if READ_PHONE_STATE is granted; otherwise the field is an empty
        // string.
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            imei = PhoneUtils.getIMEI();
        }
        params.addBodyParameter("imeicode", imei);
        params.addBodyParameter("brand", DeviceUtils.getManufacturer());
        params.addBodyParameter("device", DeviceUtils.getModel());
        params.addBodyParameter("osname", DeviceUtils.getSDKVersionName());
        params.addBodyParameter("oscode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        params.addBodyParameter("versioncode",String.valueOf(AppUtils.getAppVersionCode()));
        // The channel is read from the UMENG_CHANNEL manifest meta-data.
        params.addBodyParameter("channel",MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonUtils.jsonConfigInfo(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error, JsonUtils parses the string saved under "configInfo"
                // instead, so the app continues with a stored config rather than none.
                JsonUtils.jsonConfigInfo(SPUtils.getInstance().getString("configInfo"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void httpCheckVersionData(final OnCompleteListener successListener, final OnCompleteListener failListener){
        int versionCode = AppUtils.getAppVersionCode();
        String url = "http://app-api.example/api/app-update?type=clear";
        RequestParams params = new RequestParams(url);
        String imei = "";
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            imei = PhoneUtils.getIMEI();
        }
        params.addBodyParameter("imeicode", imei);
        params.addBodyParameter("brand", DeviceUtils.getManufacturer());
        params.addBodyParameter("device", DeviceUtils.getModel());
        params.addBodyParameter("osname", DeviceUtils.getSDKVersionName());
        params.addBodyParameter("oscode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        params.addBodyParameter("versioncode",String.valueOf(AppUtils.getAppVersionCode()));
        params.addBodyParameter("channel",MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));
        // Sent as a GET with the same device fields as the config request. Both listeners go to
        // JsonUtils, so the parsed response decides which one fires.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonUtils.jsonUpdateInfo(result,successListener,failListener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // failListener may be null here; successListener is handed to JsonUtils without a
                // check.
                if(failListener!=null){
                    failListener.onCallback(ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void httpGetRecommendListData(String recommentType, final String tag, final OnRetCompleteListener listener){
        // recommentType is used as the full request URL.
        RequestParams params = new RequestParams(recommentType);
        String imei = "";
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            imei = PhoneUtils.getIMEI();
        }
        params.addBodyParameter("imeicode", imei);
        params.addBodyParameter("brand", DeviceUtils.getManufacturer());
        params.addBodyParameter("device", DeviceUtils.getModel());
        params.addBodyParameter("osname", DeviceUtils.getSDKVersionName());
        params.addBodyParameter("oscode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        params.addBodyParameter("versioncode",String.valueOf(AppUtils.getAppVersionCode()));
        params.addBodyParameter("channel",MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // tag and listener are passed through so that JsonUtils can label the result and
                // report back.
                JsonUtils.jsonRecommendAppInfo(result,tag,listener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // The listener is called without a null check, so callers must pass one.
                listener.onFailCallback(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 各种统计信息
     * @param appInfo 应用信息
     * @param uploadAction 统计信息
     */
    public void uploadStatisticsInfo(AppEntity appInfo,String uploadAction){
        // Two separate try blocks: a failure in the Umeng event does not stop the server upload,
        // and the reverse also holds. A null appInfo throws in both blocks and is caught in each.
        try {
            HashMap<String,String> map=new HashMap<>();
            map.put("pkg",appInfo.getPkg());
            MobclickAgent.onEvent(ClearApp.getInstance(),uploadAction,map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            httpSendMyStatisticsInfo(appInfo, uploadAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器中各种统计信息
     * @param appInfo 应用信息
     * @param uploadAction 统计信息
     */
    public void httpSendMyStatisticsInfo(final AppEntity appInfo, String uploadAction){
        String url = "http://app-api.example/page/addDownRecord";
        RequestParams params = new RequestParams(url);
        // An action that is not recognised maps to "-1" and is still uploaded with that status.
        String statisticsType = getStatisticsType(uploadAction);//-1 未知，8 打开H5地址，7 展示..
        if(ObjectUtils.isEmpty(statisticsType)){
            LogUtils.wTag(LOG_TAG,"statisticsType == null");
            return;
        }

        // The numeric id is sent as text by joining it to an empty string.
        params.addBodyParameter("id",""+appInfo.getId());//应用id
        params.addBodyParameter("pkg",appInfo.getPkg());//包名
        params.addBodyParameter("appName",appInfo.getName());//名称
        params.addBodyParameter("carrior", CommUtils.getCarrior());//运营商
        params.addBodyParameter("network_type", CommUtils.getNetworkType());//网络名称

        // These identifiers are added only while READ_PHONE_STATE is granted; without it the
        // fields are left out of the body.
        if (ActivityCompat.checkSelfPermission( ClearApp.getInstance(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.addBodyParameter("imei", PhoneUtils.getIMEI());//imei
            params.addBodyParameter("imsi", PhoneUtils.getIMSI());//imsi
            params.addBodyParameter("serial_no",PhoneUtils.getSerial());//serial_no
            params.addBodyParameter("android_id",PhoneUtils.getDeviceId());//android_id
        }

        params.addBodyParameter("mac", DeviceUtils.getMacAddress());//Mac

        params.addBodyParameter("vendor",DeviceUtils.getManufacturer());//生产者
        params.addBodyParameter("brand",Build.BRAND);//brand
        params.addBodyParameter("model",DeviceUtils.getModel());//型号

        //1：手机，2：其他设备
        String dt = "1";
        // Devices that PhoneUtils does not report as phones are sent as type "2".
        if(!PhoneUtils.isPhone()){
            dt = "2";
        }
        params.addBodyParameter("device_type",dt);//设备类型

        //手机属性：分辨率
        params.addBodyParameter("dpi",String.valueOf(ScreenUtils.getScreenDensityDpi()));//dpi
        // Width x height in pixels, for example "1080x2340".
        params.addBodyParameter("screen_size",ScreenUtils.getScreenWidth()+"x"+ScreenUtils.getScreenHeight());//screen_size

        //横竖屏
        params.addBodyParameter("orientation","1");//orientation

        // Whatever setUa last stored; null if setUa has not been called.
        params.addBodyParameter("ua",getUa());//app User-Agent
        params.addBodyParameter("version",DeviceUtils.getSDKVersionName());//version
        params.addBodyParameter("version_int",String.valueOf(DeviceUtils.getSDKVersionCode()));//version_int

        params.addBodyParameter("status",statisticsType);//统计类型
        params.addBodyParameter("channel",MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));//渠道
        params.addBodyParameter("appType","3");//应用来源

        // The success body is ignored and errors are only printed, so the caller gets no feedback
        // either way.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //把cpc页面的统计信息对上服务器中广告统计的表的类型
    private String getStatisticsType(String action){
        String statisticsType = "-1"; //-1 未知，8 打开H5地址，7 展示..
        // Calling equals on the constant means a null action falls through to "-1". For example,
        // "click_url" gives "1" and "show_url" gives "7".
        if("open_h5_url".equals(action)){
            statisticsType="8";
        }else if("show_url".equals(action)){
            statisticsType="7";
        }else if("open_url".equals(action)){
            statisticsType="6";
        }else if("install_finish_url".equals(action)){
            statisticsType="5";
        }else if("install_start_url".equals(action)){
            statisticsType="4";
        }else if("download_finish_url".equals(action)){
            statisticsType="3";
        }else if("download_start_url".equals(action)){
            statisticsType="2";
        }else if("click_url".equals(action)){
            statisticsType="1";
        }
        return statisticsType;
    }


    public  void statisticsAdErr(Context context,int errCode,String errStr,String eventId) {
        // The error code and message become the event's attributes under the caller's event id.
        Map<String, Object> map = new HashMap<>();
        map.put("errCode", errCode);
        map.put("errMsg", errStr);
        MobclickAgent.onEventObject(context, eventId, map);
    }

    /**
     * 展示、点击、关闭等等信息记录
     * @param context 上下文
     * @param key 事件id
     */
    public  void statisticsAd(Context context, String key) {
        Map<String, Object> map = new HashMap<>();
        // The key is both the event id and its single attribute, with a count of 1;
        // statisticsAdClick and statisticsAdShow send the same shape of event.
        map.put(key, 1);
        MobclickAgent.onEventObject(context, key, map);
    }

    /**
     * 点击信息记录
     * @param context 上下文
     * @param key 事件id
     */
    public  void statisticsAdClick(Context context, String key){
        Map<String,Object> pMap=new HashMap<>();
        pMap.put(key,1);
        MobclickAgent.onEventObject(context,key,pMap);
    }

    /**
     * 展示信息记录
     * @param context 上下文
     * @param key 事件id
     */
    public  void statisticsAdShow(Context context,String key){
        Map<String,Object> pMap=new HashMap<>();
        pMap.put(key,1);
        MobclickAgent.onEventObject(context,key,pMap);
    }


    //endregion


}
