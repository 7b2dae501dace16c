/*
 * Shows photos grouped by month in an expandable list: CleanPhotoMonthHeadInfo heads (type 1),
 * each followed by its CleanWxClearInfo photos (type 0). Tapping a head expands or collapses its
 * month, and the head's check box pushes its new state onto every photo in that month. A photo's
 * check box recomputes whether the whole month is checked. Tapping a photo opens
 * CleanPhotoBigPhotoDialog at that photo's index within its month and passes on the delete and
 * dismiss callbacks. Both check paths end with iClick.click(0).
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;
import com.elveza.flashclear.entity.CleanPhotoMonthHeadInfo;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.utils.ImageHelper;
import com.elveza.flashclear.view.CleanPhotoBigPhotoDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class CleanPhotoContentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,com.chad.library.adapter.base.BaseViewHolder> {

    private Context mContext;
    private String infoTag;
    private OnDeleteCallback iDelete;
    private OnPhotoDialogCallback iDismiss;
    private OnRecyclerItemClickListener iClick;
    private DecimalFormat mDf1 = new DecimalFormat("0.0");
    /**
     * Set on each photo tap to the adapter position of the month head whose photo the dialog
     * shows.
     */
    public int clickPlace;
    public CleanPhotoContentAdapter(Context context, List<MultiItemEntity> data, String infoTag, OnRecyclerItemClickListener iClick,OnDeleteCallback iDelete,OnPhotoDialogCallback iDismiss) {
        super(data);
        this.mContext = context;
        this.mData = data;
        //布局的类型 1：月份标题；0：图片
        addItemType(1, R.layout.item_photo_list_head);
        addItemType(0, R.layout.item_clean_wx_pic_only);
        this.infoTag = infoTag;
        this.iClick = iClick;
        this.iDelete = iDelete;
        this.iDismiss = iDismiss;

    }

    @Override
    protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final CleanPhotoMonthHeadInfo monthHeadInfo = (CleanPhotoMonthHeadInfo) item;
                // The stored year is offset by 1900 and the month is zero-based, so month 0 shows
                // as 1月. The year sum is integer addition because it comes before any string. The
                // month needs its parentheses, or 0 and 1 would be joined as text into "01".
                helper.setText(R.id.tv_big_header_name, monthHeadInfo.getYear()+1900 + "年" + (monthHeadInfo.getMonth()+1) + "月")
                        .setChecked(R.id.cb_big_app_header_check, monthHeadInfo.isChecked());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        // -1 means the holder is not bound to a position right now, so the tap is
                        // ignored.
                        if (pos == -1) {
                            return;
                        }
                        if (monthHeadInfo.isExpanded()) {
                            // Expand and collapse insert or remove the month's photos after the
                            // head, without animation.
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });

                helper.getView(R.id.rlt_big_header_checkbxoarea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.getView(R.id.cb_big_app_header_check).performClick();
                    }
                });
                helper.getView(R.id.cb_big_app_header_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The head's new state is forced onto every photo in the month, so
                        // checking a partly checked month checks all of its photos.
                        boolean isChecked = !monthHeadInfo.isChecked();
                        monthHeadInfo.setChecked(isChecked);
                        if (monthHeadInfo.getSubItems() != null) {//全选点击 child 全是选中或者全部不选中
                            List<CleanWxClearInfo> viewBeans = monthHeadInfo.getSubItems();
                            for (CleanWxClearInfo viewBean : viewBeans) {
                                if (viewBean.isChecked() != monthHeadInfo.isChecked()) {
                                    viewBean.setChecked(monthHeadInfo.isChecked());
                                }
                            }
                        }

                        // Redraws all rows so the photo check boxes show the new flags, then tells
                        // the caller.
                        notifyDataSetChanged();
                        if (iClick != null) {
                            iClick.click(0);
                        }
                    }
                });
                break;
            case 0:
                final CleanWxClearInfo info = (CleanWxClearInfo) item;
                ImageView iv = (ImageView) helper.getView(R.id.iv_photo_mouth);
                ImageHelper.displayFileNoAnim(iv, new File(info.getFilePath()), R.drawable.clean_pic_isnot_show,mContext);
                // The check-mark overlay follows the same flag as the check box; both are set on
                // every bind because rows are recycled.
                helper.setChecked(R.id.cb_item_check, info.isChecked())
                        .setVisible(R.id.iv_photo_checked, info.isChecked());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int parentPosition = getParentPosition(item);
                        // A photo whose head cannot be found (-1) does nothing on tap.
                        if (parentPosition < 0||mData==null || mData.get(parentPosition)==null){
                            return;
                        }

                        //一级部分
                        CleanPhotoMonthHeadInfo viewBean = (CleanPhotoMonthHeadInfo) mData.get(getParentPosition(item));

                        clickPlace = getParentPosition(item);
                        CleanPhotoBigPhotoDialog picDialog = new CleanPhotoBigPhotoDialog(mContext,iDelete,iDismiss);
                        picDialog.setShowDeleteDialog(true);
                        // The dialog gets the month's photo list and the photo's index within it.
                        // With the head at adapter position 5 and this photo at 8, the index is 8
                        // - 5 - 1 = 2, the third photo. This relies on the expanded photos sitting
                        // in order right after their head.
                        picDialog.show(viewBean.getSubItems(), helper.getAdapterPosition() - getParentPosition(item) - 1);
                    }
                });
                helper.getView(R.id.rl_item_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the box area are forwarded to the check box so both take one
                        // path.
                        helper.getView(R.id.cb_item_check).performClick();
                    }
                });
                helper.getView(R.id.cb_item_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CleanWxClearInfo info1 = (CleanWxClearInfo) item;
                        int position = getParentPosition(item) ;

                        if (mData == null||position==-1){
                            return;
                        }
                        // After the photo is flipped, the head is checked only if all its photos
                        // are. In a month of 4 photos with 3 checked, checking the fourth checks
                        // the head, and unchecking any photo unchecks it. A null sub-item list
                        // leaves the head as it was.
                        info1.setChecked(!info1.isChecked());

                        CleanPhotoMonthHeadInfo  parentItem = (CleanPhotoMonthHeadInfo)mData.get(position);

                        if (parentItem.getSubItems()!=null){
                            boolean isAllSelect = true;
                            for (CleanWxClearInfo subInfo:parentItem.getSubItems()){
                                if (!subInfo.isChecked()){
                                    isAllSelect = false;
                                    break;
                                }
                            }
                            parentItem.setChecked(isAllSelect);
                        }

                        if (iClick != null) {
                            iClick.click(0);
                        }
                        notifyDataSetChanged();
                    }
                });

                //设置图片是否是最佳的
                if (info.isOptimal()){
                    // Visibility is set in both branches because a recycled row may still show the
                    // badge from an earlier photo.
                    helper.getView(R.id.img_optimal).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.img_optimal).setVisibility(View.GONE);
                }


                break;
        }
    }

}
