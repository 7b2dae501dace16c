/*
 * Builds the list of relative directory paths to scan, each tagged with an integer type code. It
 * also keeps a flat display list made of day headers, each followed by rows of up to four file
 * items. insertFileToList labels an item's day and then does one of three things: adds the item to
 * a row under the header with the same days, opens a new row, or creates a new header. New headers
 * are placed so that headers stay ordered by days, largest first. mergFilter2Main moves filtered
 * headers back under the same ordering rule, and deleteFileWithTemp removes a file together with
 * sibling files whose names it derives according to the type code.
 */
package com.elveza.flashclear.utils.wxClear;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxFourItemInfo;
import com.elveza.flashclear.entity.CleanWxHeadInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.entity.WxAndQqScanPathInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanWxUtil {


    /**
     * Returns a new list on each call, with entries in the order added. Type codes are shared:
     * code 1 covers the first nineteen entries and code 10 the last three.
     */
    public static List<WxAndQqScanPathInfo> scanFilePathDb(){
        List<WxAndQqScanPathInfo>  list=new ArrayList<>();
        WxAndQqScanPathInfo data1=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/.tmp");
        list.add(data1);
        WxAndQqScanPathInfo data3=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/crash");
        list.add(data3);
        WxAndQqScanPathInfo data6=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/Cache");
        list.add(data6);
        WxAndQqScanPathInfo data7=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/CDNTemp");
        list.add(data7);
        WxAndQqScanPathInfo data8=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/CheckResUpdate");
        list.add(data8);
        WxAndQqScanPathInfo data9=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/diskcache");
        list.add(data9);
        WxAndQqScanPathInfo data10=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/FailMsgFileCache");
        list.add(data10);
        WxAndQqScanPathInfo data11=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/handler");
        list.add(data11);
        WxAndQqScanPathInfo data12=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/locallog");
        list.add(data12);
        WxAndQqScanPathInfo data13=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/spltrace");
        list.add(data13);
        WxAndQqScanPathInfo data14=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/sns_ad_landingpages");
        list.add(data14);
        WxAndQqScanPathInfo data16=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/vusericon");
        list.add(data16);
        WxAndQqScanPathInfo data18=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/wallet");
        list.add(data18);
        WxAndQqScanPathInfo data21=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/WebviewCache");
        list.add(data21);
        WxAndQqScanPathInfo data19=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/xlog");
        list.add(data19);

        WxAndQqScanPathInfo data18t=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/ssssss/bizmsg");
        list.add(data18t);
        WxAndQqScanPathInfo data20t=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/ssssss/openapi");
        list.add(data20t);
        WxAndQqScanPathInfo data22t=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/ssssss/favorite");
        list.add(data22t);
        WxAndQqScanPathInfo data23t=new WxAndQqScanPathInfo(1,"/Tencent/MicroMsg/ssssss/avatar");
        list.add(data23t);

        WxAndQqScanPathInfo data51=new WxAndQqScanPathInfo(3,"/Tencent/MicroMsg/ssssss/brandicon");
        list.add(data51);
        WxAndQqScanPathInfo data52=new WxAndQqScanPathInfo(3,"/Tencent/MicroMsg/ssssss/image");
        list.add(data52);
        WxAndQqScanPathInfo data56=new WxAndQqScanPathInfo(3,"/Tencent/MicroMsg/wxacache");
        list.add(data56);


        WxAndQqScanPathInfo data53=new WxAndQqScanPathInfo(4,"/Tencent/MicroMsg/ssssss/sns");
        list.add(data53);


        // Unlike every other entry, this path does not start with the same top-level directory as
        // the rest. It and the next entry share code 6.
        WxAndQqScanPathInfo data60=new WxAndQqScanPathInfo(6,"/Android/data/com.tencent.mm/files/VideoCache");
       list.add(data60);


        WxAndQqScanPathInfo data57=new WxAndQqScanPathInfo(6,"/Tencent/MicroMsg/ssssss/video");
        list.add(data57);


        WxAndQqScanPathInfo data61=new WxAndQqScanPathInfo(5,"/Tencent/MicroMsg/ssssss/image2");
        list.add(data61);


        WxAndQqScanPathInfo data63=new WxAndQqScanPathInfo(9,"/Tencent/MicroMsg/WeiXin");
        list.add(data63);

        WxAndQqScanPathInfo data65=new WxAndQqScanPathInfo(8,"/Tencent/MicroMsg/ssssss/voice2");
        list.add(data65);

        WxAndQqScanPathInfo data67=new WxAndQqScanPathInfo(2,"/Tencent/MicroMsg/ssssss/emoji");
        list.add(data67);

        WxAndQqScanPathInfo data69=new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/Download");
        list.add(data69);
        WxAndQqScanPathInfo data70=new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/game");
        list.add(data70);
        WxAndQqScanPathInfo data72=new WxAndQqScanPathInfo(10,"/Tencent/MicroMsg/music");
        list.add(data72);



        return list;
    }



    /**
     * Headers are matched by days. Inside a matching header, the first non-null row holding fewer
     * than four items takes the item and the method returns. If every row is full, a new row is
     * created. Only when no header has the same days does the second block create a new header.
     */
    public static void insertFileToList(List<MultiItemEntity> totalList, CleanWxItemInfo info)  {
        try {
           // timeByDay is a static field on the activity, so it must be set before items are
           // inserted. Equal days gives one fixed label, and a difference of one gives the label
           // for the day before.
           if (CleanWxClearNewActivity.timeByDay ==info.getDays()){
               info.setStringDay("今天");
           }else if (CleanWxClearNewActivity.timeByDay-info.getDays()==1){
               info.setStringDay("昨天");
           }else{
               // Any other gap uses the file's last-modified time in the default locale's date
               // format, not the days value.
               info.setStringDay(SimpleDateFormat.getDateInstance().format(new Date(info.getFile().lastModified())));
           }
           for (int i = 0; i < totalList.size(); i++) {
                if (totalList.get(i) instanceof CleanWxHeadInfo) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo) totalList.get(i);
                    if (headInfo.getDays() == info.getDays()) {
                        for (int j = 0; j <headInfo.getSubItems().size(); j++) {
                            if (headInfo.getSubItems().get(j)!=null) {
                                if (headInfo.getSubItems().get(j).getFourItem().size() < 4) {
                                    headInfo.getSubItems().get(j).getFourItem().add(info);
                                    // totalNum counts items, not rows, so each insert adds one.
                                    headInfo.setTotalNum(headInfo.getTotalNum() + 1);
                                    return;
                                }
                            }
                        }
                        CleanWxFourItemInfo lastInfo = new CleanWxFourItemInfo();
                        // Items of type 8 or 10 give their new row view type 12; other types keep
                        // the row's default.
                        if (info.getFileType() == 8
                                || info.getFileType() == 10)
                            lastInfo.setItemType(12);
                        lastInfo.setDays(info.getDays());
                        lastInfo.getFourItem().add(info);
                        headInfo.setTotalNum(headInfo.getTotalNum() + 1);
                        headInfo.addSubItem(lastInfo);
                        if (headInfo.isExpanded()) { //展开的情况下
                            // After addSubItem the size already counts the new row, so i + size
                            // lands right after the header's last shown row. Example: a header at
                            // 3 with old rows at 4 and 5 gives size 3, so the row goes in at 6.
                            totalList.add(headInfo.getSubItems().size()+i, lastInfo);
                        }
                        return;
                    }

                }
            }
        } catch (Exception e2) {
            // An exception during the search is printed, and control falls through to the block
            // below, which adds a new header for this item.
            e2.printStackTrace();
        }
        try {
            // A new header starts expanded, takes the item's checked state and the day label set
            // above, and holds one row containing this item.
            CleanWxHeadInfo head = new CleanWxHeadInfo();
            head.setDays(info.getDays());
            head.setChecked(info.isChecked());
            head.setExpanded(true);
            head.setStringDay(info.getStringDay());
            CleanWxFourItemInfo lastInfo = new CleanWxFourItemInfo();
            if (info.getFileType() == 8
                    || info.getFileType() == 10)
                lastInfo.setItemType(12);
            lastInfo.setDays(info.getDays());
            lastInfo.getFourItem().add(info);
            head.setTotalNum(head.getTotalNum() + 1);
            lastInfo.setDays(info.getDays());
            head.addSubItem(lastInfo);

            // The new header goes before the first header with smaller days. Example: with headers
            // 9 and 5, a new header 7 goes before 5, and its row goes right after it.
            for (int i = 0; i<totalList.size(); i++) { //保证时间有序
                if (totalList.get(i) instanceof CleanWxHeadInfo) {
                    if (head.getDays()>((CleanWxHeadInfo)totalList.get(i)).getDays()) {
                        totalList.add(i, head);
                        if (head.isExpanded()) { //展开的情况下
                            totalList.add(i+1, lastInfo);
                        }
                        return;
                    }
                }
            }
            // No smaller header was found, which includes an empty list, so the header and its row
            // go at the end.
            totalList.add(head);
            if (head.isExpanded()) { //展开的情况下
                totalList.add(lastInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * @param easyInfo  把被过滤的列表重新加入主列表
     */
    public static void  mergFilter2Main (CleanWxEasyInfo easyInfo){
        // Does nothing if the info or its filter list is null. Every filtered element must be a
        // header, or the cast throws. Each pass inserts the first filtered header before the first
        // main header with smaller days, or else at the end, then removes it; the loop ends once
        // the filter list is empty. Only headers are moved, not their rows.
        if (easyInfo!=null&& easyInfo.getFilterList()!=null) {
            while (easyInfo.getFilterList().size()>0) {
                CleanWxHeadInfo head = (CleanWxHeadInfo) easyInfo.getFilterList().get(0);
                boolean isOK = false;
                for (int i = 0; i < easyInfo.getList().size(); i++) { //保证时间有序
                    if (easyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                        if (head.getDays() > ((CleanWxHeadInfo) easyInfo.getList().get(i)).getDays()) {
                            easyInfo.getList().add(i, head);
                            easyInfo.getFilterList().remove(0);
                            isOK = true;
                            break;
                        }
                    }
                }
                if (!isOK) {
                    easyInfo.getList().add(head);
                    easyInfo.getFilterList().remove(0);
                }
            }
        }
    }




    /**
     * 删除文件及相关缩略图
     * @param data
     */
    public static void deleteFileWithTemp (CleanWxItemInfo data){
        try {
            // The parent path keeps its trailing separator: /a/b/x.jpg gives /a/b/.
            String name =  data.getFile().getName();
            String path = data.getFile().getAbsolutePath().substring(0, data.getFile().getAbsolutePath().length() - name.length());
            switch (data.getFileType()) {
                case 4:
                    // For example, snst_abc is reduced to abc, and snsb_abc, snsu_abc and snst_abc
                    // are all deleted.
                    String name5 = name.replaceAll("snsb_", "");
                    name5 = name5.replaceAll("snsu_", "");
                    name5 = name5.replaceAll("snst_", "");
                    File file5 = new File(path + "snsb_" + name5);
                    file5.delete();
                    File file51 = new File(path + "snsu_" + name5);
                    file51.delete();
                    File file52 = new File(path + "snst_" + name5);
                    file52.delete();
                    break;
                case 5:
                    // For example, th_abchd becomes abc, which removes th_abc, th_abchd, abc.jpg,
                    // abc.png and abc.
                    String name3 = name.replaceAll("th_", "");
                    name3 = name3.replaceAll(".jpg", "");
                    name3 = name3.replaceAll(".png", "");
                    if (name3.endsWith("hd")) {
                        name3 = name3.substring(0, name3.length()-2);
                    }
                    File file31 = new File(path + "th_" +name3);
                    file31.delete();
                    File file32 = new File(path + "th_" +name3 + "hd");
                    file32.delete();
                    File file33 = new File(path + name3+".jpg");
                    file33.delete();
                    File file34 = new File(path + name3+".png");
                    file34.delete();
                    File file35 = new File(path + name3);
                    file35.delete();
                    break;
                case 6:
                    // A name without a dot is used whole as the base name.
                    int dot = name.indexOf(".");
                    String  name2 = dot < 0 ? name : name.substring(0, dot);
                    // For /v/abc.mp4 the path built is /v/abc.jpg.
                    File file = new File(path + name2 + ".jpg");
                    file.delete();
                    break;
            }
            // The selected file is deleted last, whatever its type. File.delete returns false
            // instead of throwing when a variant above already removed it.
            data.getFile().delete();
        } catch (Exception e1) {
            // Any exception, for example a null file, is printed, and the deletions after it are
            // skipped.
            e1.printStackTrace();
        }
    }
}
