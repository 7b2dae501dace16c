/*
 * Binds each cached picture entry to a grid cell: Glide loads the entry's file path as a
 * thumbnail, and a checkbox shows and updates the entry's checked flag. Tapping the cell forwards
 * to the checkbox, whose handler stores the new state, redraws the list and reports the item's
 * position to the listener.
 */
package com.elveza.flashclear.piccache;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;

import java.io.File;
import java.util.List;

public class CleanAllDiskPhotoListAdapterNew extends BaseQuickAdapter<CleanPicCacheInfo, BaseViewHolder> {

    OnRecyclerItemClickListener iClick;

    /**
     * Only the context and the listener are kept; a null listener just skips the position
     * callback.
     */
    public CleanAllDiskPhotoListAdapterNew(Context mContext, List<CleanPicCacheInfo> data, int index, OnRecyclerItemClickListener iClick) {
        super(R.layout.item_photo_disk_scan, data);
        this.mContext = mContext;
        this.iClick = iClick;
    }

    private Context mContext;

    @Override
    protected void convert(BaseViewHolder helper, CleanPicCacheInfo item) {
        try {
            // RGB_565 decoding uses two bytes per pixel instead of four, and the same default
            // drawable shows while loading and on failure.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.clean_wxclean_default)
                    .error(R.drawable.clean_wxclean_default);
            Glide.with(mContext).load
                    (new File(item.getFilePath())).apply(options).into((ImageView) helper.getView(R.id.iv_photo_mouth));
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setChecked(R.id.cb_item_check, item.isChecked())
                .setVisible(R.id.iv_photo_checked, item.isChecked());
        helper.getView(R.id.rl_item_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the CheckBox before its own listener runs, so both views
                // share one handler.
                helper.getView(R.id.cb_item_check).performClick();
            }
        });
        helper.getView(R.id.cb_item_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setChecked(((CheckBox) helper.getView(R.id.cb_item_check)).isChecked());
                notifyDataSetChanged();
                if (iClick != null)
                    iClick.click(mData.indexOf(item));
            }
        });
    }
}
