/*
 * Binds CleanBigGarbageItemInfo entries to category rows with a name, an icon, an optional hot
 * marker, an optional notice badge and a compact total size. The size shows as "--" until the
 * item's scan has finished, and also when it formats to "0".
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.CleanBigGarbageItemInfo;

import java.text.DecimalFormat;
import java.util.List;

public class CleanBigGarbageAdapter extends BaseQuickAdapter<CleanBigGarbageItemInfo, BaseViewHolder> {

    /**
     * Keeps the list reference that was passed to the constructor.
     */
    List<CleanBigGarbageItemInfo> listData;

    public CleanBigGarbageAdapter(Context mContext, List<CleanBigGarbageItemInfo> data) {
        super(R.layout.item_clean_biggarbage_top, data);
        this.mContext = mContext;
        listData=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CleanBigGarbageItemInfo item) {
        String totalSize = formetSizeWithOutDecimal(item.getTotalSize());
        if (TextUtils.isEmpty(totalSize) || totalSize.equals("0"))
            totalSize = "--";
        // Before the scan finishes, the computed size is ignored and "--" is shown instead.
        if(item.isScanFinish()) {
            helper.setText(R.id.tv_big_photo_number, totalSize);
        }else{
            helper.setText(R.id.tv_big_photo_number, "--");
        }
        helper.setText(R.id.tv_big_photo_album, item.getName());
        // setGone shows the view when the flag is true and sets it to GONE when it is false.
        helper.setGone(R.id
                .iv_photo_hot, item.isRed_point());
        helper.setImageResource(R.id.iv_big_photo_pic, item.getResoureId());
         int notice=item.getNotice();
         // Notice 1 shows the badge on a yellow background and notice 2 on a red one; any other
         // value hides the badge.
         switch (notice){
             case 1:
                 helper.setText(R.id.tv_photo_notice, "占用多")
                         .setBackgroundRes(R.id.tv_photo_notice,R.drawable.clean_shape_biggarbage_yellow)
                         .setGone(R.id.tv_photo_notice,true);
                 break;
             case 2:
                 helper.setText(R.id.tv_photo_notice, "增长快")
                         .setBackgroundRes(R.id.tv_photo_notice,R.drawable.clean_shape_biggarbage_red)
                         .setGone(R.id.tv_photo_notice,true);
                 break;
             default:
                 helper.setGone(R.id.tv_photo_notice,false);
                 break;
         }
    }



    /**
     * Zero or negative sizes return "0". Below 1000 bytes the size prints in B, and the unit
     * switches just below 1000 KB and 1000 MB. Above that, whole MB are divided by 1024 and shown
     * with two decimals, so 2,147,483,648 gives "2.00GB".
     */
    public String formetSizeWithOutDecimal(long itemSize) {

        if (itemSize <= 0) return "0";
        if (itemSize < 1000)
            return itemSize + "B";
        if (itemSize < 1024000) {
            // + binds tighter than >>, so about half a unit is added before the shift to round to
            // the nearest unit: 1500 gives 2000>>10 = 1, "1KB", and 5,000,000 at the MB step gives
            // 5,512,000>>20 = 5, "5MB".
            return (itemSize + 500 >> 10) + "KB";
        }
        if (itemSize < 1048576 * 1000) {
            return (itemSize + 512000 >> 20) + "MB";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((itemSize >> 20) / 1024f) + "GB";

    }

}
