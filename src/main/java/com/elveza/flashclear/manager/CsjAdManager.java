/*
 * Keeps one lazily created instance that requests two feed ads from TTAdSdk and holds them in
 * fields until they are drawn into a layout. loadFeedAd asks for two 640x320 ads without waiting;
 * the first result goes to mTTFeedAd for handlerLargeImgAd's dismissible card, and the second to
 * mContentTTFeedAd for handlerLargeImgContentAd's page with a title and text. Since loading
 * finishes in a callback, the handler methods must run after it; each returns false when its ad
 * field is still null, and hasFeedAd reports whether both are filled. For download-type ads both
 * handlers bind a listener that turns download state into the button label, and they report clicks
 * and impressions to TempDataManager under their own event names.
 */
package com.elveza.flashclear.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲广告管理类
 */
public class CsjAdManager {

	/**
	 * Volatile, so that a thread passing the unlocked check in getInstance sees a fully built
	 * instance.
	 */
	private static volatile CsjAdManager mInstance;

	public static final String CSJ_AD_ID = "YOUR_CSJ_APP_ID";
	public static final String CSJ_AD_SPLASH = "YOUR_CSJ_SPLASH_CODE_ID";//开屏广告id
	public static final String CSJ_AD_EXIT = "YOUR_CSJ_EXIT_CODE_ID";
	public static final String CSJ_AD_FEED = "YOUR_CSJ_FEED_CODE_ID";//结束页大图id
	public static final String CSJ_AD_HOT = "YOUR_CSJ_HOT_CODE_ID";//热门广告id


	/**
	 * Created again on every loadFeedAd call from the application object rather than the Activity,
	 * so the request does not hold on to a screen.
	 */
	private TTAdNative mTTAdNative;
	/**
	 * First ad of the last successful load; null before the load callback runs and again right
	 * after reloadFeedAd.
	 */
	private TTFeedAd mTTFeedAd;
	/**
	 * Second ad of a load; it is filled only when the callback gets at least two ads, so a one-ad
	 * result leaves the old value, or null after reloadFeedAd.
	 */
	private TTFeedAd mContentTTFeedAd;

	public static CsjAdManager getInstance() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each building one.
		if (mInstance == null) {
			synchronized (CsjAdManager.class) {
				if (mInstance == null) {
					mInstance = new CsjAdManager();
				}
			}
		}
		return mInstance;
	}

	/*判断是否加载了广告*/
	public boolean hasFeedAd(){
		// A load that returns only one ad gives false here even though handlerLargeImgAd could
		// still show that ad.
		return mTTFeedAd != null && mContentTTFeedAd != null;
	}

	/*重新加载广告*/
	public void reloadFeedAd(){
		// Clearing first makes hasFeedAd and both handlers report no ad until the new callback
		// arrives; if the request is gated off or fails, both fields stay null.
		mTTFeedAd = null;
		mContentTTFeedAd = null;

		// Activity is null here, so an error callback from this load passes null on to
		// statisticsAdErr; the container argument is not used by loadFeedAd.
		loadFeedAd(null,null);
	}

	/*加载广告*/
	public void loadFeedAd(final Activity activity, final RelativeLayout bannerContainer) {
		// When TempDataManager turns clear ads off, no request is made and the fields keep
		// whatever they held.
		if(!TempDataManager.getInstance().isShowClearAd()){
			return;
		}
		try {
			mTTAdNative = TTAdSdk.getAdManager().createAdNative(ClearApp.getInstance());
			// Two ads are requested so that each handler has its own ad object to register.
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(CSJ_AD_FEED)
					.setSupportDeepLink(true)
					.setImageAcceptedSize(640, 320)
					.setAdCount(2)
					.build();
			mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
				@Override
				public void onError(int code, String message) {
					TempDataManager.getInstance().statisticsAdErr(activity,code,message,"end_ad_err");
				}
				@Override
				public void onFeedAdLoad(List<TTFeedAd> ads) {
					// An empty or null result returns early and changes neither field.
					if (ads == null || ads.isEmpty()) {
						return;
					}
					mTTFeedAd = ads.get(0);
					if(ads.size() >= 2){
						mContentTTFeedAd = ads.get(1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*处理大图广告*/
	public boolean handlerLargeImgContentAd(final Activity activity,String title,String content,RelativeLayout csjAdRl) {

		// The container is passed only for layout params; attachToRoot is false because the page
		// is added by hand further down, after removeAllViews.
		View parentView = LayoutInflater.from(activity).inflate(R.layout.csj_ad_large_content, csjAdRl, false);
		RelativeLayout backRl = parentView.findViewById(R.id.backRl);
		// The back area closes the whole Activity, not just the ad.
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView tvTitle = (TextView) parentView.findViewById(R.id.titleTv);
		tvTitle.setText(title);
		TextView tvContent = (TextView) parentView.findViewById(R.id.contentTv);
		tvContent.setText(content);

		LinearLayout adContentLl = (LinearLayout) parentView.findViewById(R.id.adContentLl);
		/*
		 * 判断是不是已经加载完成，如果加载完成就显示，否则就不显示
		 */
		if(mContentTTFeedAd == null){
			adContentLl.setVisibility(View.INVISIBLE);
			csjAdRl.removeAllViews();
			csjAdRl.addView(parentView);

			return false;
		}
		
		try {
			adContentLl.setVisibility(View.VISIBLE);

			ImageView bigIv = parentView.findViewById(R.id.adBigImgIv);
			TextView titleTv = parentView.findViewById(R.id.adTitleTv);
			TextView desTv = parentView.findViewById(R.id.adDesTv);
			ImageView logoIv = parentView.findViewById(R.id.adLogoIv);
			Button btn = parentView.findViewById(R.id.adCsjBtn);

			// Only the button is a click view, while the whole page is the creative view, so the
			// SDK tells the two kinds of tap apart.
			List<View> clickViews = new ArrayList<>();
			clickViews.add(btn);
			List<View> creativeViews = new ArrayList<>();
			creativeViews.add(parentView);

			titleTv.setText(mContentTTFeedAd.getTitle());
			desTv.setText(mContentTTFeedAd.getDescription());
			btn.setText(mContentTTFeedAd.getButtonText());
			TTImage image = mContentTTFeedAd.getIcon();
			if (image != null && image.isValid()) {
				ImageHelper.displayImage(logoIv,image.getImageUrl(),R.mipmap.ic_launcher,activity);
			}
			// Only the first image of the ad's list is shown; an image that is not valid leaves
			// the default in bigIv.
			if (mContentTTFeedAd.getImageList() != null && !mContentTTFeedAd.getImageList().isEmpty()) {
				TTImage image1 = mContentTTFeedAd.getImageList().get(0);
				if (image1.isValid()) {
					ImageHelper.displayImage(bigIv,image1.getImageUrl(),R.mipmap.ic_launcher,activity);
				}
			}

			// For download ads the button's own listener toggles the download through the status
			// controller, and bindDownloadListener keeps the label in step with progress.
			if(mContentTTFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){//下载类广告
				mContentTTFeedAd.setActivityForDownloadApp(activity);
				bindDownloadListener(btn,mContentTTFeedAd);
				// A final local copy keeps the click handler tied to this ad even if a later load
				// replaces the field.
				final TTFeedAd contentAd = mContentTTFeedAd;
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {//点击按钮开启下载
							DownloadStatusController downloadStatusController = contentAd.getDownloadStatusController();
							if (downloadStatusController != null){
								downloadStatusController.changeDownloadStatus();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			// Interaction is registered on the ad area alone rather than the whole page; both
			// click callbacks report end_ad_two_click, and a null ad reference skips reporting.
			mContentTTFeedAd.registerViewForInteraction(adContentLl, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
				@Override
				public void onAdClicked(View view, TTNativeAd tmNativeAd) {
					if (tmNativeAd == null) {
						return;
					}
					try {
						TempDataManager.getInstance().statisticsAdClick(activity,"end_ad_two_click");
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onAdCreativeClick(View view, TTNativeAd tmNativeAd) {
					if (tmNativeAd == null) {
						return;
					}
					TempDataManager.getInstance().statisticsAdClick(activity,"end_ad_two_click");
				}

				@Override
				public void onAdShow(TTNativeAd tmNativeAd) {
					if (tmNativeAd == null) {
						return;
					}
					TempDataManager.getInstance().statisticsAdShow(activity,"end_ad_two_show");
				}
			});

			// The new page replaces anything the container held before.
			csjAdRl.removeAllViews();
			csjAdRl.addView(parentView);

			// The entry animation is set on the ad area only, not on the title and text.
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.clean_bottom_btn_in_1);
			adContentLl.setAnimation(animation);

		}catch (Exception e){
			// On any exception the method returns false; if it happens before the views are added,
			// the container keeps its old content.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*处理大图广告*/
	public boolean handlerLargeImgAd(final Activity activity,final RelativeLayout csjAdRl,final OnCompleteListener listener) {
		try {
			// Without a first ad the container is left untouched and nothing is inflated.
			if (mTTFeedAd == null) {
				return false;
			}
			// Inflated with no parent, so it takes no params from the container; the later cast
			// assumes the layout's root is a ViewGroup.
			View parentView = LayoutInflater.from(activity).inflate(R.layout.csj_ad_large_pic, null);
			ImageView bigIv = parentView.findViewById(R.id.bigImgIv);
			TextView titleTv = parentView.findViewById(R.id.titleTv);
			TextView desTv = parentView.findViewById(R.id.desTv);
			ImageView logoIv = parentView.findViewById(R.id.logoIv);
			Button btn = parentView.findViewById(R.id.csjBtn);
			RelativeLayout closeRl = parentView.findViewById(R.id.closeRl);
			List<View> clickViews = new ArrayList<>();
			clickViews.add(btn);
			List<View> creativeViews = new ArrayList<>();
			creativeViews.add(parentView);

			titleTv.setText(mTTFeedAd.getTitle());
			desTv.setText(mTTFeedAd.getDescription());
			btn.setText(mTTFeedAd.getButtonText());

			TTImage image = mTTFeedAd.getIcon();
			if (image != null && image.isValid()) {
				ImageHelper.displayImage(logoIv,image.getImageUrl(),R.mipmap.ic_launcher,activity);
			}
			if (mTTFeedAd.getImageList() != null && !mTTFeedAd.getImageList().isEmpty()) {
				TTImage image1 = mTTFeedAd.getImageList().get(0);
				if (image1.isValid()) {
					ImageHelper.displayImage(bigIv,image1.getImageUrl(),R.mipmap.ic_launcher,activity);
				}
			}
			// Closing empties and hides the container, then calls the listener with an empty
			// string, the same callback a click on the ad gives.
			closeRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						csjAdRl.removeAllViews();
						csjAdRl.setVisibility(View.GONE);
					}catch (Exception e){
						e.printStackTrace();
					}
					if(listener != null){
						listener.onCallback("");
					}
				}
			});

			// Same download handling as the content ad, bound to the first ad instead.
			if(mTTFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
				mTTFeedAd.setActivityForDownloadApp(activity);
				bindDownloadListener(btn,mTTFeedAd);
				final TTFeedAd feedAd = mTTFeedAd;
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {//点击按钮开启下载
							DownloadStatusController downloadStatusController = feedAd.getDownloadStatusController();
							if (downloadStatusController != null){
								downloadStatusController.changeDownloadStatus();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			// A click reports end_ad_one_click and dismisses the card like the close area does;
			// the listener is called even when the SDK passes a null ad.
			mTTFeedAd.registerViewForInteraction((ViewGroup) parentView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
				@Override
				public void onAdClicked(View view, TTNativeAd tmNativeAd) {
					try {
						if (tmNativeAd != null) {
							TempDataManager.getInstance().statisticsAdClick(activity,"end_ad_one_click");
							csjAdRl.removeAllViews();
							csjAdRl.setVisibility(View.GONE);
						}
						if(listener != null){
							listener.onCallback("");
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onAdCreativeClick(View view, TTNativeAd tmNativeAd) {
					if (tmNativeAd == null) {
						return;
					}
					TempDataManager.getInstance().statisticsAdClick(activity,"end_ad_one_click");
				}

				@Override
				public void onAdShow(TTNativeAd tmNativeAd) {
					if (tmNativeAd == null) {
						return;
					}
					TempDataManager.getInstance().statisticsAdShow(activity,"end_ad_one_show");
				}
			});

			csjAdRl.removeAllViews();
			csjAdRl.addView(parentView);
			// Set to VISIBLE every time because the close and click handlers leave the container
			// GONE.
			csjAdRl.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Wires the ad's download events to the given button's label; each state replaces the text, so
	 * the label shows only the latest event.
	 */
	private void bindDownloadListener(final Button btn, final TTFeedAd ad) {
		try {
			ad.setDownloadListener(new TTAppDownloadListener() {
				@Override
				public void onIdle() {
					if (!isValid()) {
						return;
					}
					try {
						btn.setText("开始下载");
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
					if (!isValid()) {
						return;
					}
					try {
						// A total of zero or less shows 0% instead of dividing by zero.
						if (totalBytes <= 0L) {
							btn.setText("0%");
						} else {
							// Integer percent from long math: 512 of 2048 bytes gives 51200 / 2048
							// = 25, shown as "25%".
							btn.setText((currBytes * 100 / totalBytes)+ "%");
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
					if (!isValid()) {
						return;
					}
					try {
						// A paused download shows the same percentage rule as an active one, so
						// the label freezes at the last value.
						if (totalBytes <= 0L) {
							btn.setText("0%");
						} else {
							btn.setText((currBytes * 100 / totalBytes)+ "%");
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
					if (!isValid()) {
						return;
					}
					try {
						btn.setText("重新下载");
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onInstalled(String fileName, String appName) {
					if (!isValid()) {
						return;
					}
					try {
						btn.setText("点击打开");
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onDownloadFinished(long totalBytes, String fileName, String appName) {
					if (!isValid()) {
						return;
					}
					try {
						btn.setText("点击安装");
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				private boolean isValid() {
					return true;
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
