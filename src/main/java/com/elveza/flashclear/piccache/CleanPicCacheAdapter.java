/*
 * Binds picture-cache entries into a preview strip of at most four tiles. Each tile loads its
 * file's thumbnail through Glide, and rows past the fourth position are hidden. The fourth tile
 * shows a "+N" count with no padding when the list holds more than four entries. The position
 * comes from the adapter's own data list on every bind, so visibility follows the item's place in
 * that list.
 */
package com.elveza.flashclear.piccache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.DisplayUtil;

import java.io.File;
import java.util.List;

public class CleanPicCacheAdapter extends BaseQuickAdapter<CleanPicCacheInfo, BaseViewHolder> {
    private int mPadding = 0;

    public CleanPicCacheAdapter(List<CleanPicCacheInfo> data) {
        super(R.layout.item_pic_cache, data);
        // Half a density-independent pixel converted to pixels, used as the gap around every
        // ordinary tile.
        mPadding = DisplayUtil.dip2px(ClearApp.getInstance(),0.5f);
    }

    @Override
    protected void convert(BaseViewHolder helper, CleanPicCacheInfo item) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.clean_wxclean_default)
                    .error(R.drawable.clean_wxclean_default);

            // Decoding as RGB_565 and caching only the decoded resource keeps thumbnails small; a
            // failed load shows the default drawable, and any exception thrown while starting the
            // load is printed so the rest of the bind still runs.
            Glide.with(mContext).load(new File(item.getFilePath())).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_photo_mouth));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // List.indexOf matches by equals, so an item equal to an earlier one gets that earlier
        // position.
        int indexOf = mData.indexOf(item);
        TextView num = helper.getView(R.id.tv_wx_mine_num);
        if (indexOf >= 4) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
        }

        View flPic = helper.getView(R.id.fl_pic);

        if (isLastMore(indexOf)) {
            // Example: with 6 entries this shows "+3" (6 + 1 - 4).
            num.setText("+" + (mData.size() + 1 - 4));
            num.setVisibility(View.VISIBLE);
            flPic.setPadding(0, 0, 0, 0);
        } else {
            num.setVisibility(View.GONE);
            flPic.setPadding(mPadding, mPadding, mPadding, mPadding);
        }
    }

    /**
     * True only for position 3 when the list has more than four entries; with exactly four entries
     * the fourth tile shows as an ordinary picture.
     */
    public boolean isLastMore(int index) {
        return 3 == index && mData.size() > 4;
    }
}
