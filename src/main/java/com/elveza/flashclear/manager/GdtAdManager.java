/*
 * Keeps one lazily created instance that manages three ad views from the com.qq.e ads library: a
 * refreshing banner, an interstitial and a native template ad. Each show method destroys the ad
 * object it held before making a new one, so at most one of each kind is held in the fields, and
 * the close methods empty the container and destroy the held object. The banner and native methods
 * first check TempDataManager flags, while the interstitial is shown from its own load callback.
 * Loading is asynchronous throughout, and containers are filled or shown from the listeners.
 */
package com.elveza.flashclear.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 * 广点通广告管理类
 */
public class GdtAdManager {

	public static final String GDT_AD_ID = "YOUR_GDT_APP_ID";
	public static final String GDT_AD_BANNER = "YOUR_GDT_BANNER_POS_ID";//banner
	public static final String GDT_AD_EXIT = "YOUR_GDT_EXIT_POS_ID";//退出
	public static final String GDT_AD_SPLASH = "YOUR_GDT_SPLASH_POS_ID";//开屏
	public static final String GDT_AD_END_ONE = "YOUR_GDT_END_ONE_POS_ID";//插屏广告id
	public static final String GDT_AD_END_TWO = "YOUR_GDT_END_TWO_POS_ID";//原生模板广告id


	/**
	 * Volatile for the same double-checked locking as in getInstance below.
	 */
	private static volatile GdtAdManager mInstance;

	/**
	 * Banner in use, replaced by each showBannerAd call and null after closeBannerAd.
	 */
	private UnifiedBannerView gdtBannerView;
	private UnifiedInterstitialAD interstitialAD; //插屏广告
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;

	public static GdtAdManager getInstance() {
		if (mInstance == null) {
			synchronized (GdtAdManager.class) {
				if (mInstance == null) {
					mInstance = new GdtAdManager();
				}
			}
		}
		return mInstance;
	}

	public void showBannerAd(final Activity activity, final FrameLayout bannerContainer) {
		try {
			// With hot ads turned off the container is hidden and any banner already held stays as
			// it is.
			if(!TempDataManager.getInstance().isShowHotAd()){
				bannerContainer.setVisibility(View.GONE);
				return;
			}

			// The old banner is detached from this container and destroyed before a new one takes
			// its place.
			if (gdtBannerView != null) {
				bannerContainer.removeView(gdtBannerView);
				gdtBannerView.destroy();
			}
			// 创建Banner广告组件的实例:
			gdtBannerView = new UnifiedBannerView(activity, GDT_AD_ID, GDT_AD_BANNER, new UnifiedBannerADListener() {
				@Override
				public void onNoAD(AdError error) {
					LogUtils.e("[FuckY]", "onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg());
				}

				@Override
				public void onADReceive() {
					// The container becomes visible only once an ad arrives; on onNoAD its
					// visibility is left unchanged.
					bannerContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onADClosed() {
					bannerContainer.setVisibility(View.GONE);
				}

				@Override
				public void onADClicked() {

				}

				@Override
				public void onADExposure() {

				}

				@Override
				public void onADOpenOverlay() {
				}

				@Override
				public void onADLeftApplication() {
				}

				@Override
				public void onADCloseOverlay() {
				}
			});
			gdtBannerView.setRefresh(30);
			// The banner is added before loading so that it fills the container's space when the
			// ad arrives.
			bannerContainer.addView(gdtBannerView, getGdtBannerLayoutParams(activity));
			gdtBannerView.loadAD();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FrameLayout.LayoutParams getGdtBannerLayoutParams(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		// Full screen width with height width / 6.4, rounded: a 1080 px wide screen gives 168.75,
		// so 169 px.
		return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
	}

	public void closeBannerAd(FrameLayout bannerContainer){
		try {
			// A null container is allowed; the banner is still destroyed and the field cleared.
			if(bannerContainer != null){
				bannerContainer.removeAllViews();
			}
			if (gdtBannerView != null) {
				gdtBannerView.destroy();
				gdtBannerView = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/*显示插屏广告*/
	public void showUnifiedInterstitialAd(final Activity activity) {
		// Any earlier interstitial is closed and destroyed first, so only one is held at a time.
		if (interstitialAD != null) {
			interstitialAD.close();
			interstitialAD.destroy();
			interstitialAD = null;
		}
		interstitialAD = new UnifiedInterstitialAD(activity, GDT_AD_ID, GDT_AD_END_ONE, new UnifiedInterstitialADListener() {
			@Override
			public void onADReceive() {
				interstitialAD.show();
			}

			@Override
			public void onNoAD(AdError error) {
				LogUtils.dTag("[FuckY]",String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",error.getErrorCode(), error.getErrorMsg()));
			}

			@Override
			public void onADOpened() {

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClicked() {
				// A click starts a new load, which closes and destroys this interstitial through
				// the cleanup above.
				showUnifiedInterstitialAd(activity);
			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {

			}
		});
		// Loading is asynchronous; the ad is shown from onADReceive, not here.
		interstitialAD.loadAD();
	}

	/**
	 * Destroys without calling close, unlike the cleanup at the start of
	 * showUnifiedInterstitialAd.
	 */
	public void closeInterstitialAD(){
		if (interstitialAD != null) {
			interstitialAD.destroy();
			interstitialAD = null;
		}
	}
	
	
	/*原生模板广告*/
	public void showNativeExpressAD(final Context context,final FrameLayout nativeContainer) {
		// With clear ads turned off no request is made and any view already shown stays.
		if(!TempDataManager.getInstance().isShowClearAd()){
			return;
		}
		// The old view is detached and destroyed before a new request, unless a failed load already
		// cleared the reference.
		if (nativeExpressADView != null) {
			nativeContainer.removeView(nativeExpressADView);
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
		// Full width, with the height set by the ad.
		nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), GDT_AD_ID, GDT_AD_END_TWO, new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onNoAD(AdError error) {
				LogUtils.eTag("[FuckY]","onNoAD:\n" + error.getErrorCode() + "\t" +error.getErrorMsg() );
				nativeExpressADView = null;
			}

			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				if (nativeExpressADView != null) {
					nativeExpressADView.destroy();
				}
				// Only the first view of the list is used, in line with the request for one ad
				// below.
				nativeExpressADView = adList.get(0);
				// A view that already has a parent must be removed from it before addView, which
				// would otherwise throw.
				if (nativeExpressADView.getParent() != null) {
					((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
				}
				nativeContainer.addView(nativeExpressADView);
				// Rendering is started only after the view is in the container.
				nativeExpressADView.render();
			}
			
			@Override
			public void onRenderSuccess(NativeExpressADView adView) {
				// 广告渲染成功回调
			}

			@Override
			public void onRenderFail(NativeExpressADView adView) {
				// 广告渲染失败回调
			}

			@Override
			public void onADExposure(NativeExpressADView adView) {

			}

			@Override
			public void onADClicked(NativeExpressADView adView) {
				// The clicked view is detached and destroyed by showNativeExpressAD before the
				// next request.
				showNativeExpressAD(context,nativeContainer);
			}
			
			@Override
			public void onADClosed(NativeExpressADView adView) {

			}
			
			@Override
			public void onADLeftApplication(NativeExpressADView adView) {
				
			}

			@Override
			public void onADOpenOverlay(NativeExpressADView adView) {
				//广告展开全屏时调用
			}

			@Override
			public void onADCloseOverlay(NativeExpressADView adView) {
				//广告关闭全屏时调用
			}

		});
		// Video creatives are set to play muted.
		nativeExpressAD.setVideoOption(new VideoOption.Builder()
				.setAutoPlayPolicy(0)
				.setAutoPlayMuted(true)
				.build());
		nativeExpressAD.loadAD(1);// 加载广告数量
	}

	/**
	 * Same pattern as closeBannerAd: a null container is allowed and the held view is destroyed
	 * and cleared.
	 */
	public void closeNativeExpressAD(FrameLayout nativeContainer){
		try {
			if(nativeContainer != null){
				nativeContainer.removeAllViews();
			}
			if (nativeExpressADView != null) {
				nativeExpressADView.destroy();
				nativeExpressADView = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
