/*
 * Lists installed apps and opens the system app-details settings for the one tapped. The list
 * comes from the TempDataManager cache. When the cache is empty, AppManager scans the installed
 * apps behind a loading dialog, and the list is built once the scan calls back. App-change
 * callbacks refresh the count and the adapter's data from the cache for as long as the screen
 * exists.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.AppManagerAdapter;
import com.elveza.flashclear.entity.AppInfo;
import com.elveza.flashclear.listener.OnAppChangeListener;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.AppManager;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.TempDataManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_app_manager)
public class AppManagerActivity extends BaseActivity implements OnAppChangeListener {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.appNumTv)
    private TextView appNumTv;
    @ViewInject(R.id.appManagerRv)
    private RecyclerView mRecyclerView;
    private AppManagerAdapter mAdapter;

    @Event(R.id.backBtn)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.app_manager);

        // The listener is registered before the list exists, so onAppChangeCallback can run while
        // mAdapter is still null.
        ListenerManager.getInstance().addAppChangeListener(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeAppChangeListener(this);
    }

    private void initData() {
        List<AppInfo> appInfos = TempDataManager.getInstance().getAppInfos(false);
        // A null or empty cache both lead to a full scan. A cache that is already filled is shown
        // at once with no dialog.
        if (appInfos != null && appInfos.size() > 0) {
            initView(appInfos);
        } else {
            showLoadingDialog("加载数据中，请稍后...");
            AppManager.getInstance().checkAllInstalledApp(new OnCompleteListener() {
                @Override
                public void onCallback(Object obj) {
                    // The scan may call back off the main thread, so the view is built on the UI
                    // thread. It re-reads the cache rather than using obj.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView(TempDataManager.getInstance().getAppInfos(false));
                        }
                    });
                }
            });
        }
    }

    private void initView(List<AppInfo> appInfoList) {
        // Dismissing runs on both paths, including the cached one where no dialog was shown.
        dismissLoadingDialog();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new AppManagerAdapter(R.layout.item_app_manager, appInfoList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppInfo appInfo = (AppInfo) adapter.getData().get(position);
                clickItem(appInfo);
            }
        });
        // Child-view clicks run the same action as row clicks, so any child the adapter registers
        // also opens settings for that row's app.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppInfo appInfo = (AppInfo) adapter.getData().get(position);
                clickItem(appInfo);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The count label follows the size of the list handed to the adapter. For example, 42
        // entries give "已安装42款应用".
        appNumTv.setText(String.format("已安装%d款应用", appInfoList.size()));
    }

    private void clickItem(AppInfo appInfo) {
        // AppUtils opens the system app-info screen for the package. The user can stop or
        // uninstall the app from there.
        AppUtils.launchAppDetailsSettings(appInfo.getPkgName());
    }

    @Override
    public void onAppChangeCallback(Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The try block catches the failure when a change arrives before initView has
                // created mAdapter, or when the cache returns null. The change is then only
                // printed.
                try {
                    List<AppInfo> appInfoList = TempDataManager.getInstance().getAppInfos(false);
                    appNumTv.setText(String.format("已安装%d款应用", appInfoList.size()));
                    mAdapter.setNewData(appInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
