/*
 * Binds each photo group to a row that shows its title, file count, size and a thumbnail; tapping
 * the row opens the group's detail screen. The size shows the selected bytes when above zero and
 * the total bytes otherwise. The thumbnail comes from the group's first month header. On click,
 * the handler unchecks every month header and its files and zeroes each header's selected size. It
 * then hands a new CleanPhotoContentFragment, tagged with the group's real name, to the host
 * activity's addFragment.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.entity.CleanPhotoMonthHeadInfo;
import com.elveza.flashclear.entity.CleanPhotoSuggestInfo;
import com.elveza.flashclear.fragment.CleanPhotoContentFragment;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanPhotoOthersAdapter extends BaseQuickAdapter<CleanPhotoSuggestInfo, BaseViewHolder> {
	private Context mContext;
	DecimalFormat mDf1 = new DecimalFormat("0.0");
	List<CleanPhotoSuggestInfo> listData;

	private CleanPhotoActivityNew mParentActivity;

	public CleanPhotoOthersAdapter(Context context, ArrayList<CleanPhotoSuggestInfo> listData) {
		super(R.layout.item_clean_photo, listData);
		this.mContext = context;
		this.listData = listData;
		// The cast throws ClassCastException unless the context is a CleanPhotoActivityNew, so
		// this adapter can only be built from that activity.
		mParentActivity = (CleanPhotoActivityNew) context;
	}

	@Override
	protected void convert(BaseViewHolder helper, final CleanPhotoSuggestInfo item) {
		helper.setText(R.id.tv_photo_filelist_title, item.getTitle()).setText(R.id.tv_photo_filelist_number, item.getTotalNum() + "张");
		// A selected size of 0 (nothing picked) falls back to the group total, so the row never
		// shows an empty size.
		if (item.getSelectSize() > 0) {
			helper.setText(R.id.tv_photo_filelist_size, AppUtil.formetFileSize(item.getSelectSize(), false));
		} else {
			helper.setText(R.id.tv_photo_filelist_size, AppUtil.formetFileSize(item.getTotalSize(), false));
		}

		// The thumbnail is the first file under the first month header, and that sub-item must be
		// a CleanWxClearInfo. If the list is empty or starts with another type, the placeholder
		// image is shown.
		if (item.getList() != null && item.getList().size() > 0
				&& item.getList().get(0) instanceof CleanPhotoMonthHeadInfo
				&& ((CleanPhotoMonthHeadInfo) item.getList().get(0)).getSubItems() != null
				&& ((CleanPhotoMonthHeadInfo) item.getList().get(0)).getSubItems().size() > 0) {
			ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_photo_filelist_pic)),
					"file://" + (((CleanPhotoMonthHeadInfo) item.getList().get(0)).getSubItems().get(0).getFilePath()), R.drawable.clean_pic_isnot_show, mContext);
		} else {
			helper.setImageResource(R.id.iv_photo_filelist_pic, R.drawable.clean_pic_isnot_show);
		}
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CleanPhotoContentFragment clearWechatAndQqContentFragment = new CleanPhotoContentFragment();
				// Selection is cleared before the fragment opens, so the detail screen starts with
				// nothing checked. Only CleanPhotoMonthHeadInfo entries are reset; entries of any
				// other type in the list are skipped.
				if (item.getList() != null && item.getList().size() > 0) {
					for (int i = 0; i < item.getList().size(); i++) {
						if (item.getList().get(i) instanceof CleanPhotoMonthHeadInfo) {
							((CleanPhotoMonthHeadInfo) item.getList().get(i)).setChecked(false);
							((CleanPhotoMonthHeadInfo) item.getList().get(i)).setSelectSize(0);
							// A header with a null or empty sub-item list only has its own checked
							// flag and selected size reset.
							if (((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems() != null &&((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().size() > 0) {
								for (int j = 0; j < ((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().size(); j++) {
									((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().get(j).setChecked(false);
								}
							}
						}
					}
				}
				// The fragment is keyed by getRealName, while the back-stack title passed next
				// uses the display title from getTitle.
				clearWechatAndQqContentFragment.setInfoTag(item.getRealName());
				mParentActivity.addFragment(clearWechatAndQqContentFragment, item.getTitle());
			}
		});
	}

}
