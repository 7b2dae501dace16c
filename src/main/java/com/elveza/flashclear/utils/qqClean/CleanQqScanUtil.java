/*
 * Builds a new list of QQ cleaning scan paths on each call, pairing a type code with a path
 * relative to the root of external storage. Because the list is rebuilt every time, a caller can
 * modify the result without affecting later calls.
 */
package com.elveza.flashclear.utils.qqClean;

import com.elveza.flashclear.entity.WxAndQqScanPathInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ 清理的扫描路径表
 */
public class CleanQqScanUtil {

    /**
     * 每次新建 (类型, 相对外部存储根目录的路径) 列表，ssssss 为 QQ 号目录。
     * 101 垃圾文件，102 临时缓存，103 头像缓存，104 空间缓存(其中 tencent_sdk_download 里的视频算作 112 短视频缓存)，
     * 105 聊天图片，106 保存的图片，107 聊天视频，108 接收的文件，109 收藏的表情，110 下载的表情，111 聊天语音
     */
    public static List<WxAndQqScanPathInfo> scanFilePathDb() {
        List<WxAndQqScanPathInfo> list = new ArrayList<>();
        // Type 101 gathers three log and crash folders.
        list.add(new WxAndQqScanPathInfo(101, "/Tencent/MobileQQ/log"));
        list.add(new WxAndQqScanPathInfo(101, "/Tencent/msflogs"));
        list.add(new WxAndQqScanPathInfo(101, "/Tencent/MobileQQ/crash"));
        // Type 102 gathers three cache folders, both inside MobileQQ.
        list.add(new WxAndQqScanPathInfo(102, "/Tencent/MobileQQ/.tmp"));
        list.add(new WxAndQqScanPathInfo(102, "/Tencent/MobileQQ/thumb"));
        list.add(new WxAndQqScanPathInfo(102, "/Tencent/MobileQQ/qbiz"));
        list.add(new WxAndQqScanPathInfo(103, "/Tencent/MobileQQ/head"));
        list.add(new WxAndQqScanPathInfo(104, "/Tencent/MobileQQ/qzone"));
        // Space cache is listed under both the shared Tencent folder and the app's Android/data
        // folder, so the same type can come from two storage areas.
        list.add(new WxAndQqScanPathInfo(104, "/Android/data/com.tencent.mobileqq/qzone"));
        list.add(new WxAndQqScanPathInfo(104, "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download"));
        // Two folders both map to type 105, so their files fall into one category.
        list.add(new WxAndQqScanPathInfo(105, "/Tencent/MobileQQ/diskcache"));
        list.add(new WxAndQqScanPathInfo(105, "/Tencent/MobileQQ/chatpic"));
        list.add(new WxAndQqScanPathInfo(106, "/Tencent/QQ_Images"));
        list.add(new WxAndQqScanPathInfo(107, "/Tencent/MobileQQ/shortvideo"));
        list.add(new WxAndQqScanPathInfo(108, "/Tencent/QQfile_recv"));
        list.add(new WxAndQqScanPathInfo(109, "/Tencent/QQ_Favorite"));
        list.add(new WxAndQqScanPathInfo(110, "/Tencent/MobileQQ/.emotionsm"));
        // This is the only entry with the ssssss placeholder, so its path cannot be scanned as
        // written until the placeholder is replaced by a real QQ number directory.
        list.add(new WxAndQqScanPathInfo(111, "/Tencent/MobileQQ/ssssss/ptt"));
        return list;
    }
}
