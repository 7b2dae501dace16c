/*
 * Queries MediaStore for audio or video rows, newest first, and turns each into a MusicInfo on the
 * calling thread. Video paths are matched against VIDEO_SOURCES to tag the owning app and to
 * filter by source. With postType 1, each accepted row is also posted on the default EventBus as
 * it is built. One marker object follows once the cursor is done, so subscribers can fill a list
 * progressively and know when loading ended.
 */
package com.elveza.flashclear.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 从媒体库读取音乐或视频。用 MusicLoader(1) 创建时，每条结果及最后的结束标记还会通过 EventBus 发出，
 * 标记放在 album 字段
 */
public class MusicLoader {

    /**
     * 视频应用的下载目录(路径中的片段，小写)及其名称
     */
    private static final Object[][] VIDEO_SOURCES = {
            {"com.qihoo.video", R.string.clean_m360video},
            {"com.qiyi.video", R.string.clean_qiyivideo},
            {"/qiyivideo/", R.string.clean_qiyivideo},
            {"com.storm.smart", R.string.clean_baofeng},
            {"/baofeng/", R.string.clean_baofeng},
            {"com.letv.android.client", R.string.clean_letvdownload},
            {"/letv/", R.string.clean_letvdownload},
            {"com.tencent.qqlive", R.string.clean_tencent},
            {"com.tudou.android", R.string.clean_tudou},
            {"com.xunlei.downloadprovider", R.string.clean_xunlei},
            {"/thunderdownload/", R.string.clean_xunlei},
            {"com.youku.phone", R.string.clean_youku},
            {"/youku/", R.string.clean_youku},
            {"com.baidu.video", R.string.clean_baidu},
            {"com.hunantv.imgo.activity", R.string.clean_magnguo},
            {"tv.danmaku.bili", R.string.clean_bilibili},
            {"com.babycloud.hanju", R.string.clean_hanju},
            {"tv.acfundanmaku.video", R.string.clean_acfun},
            {"com.miui.video", R.string.clean_xiaomi_video},
            {"com.xunlei.kankan", R.string.clean_kktv},
            {"com.sohu.sohuvideo", R.string.clean_souhu_hd},
            {"com.m1905.mobilefree", R.string.clean_1905_movie},
            {"com.cmcc.cmvideo", R.string.clean_migu_tv},
            {"com.smile.gifmaker", R.string.clean_kuaishoudown_video},
    };

    /**
     * 1 时通过 EventBus 发出结果
     */
    private int postType;

    /**
     * postType stays 0, so nothing is posted and results come back only as the returned list.
     */
    public MusicLoader() {
    }

    public MusicLoader(int postType) {
        this.postType = postType;
    }

    /**
     * @param filterInvalid 跳过已不存在或大小为 0 的文件
     * @param isMusic       true 查音乐，false 查视频
     * @param source        视频时 0 为全部，1 为本地视频(不在视频应用的下载目录)，2 为视频应用下载的视频
     */
    public List<MusicInfo> getMusicOrVideoList(boolean filterInvalid, boolean isMusic, int source, ContentResolver resolver) {
        List<MusicInfo> list = new ArrayList<>();
        // Tag for the EventBus posts: source 2 gives TYPE_DOWNLOAD and 1 gives TYPE_LOCATION.
        // Anything else, including 0 for a video query, gives TYPE_MUSIC.
        String type = source == 2 ? MusicInfo.TYPE_DOWNLOAD : source == 1 ? MusicInfo.TYPE_LOCATION : MusicInfo.TYPE_MUSIC;
        Uri uri = isMusic ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Column order fixes the cursor indexes read below: 0 title, 1 path, 2 size, 3 duration, 4
        // modified time, 5 artist, 6 album.
        String[] projection = {MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                "duration", MediaStore.MediaColumns.DATE_MODIFIED, "artist", "album"};
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Cursor cursor = null;
        try {
            // Sorted by modification time descending, so both the list and the posts run newest
            // first.
            cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path can't be checked or opened, so they are dropped.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Only with filterInvalid: entries whose file is gone or empty are skipped, at the
                // cost of a file-system check per row.
                if (filterInvalid && (!file.exists() || file.length() <= 0)) {
                    continue;
                }
                int sourceIndex = isMusic ? -1 : findVideoSource(path);
                // Source 1 keeps only videos outside the known app folders, source 2 only those
                // inside, and 0 keeps both. For music sourceIndex is -1, so source 1 lets every
                // row through and source 2 drops every row.
                if ((source == 1 && sourceIndex >= 0) || (source == 2 && sourceIndex < 0)) {
                    continue;
                }
                MusicInfo info = new MusicInfo();
                info.title = cursor.getString(0) != null ? cursor.getString(0) : file.getName();
                info.url = path;
                info.size = cursor.getLong(2);
                info.duration = cursor.getInt(3);
                // MediaStore keeps DATE_MODIFIED in seconds; multiplying by 1000 gives
                // milliseconds, e.g. 1600000000 becomes 1600000000000.
                info.updateTime = cursor.getLong(4) * 1000;
                // Formatted as year-month-day in the device's default time zone and locale.
                info.buildDate = format.format(new Date(info.updateTime));
                info.artist = cursor.getString(5);
                info.album = cursor.getString(6);
                // length minus index ranks earlier table rows higher: the first row gives
                // VIDEO_SOURCES.length, the last gives 1, and unmatched files keep 0.
                if (sourceIndex >= 0) {
                    info.fromSoure = ClearApp.getInstance().getString((Integer) VIDEO_SOURCES[sourceIndex][1]);
                    info.fromType = VIDEO_SOURCES.length - sourceIndex;
                } else {
                    // Unmatched files are labelled with their parent folder's name, or an empty
                    // string when the path has no parent.
                    info.fromSoure = file.getParentFile() != null ? file.getParentFile().getName() : "";
                }
                if (!isMusic) {
                    // Videos use their own path as the thumbnail source; music leaves imgUrl null.
                    info.imgUrl = path;
                }
                list.add(info);
                // The same object is already in the returned list, so overwriting album with the
                // type tag changes the list entry too.
                if (postType == 1) {
                    info.album = type;
                    EventBus.getDefault().post(info);
                }
            }
        } catch (Exception e) {
            // A failure while reading ends the loop, but the rows gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Posted after the finally block, so subscribers get the marker even when the query failed
        // or matched nothing. For example, source 1 posts album equal to TYPE_LOCATIONFINISH.
        if (postType == 1) {
            MusicInfo finish = new MusicInfo();
            finish.album = type + "_finish";
            EventBus.getDefault().post(finish);
        }
        return list;
    }

    private int findVideoSource(String path) {
        // Lower-cased once so the lower-case table keys match regardless of the path's case. The
        // first row found anywhere in the path wins, so row order matters when several match.
        String lowerPath = path.toLowerCase();
        for (int i = 0; i < VIDEO_SOURCES.length; i++) {
            if (lowerPath.contains((String) VIDEO_SOURCES[i][0])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One media file as shown in a list; getMusicOrVideoList fills its private fields directly as
     * the enclosing class.
     */
    public static class MusicInfo {
        public static final String TYPE_MUSIC = "type_music";
        public static final String TYPE_MUSICFINISH = TYPE_MUSIC + "_finish";
        public static final String TYPE_LOCATION = "type_location";
        public static final String TYPE_LOCATIONFINISH = TYPE_LOCATION + "_finish";
        public static final String TYPE_DOWNLOAD = "type_download";
        public static final String TYPE_DOWNLOADFINISH = TYPE_DOWNLOAD + "_finish";

        private String title;
        private String album;
        private String artist;
        /**
         * 文件的绝对路径
         */
        private String url;
        private long size;
        /**
         * 时长，毫秒
         */
        private int duration;
        /**
         * 修改时间，毫秒
         */
        private long updateTime;
        private String buildDate;
        /**
         * 来源：视频应用名称，其他为所在文件夹名
         */
        private String fromSoure;
        /**
         * 按来源排序用，视频应用越靠前越大，其他为 0
         */
        private int fromType;
        /**
         * 缩略图路径
         */
        private String imgUrl;
        private Drawable thumpIcon;
        private boolean isChecked;

        public String getTitle() {
            return title;
        }

        public String getAlbum() {
            return album;
        }

        public String getArtist() {
            return artist;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }

        public int getDuration() {
            return duration;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getBuildDate() {
            return buildDate;
        }

        public String getFromSoure() {
            return fromSoure;
        }

        public int getFromType() {
            return fromType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public Drawable getThumpIcon() {
            return thumpIcon;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
