/*
 * Binds a checkable list of files, each with an icon or extension badge, name, date and size. The
 * icon depends on the file. Type 111 gets a fixed audio icon. A name ending in ".apk" gets the
 * package's app icon. Any other file gets a Glide thumbnail while isPicLoadFaile is true, and an
 * extension badge otherwise. A failed Glide load sets that flag to false and switches the row to
 * the badge. Tapping the checkbox area forwards to the checkbox. The checkbox handler then stores
 * the new state on the item, rebinds the row and reports the position to the OnIClick listener.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxClearInfo;
import com.elveza.flashclear.listener.OnIClick;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CleanQqpicListExpandableItemListAdapter extends BaseQuickAdapter<CleanWxClearInfo, BaseViewHolder> {
	private Context mContext;

	private OnPhotoDialogCallback mCallback;

	private List<CleanWxClearInfo> dataList;

	private OnIClick mOnIClick;
	private int tag;

	public CleanQqpicListExpandableItemListAdapter(Context context, List<CleanWxClearInfo> data, int tag, OnIClick onIClick, OnPhotoDialogCallback callback) {
		super(R.layout.item_list_apptrash_wechat, data);
		this.mContext = context;
		this.tag = tag;
		this.dataList = data;
		this.mOnIClick = onIClick;
		this.mCallback = callback;
	}

	@Override
	protected void convert(BaseViewHolder helper, CleanWxClearInfo item) {
		// Type 111 always shows the fixed icon and never tries a thumbnail or a badge.
		if (item.getType() == 111){
			helper.setGone(R.id.iv_trash_appicon, true)
					.setGone(R.id.tv_file_extension, false)
					.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_wechat_audio_icon);
		}else {
			helper.setGone(R.id.iv_trash_appicon, true)
					.setGone(R.id.tv_file_extension, false);
			// getFilePath must be non-null here.
			if (item.getFilePath().endsWith(".apk")) {
				((ImageView)helper.getView(R.id.iv_trash_appicon)).setImageDrawable(FileUtils.getAppIcon(item.getFilePath()));
			} else {
				// When isPicLoadFaile is true, a Glide load is tried. Once a load fails, the flag
				// becomes false, so later binds of the same item skip Glide and go straight to the
				// badge.
				if (item.isPicLoadFaile()) {
					try {
						RequestOptions options = new RequestOptions().dontAnimate();
						Glide.with(mContext).load(item.getFilePath()).apply(options).listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								item.setPicLoadFaile(false);
								bindFileExtension(helper, item);
								// Returning true marks the failure as handled, so Glide does not
								// also apply its own failure handling to the ImageView after the
								// badge is shown.
								return true;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								// Returning false lets Glide place the loaded drawable into the
								// ImageView as usual.
								return false;
							}
						}).into(((ImageView) helper.getView(R.id.iv_trash_appicon)));
					} catch (Exception e) {
						// Glide.with can throw, for example for a destroyed activity. The error is
						// only printed, and the row keeps the icon view without a new image.
						e.printStackTrace();
					}
				}else {
					bindFileExtension(helper, item);
				}
			}
		}

		helper.setText(R.id.tv_appname, item.getFileName());
		// The date is formatted as year-month-day hour:minute in the device's default time zone.
		helper.setText(R.id.tv_desc, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getDate()));
		// Checked rows colour the size in the theme colour and unchecked rows in grey. The rebind
		// after a toggle is what refreshes this colour.
		helper.setTextColor(R.id.tv_trash_size, item.isChecked() == true ? mContext.getResources().getColor(R.color.clean_theme_color) : mContext.getResources().getColor(R.color.clean_color_666666));
		helper.setText(R.id.tv_trash_size, AppUtil.formetFileSize(item.getSize(), false));
		helper.setChecked(R.id.cb_app_check, item.isChecked());

		helper.getView(R.id.rlt_checkbxoarea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// performClick toggles the CheckBox before its click listener runs, so a tap on
				// the larger area and a direct tap take the same path.
				helper.getView(R.id.cb_app_check).performClick();
			}
		});
		helper.getView(R.id.cb_app_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The CheckBox has already flipped, so its state is copied to the item.
				// notifyItemChanged then rebinds the row so the size colour and check state match
				// the item.
				item.setChecked(((CheckBox) helper.getView(R.id.cb_app_check)).isChecked());
				notifyItemChanged(helper.getLayoutPosition());
				if (mOnIClick != null)
					mOnIClick.click(helper.getLayoutPosition());
			}
		});
	}

	/**
	 * 绑定文件扩展名，用于某些无法显示缩略图的媒体文件
	 */
	private void bindFileExtension(BaseViewHolder helper, CleanWxClearInfo item) {
		// Hides the icon view and shows the text badge instead.
		helper.setGone(R.id.iv_trash_appicon, false);
		helper.setGone(R.id.tv_file_extension, true);
		// The badge background must be a GradientDrawable in the layout, or this cast throws
		// ClassCastException.
		GradientDrawable drable = (GradientDrawable) helper.getView(R.id.tv_file_extension).getBackground();
		// A name without a dot gets the "?" badge in the default colour.
		if (!item.getFileName().contains(".") || item.getFileName().length() <= item.getFileName().lastIndexOf(".")) {
			helper.setText(R.id.tv_file_extension, "?");
			drable.setColor(mContext.getResources().getColor(R.color.color_default));
		} else {
			// The text after the last dot is used. "clip.final.mp4" gives "mp4", while "file."
			// gives an empty string and falls to "?" below.
			String extension = item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1);
			if (TextUtils.isEmpty(extension)) {
				helper.setText(R.id.tv_file_extension, "?");
				drable.setColor(mContext.getResources().getColor(R.color.color_default));
			} else {
				helper.setText(R.id.tv_file_extension, extension);
				// Matching is by substring and case-sensitive. "docx" matches "doc" and "xlsx"
				// matches "xls", but "MP4" matches nothing and becomes "?". Media types are tested
				// first, so an extension containing both a media token and a document token gets
				// the media colour.
				if (extension.contains("mp3") || extension.contains("ape") || extension.contains("flac") || extension.contains("wav") || extension.contains("wma") || extension.contains("amr")
						|| extension.contains("rm") || extension.contains("rmvb") || extension.contains("mwv") || extension.contains("avi") || extension.contains("3gp") || extension.contains("flv")
						|| extension.contains("mp4") || extension.contains("mov") || extension.contains("amv")){
					drable.setColor(mContext.getResources().getColor(R.color.color_music));
				} else if (extension.contains("doc")) {
					drable.setColor(mContext.getResources().getColor(R.color.clean_doc));
				} else if (extension.contains("pdf")) {
					drable.setColor(mContext.getResources().getColor(R.color.clean_pdf));
				} else if (extension.contains("ppt")) {
					drable.setColor(mContext.getResources().getColor(R.color.clean_ppt));
				} else if (extension.contains("xls")) {
					drable.setColor(mContext.getResources().getColor(R.color.clean_xls));
				} else if (extension.contains("txt")) {
					drable.setColor(mContext.getResources().getColor(R.color.clean_txt));
				} else {
					// Unrecognised extensions, such as "zip", have the extension text replaced
					// with "?" and use the default colour.
					helper.setText(R.id.tv_file_extension, "?");
					drable.setColor(mContext.getResources().getColor(R.color.color_default));
				}
			}
		}
	}
}
