/*
 * Shows one app's details and keeps its download button in step with the app's current state. The
 * entity arrives through the TempDataManager singleton; without it, the screen closes. After the
 * views are filled once, two feeds redraw the button and bar through headHandlerTv. A download
 * observer is registered only between onResume and onPause. An app-change listener lives from
 * onCreate to onDestroy. Taps on the button or bar go to AppDownloadManager.clickItemView. The
 * holder passed with them maps a tag back to this screen's entity by package suffix.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.listener.OnAppChangeListener;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.DownloadViewHolder;
import com.elveza.flashclear.utils.JsonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_app_detail)
public class AppDetailActivity extends BaseActivity implements OnAppChangeListener {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.logoIv)
    private ImageView logoIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.sizeTv)
    private TextView sizeTv;
    @ViewInject(R.id.downloadCountTv)
    private TextView downloadCountTv;
    @ViewInject(R.id.appHandlerTv)
    private TextView appHandlerTv;
    @ViewInject(R.id.appDownloadPro)
    private ProgressBar appDownloadPro;

    @ViewInject(R.id.desTv)
    private TextView desTv;
    @ViewInject(R.id.screenshotLl)
    private LinearLayout screenshotLl;
    @ViewInject(R.id.screenshotSv)
    private HorizontalScrollView screenshotSv;
    @ViewInject(R.id.developerTv)
    private TextView developerTv;
    @ViewInject(R.id.categoryTv)
    private TextView categoryTv;
    @ViewInject(R.id.versionNameTv)
    private TextView versionNameTv;
    @ViewInject(R.id.updateTimeTv)
    private TextView updateTimeTv;
    @ViewInject(R.id.fileSizeTv)
    private TextView fileSizeTv;
    @ViewInject(R.id.compatibilityTv)
    private TextView compatibilityTv;
    @ViewInject(R.id.languageTv)
    private TextView languageTv;

    private AppEntity appEntity;

    @Event(R.id.backBtn)
    private void onBackClick(View v) {
        finish();
    }

    @Event(value = {R.id.appHandlerTv, R.id.appDownloadPro})
    private void onAppHandlerClick(View v) {
        // appEntity is non-null here, because onCreate finishes before any view is filled when it
        // is missing. The package name serves as the tag.
        clickHeadItemView(v, appEntity.getPkg(), appEntity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEntity = TempDataManager.getInstance().getDetailAppEntity();
        // Returning straight after finish() skips listener registration and initView, which would
        // otherwise dereference the null entity.
        if (appEntity == null) {
            finish();
            return;
        }

        ListenerManager.getInstance().addAppChangeListener(this);
        titleTv.setText(R.string.detail);
        initView(appEntity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared entity is checked again on each resume because it may have been cleared while
        // this screen was in the background.
        if (TempDataManager.getInstance().getDetailAppEntity() == null) {
            finish();
            return;
        }
        // While paused, no download updates arrive. onResume does not redraw either, so the button
        // keeps its old state until the next notification or app-change callback.
        AppDownloadManager.getInstance().addObserver(observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppDownloadManager.getInstance().deleteObserver(observer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeAppChangeListener(this);
    }

    private void initView(AppEntity appEntity) {
        Glide.with(this)
                .load(appEntity.getIconPath())
                .apply(CommUtils.getRoundedOptions(14))
                .into(logoIv);
        nameTv.setText(appEntity.getName());
        sizeTv.setText(appEntity.getFileSize());
        downloadCountTv.setText(appEntity.getDownloadNumber());
        desTv.setText(appEntity.getAppDes());
        initScreenshot(appEntity.getAppImg());
        developerTv.setText(appEntity.getDeveloper());
        categoryTv.setText(appEntity.getCategory());
        versionNameTv.setText(appEntity.getVersionName());
        updateTimeTv.setText(appEntity.getUpdateTime());
        // The same file size string also fills sizeTv in the header.
        fileSizeTv.setText(appEntity.getFileSize());
        compatibilityTv.setText(appEntity.getCompatibility());
        languageTv.setText(appEntity.getLanguage());
        // The button is drawn last, from the same entity, so its first state matches the detail
        // fields.
        headHandlerTv(appHandlerTv, appDownloadPro, appEntity);
    }

    private void initScreenshot(final ArrayList<String> screenshot) {
        // A null or empty list hides the whole scroller rather than leaving an empty strip.
        if (screenshot == null || screenshot.size() == 0) {
            screenshotSv.setVisibility(View.GONE);
            return;
        }
        screenshotSv.setVisibility(View.VISIBLE);
        for (int i = 0; i < screenshot.size(); i++) {
            // Each click listener captures its own index, so the third thumbnail opens the browser
            // at position 2 of the full list.
            final int position = i;

            // Inflating against screenshotLl gives the item that parent's layout params. Passing
            // false leaves attachment to addView below, so each item is added once.
            View view = LayoutInflater.from(this).inflate(R.layout.item_screen_shot_view, screenshotLl, false);
            ImageView imgIv = view.findViewById(R.id.imgIv);
            Glide.with(view).load(screenshot.get(i)).into(imgIv);

            imgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowseIntent.showUrlImageBrowse(AppDetailActivity.this, screenshot, position);
                }
            });

            // Items are only appended, never cleared. initView runs once, from onCreate, so the
            // thumbnails are not duplicated.
            screenshotLl.addView(view);
        }
    }

    /**
     * Maps appState to the button label and progress bar. States 1 and 3 show a percentage, 2
     * keeps the bar with a "continue" label, and 5 and 6 fill the bar to 100. State 4 changes only
     * the label. 7 shows as 0 does, labelled 更新. Any other value leaves the views untouched.
     * With a null bar only the label changes.
     */
    private void headHandlerTv(TextView appHandlerTv, ProgressBar progressBar, AppEntity appInfo) {
        int appState = appInfo.getAppState();
        if (appState == AppDownloadManager.STATE_UN_DOWNLOAD || appState == AppDownloadManager.STATE_UPDATE) {
            appHandlerTv.setText(appState == AppDownloadManager.STATE_UPDATE ? "更新" : "下载");
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                appHandlerTv.setTextColor(getResources().getColor(R.color.selectColor));
            }

        } else if (appState == AppDownloadManager.STATE_DOWNLOADING || appState == AppDownloadManager.STATE_WAITING_DOWNLOAD) {
            // One progress value drives both the percentage label and the bar. For example, 37
            // shows "37%" and fills the bar to 37.
            int appPro = appInfo.getProgress();
            appHandlerTv.setText(String.format("%d%%", appPro));
            setPro(progressBar, appPro, appHandlerTv);

        } else if (appState == AppDownloadManager.STATE_PAUSED_DOWNLOAD) {
            appHandlerTv.setText("继续");
            int appPro = appInfo.getProgress();
            setPro(progressBar, appPro, appHandlerTv);

        } else if (appState == AppDownloadManager.STATE_DOWNLOAD_FAILED) {
            appHandlerTv.setText("重试");

        } else if (appState == AppDownloadManager.STATE_DOWNLOADED) {
            appHandlerTv.setText("安装");
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                appHandlerTv.setTextColor(getResources().getColor(R.color.whiteColor));
            }

        } else if (appState == AppDownloadManager.STATE_INSTALLED) {
            appHandlerTv.setText("打开");
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                appHandlerTv.setTextColor(getResources().getColor(R.color.whiteColor));
            }

        }
    }

    /**
     * Below 50 the label uses selectColor; from 50 up it uses whiteColor. For example, 49 gives
     * selectColor and 50 gives white. With a null bar neither the bar nor the label colour
     * changes.
     */
    private void setPro(ProgressBar progressBar, int appPro, TextView appHandlerTv) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(appPro);
            if (appPro < 50) {
                appHandlerTv.setTextColor(getResources().getColor(R.color.selectColor));
            } else {
                appHandlerTv.setTextColor(getResources().getColor(R.color.whiteColor));
            }
        }
    }

    /**
     * Forwards the click with the package as the tag. The anonymous holder wraps the clicked view
     * and gives the manager a way back to this entity.
     */
    private void clickHeadItemView(View v, Object tag, AppEntity appInfo) {
        AppDownloadManager.getInstance().clickItemView(this, tag, appInfo,
                new DownloadViewHolder(v) {
                    @Override
                    public AppEntity getData(Object tag) {
                        // An empty tag, or a tag that does not end with the current package, gives
                        // null. Any exception, such as a null tag throwing on toString, is printed
                        // and also gives null.
                        try {
                            if (StringUtils.isEmpty(tag.toString()))
                                return null;
                            // The match uses endsWith rather than equals, so a tag made of any
                            // prefix followed by the package still resolves to this entity.
                            if (tag.toString().endsWith(AppDetailActivity.this.appEntity.getPkg())) {
                                return AppDetailActivity.this.appEntity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Takes the manager's entity as the new appEntity whenever the tag ends with this package.
     * Later redraws and clicks then read the updated state and progress.
     */
    private AppDownloadManager.DownloadStateObserver observer = new AppDownloadManager.DownloadStateObserver() {
        @Override
        public void onDownloadInfoChange(Object tag, AppEntity appInfo) {
            if (StringUtils.isEmpty(tag.toString()))
                return;
            if (tag.toString().endsWith(appEntity.getPkg())) {
                appEntity = appInfo;
                headHandlerTv(appHandlerTv, appDownloadPro, appEntity);
            }
        }
    };

    @Override
    public void onAppChangeCallback(Object obj) {
        // The entity's state is refreshed on whatever thread calls back. The redraw is posted with
        // runOnUiThread so that view changes happen on the main thread.
        JsonUtils.setAppState(appEntity, appEntity.getPkg());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headHandlerTv(appHandlerTv, appDownloadPro, appEntity);
            }
        });
    }
}
