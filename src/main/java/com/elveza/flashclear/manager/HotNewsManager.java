/*
 * Fetches one page of news by posting device and app details to a fixed URL through xUtils, parses
 * the JSON reply with Gson into a list of HotNewsInfo, and gives each item a display type based on
 * how many cover images it has. The result is kept on the shared instance, and the caller's
 * listener runs when the request finishes, so callers read getHotNewsInfos from inside that
 * callback. Each fetch replaces the list rather than adding to it, and any failure leaves an empty
 * list. The ad list is only held here through its getter and setter; the fetch never touches it.
 */
package com.elveza.flashclear.manager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveza.flashclear.entity.HotNewsInfo;
import com.elveza.flashclear.listener.OnCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HotNewsManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile HotNewsManager mInstance;
    private List<HotNewsInfo> hotNewsInfos;
    private List<TTNativeExpressAd> hotNewsAdList;

    public HotNewsManager() {
        // Both lists start empty, so the getters return a list before any fetch or setter call.
        hotNewsInfos = new ArrayList<>();
        hotNewsAdList = new ArrayList<>();
    }

    public static HotNewsManager getInstance() {
        if (mInstance == null) {
            synchronized (HotNewsManager.class) {
                if (mInstance == null) {
                    mInstance = new HotNewsManager();
                }
            }
        }
        return mInstance;
    }

    public List<HotNewsInfo> getHotNewsInfos() {
        return hotNewsInfos;
    }

    public void setHotNewsInfos(List<HotNewsInfo> hotNewsInfos) {
        this.hotNewsInfos = hotNewsInfos;
    }

    public List<TTNativeExpressAd> getHotNewsAdList() {
        return hotNewsAdList;
    }

    public void setHotNewsAdList(List<TTNativeExpressAd> hotNewsAdList) {
        this.hotNewsAdList = hotNewsAdList;
    }

    /**
     * completeListener must not be null, because onFinished calls it without a check.
     */
    public void httpGetNewsData(int page, OnCompleteListener completeListener) {
        String url = "http://app-api.example/page/light/news";
        RequestParams params = new RequestParams(url);
        String imei;
        // The IMEI is read only when the phone-state permission is granted; otherwise an empty
        // value is sent so the field is still present in the request.
        if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            imei = PhoneUtils.getIMEI();
        } else {
            imei = "";
        }
        params.addBodyParameter("imeicode", imei);
        params.addBodyParameter("brand", DeviceUtils.getManufacturer());
        params.addBodyParameter("device", DeviceUtils.getModel());
        params.addBodyParameter("osname", DeviceUtils.getSDKVersionName());
        params.addBodyParameter("oscode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        params.addBodyParameter("versioncode", String.valueOf(AppUtils.getAppVersionCode()));
        params.addBodyParameter("channel", MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));
        params.addBodyParameter("page", String.valueOf(page));
        // The post is asynchronous, so this method returns before any of the callbacks below run.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override

            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // optInt gives 0 when "code" is missing, so a reply without a code is handled
                    // as a success.
                    int code = resultObject.optInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // If "data" is missing, optJSONArray gives null and toString throws; the
                        // catch below then clears the list.
                        String apps = resultObject.optJSONArray("data").toString();
                        hotNewsInfos = gson.fromJson(apps, new TypeToken<List<HotNewsInfo>>() {
                        }.getType());
                        // Item type by cover count: 1 = none, 2 = fewer than three, 3 = three or more
                        for (int i = 0; i < hotNewsInfos.size(); i++) {
                            List<String> coverImages = hotNewsInfos.get(i).getCoverImage();
                            // For example, two covers give NEWS_IMG1, four give NEWS_IMG3, and a
                            // null or empty list gives NEWS_TEXT.
                            if (coverImages != null && coverImages.size() > 0) {
                                if (coverImages.size() < 3) {
                                    hotNewsInfos.get(i).setItemType(HotNewsInfo.NEWS_IMG1);
                                } else {
                                    hotNewsInfos.get(i).setItemType(HotNewsInfo.NEWS_IMG3);
                                }
                            } else {
                                hotNewsInfos.get(i).setItemType(HotNewsInfo.NEWS_TEXT);
                            }
                        }
                    } else {
                        // A non-zero code clears the list instead of keeping the previous page.
                        hotNewsInfos = new ArrayList<>();
                    }
                } catch (Exception ex ){
                    ex.printStackTrace();
                    hotNewsInfos = new ArrayList<>();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // A network or server error also clears the list.
                hotNewsInfos = new ArrayList<>();
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, always with an empty string; a cancelled
                // request leaves the list as it was.
                completeListener.onCallback("");
            }
        });
    }
}
