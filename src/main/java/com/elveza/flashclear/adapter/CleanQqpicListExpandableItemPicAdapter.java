/*
 * Binds a grid of file thumbnails, each with a checkbox and a check mark shown while the item is
 * checked. Types 107 and 112 also get an overlay, and their size label appears only when the item
 * is checked. Tapping the cell box forwards to the checkbox. The checkbox handler stores the new
 * state on the item, rebinds the cell and reports its layout position to the OnIClick listener
 * when one is set.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.listener.OnIClick;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;

import java.text.DecimalFormat;
import java.util.List;

public class CleanQqpicListExpandableItemPicAdapter extends BaseQuickAdapter<CleanWxClearInfo, BaseViewHolder> {
	private Context mContext;
	List<CleanWxClearInfo> dataList;
	DecimalFormat mDecimalFormat;
	int tag;
	OnIClick mIClick;
	OnPhotoDialogCallback mCallback;

	public CleanQqpicListExpandableItemPicAdapter(Context context, List<CleanWxClearInfo> data, int tag, OnIClick onIClick, OnPhotoDialogCallback callback) {
		super(R.layout.item_clean_wx_pic_only, data);
		this.mContext = context;
		this.dataList = data;
		mDecimalFormat = new DecimalFormat("0.0");
		this.tag = tag;
		this.mIClick = onIClick;
		this.mCallback = callback;
	}

	@Override
	protected void convert(BaseViewHolder helper, final CleanWxClearInfo item) {
		ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_photo_mouth)),
				"file://" + (item.getFilePath()), R.drawable.clean_pic_isnot_show, mContext);

		helper.setChecked(R.id.cb_item_check, item.isChecked())
				.setGone(R.id.iv_photo_checked, item.isChecked());
		// Types 107 and 112 always show the overlay. The size text is made visible only for
		// checked items, and setVisible keeps the hidden label's space in the layout.
		if (item.getType() == 107 || item.getType() == 112) {
			helper.setVisible(R.id.v_item_video_bg, true)
					.setVisible(R.id.rl_wx_video_text, item.isChecked())
					.setText(R.id.tv_wx_video_text, AppUtil.formetFileSize(item.getSize(), false));
		} else {
			helper.setVisible(R.id.v_item_video_bg, false)
					.setVisible(R.id.rl_wx_video_text, false);
		}

		helper.getView(R.id.rl_item_box).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// performClick flips the CheckBox and runs its listener, so both tap targets share
				// one handler.
				helper.getView(R.id.cb_item_check).performClick();
			}
		});
		helper.getView(R.id.cb_item_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the already toggled CheckBox state into the item. notifyItemChanged
				// rebinds the cell so the check mark and video size label follow the new state.
				item.setChecked(((CheckBox) helper.getView(R.id.cb_item_check)).isChecked());
				notifyItemChanged(helper.getLayoutPosition());
				if (mIClick != null) {
					mIClick.click(helper.getLayoutPosition());
				}
			}
		});
	}
}
