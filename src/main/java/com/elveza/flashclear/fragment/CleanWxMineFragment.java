package com.elveza.flashclear.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanWxContentActivity;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxFourItemInfo;
import com.elveza.flashclear.entity.CleanWxHeadInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxUtil;
import com.elveza.flashclear.view.CleanPhotoDialog;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialogNew;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_wx_mine_page)
public class CleanWxMineFragment extends BaseFragment {

	/**
	 * The four picture containers go into picFragmentList in initView, so position N here pairs
	 * with position N in picListData.
	 */
	@ViewInject(R.id.fl_pic_1)
	private FrameLayout fl_pic_1;
	@ViewInject(R.id.fl_pic_2)
	private FrameLayout fl_pic_2;
	@ViewInject(R.id.fl_pic_3)
	private FrameLayout fl_pic_3;
	@ViewInject(R.id.fl_pic_4)
	private FrameLayout fl_pic_4;

	/**
	 * The eight video containers go into videoFragmentList in the same way, pairing position N
	 * with position N in mp4ListData.
	 */
	@ViewInject(R.id.fl_video_1)
	private FrameLayout fl_video_1;
	@ViewInject(R.id.fl_video_2)
	private FrameLayout fl_video_2;
	@ViewInject(R.id.fl_video_3)
	private FrameLayout fl_video_3;
	@ViewInject(R.id.fl_video_4)
	private FrameLayout fl_video_4;
	@ViewInject(R.id.fl_video_5)
	private FrameLayout fl_video_5;
	@ViewInject(R.id.fl_video_6)
	private FrameLayout fl_video_6;
	@ViewInject(R.id.fl_video_7)
	private FrameLayout fl_video_7;
	@ViewInject(R.id.fl_video_8)
	private FrameLayout fl_video_8;

	/**
	 * Hidden by refreshPic when there is no picture to show.
	 */
	@ViewInject(R.id.ll_pic_layout)
	private LinearLayout ll_pic_layout;
	@ViewInject(R.id.ll_video_layout_top)
	private LinearLayout ll_video_layout_top;
	@ViewInject(R.id.ll_video_layout_bottom)
	private LinearLayout ll_video_layout_bottom;

	/**
	 * Slides in while anything is selected and slides out when the combined selected size drops to
	 * zero; startBottomAnim drives it.
	 */
	@ViewInject(R.id.rl_buttom_button)
	private RelativeLayout rl_buttom_button;

	@ViewInject(R.id.tv_wx_camera_save_video_num)
	private TextView tv_wx_camera_save_video_num;

	@ViewInject(R.id.tv_wx_camera_save_pic_num)
	private TextView tv_wx_camera_save_pic_num;

	@ViewInject(R.id.v_camera_save_pic_small_hint)
	private View v_camera_save_pic_small_hint;

	/**
	 * Visible only while the video total is zero.
	 */
	@ViewInject(R.id.v_camera_save_video_small_hint)
	private View v_camera_save_video_small_hint;

	@ViewInject(R.id.v_camera_and_save_big_hint)
	private View v_camera_and_save_big_hint;

	@ViewInject(R.id.btn_fastclean)
	private Button btn_fastclean;

	/**
	 * 图片布局List
	 */
	private List<FrameLayout> picFragmentList = new ArrayList<>();
	/**
	 * 视频布局List
	 */
	private List<FrameLayout> videoFragmentList = new ArrayList<>();

	/**
	 * Both must be set through the setters before any click handler or message runs, because those
	 * paths read them without a null check.
	 */
	private CleanWxEasyInfo mCameraAndSavePicData;
	private CleanWxEasyInfo mCameraAndSaveMp4Data;
	/**
	 * 收藏的数据
	 */
	private CleanWxEasyInfo mCollectData;
	/**
	 * 接收的文件数据
	 */
	private CleanWxEasyInfo mReceiveFileData;

	private CleanPhotoDialog mPhotoDialog;

	/**
	 * Created only when a delete covers more than 200 files; message 3 moves it forward and
	 * dismisses it at the last file.
	 */
	private CleanProgressDialog mProgressDialog;

	/**
	 * Built on first use and reused; each later show only rewrites its content text from the
	 * current selection.
	 */
	private CleanWxDeleteDialog mWxDeleteDialog;

	/**
	 * 两个发送到相册的对话框
	 */
	private CleanWxSend2PhotoDialog mWxSend2PhotoDialog;
	private CleanWxSend2PhotoDialogNew mWxSend2PhotoDialogNew;

	/**
	 * Each animation is loaded on its first use and kept for reuse.
	 */
	private Animation bottomBtnInAnim;
	private Animation bottomBtnOutAnim;

	/**
	 * 显示的图片list
	 */
	private List<CleanWxItemInfo> picListData = new ArrayList<>();
	/**
	 * 显示的视频list
	 */
	private List<CleanWxItemInfo> mp4ListData = new ArrayList<>();

	/**
	 * Filled with ticked items by saveTotalSize and copied then emptied by startDelete, so
	 * saveTotalSize must run before startDelete.
	 */
	private List<CleanWxItemInfo> selectCheckListData = new ArrayList<>();

	/**
	 * Opens the content screen, with the extra naming which category to list.
	 */
	@Event(value = R.id.ll_receive_file)
	private void onReceiveFileClick(View v) {
		startActivity(new Intent(getActivity(), CleanWxContentActivity.class).putExtra("clean_content", "接收的文件"));
	}

	@Event(value = R.id.ll_collect_emoji)
	private void onCollectEmojiClick(View v) {
		startActivity(new Intent(getActivity(), CleanWxContentActivity.class).putExtra("clean_content", "收藏的表情"));
	}

	/**
	 * Requires both data sets to have finished loading; when nothing is selected the same
	 * please-wait message is shown as while loading.
	 */
	@Event(value = R.id.btn_fastclean)
	private void onFastCleanClick(View v) {
		if (mCameraAndSavePicData.isFinished() && mCameraAndSaveMp4Data.isFinished()) {
			if(mCameraAndSavePicData.getSelectNum() <= 0 && mCameraAndSaveMp4Data.getSelectNum() <= 0) {
				Toast.makeText(ClearApp.getInstance(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
			} else {
				showWxDeleteDialog();
			}
		} else {
			Toast.makeText(ClearApp.getInstance(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the combined count, so one selected picture and zero videos is enough to open the
	 * export dialog.
	 */
	@Event(value = R.id.btn_send_to_photo)
	private void onSend2PhotoClick(View v) {
		if (mCameraAndSavePicData.isFinished() && mCameraAndSaveMp4Data.isFinished()) {
			if(mCameraAndSavePicData.getSelectNum() + mCameraAndSaveMp4Data.getSelectNum() <= 0) {
				Toast.makeText(ClearApp.getInstance(), getString(R.string.choose_needs_send_to_photo) + "视频或图片", Toast.LENGTH_SHORT).show();
			} else {
				showWxSend2PhotoDialog();
			}
		} else {
			Toast.makeText(ClearApp.getInstance(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * initView must fill the tile lists before any message reaches addPicItemView or
	 * addMp4ItemView. Messages 1 and 2 are queued here and again by initData through a posted
	 * runnable, so both refreshes run twice on the first show.
	 */
	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		initView();
		initData();
		sendEmptyMessageDelayed(1, 0);
		sendEmptyMessageDelayed(2, 0);
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this).statusBarDarkFont(true).init();
	}

	/**
	 * Dispatches the three message codes sent by this fragment; any other code only reaches the
	 * base class.
	 */
	@Override
	protected void todo(Message msg) {
		super.todo(msg);
		switch (msg.what) {
			case 1: {
				// Skips the text and hint updates while the views are not bound yet, but still
				// runs startBottomAnim.
				if(tv_wx_camera_save_pic_num != null && tv_wx_camera_save_video_num != null) {
					tv_wx_camera_save_pic_num.setText(mCameraAndSavePicData.getTotalNum() + "项");
					tv_wx_camera_save_video_num.setText(mCameraAndSaveMp4Data.getTotalNum() + "项");
					// 含有图片的副标题要配合大标题有图片
					if (mCameraAndSavePicData.getTotalNum() > 0) {
						v_camera_and_save_big_hint.setVisibility(View.VISIBLE);
						v_camera_save_pic_small_hint.setVisibility(View.GONE);
					} else {
						v_camera_and_save_big_hint.setVisibility(View.GONE);
						v_camera_save_pic_small_hint.setVisibility(View.VISIBLE);
					}
					//含有视频的副标题不用配合大标题
					v_camera_save_video_small_hint.setVisibility(mCameraAndSaveMp4Data.getTotalNum() > 0 ? View.GONE : View.VISIBLE);
					// Labels the fourth picture tile with the count beyond the three tiles before
					// it, for example 10 pictures gives "+7". An exception here, for example
					// before that tile's layout is inflated, is swallowed and the label is left
					// unchanged.
					try {
						TextView tv_wx_mine_num = picFragmentList.get(3).findViewById(R.id.tv_wx_mine_num);
						tv_wx_mine_num.setText("+" + (mCameraAndSavePicData.getTotalNum() - 3));
					} catch (Exception e) {

					}
					// Same for the eighth video tile, counting past the seven before it: 12 videos
					// gives "+5".
					try {
						TextView tv_wx_mine_num = videoFragmentList.get(7).findViewById(R.id.tv_wx_mine_num);
						tv_wx_mine_num.setText("+" + (mCameraAndSaveMp4Data.getTotalNum() - 7));
					} catch (Exception e) {

					}
				}
				startBottomAnim();
				break;
			}
			case 2: {
				refreshPic();
				break;
			}
			// obj holds the zero-based index of the file just handled, so with 250 files index 249
			// sets progress to 250 and dismisses the dialog.
			case 3: {
				int num = (int) msg.obj;
				if (mProgressDialog != null) {
					mProgressDialog.setDialogCurrentPb(num + 1);
					if(num + 1 >= mProgressDialog.getDialogMaxProgress()) {
						mProgressDialog.dismiss();
					}
				}
				break;
			}
		}
	}

	/**
	 * Each call appends, so the lists hold exactly four and eight containers only when this runs
	 * once per view.
	 */
	private void initView() {
		picFragmentList.add(fl_pic_1);
		picFragmentList.add(fl_pic_2);
		picFragmentList.add(fl_pic_3);
		picFragmentList.add(fl_pic_4);

		videoFragmentList.add(fl_video_1);
		videoFragmentList.add(fl_video_2);
		videoFragmentList.add(fl_video_3);
		videoFragmentList.add(fl_video_4);
		videoFragmentList.add(fl_video_5);
		videoFragmentList.add(fl_video_6);
		videoFragmentList.add(fl_video_7);
		videoFragmentList.add(fl_video_8);
		if(tv_wx_camera_save_pic_num != null && tv_wx_camera_save_video_num != null
				&& mCameraAndSavePicData != null && mCameraAndSaveMp4Data != null) {
			tv_wx_camera_save_pic_num.setText(mCameraAndSavePicData.getTotalNum() + "项");
			tv_wx_camera_save_video_num.setText(mCameraAndSaveMp4Data.getTotalNum() + "项");
		}
	}

	private void initData() {
		refreshData(true);
	}

	/**
	 * Posting to the decor view runs the sends on the UI thread after the work already queued
	 * there; nothing happens while the fragment has no activity. Message 2, which rebuilds tiles,
	 * is sent only when refreshClick is true.
	 */
	public void refreshData(final boolean refreshClick) {
		if (getActivity() != null) {
			getActivity().getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					sendMessageToHandler(1, 0);
					if (refreshClick) {
						sendMessageToHandler(2, 0);
					}
				}
			});
		}
	}

	/**
	 * 根据选中大小显示或隐藏底部按钮
	 */
	private void startBottomAnim() {
		// The button label shows the picture and video selected sizes added together.
		if(mCameraAndSavePicData.getSelectSize() + mCameraAndSaveMp4Data.getSelectSize() > 0) {
			btn_fastclean.setText(String.format(getString(R.string.clean_music_content),
					AppUtil.formetFileSize(mCameraAndSavePicData.getSelectSize() + mCameraAndSaveMp4Data.getSelectSize(),
							false)));

			// Starts the slide-in only when the button is not already visible; on its end the
			// button is made visible and this method runs again, so a selection cleared during the
			// animation still leads to a slide-out.
			if (rl_buttom_button.getVisibility() != View.VISIBLE) {
				if (bottomBtnInAnim == null)
					bottomBtnInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.clean_bottom_btn_in);

				rl_buttom_button.startAnimation(bottomBtnInAnim);

				bottomBtnInAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						rl_buttom_button.setVisibility(View.VISIBLE);
						startBottomAnim();
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		}else {
			// Already hidden means nothing to animate.
			if (rl_buttom_button.getVisibility() == View.GONE) {
				return;
			}
			if (bottomBtnOutAnim == null)
				bottomBtnOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.clean_bottom_btn_out);

			// The view is set GONE right after the out animation starts, so a later call sees it
			// hidden at once and returns early.
			rl_buttom_button.startAnimation(bottomBtnOutAnim);
			rl_buttom_button.setVisibility(View.GONE);

			bottomBtnOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * 设置图片的初始显示
	 */
	public void refreshPic() {
		// Takes up to four distinct files from the mine list, comparing by File; the loop keeps
		// scanning after four but adds nothing more.
		if (mCameraAndSavePicData != null && mCameraAndSavePicData.getFilterList() != null) {
			picListData.clear();
			//图片拍摄保存添加到list
			for (int i = 0; i < mCameraAndSavePicData.getMineList().size(); i++) {
				if (picListData.size() < 4) {
					boolean isExist = false;
					for(int j = 0; j < picListData.size(); j ++) {
						if (picListData.get(j).getFile().equals(mCameraAndSavePicData.getMineList().get(i).getFile())) {
							isExist = true;
							break;
						}
					}
					if(!isExist) {
						picListData.add(mCameraAndSavePicData.getMineList().get(i));
					}
				}
			}
			// Pads with empty items whose file is null so every tile slot has an entry;
			// addPicItemView hides those tiles. For example two pictures give two visible tiles
			// and two hidden ones.
			if (picListData.size() > 0) {
				while (picListData.size() < 4) {
					picListData.add(new CleanWxItemInfo());
				}
				ll_pic_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < picListData.size(); i++) {
					addPicItemView(i);
				}
			} else {
				ll_pic_layout.setVisibility(View.GONE);
			}
		}
		// Same for videos with a cap of eight distinct files.
		if (mCameraAndSaveMp4Data != null && mCameraAndSaveMp4Data.getMineList() != null) {
			mp4ListData.clear();
			//视频拍摄保存到List
			for (int i = 0; i < mCameraAndSaveMp4Data.getMineList().size(); i++) {
				if (mp4ListData.size() < 8) {
					boolean isExist = false;
					for(int j = 0; j < mp4ListData.size(); j ++) {
						if (mp4ListData.get(j).getFile().equals(mCameraAndSaveMp4Data.getMineList().get(i).getFile())) {
							isExist = true;
							break;
						}
					}
					if(!isExist) {
						mp4ListData.add(mCameraAndSaveMp4Data.getMineList().get(i));
					}
				}
			}
			// Up to four videos need only the top row; five to eight also show the bottom row.
			if (mp4ListData.size() > 0) {
				if (mp4ListData.size() <= 4) {
					ll_video_layout_top.setVisibility(View.VISIBLE);
					ll_video_layout_bottom.setVisibility(View.GONE);
				} else {
					ll_video_layout_top.setVisibility(View.VISIBLE);
					ll_video_layout_bottom.setVisibility(View.VISIBLE);
				}
				while (mp4ListData.size() < 8) {
					mp4ListData.add(new CleanWxItemInfo());
				}
				for (int i = 0; i < mp4ListData.size(); i++) {
					addMp4ItemView(i);
				}
			} else {
				ll_video_layout_top.setVisibility(View.GONE);
				ll_video_layout_bottom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 包含了初始化一堆FramLayout以及监听
	 *
	 * @param index
	 */
	private void addPicItemView(int index) {
		// showIndex marks the tile that turns into the "+N" overflow tile. With more than four
		// pictures it is index 3; with four or fewer it is 5, beyond every index, so all tiles
		// stay normal. For example 6 pictures give three tickable tiles and a fourth showing "+3".
		if (index <= picFragmentList.size() - 1) {
			int showIndex = 3;
			if (mCameraAndSavePicData.getTotalNum() <= 4) {
				showIndex = 5;
			}
			//给了当前item的父容器FramLayout
			//确保当当前item没有其他view添加,且每个item的子View只添加一次
			if (picFragmentList.get(index).getChildCount() == 0) {
				picFragmentList.get(index).addView(View.inflate(getActivity(), R.layout.item_clean_wx_mine_pic, null));
			}
			// Placeholders return after the inflate above, so the slot keeps its inflated layout
			// while hidden.
			if (picListData.get(index) == null || picListData.get(index).getFile() == null) {
				picFragmentList.get(index).setVisibility(View.GONE);
				return;
			}
			//设置显示
			picFragmentList.get(index).setVisibility(View.VISIBLE);

			ImageView iv_photo_mouth = picFragmentList.get(index).findViewById(R.id.iv_photo_mouth);

			CheckBox cb_item_check = picFragmentList.get(index).findViewById(R.id.cb_item_check);
			// The checkbox and checked overlay are set from the item on every rebuild, so the tile
			// matches the stored state.
			cb_item_check.setChecked(picListData.get(index).isChecked());
			//获取item的数量TextView
			TextView tv_wx_mine_num = picFragmentList.get(index).findViewById(R.id.tv_wx_mine_num);
			//item有对号时的背景
			picFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(picListData.get(index).isChecked() ? View.VISIBLE : View.GONE);
			//加载载入图片
			ImageHelper.displayImageNoAnim(iv_photo_mouth, "file://" + picListData.get(index).getFile().getAbsolutePath(), R.drawable.clean_pic_isnot_show, getActivity());
			// Listeners are set again on every rebuild, replacing the ones from the previous pass.
			if (index < showIndex) {
				//设置对号显示
				tv_wx_mine_num.setVisibility(View.GONE);
				cb_item_check.setVisibility(View.VISIBLE);
				//初始化对号状态,有相应背景时也要改变
				cb_item_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//各种条件判断，防止报错
						if (index < picListData.size()) {
							// index is captured from the rebuild, so the click reads whatever item
							// now sits in that slot. Ticking adds one to the select count and the
							// file's current length to the select size; unticking subtracts both.
							CleanWxItemInfo cleanWxItemInfo = picListData.get(index);
							//对号状态改变
							cleanWxItemInfo.setChecked(((CheckBox) v).isChecked());
							//判断是否被选择
							if (((CheckBox) v).isChecked()) {
								//修改选中数量和大小
								mCameraAndSavePicData.setSelectNum(mCameraAndSavePicData.getSelectNum() + 1);
								mCameraAndSavePicData.setSelectSize(mCameraAndSavePicData.getSelectSize() + picListData.get(index).getFile().length());
								picFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(View.VISIBLE);
							} else {
								mCameraAndSavePicData.setSelectNum(mCameraAndSavePicData.getSelectNum() - 1);
								mCameraAndSavePicData.setSelectSize(mCameraAndSavePicData.getSelectSize() - picListData.get(index).getFile().length());
								picFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(View.GONE);
							}

							// Copies the new state into the grouped list and then updates the
							// bottom button for the new total.
							handlerCheckData(mCameraAndSavePicData, picListData.get(index));
							startBottomAnim();
						}
					}
				});
				//图片点击后显示图片对话框
				iv_photo_mouth.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the picture viewer only once loading has finished and when
						// AppUtil.isFastClick does not report a repeat click.
						if(getActivity() != null) {
							if(mCameraAndSavePicData.isFinished()) {
								if(!AppUtil.isFastClick()) {
									showPhotoDialog(index);
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			} else {
				//最后的一个图片点击后跳转到处理图片分类界面
				cb_item_check.setVisibility(View.GONE);
				tv_wx_mine_num.setVisibility(View.VISIBLE);
				// Same arithmetic as message 1: 9 pictures give "+6".
				tv_wx_mine_num.setText("+" + (mCameraAndSavePicData.getTotalNum() - 3));
				tv_wx_mine_num.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtil.isFastClick()) {
							// Opens the full category list instead of a viewer.
							startActivity(new Intent(getActivity(), CleanWxContentActivity.class).putExtra("clean_content", "拍摄及保存的图片"));
						}
					}
				});
			}
		}
	}

	/**
	 * Same layout as pictures with eight slots: more than eight videos make index 7 the overflow
	 * tile, otherwise showIndex 9 leaves all eight tickable. For example 10 videos give seven
	 * tickable tiles and "+3" on the eighth.
	 */
	private void addMp4ItemView(int index) {
		if (index <= videoFragmentList.size() - 1) {
			int showIndex = 7;
			if (mCameraAndSaveMp4Data.getTotalNum() <= 8) {
				showIndex = 9;
			}
			if (videoFragmentList.get(index).getChildCount() == 0) {
				videoFragmentList.get(index).addView(View.inflate(getActivity(), R.layout.item_clean_wx_mine_pic, null));
			}
			if (mp4ListData.get(index) == null || mp4ListData.get(index).getFile() == null) {
				videoFragmentList.get(index).setVisibility(View.GONE);
				return;
			}
			videoFragmentList.get(index).setVisibility(View.VISIBLE);

			ImageView iv_photo_mouth = videoFragmentList.get(index).findViewById(R.id.iv_photo_mouth);

			CheckBox cb_item_check = videoFragmentList.get(index).findViewById(R.id.cb_item_check);
			cb_item_check.setChecked(mp4ListData.get(index).isChecked());

			TextView tv_wx_mine_num = videoFragmentList.get(index).findViewById(R.id.tv_wx_mine_num);

			TextView tv_wx_video_text = videoFragmentList.get(index).findViewById(R.id.tv_wx_video_text);
			RelativeLayout rl_wx_video_text = videoFragmentList.get(index).findViewById(R.id.rl_wx_video_text);
			View v_item_video_bg = videoFragmentList.get(index).findViewById(R.id.v_item_video_bg);
			// A video's size label is visible only while it is ticked, and the click handler below
			// toggles it with the checkbox.
			tv_wx_video_text.setVisibility(mp4ListData.get(index).isChecked() ? View.VISIBLE : View.GONE);
			tv_wx_video_text.setText(AppUtil.formetFileSize(mp4ListData.get(index).getFile().length(), false));

			videoFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(mp4ListData.get(index).isChecked() ? View.VISIBLE : View.GONE);

			ImageHelper.displayImageNoAnim(iv_photo_mouth, "file://" + mp4ListData.get(index).getFile().getAbsolutePath(), R.drawable.clean_pic_isnot_show, getActivity());
			if (index < showIndex) {
				// Only tickable video tiles get the size overlay and background.
				rl_wx_video_text.setVisibility(View.VISIBLE);
				v_item_video_bg.setVisibility(View.VISIBLE);

				tv_wx_mine_num.setVisibility(View.GONE);
				cb_item_check.setVisibility(View.VISIBLE);
				cb_item_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (index < mp4ListData.size()) {
							CleanWxItemInfo cleanWxItemInfo = mp4ListData.get(index);
							cleanWxItemInfo.setChecked(((CheckBox) v).isChecked());
							if (((CheckBox) v).isChecked()) {
								mCameraAndSaveMp4Data.setSelectNum(mCameraAndSaveMp4Data.getSelectNum() + 1);
								mCameraAndSaveMp4Data.setSelectSize(mCameraAndSaveMp4Data.getSelectSize() + mp4ListData.get(index).getFile().length());
								videoFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(View.VISIBLE);
								videoFragmentList.get(index).findViewById(R.id.tv_wx_video_text).setVisibility(View.VISIBLE);
							} else {
								mCameraAndSaveMp4Data.setSelectNum(mCameraAndSaveMp4Data.getSelectNum() - 1);
								mCameraAndSaveMp4Data.setSelectSize(mCameraAndSaveMp4Data.getSelectSize() - mp4ListData.get(index).getFile().length());
								videoFragmentList.get(index).findViewById(R.id.v_photo_checked).setVisibility(View.GONE);
								videoFragmentList.get(index).findViewById(R.id.tv_wx_video_text).setVisibility(View.GONE);
							}

							handlerCheckData(mCameraAndSaveMp4Data, mp4ListData.get(index));
							startBottomAnim();
						}
					}
				});
				// Hands the file to whatever app handles video. Any exception while doing so, such
				// as no app accepting the intent, is printed and the click has no further effect.
				iv_photo_mouth.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.fromFile(mp4ListData.get(index).getFile());
								intent.setDataAndType(uri, "video/*");
								getActivity().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				cb_item_check.setVisibility(View.GONE);
				tv_wx_mine_num.setVisibility(View.VISIBLE);
				// Same arithmetic as message 1: 10 videos give "+3".
				tv_wx_mine_num.setText("+" + (mCameraAndSaveMp4Data.getTotalNum() - 7));
				tv_wx_mine_num.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtil.isFastClick()) {
							startActivity(new Intent(getActivity(), CleanWxContentActivity.class).putExtra("clean_content", "拍摄及保存的视频"));
						}
					}
				});
			}
		}
	}

	/**
	 * Runs CleanWxUtil.mergFilter2Main on data, then walks data.getList(). Every item with the
	 * same file as checkInfo takes its checked state, and each head is marked checked only when
	 * all items under it are checked. For example a head over five items with four already ticked
	 * becomes checked when the fifth is ticked.
	 */
	private void handlerCheckData(CleanWxEasyInfo data, CleanWxItemInfo checkInfo) {
		boolean checkGroup = true;
		//把存放item项信息的数组追加到原有的list
		CleanWxUtil.mergFilter2Main(data);
		//以下都是直接修改引用的数据
		for (MultiItemEntity multiItemEntity : data.getList()) {
			//当前的信息属于存放项,也就是headInfo
			if (multiItemEntity instanceof CleanWxHeadInfo) {
				checkGroup = true;
				CleanWxHeadInfo headInfo = (CleanWxHeadInfo) multiItemEntity;
				//遍历fourInfo对象
				for (CleanWxFourItemInfo info2 : headInfo.getSubItems()) {
					//遍历ItemInfo对象
					for (CleanWxItemInfo itemInfo : info2.getFourItem()) {
						//ItemInfo对象所包含的文件与checkInfo相同
						if (itemInfo.getFile().equals(checkInfo.getFile())) {
							//将itemInfo对象设置成与前端一样的状态,前端更新了选择,这里也要跟着更新选择
							itemInfo.setChecked(checkInfo.isChecked());
						}
						// Once one unchecked item is seen the flag stays false for the rest of
						// this head; it is reset at the next head.
						if (checkGroup && !itemInfo.isChecked()) {
							checkGroup = false;
						}
					}
				}
				headInfo.setChecked(checkGroup);
			} else if (multiItemEntity instanceof CleanWxFourItemInfo) {
				//当前是四个存放项,值得注意的是,存放项并不是某个文件,而是装载四个文件项
				for (CleanWxItemInfo itemInfo : ((CleanWxFourItemInfo) multiItemEntity).getFourItem()) {
					if (itemInfo.getFile().equals(checkInfo.getFile())) {
						itemInfo.setChecked(checkInfo.isChecked());
					}
				}
			}
		}
	}

	/**
	 * A new dialog is built on each open. Callback type 11 rebuilds the video groups and 9 the
	 * picture groups; any other value skips that, and every close queues messages 1 and 2 to
	 * redraw counts and tiles.
	 */
	private void showPhotoDialog(int index) {
		mPhotoDialog = new CleanPhotoDialog(getActivity(), new OnPhotoDialogCallback() {
			@Override
			public void dismiss(int type) {
				if(type == 11) {
					insertFileToList(mCameraAndSaveMp4Data);
				} else if(type == 9) {
					insertFileToList(mCameraAndSavePicData);
				}
				sendEmptyMessageDelayed(1, 0);
				sendEmptyMessageDelayed(2, 0);
			}
		});
		mPhotoDialog.setShowDeleteDialog(true);
		// Shows the picture data set, starting at the tapped index in its mine list.
		mPhotoDialog.show(mCameraAndSavePicData, mCameraAndSavePicData.getMineList(), index);
	}

	/**
	 * Rebuilds each head in the grouped list from files still on disk. Missing files and emptied
	 * four-item rows are dropped, the head's checked flag is recomputed from the survivors, and
	 * the flat entries after the head up to the next head are removed. A head with no survivors is
	 * removed; otherwise its survivors are taken out of their rows and re-added through
	 * CleanWxUtil.insertFileToList.
	 */
	private void insertFileToList(CleanWxEasyInfo data) {
		for(int i = 0; i < data.getList().size(); i ++) {
			if (!(data.getList().get(i) instanceof CleanWxHeadInfo)) continue;
			CleanWxHeadInfo info = (CleanWxHeadInfo) data.getList().get(i);
			boolean checkGroup = true;
			info.setTotalNum(0);
			for (int j = 0; j < info.getSubItems().size(); j++) {
				List<CleanWxItemInfo> itemList = info.getSubItems().get(j).getFourItem();
				for (int k = 0; k < itemList.size(); k++) {
					//移除已不存在的文件
					if (!itemList.get(k).getFile().exists()) {
						// Stepping k back after a removal revisits the element that slid into slot
						// k: removing b from [a, b, c] moves c to slot 1, which is checked next.
						itemList.remove(k);
						k--;
					} else {
						// checkGroup stays true only while every surviving item so far is checked.
						if (checkGroup) {
							checkGroup = itemList.get(k).isChecked();
						}
					}
				}
				//四个item被删除完了，在subItems中移除
				if (itemList.size() == 0) {
					info.getSubItems().remove(j);
					j--;
				}
			}
			info.setChecked(checkGroup);
			//移除该head后面直到下一个head的子项
			for (int j = i + 1; j < data.getList().size(); j++) {
				if (data.getList().get(j) instanceof CleanWxHeadInfo) {
					break;
				} else {
					data.getList().remove(j);
					j--;
				}
			}
			//没有剩余文件时移除head,否则重新插入剩余文件
			if (info.getSubItems().size() == 0) {
				// Stepping i back makes the loop look next at whatever moved into this head's
				// slot.
				data.getList().remove(i);
				i--;
				continue;
			} else {
				List<CleanWxItemInfo> tempList = new ArrayList<>();
				// Drains every row from the front so the head ends with no sub items before its
				// files are inserted again.
				while (info.getSubItems().size() > 0) {
					while (info.getSubItems().get(0).getFourItem().size() > 0) {
						tempList.add(info.getSubItems().get(0).getFourItem().get(0));
						info.getSubItems().get(0).getFourItem().remove(0);
					}
					info.getSubItems().remove(0);
				}
				for (CleanWxItemInfo itemInfo : tempList) {
					CleanWxUtil.insertFileToList(data.getList(), itemInfo);
				}
				tempList.clear();
			}
		}
	}

	/**
	 * On confirm, saveTotalSize moves ticked items into the delete queue and clears both
	 * selections. The tiles are then redrawn, the button slides out because the selection is now
	 * zero, and startDelete works through the queue.
	 */
	private void showWxDeleteDialog() {
		if (mWxDeleteDialog == null) {
			mWxDeleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
				@Override
				public void cancel() {
					mWxDeleteDialog.dismiss();
				}

				@Override
				public void sure() {
					saveTotalSize(mCameraAndSavePicData);
					saveTotalSize(mCameraAndSaveMp4Data);
					refreshData(true);
					startBottomAnim();
					startDelete();
					mWxDeleteDialog.dismiss();
				}
			});
			mWxDeleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
			// getTitleStr gives text such as "3个图片和2个视频" from the current select counts.
			mWxDeleteDialog.setDialogContent("您勾选了" + getTitleStr() + ",删除后将无法找回");
			mWxDeleteDialog.setBtnSureText(getString(R.string.clean_delete));
			mWxDeleteDialog.setCanceledOnTouchOutside(true);
		} else {
			mWxDeleteDialog.setDialogContent("您勾选了" + getTitleStr() + ",删除后将无法找回");
		}
		mWxDeleteDialog.show();
	}

	/**
	 * Moves every ticked item from the mine list into selectCheckListData, rebuilds the grouped
	 * list from what is left, and subtracts the removed count and bytes from the totals. For
	 * example five items with 1 MB and 3 MB ticked lower the count by 2 and the size by 4 MB.
	 * Selection is zeroed and the same byte count is taken off the stored "clean_wx_total_size".
	 */
	private void saveTotalSize(CleanWxEasyInfo info) {
		int totalNum = 0;
		long totalSize = 0;
		for (int i = 0; i < info.getMineList().size(); i++) {
			if (info.getMineList().get(i).isChecked()) {
				selectCheckListData.add(info.getMineList().get(i));
				totalSize += info.getMineList().get(i).getFile().length();
				// Stepping i back keeps the scan on the item that moved into the removed slot.
				info.getMineList().remove(i);
				totalNum += 1;
				i--;
			}
		}
		// 刷新list
		info.getList().clear();
		for (int i = 0; i < info.getMineList().size(); i++) {
			CleanWxUtil.insertFileToList(info.getList(), info.getMineList().get(i));
		}
		info.setTotalSize(info.getTotalSize() - totalSize);
		info.setTotalNum(info.getTotalNum() - totalNum);

		info.setSelectSize(0);
		info.setSelectNum(0);
		
		long tempTotalSize = SPUtils.getInstance().getLong("clean_wx_total_size");
		tempTotalSize -= totalSize;
		SPUtils.getInstance().put("clean_wx_total_size", tempTotalSize);
	}

	private void startDelete() {
		// Only queues of more than 200 items get a progress dialog; smaller deletes run without
		// one.
		if(getActivity() != null && selectCheckListData != null && selectCheckListData.size() > 200) {
			mProgressDialog = new CleanProgressDialog(getActivity(), null) {
			};
			mProgressDialog.setDialogCurrentPb(0);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setDialogTitle("正在删除文件");
			mProgressDialog.setDialogContent("正在删除,请稍后");
			mProgressDialog.setDialogTotalPb(selectCheckListData.size());
			mProgressDialog.setDontShowBtn();
			mProgressDialog.show();
		}
		TempDataManager.getInstance().setNeedShowCleanEnd(true);
		// The queued items are copied and the shared list is cleared here, so the next delete
		// starts empty.
		final List<CleanWxItemInfo> deleteList = new ArrayList<>(selectCheckListData);
		selectCheckListData.clear();
		// Deletes on a background task. Files are removed only while
		// TempDataManager.TRUE_DELETE_FILE is set; every non-null item still posts message 3 with
		// its index and pauses 2 ms, so 1000 items add about two seconds.
		ThreadTaskUtil.executeNormalTask("-CleanWxMineFragment-startDelete-745--", new Runnable() {
			@Override
			public void run() {
				if (deleteList.size() > 0) {
					for (int i = 0; i < deleteList.size(); i++) {
						if(deleteList.get(i) != null) {
							LogUtils.dTag("[FuckY]", "恭喜您中毒了!,正在删除您的种子......  " + deleteList.get(i).getFile().getAbsolutePath());
							if(TempDataManager.TRUE_DELETE_FILE) {
								CleanWxUtil.deleteFileWithTemp(deleteList.get(i));
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 3;
							msg.obj = i;
							sendMessageToHandler(msg);
							SystemClock.sleep(2);
						}
					}
					deleteList.clear();
				}
			}
		});
	}

	/**
	 * Builds the label from the select counts: 3 pictures and no videos give "3个图片", both give
	 * "3个图片和2个视频", and nothing selected gives an empty string.
	 */
	private String getTitleStr() {
		String title = "";
		if (mCameraAndSavePicData.getSelectNum() > 0) {
			title = mCameraAndSavePicData.getSelectNum() + "个图片";
		}
		if (mCameraAndSaveMp4Data.getSelectNum() > 0) {
			if (!TextUtils.isEmpty(title)) {
				title += "和";
			}
			title += mCameraAndSaveMp4Data.getSelectNum() + "个视频";
		}
		return title;
	}
	
	/**
	 * Built once and reused; its content and checkbox text are rewritten from the current
	 * selection on every show. On confirm, the ticked items are gathered from both grouped lists,
	 * videos first, and passed on to the export dialog with the user's checkbox choice.
	 */
	private void showWxSend2PhotoDialog() {
		if (mWxSend2PhotoDialog == null) {
			mWxSend2PhotoDialog = new CleanWxSend2PhotoDialog(getActivity(), new CleanWxSend2PhotoDialog.DialogListener() {
				@Override
				public void sure(boolean isCleanSelectFile) {
					List<CleanWxItemInfo> selectList = new ArrayList<>();
					selectList.addAll(getSelectItemList(mCameraAndSaveMp4Data));
					selectList.addAll(getSelectItemList(mCameraAndSavePicData));
					showWxSend2PhotoDialogNew(selectList, isCleanSelectFile);
				}

				// Walks only head entries and their four-item rows, so items reachable only from
				// flat entries are not collected.
				private List<CleanWxItemInfo> getSelectItemList(CleanWxEasyInfo data) {
					List<CleanWxItemInfo> list = new ArrayList<>();
					for (int i = 0; i < data.getList().size(); i++) {
						if (!(data.getList().get(i) instanceof CleanWxHeadInfo)) continue;
						CleanWxHeadInfo info = (CleanWxHeadInfo) data.getList().get(i);
						for (CleanWxFourItemInfo info1 : info.getSubItems()) {
							for (CleanWxItemInfo info2 : info1.getFourItem()) {
								if (info2.isChecked()) {
									list.add(info2);
								}
							}
						}
					}
					return list;
				}

				@Override
				public void cancel() {

				}
			});
			mWxSend2PhotoDialog.setDialogTitle(getString(R.string.clean_sure_to_send));
			mWxSend2PhotoDialog.setDialogContent("您勾选了" + getTitleStr() + ",导出后将保存至系统相册");
			mWxSend2PhotoDialog.setCheckBoxText(getString(R.string.clean_send_finish_clean_self) + getTitleStr());
			mWxSend2PhotoDialog.setBtnSureText(getString(R.string.clean_send_out));
			mWxSend2PhotoDialog.setCanceledOnTouchOutside(false);
		} else {
			mWxSend2PhotoDialog.setDialogContent("您勾选了" + getTitleStr() + ",导出后将保存至系统相册");
			mWxSend2PhotoDialog.setCheckBoxText(getString(R.string.clean_send_finish_clean_self) + getTitleStr());
		}
		mWxSend2PhotoDialog.show();
	}

	/**
	 * When the export ends, needing cleanup repeats the delete sequence used by the delete dialog.
	 * Otherwise every item is unticked, both select counts and sizes are zeroed, and the tiles and
	 * button are refreshed.
	 */
	private void showWxSend2PhotoDialogNew(List<CleanWxItemInfo> selectList, boolean needDelete) {
		if (mWxSend2PhotoDialogNew == null) {
			mWxSend2PhotoDialogNew = new CleanWxSend2PhotoDialogNew(getActivity(), new CleanWxSend2PhotoDialogNew.OnCleanWxSend2PhotoDialogNewCallback() {
				@Override
				public void cancel() {
					mWxSend2PhotoDialogNew.dismiss();
				}

				@Override
				public void dialogDoFinish(boolean isNeedClean) {
					//删除所选文件
					if (isNeedClean) {
						saveTotalSize(mCameraAndSavePicData);
						saveTotalSize(mCameraAndSaveMp4Data);
						refreshData(true);
						startBottomAnim();
						startDelete();
					} else {
						setAllChecked(false, mCameraAndSavePicData);
						setAllChecked(false, mCameraAndSaveMp4Data);
						//setAllChecked直接修改了引用的数据,刷新图片显示
						sendEmptyMessageDelayed(2, 0);
						startBottomAnim();
					}
				}

				// Sets both select totals to the full totals or to zero, then sets the checked
				// flag on every item under each head.
				private void setAllChecked(boolean isCheck, CleanWxEasyInfo cleanWxEasyInfo) {
					if (isCheck) {
						cleanWxEasyInfo.setSelectSize(cleanWxEasyInfo.getTotalSize());
						cleanWxEasyInfo.setSelectNum(cleanWxEasyInfo.getTotalNum());
					} else {
						cleanWxEasyInfo.setSelectSize(0);
						cleanWxEasyInfo.setSelectNum(0);
					}

					for (int i = 0; i < cleanWxEasyInfo.getList().size(); i++) {
						if (!(cleanWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo)) continue;
						CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) cleanWxEasyInfo.getList().get(i);
						for (CleanWxFourItemInfo fourItemInfo : cleanWxHeadInfo.getSubItems()) {
							for (CleanWxItemInfo info : fourItemInfo.getFourItem()) {
								info.setChecked(isCheck);
							}
						}
					}
				}
			});
			// Title and content are refreshed from getTitleStr on each show.
			mWxSend2PhotoDialogNew.setDialogTitle(getTitleStr());
			mWxSend2PhotoDialogNew.setDialogContent("正在导出" + getTitleStr() + ",请稍等...");
			mWxSend2PhotoDialogNew.setBtnShow(false);
			mWxSend2PhotoDialogNew.setCanceledOnTouchOutside(false);
		} else {
			mWxSend2PhotoDialogNew.setDialogTitle(getTitleStr());
			mWxSend2PhotoDialogNew.setDialogContent("正在导出" + getTitleStr() + ",请稍等...");
		}
		// needDelete carries the checkbox choice from the first export dialog.
		mWxSend2PhotoDialogNew.show(selectList, needDelete);
	}

	/**
	 * The setters keep the given objects themselves, so the in-place changes this fragment makes
	 * are seen by every other holder of the same objects.
	 */
	public void setCameraAndSaveMp4Data(CleanWxEasyInfo data) {
		mCameraAndSaveMp4Data = data;
	}

	public void setCameraAndSavePicData(CleanWxEasyInfo data) {
		mCameraAndSavePicData = data;
	}

	public void setCollectData(CleanWxEasyInfo data) {
		mCollectData = data;
	}

	public void setReceiveFileData(CleanWxEasyInfo data) {
		mReceiveFileData = data;
	}
}
