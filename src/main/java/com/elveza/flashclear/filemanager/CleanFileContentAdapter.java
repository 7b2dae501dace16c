/*
 * Binds CleanFileManagerInfo rows, each wrapping a File, to item_list_file_manager views for a
 * file browser run by CleanFileManagerActivity. convert fills in the name, a summary line and an
 * icon, then attaches the click, long-press and checkbox listeners. Tapping a directory pushes a
 * new CleanFileContentFragment for its path onto the activity. Tapping a file opens it unless the
 * activity's action is "copyFile". Each selection change calls clickListener.click(-1) when a
 * listener is set.
 */
package com.elveza.flashclear.filemanager;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnRecyclerItemClickListener;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileOperationUtils;
import com.elveza.flashclear.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CleanFileContentAdapter extends
		BaseQuickAdapter<CleanFileManagerInfo, BaseViewHolder> {
	private CleanFileManagerActivity activity;
	List<CleanFileManagerInfo> items;
	OnRecyclerItemClickListener clickListener;
	private Context context;

	public CleanFileContentAdapter(Context context,
			List<CleanFileManagerInfo> data,
			OnRecyclerItemClickListener clickListener) {
		super(R.layout.item_list_file_manager, data);
		this.context = context;
		// The context is cast to CleanFileManagerActivity, so passing any other Context throws
		// ClassCastException.
		activity = (CleanFileManagerActivity) context;
		// This is the same list given to the base adapter, so the long-press loop over it changes
		// the rows on screen.
		items = data;
		this.clickListener = clickListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper,
			final CleanFileManagerInfo item) {

		// The checkbox area is visible only while the item's showCheckBox flag is set. A directory
		// with three children shows "3项", four spaces, then its modified time as yyyy-MM-dd HH:mm.
		// A null listFiles result counts as 0. A file shows AppUtil.formetFileSize of its length
		// in place of the count.
		helper.setGone(R.id.rlt_checkbxoarea, item.isShowCheckBox())
				.setChecked(R.id.cb_app_check, item.isChecked())
				.setText(R.id.tv_appname, item.getFile().getName())
				.setText(
						R.id.tv_desc,
						item.getFile().isDirectory() ? (item.getFile()
								.listFiles() != null ? item.getFile()
								.listFiles().length : 0)
								+ "项"
								+ "    "
								+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
										.format(item.getFile().lastModified())
								: (AppUtil.formetFileSize(item.getFile()
										.length(), false))
										+ "    "
										+ new SimpleDateFormat(
												"yyyy-MM-dd HH:mm").format(item
												.getFile().lastModified()));

		FileUtils.showIconByFile(
				(ImageView) helper.getView(R.id.iv_trash_appicon),
				item.getFile());

		// 设置条目的点击事件
		helper.getView(R.id.rl_rippview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In selection mode a row tap clicks the checkbox, so the checkbox
						// listener updates the item and nothing is opened.
						if (item.isShowCheckBox()) {
							helper.getView(R.id.cb_app_check).performClick();
							return;
						}
						// Anything that is not a regular file, directories included, opens as a
						// new fragment rather than through openFile.
						if (!item.getFile().isFile()) {
							CleanFileContentFragment fragment = new CleanFileContentFragment();
							fragment.setCurrentPath(item.getFile()
									.getAbsolutePath());
							activity.addFragment(fragment, item.getFile()
									.getAbsolutePath());
							// The activity keeps the pushed fragment as its subFragment.
							activity.subFragment = fragment;
						} else {
							if (activity != null) {
								// When the activity's action is "copyFile", tapping a file does
								// nothing.
								if ("copyFile".equals(activity.action)) {
									return;
								}
							}
							FileOperationUtils.openFile(context, item.getFile());
						}
					}
				});

		// 设置条目长按事件
		helper.getView(R.id.rl_rippview).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Long press enters selection mode unless operationMode is 2. It checks
						// the pressed item and shows checkboxes on every row, and the copy and
						// delete bar appears only in mode 0. Entering selection mode consumes
						// the press; otherwise returning false leaves the event unconsumed.
						if (activity.isInDeleteOrCopy != 2) {
							item.setChecked(true);
							for (int i = 0; i < items.size(); i++) {
								items.get(i).setShowCheckBox(true);
							}
							if (activity != null)
								if (activity.isInDeleteOrCopy == 0)
									activity.showCopyAndDelete();
							if (clickListener != null) {
								clickListener.click(-1);
							}
							notifyDataSetChanged();
							return true;
						}
						return false;
					}
				});

		// 设置多选框点击事件
		helper.getView(R.id.rlt_checkbxoarea).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap anywhere in the checkbox area is forwarded to the checkbox itself.
						helper.getView(R.id.cb_app_check).performClick();
					}
				});
		// 多选框选择事件
		helper.getView(R.id.cb_app_check).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 不管是有选中的还是取消选中的逻辑都在选择框的选择事件中
						item.setChecked(((CheckBox) helper
								.getView(R.id.cb_app_check)).isChecked());
						// Rebinds only this row, at its current layout position, rather than the
						// whole list.
						notifyItemChanged(helper.getLayoutPosition());
						if (clickListener != null) {
							clickListener.click(-1);
						}
					}
				});
	}

}
