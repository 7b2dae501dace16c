/*
 * Overlay that switches between a loading animation, an empty-data screen and two network-error
 * screens, recording each choice in showState for callers to read. Its child views are looked up
 * in onFinishInflate, so it must be inflated from a layout containing them before any show or hide
 * method runs. The refresh button reports to RefreshListener through onClick unless reloading has
 * replaced its listener.
 */
package com.elveza.flashclear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.CommUtils;

public class CleanCommenLoadingView extends RelativeLayout implements View.OnClickListener {
    /**
     * State codes kept in showState. Before any show or hide method runs, showState is 0, which
     * matches none of them.
     */
    public static final int isLoading = 0x001;
    public static final int isHide = 0x002;
    public static final int isShowRefresh = 0x003;
    public static final int isShowNoNet = 0x004;
    public static final int isShowEmpty = 0x005;
    private RefreshListener refreshListener;
    private ToutiaoLoadingView LoadingView;
    private int showState;

    private RelativeLayout bt_connect_error_setting;
    private RelativeLayout bt_connect_error_refresh;
    private ViewStub viewstub_empty;
    private View emptyDataView;
    private TextView connect_error_txt;

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public CleanCommenLoadingView(Context context) {
        super(context);
    }


    public CleanCommenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState = 0;

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LoadingView = (ToutiaoLoadingView) findViewById(R.id.rlt_loading);
        bt_connect_error_setting = (RelativeLayout) findViewById(R.id.bt_connect_error_setting);
        bt_connect_error_refresh = (RelativeLayout) findViewById(R.id.bt_connect_error_refresh);
        connect_error_txt = (TextView) findViewById(R.id.connect_error_txt);
        emptyDataView = findViewById(R.id.empty_data_view);

    }

    public void hide() {
        // Stops the animation and hides the whole view. showLoadingView does not make this view
        // visible again, so after hide the container stays gone until one of the other show
        // methods runs.
        showState = isHide;
        LoadingView.stop();
        setVisibility(GONE);
    }

    public void showLoadingView() {
        showState = isLoading;
        LoadingView.setVisibility(VISIBLE);
        LoadingView.start();
        // Only this method null-checks the empty-data view; the other show methods use it
        // directly.
        if (emptyDataView!=null) {
            emptyDataView.setVisibility(GONE);
        }
    }

    public void showEmptyDataView() {
        showState = isShowEmpty;
        this.setVisibility(VISIBLE);
        // The empty screen hides both buttons but still registers this view as their click
        // listener.
        connect_error_txt.setText(R.string.clean_no_datas);
        ((ImageView)findViewById(R.id.connect_error_icon)).setImageResource(R.drawable.logo_no_done_or_task);
        bt_connect_error_setting.setVisibility(View.GONE);
        bt_connect_error_refresh.setVisibility(View.GONE);
        emptyDataView.setVisibility(VISIBLE);
        LoadingView.setVisibility(GONE);
        LoadingView.stop();
        bt_connect_error_setting.setOnClickListener(this);
        bt_connect_error_refresh.setOnClickListener(this);
    }

    public void showNoNetView() {
        showState = isShowNoNet;
        this.setVisibility(View.VISIBLE);
        bt_connect_error_setting.setVisibility(View.VISIBLE);
        bt_connect_error_refresh.setVisibility(View.VISIBLE);
        emptyDataView.setVisibility(VISIBLE);
        ((ImageView)findViewById(R.id.connect_error_icon)).setImageResource(R.drawable.icon_no_net);
        LoadingView.setVisibility(GONE);
        LoadingView.stop();
        connect_error_txt.setText(getResources().getString(R.string.clean_no_net));
        bt_connect_error_setting.setOnClickListener(this);
        bt_connect_error_refresh.setOnClickListener(this);
    }
    public void showRefreshView() {
        // This screen differs from showNoNetView only in its icon: the message and both buttons
        // are the same.
        showState = isShowRefresh;
        this.setVisibility(View.VISIBLE);
        bt_connect_error_setting.setVisibility(View.VISIBLE);
        bt_connect_error_refresh.setVisibility(View.VISIBLE);
        emptyDataView.setVisibility(VISIBLE);
        ((ImageView)findViewById(R.id.connect_error_icon)).setImageResource(R.drawable.logo_no_done_or_task);
        connect_error_txt.setText(R.string.clean_no_net);
        LoadingView.setVisibility(GONE);
        LoadingView.stop();
        // Each show method except showLoadingView resets these listeners, which undoes any
        // listener set through reloading, so later refresh clicks reach RefreshListener again.
        bt_connect_error_setting.setOnClickListener(this);
        bt_connect_error_refresh.setOnClickListener(this);
    }

    /**
     * Replaces this view as the refresh button's listener, so onClick stops forwarding refresh
     * clicks until a show method resets it.
     */
    public void reloading(OnClickListener listener){
        if(null != bt_connect_error_refresh){
            bt_connect_error_refresh.setOnClickListener(listener);
        }
    }

    public void reload(){
        if(null != bt_connect_error_refresh){
            // performClick runs whichever listener the refresh button holds at that moment, even
            // while the button is hidden.
            bt_connect_error_refresh.performClick();
        }
    }

    public interface RefreshListener {
        void onLoadingRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_connect_error_setting) {
            // Opens network settings using the application context rather than this view's own
            // context.
            CommUtils.enterNetWorkSetting(ClearApp.getInstance());

        } else if (id == R.id.bt_connect_error_refresh) {
            if (refreshListener != null) {

                refreshListener.onLoadingRefresh();
            }
        }
    }



    public int getShowState(){
        return showState;
    }
}
