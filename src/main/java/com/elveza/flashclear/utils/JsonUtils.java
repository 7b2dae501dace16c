/*
 * Parses server JSON responses into app state: a clean config stored in TempDataManager, an update
 * check that reports to listeners, and a recommended-app list built into AppEntity objects. The
 * update and recommendation parsers run on a new background thread and hand their callbacks to
 * x.task().autoPost, so listeners are called from the posted runnable rather than directly from
 * the worker. Recommendation parsing first runs initJsonArr, which validates the response envelope
 * and reports failures. It then runs jsonListAppEntity and jsonAppEntity, which reuse entities
 * AppDownloadManager already holds and otherwise build new ones and classify them with
 * setAppState.
 */
package com.elveza.flashclear.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.entity.CleanConfigInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.listener.OnRetCompleteListener;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.TempDataManager;

import ezy.boost.update.UpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class JsonUtils {

    public static void jsonConfigInfo(final String result) {
        // Starts at all zeros, so a nonzero or missing code leaves every flag at 0, while a
        // successful response defaults each absent field to 1.
        CleanConfigInfo mInfo = new CleanConfigInfo(0,0,0,0);
        try{
            // The raw response is saved before parsing, so even text that fails to parse is stored
            // under configInfo.
            SPUtils.getInstance().put("configInfo",result);
            JSONObject tempJson = new JSONObject(result);
            if (tempJson.optInt("code",-1) != 0) {
                // todo 请求出错
            } else {
                JSONObject dataJson = tempJson.optJSONObject("data");
                // An absent data object makes dataJson null and this call throws before any field
                // is set; the catch then lets the all-zero info be published below.
                mInfo.setFlash(dataJson.optInt("flash",1));
                mInfo.setOut(dataJson.optInt("out",1));
                mInfo.setHot(dataJson.optInt("hot",1));
                mInfo.setClear(dataJson.optInt("clear",1));
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the try on every path, including a parse failure, so TempDataManager receives
        // an info object even when parsing fails.
        TempDataManager.getInstance().setCleanConfigInfo(mInfo);
    }

    public static void jsonUpdateInfo(final String result, final OnCompleteListener successListener, final OnCompleteListener failListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // hasNew decides the failure callback below; it stays false for an error code, an
                // exception, or a version that is not newer than the installed one.
                boolean hasNew = false;
                try{
                    JSONObject tempJson = new JSONObject(result);
                    if (tempJson.optInt("code",-1) != 0) {
                        // todo 请求出错
                        hasNew = false;
                    } else {
                        JSONObject dataJson = tempJson.optJSONObject("data");
                        int newVerCode = dataJson.optInt("verCode",0);
                        // Only a strictly greater server code counts: installed 12 against verCode
                        // 12 takes the else branch and records needUpdate as false.
                        if (AppUtils.getAppVersionCode() < newVerCode) {
                            /**
                             * 更新信息
                             */
                            final UpdateInfo mUpdateInfo = new UpdateInfo();
                            mUpdateInfo.hasUpdate = true;
                            mUpdateInfo.versionCode = newVerCode;
                            // isForce is true only for exactly 1; any other value, or no value,
                            // gives an optional update.
                            mUpdateInfo.isForce = dataJson.optInt("isForce",0) == 1;
                            mUpdateInfo.versionName = dataJson.optString("verName");
                            mUpdateInfo.updateContent = dataJson.optString("updateInfo");
                            mUpdateInfo.url = dataJson.optString("downloadUrl");
                            mUpdateInfo.md5 = dataJson.optString("md5");
                            mUpdateInfo.size = dataJson.optLong("size");
                            hasNew = true;
                            SPUtils.getInstance().put("needUpdate",true);
                            LogUtils.dTag("[FuckY]","需要更新");
                            x.task().autoPost(new Runnable() {
                                @Override
                                public void run() {
                                    if (successListener != null) {
                                        successListener.onCallback(mUpdateInfo);
                                    }
                                }
                            });
                        } else {
                            SPUtils.getInstance().put("needUpdate",false);
                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    hasNew = false;
                }

                // Copied into a final local so the posted runnable can read it. When an update was
                // found only the success callback runs; otherwise the fail listener gets an empty
                // string, so at most one listener is called.
                final boolean finalHasNew = hasNew;
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalHasNew) {
                            if (failListener != null) {
                                failListener.onCallback("");
                            }
                        }
                    }
                });
            }
        }).start();
    }


    public static void jsonRecommendAppInfo(final String result,final String tag,final OnRetCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passing tag makes initJsonArr store the response's next_page_url under that tag
                // when the tag is non-empty.
                JSONArray listArr = initJsonArr(result,tag,listener);
                // failure has already been reported by initJsonArr
                if (listArr == null)return;
                // The parsed list replaces the cached recommendation list on the worker thread
                // before success is posted, so the callback can read it from TempDataManager.
                TempDataManager.getInstance().setAppRecommendInfoList(jsonListAppEntity(listArr));
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccessCallback();
                    }
                });
            }
        }).start();
    }

    /**
     * Uses an empty type tag and no path saving.
     */
    private static List<AppEntity> jsonListAppEntity(JSONArray arr) {
        return jsonListAppEntity(arr,"",false);
    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than arr; an
     * empty array gives an empty list.
     */
    private static List<AppEntity> jsonListAppEntity(JSONArray arr,String typeTag,boolean savePath) {
        List<AppEntity> list = new ArrayList<>();
        for (int i=0;i < arr.length();i++) {
            JSONObject temJson = arr.optJSONObject(i);
            if (temJson == null)continue;
            AppEntity temp = jsonAppEntity(temJson,temJson.optInt("type"));
            // Overrides the item type jsonAppEntity set from "type", so every returned entity has
            // item type 2; when the entity came from AppDownloadManager, that shared object is
            // changed as well.
            temp.setItemType(2);

            list.add(temp);
        }
        return list;
    }

    /**
     * Returns the entity AppDownloadManager already holds for the package when there is one,
     * without applying any of this JSON to it; otherwise builds a new entity from the JSON fields.
     */
    private static AppEntity jsonAppEntity(JSONObject temJson,int itemType) {
        AppEntity temp = null;
        String pkg = temJson.optString("apk");
        AppEntity tempDownload = null;
        if ((tempDownload = AppDownloadManager.getInstance().getDownloadAppEntity(pkg)) != null) {
            temp = tempDownload;
        } else {
            temp = new AppEntity();
            temp.setId(temJson.optInt("id",0));
            temp.setItemType(itemType);
            // The type tag is the id as text, so a missing id gives "0".
            temp.setTypeTag(String.valueOf(temJson.optInt("id")));
            temp.setTitle(temJson.optString("title"));
            temp.setSubTitle(temJson.optString("subTitle"));
            temp.setShowImgPath(temJson.optString("banner_url"));
            temp.setFileSize(temJson.optString("apk_size"));
            temp.setPkg(pkg);
            temp.setAppDes(temJson.optString("summary"));
            temp.setName(temJson.optString("name"));
            temp.setDownloadNumber(temJson.optString("down_times"));
            JSONArray appImgArr = temJson.optJSONArray("screenshot");
            // Absent screenshot, check_label and content_label arrays are treated as empty, giving
            // empty lists rather than null.
            if (appImgArr == null)appImgArr = new JSONArray();
            ArrayList<String> appImgList = new ArrayList<>();
            for (int j=0;j<appImgArr.length();j++) {
                appImgList.add(appImgArr.optString(j));
            }
            temp.setAppImg(appImgList);

            temp.setCategory(temJson.optString("genres"));
            temp.setCompatibility(temJson.optString("compatibility"));
            temp.setDeveloper(temJson.optString("developer"));
            temp.setDownloadUrl(temJson.optString("download_url"));
            temp.setIconPath(temJson.optString("logo"));
            temp.setLanguage(temJson.optString("language"));
            temp.setUpdateTime(temJson.optString("updated_date"));
            temp.setVersionCode(temJson.optInt("version"));
            temp.setVersionName(temJson.optString("version_name"));
            //check_label
            JSONArray checkArr = temJson.optJSONArray("check_label");
            if (checkArr == null)checkArr = new JSONArray();

            List<String> checkList = new ArrayList<>();
            for (int j=0;j<checkArr.length();j++) {
                checkList.add(checkArr.optString(j));
            }
            temp.setCheck_label(checkList);

            //content_label
            JSONArray contentArr = temJson.optJSONArray("content_label");
            if (contentArr == null)contentArr = new JSONArray();

            List<HashMap<String,String>> contentList = new ArrayList<>();
            for (int j=0;j<contentArr.length();j++) {
                HashMap<String,String> contentMap = new HashMap<>();
                JSONObject tempContentJson = contentArr.optJSONObject(j);
                // Non-object entries are skipped; each kept entry becomes a map with label and
                // color keys, and a missing key reads as an empty string.
                if (tempContentJson == null)continue;
                contentMap.put("label",tempContentJson.optString("label"));
                contentMap.put("color",tempContentJson.optString("color"));
                contentList.add(contentMap);
            }
            temp.setContent_label(contentList);
            temp.setGrade(temJson.optString("grade"));
            temp.setEditionDesc(temJson.optString("edition_desc"));
            temp.setOneStar(temJson.optInt("one_star"));
            temp.setTowStar(temJson.optInt("tow_star"));
            temp.setThreeStar(temJson.optInt("three_star"));
            temp.setFourStar(temJson.optInt("four_star"));
            temp.setFiveStar(temJson.optInt("five_star"));
            // State is derived only for newly built entities; a reused download entity keeps the
            // state it already had.
            setAppState(temp, pkg);
        }
        return temp;
    }

    /**
     * An installed package gets STATE_UPDATE only when the entity's versionCode is greater than
     * the installed one, for example 12 against 10, and STATE_INSTALLED when it is equal or lower.
     * An uninstalled package gets STATE_DOWNLOADED when a file exists at its download path, else
     * STATE_UN_DOWNLOAD. The install check uses pkg while the file lookup uses the entity's own
     * package; jsonAppEntity passes the same value to both.
     */
    public static void setAppState(AppEntity temp, String pkg) {
        if (CommUtils.isAppInstalled(pkg)) {
            if (temp.getVersionCode() > AppUtils.getAppVersionCode(pkg)) {
                temp.setAppState(AppDownloadManager.STATE_UPDATE);
            } else {
                temp.setAppState(AppDownloadManager.STATE_INSTALLED);
            }
        } else {
            if (CommUtils.fileIsExists(AppDownloadManager.getInstance().getAppDownloadPath(temp.getPkg()))) {
                temp.setAppState(AppDownloadManager.STATE_DOWNLOADED);
            } else {
                temp.setAppState(AppDownloadManager.STATE_UN_DOWNLOAD);
            }
        }
    }

    /**
     * Delegates with an empty tag, so no next-page URL is stored.
     */
    private static JSONArray initJsonArr(String result,final OnRetCompleteListener listener) {
        return initJsonArr(result,"",listener);
    }

    /**
     * Returns the "data" array, or null after posting exactly one onFailCallback. The checks run
     * in this order: a missing code gives "err 1", a nonzero code gives the server's msg or "err
     * 2", missing or non-array data gives "err 3", and an exception gives its message.
     */
    private static JSONArray initJsonArr(String result,String typeTag,final OnRetCompleteListener listener) {
        try {
            JSONObject tempJson = new JSONObject(result);
            if (!tempJson.has("code")) {
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailCallback("err 1");
                        }
                    }
                });
                return null;
            }

            if (tempJson.optInt("code") != 0) {
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailCallback(tempJson.optString("msg","err 2"));
                        }
                    }
                });
                return null;
            }
            if (tempJson.optJSONArray("data") == null) {
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailCallback("err 3");
                        }
                    }
                });
                return null;
            }
            // Only a non-empty tag records paging; an absent next_page_url is stored as an empty
            // string.
            if (!TextUtils.isEmpty(typeTag)) {
                String nextUrl = tempJson.optString("next_page_url","");
                if (nextUrl == null)nextUrl = "";
                TempDataManager.getInstance().putNextUrl(typeTag,nextUrl);
            }
            return tempJson.optJSONArray("data");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Covers parse failures and any exception thrown by the steps above, including
            // putNextUrl; the message passed on may be null.
            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailCallback(ex.getMessage());
                    }
                }
            });
        }

        // Reached only after the catch has posted its failure.
        return null;
    }

}
