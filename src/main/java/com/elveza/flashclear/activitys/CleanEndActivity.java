/*
 * Result page shown after a clean. It clears the clean-end flag, reads the title and content
 * extras and asks CsjAdManager for a large image ad in csjAdRl. If that ad is set up, it slides in
 * and the content ad follows through the manager's callback. Otherwise the container is hidden and
 * the content ad is shown at once. A back press while the large ad is visible swaps to the content
 * ad instead of leaving, and each pause reloads the feed ad.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.CsjAdManager;
import com.elveza.flashclear.manager.TempDataManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 清理后的结束页面，展示大图广告和内容广告
 */

@ContentView(R.layout.activity_clean_end)
public class CleanEndActivity extends BaseActivity {
    @ViewInject(R.id.csjAdRl)
    private RelativeLayout csjAdRl;
    @ViewInject(R.id.csjContentAdRl)
    private RelativeLayout csjContentAdRl;

    private String titleTxt = "";
    private String contentTxt = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared as soon as this page opens.
        TempDataManager.getInstance().setNeedShowCleanEnd(false);
        // Either extra may be null; it is passed unchanged to the content ad.
        titleTxt = getIntent().getStringExtra("title");
        contentTxt = getIntent().getStringExtra("content");
        // Returns whether the large ad could be set up; the listener is called later by
        // CsjAdManager to show the content ad.
        boolean isSucceed = CsjAdManager.getInstance()
                .handlerLargeImgAd(this, csjAdRl, new OnCompleteListener() {
                    @Override
                    public void onCallback(Object obj) {
                        CsjAdManager.getInstance().handlerLargeImgContentAd(CleanEndActivity.this, titleTxt, contentTxt, csjContentAdRl);
                    }
                });
        if (isSucceed) {
            csjAdRl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right_300));
        } else  {
            csjAdRl.removeAllViews();
            csjAdRl.setVisibility(View.GONE);
            CsjAdManager.getInstance().handlerLargeImgContentAd(CleanEndActivity.this, titleTxt, contentTxt, csjContentAdRl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //重新加载信息流广告
        CsjAdManager.getInstance().reloadFeedAd();
    }

    /**
     * Replaces the base styling: status-bar colour transform and soft-keyboard handling are both
     * turned off.
     */
    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)//不给状态栏颜色变换
                .keyboardEnable(false)   //不处理软键盘
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while the large ad is showing. It then hides that ad and shows
            // the content ad; the next back press sees a GONE container and finishes normally.
            if (csjAdRl != null && csjAdRl.getChildCount() > 0
                    && csjAdRl.getVisibility() == View.VISIBLE) {
                csjAdRl.removeAllViews();
                csjAdRl.setVisibility(View.GONE);
                CsjAdManager.getInstance().handlerLargeImgContentAd(CleanEndActivity.this, titleTxt, contentTxt, csjContentAdRl);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
