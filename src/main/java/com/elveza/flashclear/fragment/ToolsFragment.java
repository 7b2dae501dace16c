package com.elveza.flashclear.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.AppRecommendActivity;
import com.elveza.flashclear.activitys.CleanApkManagerActivity;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.CleanMusicActivity;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.activitys.CleanQqClearActivity;
import com.elveza.flashclear.activitys.CleanVideoActivity;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.activitys.CleanWxDeepActivity;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.DocumentActivity;
import com.elveza.flashclear.activitys.SettingActivity;
import com.elveza.flashclear.activitys.SpeedMemoryActivity;
import com.elveza.flashclear.entity.ApkInfoExt;
import com.elveza.flashclear.entity.CleanBigGarbageItemInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.entity.WxAndQqScanPathInfo;
import com.elveza.flashclear.filemanager.CleanFileManagerActivity;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.piccache.CleanPicCacheActivity;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.QueryFileUtil;
import com.elveza.flashclear.utils.ThreadTaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_tools)
public class ToolsFragment extends BaseFragment {


	/**
	 * Red dots, one per header item. handlerHeadItem shows a dot only when its item's red_point
	 * flag is set. In this class only the photo item's flag is set, and it is read from the
	 * hoticon preference.
	 */
	@ViewInject(R.id.photoHotIv)
	private ImageView photoHotIv;

	@ViewInject(R.id.videoHotIv)
	private ImageView videoHotIv;

	@ViewInject(R.id.appHotIv)
	private ImageView appHotIv;

	@ViewInject(R.id.wxHotIv)
	private ImageView wxHotIv;

	@ViewInject(R.id.qqHotIv)
	private ImageView qqHotIv;

	@ViewInject(R.id.fileHotIv)
	private ImageView fileHotIv;

	@ViewInject(R.id.musicHotIv)
	private ImageView musicHotIv;

	@ViewInject(R.id.pkgHotIv)
	private ImageView pkgHotIv;

	/**
	 * Each number view shows its item's formatted total. It shows "--" until that item's scan has
	 * finished, and also when the size formats to an empty string or "0".
	 */
	@ViewInject(R.id.photoNumberTv)
	private TextView photoNumberTv; // 大小

	@ViewInject(R.id.videoNumberTv)
	private TextView videoNumberTv; // 大小

	@ViewInject(R.id.musicNumberTv)
	private TextView musicNumberTv; // 大小

	@ViewInject(R.id.appNumberTv)
	private TextView appNumberTv; // 大小

	@ViewInject(R.id.wxNumberTv)
	private TextView wxNumberTv; // 大小

	@ViewInject(R.id.qqNumberTv)
	private TextView qqNumberTv; // 大小

	@ViewInject(R.id.fileNumberTv)
	private TextView fileNumberTv; // 大小

	@ViewInject(R.id.pkgNumberTv)
	private TextView pkgNumberTv; // 大小

	/**
	 * Each notice view shows a yellow "占用多" label for notice 1 or a red "增长快" label for notice 2,
	 * and is hidden for any other value.
	 */
	@ViewInject(R.id.photoNoticeTv)
	private TextView photoNoticeTv; // 提示

	@ViewInject(R.id.videoNoticeTv)
	private TextView videoNoticeTv; // 提示

	@ViewInject(R.id.musicNoticeTv)
	private TextView musicNoticeTv; // 提示

	@ViewInject(R.id.appNoticeTv)
	private TextView appNoticeTv; // 提示

	@ViewInject(R.id.wxNoticeTv)
	private TextView wxNoticeTv; // 提示

	@ViewInject(R.id.qqNoticeTv)
	private TextView qqNoticeTv; // 提示

	@ViewInject(R.id.fileNoticeTv)
	private TextView fileNoticeTv; // 提示

	@ViewInject(R.id.pkgNoticeTv)
	private TextView pkgNoticeTv; // 提示

	@ViewInject(R.id.homeTitleRl)
	private RelativeLayout homeTitleRl;

	/**
	 * Hidden with INVISIBLE, which keeps its space in the layout, for one channel value in
	 * onLazyAfterView.
	 */
	@ViewInject(R.id.pkgRl)
	private RelativeLayout pkgRl;

	/**
	 * Hidden with GONE for two channel values in onLazyAfterView.
	 */
	@ViewInject(R.id.softwareDowRl)
	private RelativeLayout softwareDowRl;

	@ViewInject(R.id.picCacheDesTv)
	private TextView picCacheDesTv;

	private ArrayList<CleanBigGarbageItemInfo> mBigGarbageItemInfoList;  //大垃圾项目的各部分数据，里面用来标记扫描状态、提示类型等

	/**
	 * mPhotoInfo, mVideoInfo, mMusicInfo, mFileInfo, mQQInfo, mPkgInfo, mWxInfo and mAppInfo are
	 * the same objects as list entries 0 to 7, so background tasks updating them change what the
	 * list shows.
	 */
	private CleanBigGarbageItemInfo mWxInfo, mQQInfo, mPhotoInfo, mVideoInfo, mMusicInfo, mFileInfo, mAppInfo, mPkgInfo;

	/**
	 * Per-category byte sums for the wx item. getWxDeepSize zeroes them and scanDirectorySize
	 * fills them. onWxClick reads them to pick the page to open.
	 */
	private long wxVideoSize = 0, wxPicChatSize = 0, wxPicCameraOrSaveSize = 0, wxTalkSize = 0, wxFaceSize = 0, wxFileSize = 0;
	/**
	 * Per-category byte sums for the qq item, zeroed by getQqDeepSize and filled by
	 * scanDirectorySize. onQQClick uses them to choose the opening page and to build its
	 * sizeString extra.
	 */
	private long qqVideoSize = 0, qqPicChatSize = 0, qqPicSaveSize = 0, qqFaceSelfSize = 0, qqFaceDownloadSize = 0, qqTalkSize = 0, qqFileSize = 0;

	/**
	 * Gate for starting a scan round. Message 100 starts a round only while this is true and
	 * clears it first. Message 99 sets it back once all eight items have finished, so revisiting
	 * the screen mid-scan does not start overlapping rounds.
	 */
	private boolean needGetAllSize = true;

	private long mDocTotalSize = 0;  //查询到的所有文档（pdf、txt、word、excel、ppt）总大小
	/**
	 * Working sums for the photo, video, music, package and app tasks. Each task zeroes or assigns
	 * its own value, fills it, then copies it into its item's total.
	 */
	private long mPhotoTotalSize = 0;
	private long mVideoTotalSize = 0;
	private long mMusicTotalSize = 0;
	private long unUsedPkgListSize = 0;
	private long unInstallAppTotalSize = 0;

	/**
	 * Base for the thresholds in checkTakeUpMore. With its initial value 1, unitSize / 20 and
	 * unitSize / 3 both come to 0 under long division.
	 */
	public static long unitSize = 1, spareSize;

	public static ToolsFragment newInstance() {
		return new ToolsFragment();
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this).statusBarColorTransformEnable(false).keyboardEnable(false)
				.navigationBarColor(R.color.colorPrimary).init();
	}

	@Event(value = R.id.settingBtn)
	private void onSettingClick(View view) {
		showOtherActivity(SettingActivity.class);
	}

	/**
	 * Storing "gone" under hoticon keeps the photo red dot off when onLazyAfterView rebuilds the
	 * items later. The new flag, last size and notice take effect on screen at the next
	 * notifyHeadDataChanged.
	 */
	@Event(value = R.id.bigGarbagePhotoLl)
	private void onPhotoClick(View view) {
		SPUtils.getInstance().put("hoticon","gone");
		startActivity(new Intent(getActivity(), CleanPhotoActivityNew.class));
		SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
		SPUtils.getInstance().put("isPressHomeKey", false);
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(0);
		mBigGarbageItemInfoList.get(0).setRed_point(false);
		// The last size becomes the current total, both in memory and in the stored snapshot.
		// checkFastGrowth therefore measures growth from this click onward. For example, a total
		// of 300 MB with a snapshot of 200 MB resets the snapshot to 300 MB.
		mBigGarbageItemInfoList.get(0).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(0).setNotice(0);
		SPUtils.getInstance().put("clean_biggarbage_photo_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Same reset as the photo item, applied to entry 1. The red point is left unchanged.
	 */
	@Event(value = R.id.bigGarbageVideoLl)
	private void onVideoClick(View view) {
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(1);
		startActivity(new Intent(getActivity(), CleanVideoActivity.class));
		mBigGarbageItemInfoList.get(1).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(1).setNotice(0);
		SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
		SPUtils.getInstance().put("isPressHomeKey", false);
		SPUtils.getInstance().put("clean_biggarbage_video_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Same snapshot and notice reset for entry 2. This handler does not touch isHomeTime or
	 * isPressHomeKey.
	 */
	@Event(value = R.id.bigGarbageMusicLl)
	private void onMusicClick(View view) {
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(2);
		startActivity(new Intent(getActivity(), CleanMusicActivity.class));
		mBigGarbageItemInfoList.get(2).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(2).setNotice(0);
		SPUtils.getInstance().put("clean_biggarbage_music_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Same snapshot and notice reset for entry 3, opening the document screen.
	 */
	@Event(value = R.id.bigGarbageFileLl)
	private void onFileClick(View view) {
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(3);
		startActivity(new Intent(getActivity(), DocumentActivity.class));
		mBigGarbageItemInfoList.get(3).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(3).setNotice(0);
		SPUtils.getInstance().put("clean_biggarbage_file_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Picks the first non-empty qq category in a fixed order: video, chat pictures, saved
	 * pictures, own faces, downloaded faces, voice, files. card is the page and corr is the
	 * sub-tab within it. For example, if only qqPicSaveSize is above 0, the result is card 1, corr
	 * 1. When all sums are 0 the result is card 0, corr 0, so the initial card value 1 is always
	 * overwritten.
	 */
	@Event(value = R.id.bigGarbageQqLl)
	private void onQQClick(View view) {
		int card = 1, corr = 0; //card 选中的卡片；corr 卡片里面的小分类
		if (qqVideoSize > 0) {
			card = 0;
			corr = 0;
		} else if (qqPicChatSize > 0) {
			card = 1;
			corr = 0;
		} else if (qqPicSaveSize > 0) {
			card = 1;
			corr = 1;
		} else if (qqFaceSelfSize > 0) {
			card = 2;
			corr = 0;
		} else if (qqFaceDownloadSize > 0) {
			card = 2;
			corr = 1;
		} else if (qqTalkSize > 0) {
			card = 3;
			corr = 0;
		} else if (qqFileSize > 0) {
			card = 4;
			corr = 0;
		} else {
			card = 0;
			corr = 0;
		}
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(4);
		Intent it = new Intent(getActivity(), CleanQqClearActivity.class);
		it.putExtra("setPage", card);
		it.putExtra("setSmallPage", corr);
		// Five comma-separated sums, with the two picture sums and the two face sums each added
		// together. Video 0, pictures 10 + 5, faces 0, voice 0 and files 7 give "0,15,0,0,7".
		it.putExtra("sizeString", qqVideoSize + "," + (qqPicChatSize + qqPicSaveSize) + "," + (qqFaceSelfSize + qqFaceDownloadSize) + "," + qqTalkSize + "," + qqFileSize + "");
		it.putExtra("deepTitle", "QQ文件");
		it.putExtra("clean_comefrom", "bigGarbageFragment");
		startActivity(it);
		mBigGarbageItemInfoList.get(4).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(4).setNotice(0);
		SPUtils.getInstance().put("clean_biggarbage_qq_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Entry 5 is the package item. The screen is opened with KEY_PARAM1 = 1, the same value
	 * onPkgManagerClick passes through a bundle.
	 */
	@Event(value = R.id.bigGarbagePkgLl)
	private void onPkgClick(View view) {
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(5);
		Intent it = new Intent(getActivity(), CleanApkManagerActivity.class);
		it.putExtra("KEY_PARAM1", 1);
		startActivity(it);
		mBigGarbageItemInfoList.get(5).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(5).setNotice(0);
		SPUtils.getInstance().put("isHomeTime", System.currentTimeMillis());
		SPUtils.getInstance().put("isPressHomeKey", false);
		SPUtils.getInstance().put("clean_biggarbage_pkg_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * card stays 0 unless video, then voice, then camera/saved pictures plus files have bytes,
	 * checked in that order. Sums only in chat pictures or faces therefore still give card 0.
	 */
	@Event(value = R.id.bigGarbageWxLl)
	private void onWxClick(View view) {
		CleanBigGarbageItemInfo info = mBigGarbageItemInfoList.get(6);
		int card = 0;
		if (wxVideoSize > 0) {
			card = 1;
		} else if (wxTalkSize > 0) {
			card = 2;
		} else if ((wxPicCameraOrSaveSize + wxFileSize) > 0) {
			card = 3;
		}

		Intent it = new Intent(getActivity(), CleanWxDeepActivity.class);
		it.putExtra("clean_action", card);
		it.putExtra("clean_comefrom", "bigGarbageFragment");
		startActivity(it);
		mBigGarbageItemInfoList.get(6).setLastSize(info.getTotalSize());
		mBigGarbageItemInfoList.get(6).setNotice(0);
		SPUtils.getInstance().put("clean_biggarbage_wx_last_shot_size", info.getTotalSize());  //点击时重置大小
	}

	/**
	 * Opens the package screen from the tool list. Unlike onPkgClick, it leaves the header item's
	 * snapshot and notice untouched.
	 */
	@Event(value = R.id.pkgRl)
	private void onPkgManagerClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_PARAM1", 1);
		showOtherActivity(CleanApkManagerActivity.class, bundle);
	}

	@Event(value = R.id.wxRl)
	private void onWxManagerClick(View view) {
		showOtherActivity(CleanWxClearNewActivity.class);
	}

	@Event(value = R.id.qqRl)
	private void onQQManagerClick(View view) {
		showOtherActivity(CleanQqClearActivity.class);
	}

	@Event(value = R.id.memoryRl)
	private void onMemoryManagerClick(View view) {
		showOtherActivity(SpeedMemoryActivity.class);
	}

	@Event(value = R.id.picCacheRl)
	private void onPicCacheClick(View view) {
		showOtherActivity(CleanPicCacheActivity.class);
	}

	@Event(value = R.id.fileManagerRl)
	private void onFileManagerClick(View view) {
		showOtherActivity(CleanFileManagerActivity.class);
	}

	/**
	 * The web screen takes its title and address from the bundle keys title and url.
	 */
	@Event(value = R.id.gameCenterRl)
	private void onGameCtenterClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "游戏中心");
		bundle.putString("url", "http://gamecenter.example/rt.html");
		showOtherActivity(ClearWebActivity.class, bundle);
	}

	@Event(value = R.id.softwareDowRl)
	private void onSoftwareDowClick(View view) {
		showOtherActivity(AppRecommendActivity.class);
	}

	@Event(value = R.id.app_detail1)
	private void onAppDetailClick1(View view) {
		showToast("查看详情");
	}

	@Event(value = R.id.app_download1)
	private void onAppDownloadClick1(View view) {
		showToast("下载");
	}

	@Event(value = R.id.app_detail2)
	private void onAppDetailClick2(View view) {
		showToast("查看详情");
	}

	@Event(value = R.id.app_download2)
	private void onAppDownloadClick2(View view) {
		showToast("下载");
	}

	@Event(value = R.id.app_detail3)
	private void onAppDetailClick3(View view) {
		showToast("查看详情");
	}

	@Event(value = R.id.app_download3)
	private void onAppDownloadClick3(View view) {
		showToast("下载");
	}

	@Event(value = R.id.app_detail4)
	private void onAppDetailClick4(View view) {
		showToast("查看详情");
	}

	@Event(value = R.id.app_download4)
	private void onAppDownloadClick4(View view) {
		showToast("下载");
	}

	@Event(value = R.id.learnMoreLl)
	private void onAppLearnMoreClick(View view) {
		showOtherActivity(AppRecommendActivity.class);
	}

	@Event(value = R.id.tools_app_rl)
	private void onAppClick(View view) {
		showOtherActivity(AppManagerActivity.class);
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		homeTitleRl.setBackgroundResource(R.drawable.bg_blue_title_left);
		if (mBigGarbageItemInfoList == null) {
			mBigGarbageItemInfoList = new ArrayList<>();
		}
		// List order is fixed: 0 photo, 1 video, 2 music, 3 file, 4 qq, 5 pkg, 6 wx, 7 app. The
		// click handlers and notifyHeadDataChanged read entries by these indices. The last argument
		// is the stored snapshot, -1 when none was saved.
		mPhotoInfo = new CleanBigGarbageItemInfo("photo", "相册", 0, false, 0, R.drawable.clean_photo, SPUtils.getInstance().getLong("clean_biggarbage_photo_last_shot_size", -1));
		// The red dot is shown unless hoticon holds "gone". The default "" counts as not gone, so
		// the dot shows until the photo item is first clicked.
		mPhotoInfo.setRed_point(!SPUtils.getInstance().getString("hoticon","").equals("gone"));
		mBigGarbageItemInfoList.add(mPhotoInfo);
		mVideoInfo = new CleanBigGarbageItemInfo("video", "视频", 0, false, 0, R.drawable.clean_filemanager_video, SPUtils.getInstance().getLong("clean_biggarbage_video_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mVideoInfo);
		mMusicInfo = new CleanBigGarbageItemInfo("music", "音乐", 0, false, 0, R.drawable.clean_music_clean, SPUtils.getInstance().getLong("clean_biggarbage_music_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mMusicInfo);
		mFileInfo = new CleanBigGarbageItemInfo("file", "文档", 0, false, 0, R.drawable.clean_cleanfile, SPUtils.getInstance().getLong("clean_biggarbage_file_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mFileInfo);
		mQQInfo = new CleanBigGarbageItemInfo("qq", "QQ", 0, false, 0, R.drawable.clean_big_garbage_qq, SPUtils.getInstance().getLong("clean_biggarbage_qq_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mQQInfo);
		mPkgInfo = new CleanBigGarbageItemInfo("pkg", "安装包", 0, false, 0, R.drawable.clean_file_app_manager, SPUtils.getInstance().getLong("clean_biggarbage_pkg_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mPkgInfo);
		mWxInfo = new CleanBigGarbageItemInfo("wx", "微信", 0, false, 0, R.drawable.clean_wxclean_default, SPUtils.getInstance().getLong("clean_biggarbage_wx_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mWxInfo);
		mAppInfo = new CleanBigGarbageItemInfo("app", "应用", 0, false, 0, R.drawable.clean_icon_apk, SPUtils.getInstance().getLong("clean_biggarbage_app_last_shot_size", -1));
		mBigGarbageItemInfoList.add(mAppInfo);
		// The channel comes from app metadata. One value hides both the package row and the
		// software download row, and another hides only the download row.
		String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
		if (channel.equals("huawei")) {
			pkgRl.setVisibility(View.INVISIBLE);
			softwareDowRl.setVisibility(View.GONE);
		}
		if (channel.equals("xiaomi")) {
			softwareDowRl.setVisibility(View.GONE);
		}
		// Draws the header before any scan runs. No item is finished yet, so every number shows
		// "--".
		notifyHeadDataChanged();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		if (TempDataManager.getInstance().isNeedShowCleanEnd()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "清理完成");
			bundle.putString("content", "手机已优化");
			showOtherActivity(CleanEndActivity.class, bundle);
		} else {
			sendEmptyMessageDelayed(100, 0);
		}
	}

	private void notifyHeadDataChanged() {
		handlerHeadItem(mBigGarbageItemInfoList.get(0), photoNoticeTv, photoHotIv, photoNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(1), videoNoticeTv, videoHotIv, videoNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(2), musicNoticeTv, musicHotIv, musicNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(3), fileNoticeTv, fileHotIv, fileNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(4), qqNoticeTv, qqHotIv, qqNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(5), pkgNoticeTv, pkgHotIv, pkgNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(6), wxNoticeTv, wxHotIv, wxNumberTv);
		handlerHeadItem(mBigGarbageItemInfoList.get(7), appNoticeTv, appHotIv, appNumberTv);
	}

	/**
	 * The size text depends on the finished flag: an unfinished item shows "--" even if its total
	 * is non-zero from an earlier round.
	 */
	private void handlerHeadItem(CleanBigGarbageItemInfo data, TextView notice, ImageView dot, TextView number) {
		String fileSizeStr = AppUtil.formatSizeWithOutDecimal(data.getTotalSize());
		if (TextUtils.isEmpty(fileSizeStr) || fileSizeStr.equals("0")) {
			fileSizeStr = "--";
		}
		number.setText(data.isScanFinish() ? fileSizeStr : "--");
		dot.setVisibility(data.isRed_point() ? View.VISIBLE : View.GONE);

		if (data.getNotice() == 1) {
			notice.setText("占用多");
			notice.setBackgroundResource(R.drawable.clean_shape_biggarbage_yellow);
			notice.setVisibility(View.VISIBLE);
		} else if (data.getNotice() == 2) {
			notice.setText("增长快");
			notice.setBackgroundResource(R.drawable.clean_shape_biggarbage_red);
			notice.setVisibility(View.VISIBLE);
		} else {
			notice.setVisibility(View.GONE);
		}
	}

	private void getAllListSize() {
		if (mBigGarbageItemInfoList != null) {
			for (CleanBigGarbageItemInfo data : mBigGarbageItemInfoList) {
				data.setScanFinish(false);
				data.setNotice(0);
			}
			notifyHeadDataChanged();
		}

		// Each of these runs on a worker thread and posts its own message (2, 1, 3, 6, 8, 5, 7, 4)
		// when done.
		getPhotoListSize();
		getVideoListSize();
		getMusicListSize();
		getDocumentListSize();
		getQqDeepSize();
		getUnusedPkgListSize();
		getWxDeepSize();
		getUninstallAppListSize();
	}

	/**
	 * 扫描微信各目录的大小
	 */
	private void getWxDeepSize() {
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getWxDeepSize-517--", new Runnable() {
			@Override
			public void run() {
				wxVideoSize = 0;
				wxPicChatSize = 0;
				wxPicCameraOrSaveSize = 0;
				wxTalkSize = 0;
				wxFaceSize = 0;
				wxFileSize = 0;
				File file = new File(Environment.getExternalStorageDirectory() + "/Tencent/MicroMsg");
				if (file.exists()) {   //先取名称长度为32的目录，再替换到路径模板中，然后逐个路径读取
					List<WxAndQqScanPathInfo> backupPathList = new ArrayList<>();
					//type:2表情 5聊天图片 6视频 8语音 9相机或保存的图片 10文档及其他
					backupPathList.add(new WxAndQqScanPathInfo(6, "/Android/data/com.tencent.mm/files/VideoCache"));  //wx 短视频目录
					backupPathList.add(new WxAndQqScanPathInfo(6, "/Tencent/MicroMsg/ssssss/video")); //wx 视频目录
					backupPathList.add(new WxAndQqScanPathInfo(5, "/Tencent/MicroMsg/ssssss/image2")); //发送的图片缓存
					backupPathList.add(new WxAndQqScanPathInfo(9, "/Tencent/MicroMsg/WeiXin")); //从相机选取或存起来的图片
					backupPathList.add(new WxAndQqScanPathInfo(8, "/Tencent/MicroMsg/ssssss/voice2")); //wx 语音目录
					backupPathList.add(new WxAndQqScanPathInfo(2, "/Tencent/MicroMsg/ssssss/emoji")); //wx 表情目录
					backupPathList.add(new WxAndQqScanPathInfo(10, "/Tencent/MicroMsg/Download")); //wx 文档目录
					backupPathList.add(new WxAndQqScanPathInfo(10, "/Tencent/MicroMsg/game")); //小游戏
					backupPathList.add(new WxAndQqScanPathInfo(10, "/Tencent/MicroMsg/music")); //音乐
					List<String> queryList = new ArrayList<String>();
					File[] files = file.listFiles(); //取名称长度为32的目录
					if (files != null) {
						for (File fw : files) {
							if (fw.getName().length() == 32) {
								queryList.add(fw.getName());
							}
						}
					}
					//把路径中的ssssss替换为每个目录名
					for (int i = 0; i < backupPathList.size(); i++) {
						// A template path is expanded once per account directory name; the copies
						// go to the end of the list and the template is removed, and i-- makes the
						// loop re-read the entry that moved into its slot. With two 32-character
						// directories, the 4 templates become 8 paths, leaving 5 + 8 = 13 to scan;
						// with none, the templates are simply dropped, leaving 5.
						if (backupPathList.get(i).getFilePath().contains("ssssss")) {
							if (queryList.size() > 0) {
								for (String ssname : queryList) {
									backupPathList.add(new WxAndQqScanPathInfo(backupPathList.get(i).getType(), backupPathList.get(i).getFilePath().replace("ssssss", ssname)));
								}
							}
							backupPathList.remove(i);
							i--;
						}
					}
					// which 7 makes scanDirectorySize use only the wx category switch, keyed by
					// each path's type.
					for (int i = 0; i < backupPathList.size(); i++) {
						scanDirectorySize(new File(Environment.getExternalStorageDirectory() + backupPathList.get(i).getFilePath()), 7, backupPathList.get(i));
					}
				}

				mWxInfo.setScanFinish(true);
				mWxInfo.setTotalSize(wxVideoSize + wxPicChatSize + wxPicCameraOrSaveSize + wxTalkSize + wxFaceSize + wxFileSize);
				// The snapshot only moves down here, when none is saved (-1) or the new total is
				// smaller. It moves up only when the item is clicked. For example, a snapshot of
				// 500 MB and a new total of 420 MB gives a snapshot of 420 MB, while a total of
				// 600 MB keeps 500 MB and counts as 100 MB of growth.
				if (mWxInfo.getLastSize() == -1 || mWxInfo.getTotalSize() < mWxInfo.getLastSize()) {
					mWxInfo.setLastSize(mWxInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_wx_last_shot_size", mWxInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(7, 0);
			}
		});
	}

	/**
	 * 注意，listFiles在路径不存在时可能返回null而不是空数组
	 */
	public void getQqDeepSize() {
		// Same flow as getWxDeepSize, for the qq directories and the qq sums. It ends with message
		// 8.
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getQqDeepSize-935--", new Runnable() {
			@Override
			public void run() {
				qqVideoSize = 0;
				qqPicChatSize = 0;
				qqPicSaveSize = 0;
				qqFaceSelfSize = 0;
				qqFaceDownloadSize = 0;
				qqTalkSize = 0;
				qqFileSize = 0;
				File file = new File(Environment.getExternalStorageDirectory() + "/Tencent/MobileQQ");
				if (file.exists()) {
					List<WxAndQqScanPathInfo> backupPathList = new ArrayList<>();
					//type:105聊天图片缓存 106QQ图片 107短视频 108接收到的文件 109收藏 110表情 111语音
					backupPathList.add(new WxAndQqScanPathInfo(107, "/Tencent/MobileQQ/shortvideo"));
					backupPathList.add(new WxAndQqScanPathInfo(105, "/Tencent/MobileQQ/diskcache"));
					backupPathList.add(new WxAndQqScanPathInfo(106, "/Tencent/QQ_Images"));
					backupPathList.add(new WxAndQqScanPathInfo(109, "/Tencent/QQ_Favorite"));
					backupPathList.add(new WxAndQqScanPathInfo(110, "/Tencent/MobileQQ/.emotionsm"));
					backupPathList.add(new WxAndQqScanPathInfo(111, "/Tencent/MobileQQ/ssssss/ptt"));
					backupPathList.add(new WxAndQqScanPathInfo(108, "/Tencent/QQfile_recv"));

					List<String> queryList = new ArrayList<String>();
					// Only names 5 to 16 characters long and made up entirely of digits are taken
					// as account directories. "12345" passes, "1234" is too short, and "ab12345"
					// fails the pattern.
					Pattern pattern = Pattern.compile("[0-9]*");
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (!TextUtils.isEmpty(files[i].getName()) && files[i].getName().length() >= 5 && files[i].getName().length() <= 16) {
								if (pattern.matcher(files[i].getName()).matches()) {  //只有全是数字的名称才匹配
									queryList.add(files[i].getName());
								}
							}
						}
					}

					// Expands the single ptt template the same way as the wx scan: one path per
					// account directory, with the template removed.
					for (int i = 0; i < backupPathList.size(); i++) {
						if (backupPathList.get(i).getFilePath().contains("ssssss")) {
							if (queryList.size() > 0) {
								for (String ssname : queryList) {
									backupPathList.add(new WxAndQqScanPathInfo(backupPathList.get(i).getType(), backupPathList.get(i).getFilePath().replace("ssssss", ssname)));
								}
							}
							backupPathList.remove(i);
							i--;
						}
					}

					// which 8 routes the files to the qq category switch in scanDirectorySize.
					for (int i = 0; i < backupPathList.size(); i++) {
						scanDirectorySize(new File(Environment.getExternalStorageDirectory() + backupPathList.get(i).getFilePath()), 8, backupPathList.get(i));
					}
				}
				mQQInfo.setScanFinish(true);
				mQQInfo.setTotalSize(qqVideoSize + qqPicChatSize + qqPicSaveSize + qqFaceSelfSize + qqFaceDownloadSize + qqTalkSize + qqFileSize);
				if (mQQInfo.getLastSize() == -1 || mQQInfo.getTotalSize() < mQQInfo.getLastSize()) {
					mQQInfo.setLastSize(mQQInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_qq_last_shot_size", mQQInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(8, 0);
			}
		});
	}

	private void getDocumentListSize() {
		// A TimerTask is passed only as a Runnable; no timer schedules it.
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getDocumentListSize-593--", new TimerTask() {
			@Override
			public void run() {
				try {
					mDocTotalSize = 0;
					// Without an activity the task marks the file item finished and posts message 6
					// without querying.
					if (getActivity() == null || getActivity().getContentResolver() == null) {
						mFileInfo.setScanFinish(true);
						sendEmptyMessageDelayed(6, 0);
						return;
					}
					ContentResolver contentResolver = getActivity().getContentResolver();
					String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files
							.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files
							.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files
							.FileColumns.DATE_MODIFIED};
					// Seven placeholders, one for each MIME type in selectionArgs, taken from the
					// extensions in the same order.
					String selection = "mime_type = ?" +
							" OR mime_type = ?" +
							" OR mime_type = ?" +
							" OR mime_type = ?" +
							" OR mime_type = ?" +
							" OR mime_type = ?" +
							" OR mime_type = ?";
					String[] selectionArgs = new String[]{
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("pdf".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("text".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("txt".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("doc".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("docx".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("xls".toLowerCase()),
							MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension("xlsx".toLowerCase())
					};
					Cursor cursor = null;
					try {
						cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null);
						handlerDocFile(cursor);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.eTag("[FuckY]", "--CleanBigGarbageFragment--run --633--" + e.getMessage());
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
					// 统计微信下载目录和QQ接收目录中的ppt文件
					String weixin = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/Tencent/MicroMsg/Download";
					String tencentQQ = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/Tencent/QQfile_recv";
					// The MediaStore selection has no presentation types, so ppt and pptx files
					// under these two directories are added on top of the query total without
					// being counted twice.
					getSomePathPPT(weixin);
					getSomePathPPT(tencentQQ);

					mFileInfo.setScanFinish(true);
					mFileInfo.setTotalSize(mDocTotalSize);
					if (mFileInfo.getLastSize() == -1 || mFileInfo.getTotalSize() < mFileInfo.getLastSize()) {
						mFileInfo.setLastSize(mFileInfo.getTotalSize());
						SPUtils.getInstance().put("clean_biggarbage_file_last_shot_size", mFileInfo.getTotalSize());
					}
					sendEmptyMessageDelayed(6, 0);
				} catch (Exception e) {
					LogUtils.eTag("[FuckY]", "--CleanBigGarbageFragment--run --476--" + e.getMessage());
				}
			}
		});
	}

	// 递归统计目录下ppt文件的大小
	public void getSomePathPPT(String dirPath) {
		File dir = new File(dirPath);
		File[] files = null;
		if (dir.exists()) {
			files = dir.listFiles();
		}

		// A missing or unreadable directory leaves files null, and nothing is added. Matching
		// lowercases the whole path, so ".PPTX" also counts.
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					if (files[i].isDirectory()) {
						getSomePathPPT(files[i].getAbsolutePath());
					} else if (files[i].getAbsolutePath().toLowerCase().endsWith(".ppt")
							|| files[i].getAbsolutePath().toLowerCase().endsWith(".pptx")) {
						mDocTotalSize += files[i].length();
					}
				}
			}

		}
	}

	/**
	 * 获取相册大小
	 */
	private void getPhotoListSize() {
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getPhotoListSize-664--", new Runnable() {
			@Override
			public void run() {
				mPhotoTotalSize = 0;
				// getImagesBucketList adds into mPhotoTotalSize; if its query fails or returns no
				// rows, the photo total is 0.
				getImagesBucketList();
				mPhotoInfo.setScanFinish(true);
				mPhotoInfo.setTotalSize(mPhotoTotalSize);
				if (mPhotoInfo.getLastSize() == -1 || mPhotoInfo.getTotalSize() < mPhotoInfo.getLastSize()) {
					mPhotoInfo.setLastSize(mPhotoInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_photo_last_shot_size", mPhotoInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(2, 0);
			}
		});
	}

	/**
	 * 获取视频大小
	 */
	private void getVideoListSize() {
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getVideoListSize-686--", new Runnable() {
			@Override
			public void run() {
				mVideoTotalSize = 0;
				try {
					// Any exception, including one from a missing activity, is caught. The item is
					// still marked finished, with whatever sum was reached.
					List<MusicLoader.MusicInfo> video = new MusicLoader().getMusicOrVideoList(true, false, 0, getActivity().getContentResolver());
					for (MusicLoader.MusicInfo mi : video) {
						// Only entries whose file still exists on disk are counted.
						if (mi != null && new File(mi.getUrl()).exists()) {
							long videoSize = mi.getSize();
							mVideoTotalSize = mVideoTotalSize + videoSize;
						}
					}
					video.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mVideoInfo.setScanFinish(true);
				mVideoInfo.setTotalSize(mVideoTotalSize);
				if (mVideoInfo.getLastSize() == -1 || mVideoInfo.getTotalSize() < mVideoInfo.getLastSize()) {
					mVideoInfo.setLastSize(mVideoInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_video_last_shot_size", mVideoInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(1, 0);
			}
		});
	}

	/**
	 * 获取音乐大小
	 */
	private void getMusicListSize() {
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getMusicListSize-722--", new Runnable() {
			@Override
			public void run() {
				mMusicTotalSize = 0;
				try {
					// Unlike the video task, music entries are summed without checking that their
					// file exists.
					List<MusicLoader.MusicInfo> music = new MusicLoader().getMusicOrVideoList(true, true, 0, getActivity().getContentResolver());
					for (int i = 0; i < music.size(); i++) {
						if (music.get(i) != null) {
							long musicSize = music.get(i).getSize();
							mMusicTotalSize = mMusicTotalSize + musicSize;
						}
					}
					music.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMusicInfo.setScanFinish(true);
				mMusicInfo.setTotalSize(mMusicTotalSize);
				if (mMusicInfo.getLastSize() == -1 || mMusicInfo.getTotalSize() < mMusicInfo.getLastSize()) {
					mMusicInfo.setLastSize(mMusicInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_music_last_shot_size", mMusicInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(3, 0);
			}
		});


	}

	private void getUnusedPkgListSize() {
		ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getUnusedPkgListSize-758--", new Runnable() {
			@Override
			public void run() {
				try {
					unUsedPkgListSize = 0;
					File SD = Environment.getExternalStorageDirectory();
					String path = SD.getAbsolutePath();
					// Walks the whole external storage tree; handlerUnUserPkgListSize adds the
					// package files it finds into unUsedPkgListSize.
					handlerUnUserPkgListSize(new File(path), ".apk");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPkgInfo.setScanFinish(true);
				mPkgInfo.setTotalSize(unUsedPkgListSize);
				if (mPkgInfo.getLastSize() == -1 || mPkgInfo.getTotalSize() < mPkgInfo.getLastSize()) {
					mPkgInfo.setLastSize(mPkgInfo.getTotalSize());
					SPUtils.getInstance().put("clean_biggarbage_pkg_last_shot_size", mPkgInfo.getTotalSize());
				}
				sendEmptyMessageDelayed(5, 0);
			}
		});
	}

	private void getUninstallAppListSize() {
		// When the preference clean_main_app_uninstall is false, nothing is scanned. The app item
		// is marked finished and message 4 is posted at once, so the round still completes.
		if (SPUtils.getInstance().getBoolean("clean_main_app_uninstall", true)) {
			ThreadTaskUtil.executeNormalTask("-CleanBigGarbageFragment-getUninstallAppListSize-794--", new Runnable() {
				@Override
				public void run() {
					if (mAppInfo != null) {
						unInstallAppTotalSize = getUserApp();
						mAppInfo.setScanFinish(true);
						mAppInfo.setTotalSize(unInstallAppTotalSize);
						LogUtils.dTag("[FuckY]", "应用卸载 --804-unInstallAppTotalSize- " + (unInstallAppTotalSize >> 20));
						if (mAppInfo.getLastSize() == -1 || mAppInfo.getTotalSize() < mAppInfo.getLastSize()) {
							mAppInfo.setLastSize(mAppInfo.getTotalSize());
							SPUtils.getInstance().put("clean_biggarbage_app_last_shot_size", mAppInfo.getTotalSize());
						}
					}
					sendEmptyMessageDelayed(4, 0);
				}
			});
		} else {
			if (mAppInfo != null) {
				mAppInfo.setScanFinish(true);
			}
			sendEmptyMessageDelayed(4, 0);
		}
	}

	/**
	 * 统计相册中存在的图片的总大小
	 */
	private void getImagesBucketList() {
		Cursor cursor = null;
		try {
			// 获取媒体信息
			cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
							MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
					null, null, "date_modified desc");

			// Both early returns leave mPhotoTotalSize at 0. The finally block closes a cursor
			// that returned no rows.
			if (cursor == null) {
				LogUtils.eTag("[FuckY] getImagesBucketList", "cursor == null");
				return;
			}
			if (!cursor.moveToFirst()) {
				LogUtils.eTag("[FuckY] getImagesBucketList", "!cursor.moveToFirst()");
				return;
			}

			int _dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int _sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			// 遍历所有记录
			do {
				String path = cursor.getString(_dataColumn);
				if (!ObjectUtils.isEmpty(path)) {
					File imageFile = new File(path);
					// Only rows whose DATA path exists on disk add their SIZE value.
					if (imageFile.exists()) {
						long picSize = cursor.getLong(_sizeColumn);
						mPhotoTotalSize += picSize;
					}
				}
			} while (cursor.moveToNext());
			// After this close, the finally block sees a closed cursor and does nothing.
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据大小判断占用多，并给对应项标注
	 */
	private void checkTakeUpMore() {
		if (mBigGarbageItemInfoList != null) {
			String tag = "";
			String maxTag = "";
			long max = 0;
			for (CleanBigGarbageItemInfo bean : mBigGarbageItemInfoList) {
				// Only notice 1 is cleared here. A notice 2 from the last round stays until
				// checkFastGrowth runs next.
				if (bean.getNotice() == 1) { //复位角标
					bean.setNotice(0);
				}
				if ("app".equals(bean.getTag())) { //该项单独判断
					continue;
				}
				// A strict comparison, so on equal totals the earlier item in list order keeps the
				// label.
				if (bean.getTotalSize() > max) {
					max = bean.getTotalSize();
					maxTag = bean.getTag();
				}
			}
			// The app item competes only when every other item is at most unitSize / 20. With
			// unitSize at 1 both thresholds are 0, so app is labelled only when all other totals
			// are 0, and then whatever its own size. If those totals are 0 but mAppInfo is null,
			// maxTag is "" and no item is labelled.
			if (max <= unitSize / 20 && mAppInfo != null) { //其他各项都不超过unitSize的1/20时，再判断app的大小
				if (mAppInfo.getTotalSize() >= unitSize / 3) { //若达到1/3就标注提醒
					tag = "app";
				}
			} else {
				tag = maxTag;
			}
			if (!TextUtils.isEmpty(tag)) {
				for (CleanBigGarbageItemInfo bean : mBigGarbageItemInfoList) {
					if (tag.equals(bean.getTag())) {
						bean.setNotice(1);  //type =1 表占用多
					}
				}
			}
		}
	}


	/**
	 * 根据相对上次记录的增长量判断增长快，并给对应项标注
	 */
	private void checkFastGrowth() {
		if (mBigGarbageItemInfoList != null) {
			String tag = "";
			long increase = 0;
			for (CleanBigGarbageItemInfo bean : mBigGarbageItemInfoList) {
				if (bean.getNotice() == 2) { //复位角标
					bean.setNotice(0);
				}
				// Growth is the total minus the stored snapshot, and only the single largest
				// positive growth is kept. For example, a snapshot of 100 MB and a total of 160 MB
				// give 60 MB.
				if ((bean.getTotalSize() - bean.getLastSize()) > increase) {
					increase = bean.getTotalSize() - bean.getLastSize();
					tag = bean.getTag();
				}
			}
			// The shift by 20 converts bytes to whole MiB, so at least 52,428,800 bytes of growth
			// are needed. This runs after checkTakeUpMore, so notice 2 replaces a notice 1 on the
			// same item.
			if ((increase >> 20) >= 50 && !TextUtils.isEmpty(tag)) { //增长达到50MB
				for (CleanBigGarbageItemInfo bean : mBigGarbageItemInfoList) {
					if (tag.equals(bean.getTag())) {
						bean.setNotice(2);  //type =2 增长快
					}
				}
			}
		}
	}

	/**
	 * 统计用户安装的应用
	 *
	 * @return 用户应用及其缓存的总大小
	 */
	public long getUserApp() {
		long totalLength = 0;
		try {
			List<ApkInfoExt> applist = AppUtil.getUserApp(getActivity());
			QueryFileUtil queryFileUtil = new QueryFileUtil(ClearApp.getInstance());
			List<SecondlevelGarbageInfo> list = queryFileUtil.getAppCache(-1);
			// Each installed app takes the cache size of the first cache entry with the same
			// package name. Apps without a match keep the downCount they had.
			if (applist != null && list != null && list.size() > 0) {  //如果能获取到安装的应用列表与各自对应的缓存大小
				for (int i = 0; i < applist.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (applist.get(i).getPackName().equals(list.get(j).getPackageName())) {
							applist.get(i).setDownCount(list.get(j).getGarbageSize()); //这里借用downCount存放缓存大小
							break;
						}
					}
				}
			}

			if (applist != null) {
				for (int i = 0; i < applist.size(); i++) {
					ApkInfoExt info = applist.get(i);
					// Each app contributes its size plus the cache stored in downCount. An app of
					// 30 MB with 5 MB of cache adds 35 MB.
					totalLength = totalLength + info.getSize() + info.getDownCount();
				}
				try {
					applist.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalLength;
	}


	/**
	 * 递归文件夹，按路径类型累加各类文件的大小
	 *
	 * @param dir      要扫描的目录
	 * @param which    7为微信，8为QQ
	 * @param pathInfo 路径及其类型
	 */
	private void scanDirectorySize(File dir, int which, WxAndQqScanPathInfo pathInfo) {

		// A detached fragment stops the walk, leaving partial sums. The calling task still marks
		// the item finished with them.
		if (getActivity() == null || dir == null) {//fragment离开activity后不再扫描
			return;
		}

		// The match is a substring test, so everything beneath a thumbs folder inside the
		// shortvideo folder is skipped too.
		if (dir.getAbsolutePath().contains("/MobileQQ/shortvideo/thumbs")) { //不计算QQ shortvideo里面的thumbs大小
			return;
		}

		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (getActivity() == null) {//fragment离开activity后不再扫描
				return;
			}

			if (file != null) {
				// Plain files named .nomedia are skipped, and so are files under 5 bytes.
				if (!file.isDirectory() && !".nomedia".equals(file.getName())) {
					if (file.length() >= 5) { //去掉小于5字节的文件
						// For which 8 the qq switch runs, then the wx switch, which matches none
						// of the types 105 to 111 and falls to default. For which 7 only the wx
						// switch runs.
						if (which != 7) {
							switch (pathInfo.getType()) {
								case 107:  //qq视频 shortvideo
									if (!file.getName().contains(".jpg")) { //简单过滤一下视频的缩略图
										qqVideoSize = qqVideoSize + file.length();
									}
									break;
								case 105:  //QQ聊天图片 diskcache
									qqPicChatSize = qqPicChatSize + file.length();
									break;
								case 106:  //QQ图片 QQ_Images
									qqPicSaveSize = qqPicSaveSize + file.length();
									break;
								case 110:  //QQ表情 .emotionsm
									qqFaceDownloadSize = qqFaceDownloadSize + file.length();
									break;
								case 109:  //QQ表情 QQ_Favorite 收藏表情
									qqFaceSelfSize = qqFaceSelfSize + file.length();
									break;
								case 111:  //QQ语音 ptt
									qqTalkSize = qqTalkSize + file.length();
									break;
								case 108:  //QQ文档 QQfile_recv
									qqFileSize = qqFileSize + file.length();
									break;
								default:
									break;
							}
						}
						switch (pathInfo.getType()) {
							case 2: //wx表情 emoji，以_cover结尾的文件直接计入
								// An emoji file counts if its own name ends with _cover, or if a
								// sibling with _cover appended exists. When "abc" and "abc_cover"
								// both exist, both are counted.
								if (file.getAbsolutePath().endsWith("_cover")) {
									wxFaceSize = wxFaceSize + file.length();
								} else {
									if (new File(file.getAbsolutePath() + "_cover").exists()) { //同名的封面表情存在时才计入
										wxFaceSize = wxFaceSize + file.length();
									}
								}
								break;
							case 5: //wx聊天图片 image2
								wxPicChatSize = wxPicChatSize + file.length();
								break;
							case 6: //wx视频 video
								if (!file.getName().contains(".jpg")) { //简单过滤一下视频的缩略图
									wxVideoSize = wxVideoSize + file.length();
								}

								break;
							case 8: //wx语音 voice2
								wxTalkSize = wxTalkSize + file.length();
								break;
							case 9: //WeiXin
								wxPicCameraOrSaveSize = wxPicCameraOrSaveSize + file.length();
								break;
							case 10: //Download、game、music
								wxFileSize = wxFileSize + file.length();
								break;
							default:
								break;
						}
					}
				}
				// Every non-null entry is passed back in, files as well as directories. For a
				// plain file, listFiles returns null and the call returns straight away.
				scanDirectorySize(file, which, pathInfo);
			}
		}
	}


	private void handlerUnUserPkgListSize(File file, String endWith) {
		if (file != null) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File dir : files) {
					if (dir != null && dir.exists()) {
						if (dir.isDirectory()) {
							handlerUnUserPkgListSize(dir, endWith);
						} else {
							String absoluteFilePath = dir.getAbsolutePath();
							// Suffix matching is case-sensitive. The accepted endings are ".apk",
							// ".apk.1", ".apk.1.1" and ".apk.1.1.1", the last built by joining two
							// literals.
							if (absoluteFilePath.endsWith(".apk") || absoluteFilePath.endsWith(".apk.1")
									|| absoluteFilePath.endsWith(".apk.1.1") || absoluteFilePath.endsWith(".apk.1" +
									".1.1")) {  //专门查已下载的安装包文件
								unUsedPkgListSize += dir.length();
							}
						}
					}
				}
			}
		}
	}


	private void handlerDocFile(Cursor cursor) {
		// An empty or null cursor adds nothing. This method closes the cursor itself, so the
		// caller's finally block finds it already closed.
		if (cursor != null && cursor.moveToFirst()) {
			final int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
			do {
				// SIZE is read as a string and parsed. A value that does not parse, null included,
				// is skipped and the remaining rows are still counted.
				String fileSize = cursor.getString(sizeColumn);
				try {
					mDocTotalSize = mDocTotalSize + Long.parseLong(fileSize);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
			cursor.close();
		}
	}


	@Override
	protected void todo(Message msg) {
		super.todo(msg);
		switch (msg.what) {
			/**处理大文件清理扫描完成的回调**/
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// Any unfinished item means only a partial redraw. Once all eight have finished,
				// the labelling is deferred to message 99.
				boolean canFinish = true;
				for (CleanBigGarbageItemInfo data : mBigGarbageItemInfoList) { //检查所有数据都扫描完后再进行结果UI改变
					if (!data.isScanFinish()) {
						canFinish = false;
					}
				}
				if (canFinish) {
					sendEmptyMessageDelayed(99, 0);
				} else {
					notifyHeadDataChanged();
				}
				break;

			/**所有扫描都完成，进行接下来的处理**/
			case 99:
				// Re-opens the gate so the next message 100 can start a new round.
				needGetAllSize = true;
				checkTakeUpMore(); //判断占多情况并给各个item标上角标
				checkFastGrowth(); //判断增长快并给各个item标上角标
				notifyHeadDataChanged(); //根据上面的判断来重绘UI

				break;

			/**开始获取各项大小**/
			case 100:

				// A round starts only while attached and when no round is in progress, clearing
				// the gate before the tasks are launched.
				if (getActivity() != null && needGetAllSize) {
					needGetAllSize = false;
					getAllListSize();//所有的获取size操作都写在这个方法里面
				}
				break;

			default:
				break;
		}
	}
}
