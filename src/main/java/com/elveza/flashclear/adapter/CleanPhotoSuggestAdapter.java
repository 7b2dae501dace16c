/*
 * Binds each suggestion card: a size line, a title with an icon chosen by title text, a
 * description, and up to four preview thumbnails. Previews are drawn from the files under the
 * group's month headers, in list order. Slots without a file are hidden. Tapping a card opens a
 * CleanPhotoContentFragment keyed by the group's real name through the host activity. Unlike the
 * plain photo list adapter, the click does not clear any selection first. The constructor casts
 * the context to CleanPhotoActivityNew, so only that activity can host the adapter.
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
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.fragment.CleanPhotoContentFragment;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanPhotoSuggestAdapter extends BaseQuickAdapter<CleanPhotoSuggestInfo, BaseViewHolder> {
	private Context mContext;
	DecimalFormat mDf1 = new DecimalFormat("0.0");
	List<CleanPhotoSuggestInfo> listData;
	String infoTag;

	private CleanPhotoActivityNew mParentActivity;
	public CleanPhotoSuggestAdapter(Context context, ArrayList<CleanPhotoSuggestInfo> listData, String infoTag) {
		super(R.layout.item_clean_photo_suggest, listData);
		this.mContext = context;
		this.listData = listData;
		this.infoTag = infoTag;
		// The cast throws ClassCastException for any other context.
		mParentActivity = (CleanPhotoActivityNew) context;
	}

	@Override
	protected void convert(BaseViewHolder helper, final CleanPhotoSuggestInfo item) {
		// When some bytes are selected, the line gets the "已选 " prefix and the first colour.
		// Otherwise it shows the total size in the grey colour, so the two states can be told
		// apart at a glance.
		if (item.getSelectSize() > 0) {
			helper.setText(R.id.tv_photo_filelist_size, "已选 " + AppUtil.formetFileSizeNotFond(item.getSelectSize()))
					.setTextColor(R.id.tv_photo_filelist_size, 0xFF32BD7B);

		} else {
			helper.setText(R.id.tv_photo_filelist_size, AppUtil.formetFileSizeNotFond(item.getTotalSize()))
					.setTextColor(R.id.tv_photo_filelist_size, 0xFF999999);
		}
		// getTitle must not return null, or the equals calls below throw NullPointerException.
		// Three known titles set a built-in icon. Any other title leaves the main image view
		// untouched and only sets the texts.
		String title = item.getTitle();
		if (title.equals("旧时光")) {
			helper.setImageResource(R.id.iv_photo_filelist_pic, R.drawable.clean_photo_old_time)
					.setText(R.id.tv_photo_filelist_title, item.getTitle())
					.setText(R.id.tv_photo_filelist_number, item.getDesc());
		} else if (title.equals("手机截图")) {
			helper.setImageResource(R.id.iv_photo_filelist_pic, R.drawable.clean_photo_screen_shot)
					.setText(R.id.tv_photo_filelist_title, item.getTitle())
					.setText(R.id.tv_photo_filelist_number, item.getTotalNum() > 0 ? "清理无用截图，可释放" + item.getTotalNum() + "张" : "清理无用截图，节省空间");
		} else if (title.equals("相似图片")) {
			helper.setImageResource(R.id.iv_photo_filelist_pic, R.drawable.clean_photo_similar)
					.setText(R.id.tv_photo_filelist_title, item.getTitle())
					.setText(R.id.tv_photo_filelist_number, item.getDesc());
		} else {
			helper.setText(R.id.tv_photo_filelist_title, item.getTitle())
					.setText(R.id.tv_photo_filelist_number, item.getDesc());
		}

		// The list collects files across all month headers in order. The guard infos.size() <= 4
		// admits items while the size is 0 through 4, so up to five are kept, though only four
		// slots read them. For example, a header with 3 files followed by one with 10 yields 3 + 2
		// = 5 entries.
		List infos = new ArrayList<>();
		if (item.getList() != null && item.getList().size() > 0) {
			for (int i = 0; i < item.getList().size(); i++) {
				if (item.getList().get(i) instanceof CleanPhotoMonthHeadInfo && ((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems() != null && ((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().size() > 0) {
					for (int j = 0; j < ((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().size(); j++) {
						if (infos.size() <= 4) {
							infos.add((((CleanPhotoMonthHeadInfo) item.getList().get(i)).getSubItems().get(j)));
						}
					}
				}
			}
		}
		// Each slot reads a fixed index. With fewer files, get throws IndexOutOfBoundsException,
		// which is caught and hides the slot (setGone with false). For example, 2 collected files
		// show slots 1 and 2 and hide slots 3 and 4. A sub-item that is not a CleanWxClearInfo
		// also fails the cast and hides its slot.
		try {
			ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_clean_photo_suggest_1)),
					"file://" + (((CleanWxClearInfo) infos.get(0)).getFilePath()), R.drawable.clean_pic_isnot_show, mContext);
			helper.setGone(R.id.iv_clean_photo_suggest_1, true);
		} catch (Exception e) {
			helper.setGone(R.id.iv_clean_photo_suggest_1, false);
		}
		try {
			ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_clean_photo_suggest_2)),
					"file://" + (((CleanWxClearInfo) infos.get(1)).getFilePath()), R.drawable.clean_pic_isnot_show, mContext);
			helper.setGone(R.id.iv_clean_photo_suggest_2, true);
		} catch (Exception e) {
			helper.setGone(R.id.iv_clean_photo_suggest_2, false);
		}
		try {
			ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_clean_photo_suggest_3)),
					"file://" + (((CleanWxClearInfo) infos.get(2)).getFilePath()), R.drawable.clean_pic_isnot_show, mContext);
			helper.setGone(R.id.iv_clean_photo_suggest_3, true);
		} catch (Exception e) {
			helper.setGone(R.id.iv_clean_photo_suggest_3, false);
		}
		try {
			ImageHelper.displayImageNoAnim(((ImageView) helper.getView(R.id.iv_clean_photo_suggest_4)),
					"file://" + (((CleanWxClearInfo) infos.get(3)).getFilePath()), R.drawable.clean_pic_isnot_show, mContext);
			helper.setGone(R.id.iv_clean_photo_suggest_4, true);
		} catch (Exception e) {
			helper.setGone(R.id.iv_clean_photo_suggest_4, false);
		}

		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No selection reset happens here, so the detail screen opens with whatever is
				// currently checked in the group.
				CleanPhotoContentFragment clearWechatAndQqContentFragment = new CleanPhotoContentFragment();
				clearWechatAndQqContentFragment.setInfoTag(item.getRealName());
				mParentActivity.addFragment(clearWechatAndQqContentFragment, item.getTitle());
			}
		});
	}

}
