/*
 * Binds a day-grouped cleanup list. It has one header row per day that expands or collapses its
 * rows, and rows of up to four items drawn either as image thumbnails or as file entries with
 * icon, name and size. Each row entity holds its items in a list, and the fixed id arrays map
 * slots 0 to 3 onto the four cells of the row layout. A header click toggles expansion through the
 * base adapter's expand and collapse, which insert or remove the header's sub-items in the data
 * list. Cell and checkbox clicks are reported as child clicks for the owner to handle.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.CleanWxFourItemInfo;
import com.elveza.flashclear.entity.CleanWxHeadInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ImageHelper;

import java.util.List;

/**
 * 微信清理列表：按天分组(CleanWxHeadInfo)，每行四个文件(CleanWxFourItemInfo)，图片为网格，文件为列表
 */
public class CleanWxpicListExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * TYPE_HEAD equals the item type CleanWxHeadInfo reports (10). Row entities must report 11 or
     * 12 to get the picture or file layout.
     */
    public static final int TYPE_HEAD = 10;
    public static final int TYPE_PIC = 11;
    public static final int TYPE_FILE = 12;

    /**
     * Parallel arrays indexed by cell slot: entry i of each array names the view in cell i+1. All
     * of them must keep four entries in the same order, because the loops below index them
     * together from 0 to 3.
     */
    private static final int[] ALL_IDS = {R.id.rl_all_1, R.id.rl_all_2, R.id.rl_all_3, R.id.rl_all_4};
    private static final int[] PIC_IDS = {R.id.iv_photo_mouth_1, R.id.iv_photo_mouth_2, R.id.iv_photo_mouth_3, R.id.iv_photo_mouth_4};
    private static final int[] PIC_CHECK_IDS = {R.id.cb_item_check_1, R.id.cb_item_check_2, R.id.cb_item_check_3, R.id.cb_item_check_4};
    private static final int[] ICON_IDS = {R.id.iv_file_icon_1, R.id.iv_file_icon_2, R.id.iv_file_icon_3, R.id.iv_file_icon_4};
    private static final int[] NAME_IDS = {R.id.tv_file_name_1, R.id.tv_file_name_2, R.id.tv_file_name_3, R.id.tv_file_name_4};
    private static final int[] SIZE_IDS = {R.id.tv_file_size_1, R.id.tv_file_size_2, R.id.tv_file_size_3, R.id.tv_file_size_4};
    private static final int[] FILE_CHECK_IDS = {R.id.cb_app_check_1, R.id.cb_app_check_2, R.id.cb_app_check_3, R.id.cb_app_check_4};

    private Context mContext;
    private String mSubTitle;

    public CleanWxpicListExpandableItemAdapter(Context context, List<MultiItemEntity> data, String subTitle) {
        super(data);
        mContext = context;
        mSubTitle = subTitle;
        addItemType(TYPE_HEAD, R.layout.item_wx_pic_head);
        addItemType(TYPE_PIC, R.layout.item_wx_pic_four);
        addItemType(TYPE_FILE, R.layout.item_wx_file_four);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                final CleanWxHeadInfo head = (CleanWxHeadInfo) item;
                // The subtitle passed to the constructor is prefixed to the count, so subtitle
                // "Pics" with 12 items shows "Pics 12". The up arrow is shown while the group is
                // expanded.
                helper.setText(R.id.tv_big_header_name, head.getStringDay())
                        .setText(R.id.tv_big_header_num, mSubTitle + " " + head.getTotalNum())
                        .setImageResource(R.id.iv_wx_pic_expand, head.isExpanded() ? R.drawable.clean_scan_new_up : R.drawable.clean_scan_new_down)
                        .setChecked(R.id.cb_big_app_header_check, head.isChecked())
                        .addOnClickListener(R.id.cb_big_app_header_check);
                // The listener is replaced on every bind so that it captures the head currently
                // bound to this recycled view, not an earlier one.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding other groups shifts rows. A value of -1 means the view is no
                        // longer bound, so the click is dropped.
                        int pos = helper.getAdapterPosition();
                        if (pos == -1) {
                            return;
                        }
                        if (head.isExpanded()) {
                            // The false argument asks the base adapter not to animate the
                            // insertion or removal.
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            case TYPE_PIC:
                List<CleanWxItemInfo> pics = ((CleanWxFourItemInfo) item).getFourItem();
                // Always walks four slots: slots that have an item are filled and the rest are
                // hidden. For example, a last row of two items shows only cells 1 and 2.
                for (int i = 0; i < 4; i++) {
                    if (i < pics.size()) {
                        // setVisible hides with INVISIBLE, so empty picture cells keep their space
                        // and the grid columns stay aligned.
                        helper.setVisible(ALL_IDS[i], true)
                                .setChecked(PIC_CHECK_IDS[i], pics.get(i).isChecked())
                                .addOnClickListener(ALL_IDS[i], PIC_CHECK_IDS[i]);
                        ImageHelper.displayFileNoAnim((ImageView) helper.getView(PIC_IDS[i]), pics.get(i).getFile(), R.drawable.clean_pic_isnot_show, mContext);
                    } else {
                        helper.setVisible(ALL_IDS[i], false);
                    }
                }
                break;
            case TYPE_FILE:
                List<CleanWxItemInfo> files = ((CleanWxFourItemInfo) item).getFourItem();
                for (int i = 0; i < 4; i++) {
                    if (i < files.size()) {
                        CleanWxItemInfo file = files.get(i);
                        // setGone(id, true) makes the cell VISIBLE and false makes it GONE, so
                        // empty file cells take no space, unlike empty picture cells.
                        helper.setGone(ALL_IDS[i], true)
                                .setText(NAME_IDS[i], file.getFile().getName())
                                .setText(SIZE_IDS[i], AppUtil.formetFileSize(file.getFileSize(), false))
                                .setChecked(FILE_CHECK_IDS[i], file.isChecked())
                                .addOnClickListener(ALL_IDS[i], FILE_CHECK_IDS[i]);
                        // Files of type 8 get a fixed drawable; every other type gets an icon
                        // chosen by FileUtils from the file itself.
                        if (file.getFileType() == 8) {
                            helper.setImageResource(ICON_IDS[i], R.drawable.clean_wechat_audio_icon);
                        } else {
                            FileUtils.showIconByFile((ImageView) helper.getView(ICON_IDS[i]), file.getFile());
                        }
                    } else {
                        helper.setGone(ALL_IDS[i], false);
                    }
                }
                break;
        }
    }
}
