/*
 * Shows a paged list of recommended apps, with pull-to-refresh and load-more. TempDataManager
 * fetches each page, holds the latest list and keeps the next-page URL, keyed by the base URL.
 * refresh replaces the adapter's data and loadMore appends to it. Both then enable paging only if
 * a next URL remains. A row tap passes the entity through TempDataManager and opens
 * AppDetailActivity. Child clicks on download rows go to AppDownloadManager. App-change callbacks
 * recompute every row's state.
 */
package com.elveza.flashclear.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.AppRecommendAdapter;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.listener.OnAppChangeListener;
import com.elveza.flashclear.listener.OnRetCompleteListener;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.manager.ListenerManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_app_recommend)
public class AppRecommendActivity extends BaseActivity implements OnAppChangeListener {

    /**
     * The base URL is both the first-page address and the key under which TempDataManager stores
     * the next-page URL.
     */
    private static final String APP_RECOMMEND_URL = "http://app-api.example/page/light/list";

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.appRecommendSwipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.appRecommendRv)
    private RecyclerView mRecyclerView;
    private AppRecommendAdapter mAdapter;

    @Event(R.id.backBtn)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.app_recommend);

        ListenerManager.getInstance().addAppChangeListener(this);

        initView();
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // the first load is started directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    public void onResume() {
        // mAdapter is created in onCreate, so it exists here. It is registered on resume and
        // removed on pause, so the adapter gets download updates only while visible.
        addObserver(mAdapter);
        super.onResume();
    }

    @Override
    public void onPause() {
        deleteObserver(mAdapter);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeAppChangeListener(this);
    }

    private void initView() {
        //设置颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        // init RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Starts empty; the first refresh fills it.
        mAdapter = new AppRecommendAdapter(new ArrayList<AppEntity>());

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppEntity appEntity = (AppEntity) adapter.getData().get(position);
                //使用单例模式对象传递参数
                TempDataManager.getInstance().setDetailAppEntity(appEntity);
                showOtherActivity(AppDetailActivity.class);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppEntity appEntity = (AppEntity) adapter.getData().get(position);
                // Only rows of item type 2 forward child clicks; other types ignore them. The
                // holders found by package let the manager update those rows' views.
                if(appEntity.getItemType()==2){

                    AppDownloadManager.getInstance().clickItemView(AppRecommendActivity.this, appEntity.getPkg(),
                            appEntity, mAdapter.getAppItemHolders(appEntity.getPkg()));

                }
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * An empty result means there is no further page.
     */
    private String getNextUrl() {
        return TempDataManager.getInstance().getNextUrl(APP_RECOMMEND_URL);
    }

    private void refresh() {
        // Paging is disabled for the whole refresh, so a load-more cannot start and append to a
        // list that is about to be replaced.
        mAdapter.setEnableLoadMore(false);
        TempDataManager.getInstance().httpGetRecommendListData(APP_RECOMMEND_URL, APP_RECOMMEND_URL,
                new OnRetCompleteListener() {
                    @Override
                    public void onSuccessCallback() {
                        setData(true, TempDataManager.getInstance().getAppRecommendInfoList());
                        //判断有没有下一页
                        mAdapter.setEnableLoadMore(!TextUtils.isEmpty(getNextUrl()));
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailCallback(String failInfo) {
                        // On failure the existing rows stay, the spinner stops and paging stays
                        // off until a refresh succeeds.
                        mAdapter.setEnableLoadMore(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        String next = getNextUrl();
        // With no next URL, no request is made. Paging is switched off and a toast tells the user
        // there is nothing more.
        if (TextUtils.isEmpty(next)) {
            mAdapter.setEnableLoadMore(false);
            showToast("暂无更多数据");
            return;
        }
        // The page URL is fetched while the base URL is passed as the key, so the stored next-page
        // URL moves forward one page per success.
        TempDataManager.getInstance().httpGetRecommendListData(next, APP_RECOMMEND_URL, new OnRetCompleteListener() {
            @Override
            public void onSuccessCallback() {
                // Appends whatever list the manager now holds. Paging stays on only if it recorded
                // another page.
                setData(false, TempDataManager.getInstance().getAppRecommendInfoList());
                //判断有没有下一页
                mAdapter.setEnableLoadMore(!TextUtils.isEmpty(getNextUrl()));
            }

            @Override
            public void onFailCallback(String failInfo) {
                // Marks the load as failed instead of complete, leaving paging enabled for another
                // attempt.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void setData(boolean refresh, List data) {
        // A refresh always replaces the data, so a refresh with 0 items clears the list. A
        // load-more with 0 items adds nothing and keeps the existing rows.
        int size = data == null ? 0 : data.size();
        if (refresh) {
            mAdapter.setNewData(data);
        } else if (size > 0) {
            mAdapter.addData(data);
        }
        // Runs on both paths, ending the loading state so the next load-more can fire.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onAppChangeCallback(Object obj) {
        // Each current entity has its state recomputed on the calling thread. The same objects are
        // collected into a new list, and only the adapter swap is posted to the UI thread.
        // Exceptions are printed and leave the list as it was.
        try {
            final List<AppEntity> entityList = new ArrayList<>();
            for (AppEntity entity : mAdapter.getData()) {
                JsonUtils.setAppState(entity, entity.getPkg());
                entityList.add(entity);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setNewData(entityList);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
