/*
 * Lists the notifications held by NotifyCleanService and lets the user clear them all, or remove
 * or whitelist one app's group from a popup menu. The adapter is handed the service's static
 * mMultiItemEntityList itself, and the static garbageSize counts its entries. Every action here
 * edits both fields directly, calls notifyDataSetChanged where the list changed, and then calls
 * changeNumberAndBtnState. That method refreshes the counter, the button and the empty view, and
 * calls NotifyPushDataUtil.sendNotifyManager. The adapter also gets this activity as its third
 * argument and reports deletions back through delete().
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.CleanNotifyListAdapter;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.SimpleItemTouchHelperCallback;
import com.elveza.flashclear.entity.CleanNotifyListHeadInfo;
import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.NotifyDataUtils;
import com.elveza.flashclear.utils.NotifyPushDataUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_notify_clean)
public class CleanNotifyCleanActivity extends BaseActivity implements OnDeleteCallback {

    @ViewInject(R.id.tv_clean_notify_big_num)
    private TextView   tv_clean_notify_big_num;
    @ViewInject(R.id.rv_notify)
    private RecyclerView rv_notify;
    @ViewInject(R.id.btn_fastclean)
    private Button       btn_fastclean;
    @ViewInject(R.id.rl_setting)
    private RelativeLayout rl_setting;
    @ViewInject(R.id.rl_big_empty)
    private RelativeLayout rl_big_empty;

    @ViewInject(R.id.tv_empty_text)
    private TextView   tv_empty_text;
    @ViewInject(R.id.tv_not_bind)
    private TextView   tv_not_bind;
    @ViewInject(R.id.vs_clean_notify_top_notice_view)
    private ViewStub vs_clean_notify_top_notice_view;

    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout rl_buttom_button;

    /**
     * Shows NotifyCleanService.mMultiItemEntityList directly, so any edit to that list appears
     * after notifyDataSetChanged.
     */
    private CleanNotifyListAdapter mAdapter;
    /**
     * Attached to rv_notify in initAdapter; onStartDrag depends on it, so it must not run before
     * initAdapter.
     */
    private ItemTouchHelper        mHelper;

    private String mComeFrom ="";
    private String mContent ="";

    /**
     * Inflated once and reused by every popup; popupWindow is rebuilt on each click around this
     * same view.
     */
    private View popup_window_view;
    private PopupWindow popupWindow;

    @Event(value = R.id.iv_back)
    private void onBackClick(View view){
        finish();
    }

    /**
     * Empties the shared list and zeroes the count, so the adapter, which holds the same list,
     * redraws as empty and changeNumberAndBtnState switches to the empty state.
     */
    @Event(value = R.id.btn_fastclean)
    private void onFastCleanClick(View view){
        NotifyCleanService.mMultiItemEntityList.clear();
        NotifyCleanService.garbageSize = 0;
        mAdapter.notifyDataSetChanged();
        changeNumberAndBtnState();
    }

    @Event(value = R.id.rl_setting)
    private void onSettingClick(View view){
        startActivity(new Intent(this, CleanNotifySetting.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewAndData();
    }

    private void initViewAndData(){
        if (getIntent()!=null) {
            mComeFrom = getIntent().getStringExtra("clean_comefrom");
            mContent = getIntent().getStringExtra("clean_content");
        }

        btn_fastclean.setText(getResources().getString(R.string.onekeyclear));
        tv_empty_text.setText(getResources().getString(R.string.clean_no_can_clean_notify));

        // Defaults to true, so the notice is inflated unless the preference has been set to false.
        // A ViewStub can be inflated only once, and this runs once per onCreate.
        boolean show = SPUtils.getInstance().getBoolean("clean_notify_show_setting_notice", true);
        if (show){
            View noticeView = vs_clean_notify_top_notice_view.inflate();
            TextView tv_main_pop = (TextView) noticeView.findViewById(R.id.tv_main_pop);
            tv_main_pop.setText(R.string.clean_switch_setting_are_here);
        }
        // The not-bound hint is hidden only when a service instance exists and reports itself
        // bound; a null mService also shows it.
        if (NotifyCleanService.mService != null) {
            if (NotifyCleanService.mService.getServiceIsBound()) {
                //已经绑定了
                tv_not_bind.setVisibility(View.GONE);
            } else {
                tv_not_bind.setVisibility(View.VISIBLE);
            }
        } else {
            tv_not_bind.setVisibility(View.VISIBLE);
        }

        // Reads only the static count and views, not mAdapter, so it can run before initAdapter.
        changeNumberAndBtnState();

        initAdapter();
    }

    /**
     * For example, with garbageSize 5 the counter reads 5, the button is enabled and the bottom
     * bar is shown. With 0 or a negative value it reads 0, the button is disabled and the empty
     * view replaces the bottom bar.
     */
    private void changeNumberAndBtnState() {
        if (NotifyCleanService.garbageSize > 0) {
            tv_clean_notify_big_num.setText(String.valueOf(NotifyCleanService.garbageSize));
            btn_fastclean.setEnabled(true);
            rl_buttom_button.setVisibility(View.VISIBLE);
            rl_big_empty.setVisibility(View.GONE);
        }else {
            tv_clean_notify_big_num.setText("0");
            btn_fastclean.setEnabled(false);
            rl_buttom_button.setVisibility(View.GONE);
            rl_big_empty.setVisibility(View.VISIBLE);
        }
        // Runs on every refresh, including when the count has dropped to zero.
        NotifyPushDataUtil.sendNotifyManager(this);
    }

    private void initAdapter(){
        mAdapter = new CleanNotifyListAdapter(CleanNotifyCleanActivity.this, NotifyCleanService.mMultiItemEntityList, CleanNotifyCleanActivity.this);
        rv_notify.setAdapter(mAdapter);
        rv_notify.setLayoutManager(new LinearLayoutManager(CleanNotifyCleanActivity.this));
        // Only clicks on a row's iv_more child are handled; they open the popup anchored to that
        // child for the clicked position.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_more:
                        initPopupWindow(view,position);
                        break;
                }
            }
        });

        // Wires SimpleItemTouchHelperCallback around the adapter so that drag and swipe gestures
        // on rv_notify go through it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mHelper = new ItemTouchHelper(callback);
        mHelper.attachToRecyclerView(rv_notify);

    }

    /**
     * Builds and shows the per-row popup, placed below the anchor or above it when space is short.
     * It then binds delete and whitelist actions to the row position captured at click time.
     */
    private void initPopupWindow(final View view,final int position) {

        if (popup_window_view==null) {
            this.popup_window_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_notify_clean_list, null);
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popup_window_view);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        // Giving the popup a background drawable lets outside touches dismiss it on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.setFocusable(true);
        int height = view.getHeight();

        int[] location = new int[2];

        int[] location_view = new int[2];
        view.getLocationOnScreen(location_view);
        int screenHeight = ClearApp.getMetrics().heightPixels;
        int screenWidth = ClearApp.getMetrics().widthPixels;
        // Before its first measure the reused view reports 0. Width is then measured unspecified,
        // but height was read earlier, so the first popup uses the 93dp fallback and later ones
        // use the measured height.
        int popHeight = popup_window_view.getMeasuredHeight();
        int popWidth = popup_window_view.getMeasuredWidth();
        if (popWidth<=0) {
            popup_window_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popWidth = popup_window_view.getMeasuredWidth();
        }
        if (popHeight<=0) {
            popHeight = DisplayUtil.dip2px(this, 93);
        }
        boolean abovePosition = false;//是否向上弹出
        // Flips upward when the room below the anchor, minus a 60dp margin, is smaller than the
        // popup. For example, with a 1920px screen, anchor top 1600, anchor height 150 and a
        // margin of 180px: 1920-1600-150-180 = -10, which is less than popHeight, so the popup
        // goes above.
        if (screenHeight-location_view[1]-height-DisplayUtil.dip2px(this,60)<popHeight) {
            abovePosition = true;
        }
        LinearLayout ll_notify_pop = (LinearLayout) popup_window_view.findViewById(R.id.ll_notify_pop);
        if (abovePosition) {
            if (ll_notify_pop != null) {
                ll_notify_pop.setBackgroundResource(R.drawable.clean_notify_list_pop_up);
            }
            location[0] = screenWidth - popWidth;
            // Placed above, the popup's bottom meets the anchor's top; placed below, its top
            // starts at the anchor's bottom and it uses the other background arrow.
            location[1] = location_view[1]-popHeight;
        }else {
            if (ll_notify_pop != null) {
                ll_notify_pop.setBackgroundResource(R.drawable.clean_notify_list_pop);
            }
            location[0] = screenWidth - popWidth;
            location[1] = location_view[1] + height;
        }
        location[0] -= 5;
        // With TOP|START gravity, the x and y values act as screen offsets from the top-left
        // corner.
        popupWindow.showAtLocation(view, Gravity.TOP| Gravity.START, location[0], location[1]);
        TextView tv_delete = (TextView) popup_window_view.findViewById(R.id.tv_delete_notify);
        TextView tv_send_whitelist = (TextView) popup_window_view.findViewById(R.id.tv_send_whitelist);
        // Uses the position captured when the popup opened; rows are assumed unchanged since then.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                //删除这一条分组
                if (NotifyCleanService.mMultiItemEntityList.get(position) instanceof CleanNotifyListHeadInfo){
                    CleanNotifyListHeadInfo headInfo = (CleanNotifyListHeadInfo) NotifyCleanService.mMultiItemEntityList.get(position);
                     if (headInfo!=null&&headInfo.getSubItems()!=null) {
                         // Each pass removes the row right after the head, which shifts the next
                         // sub item into position+1, and decrements garbageSize by one. For a head
                         // at 2 with 3 sub items, index 3 is removed three times, garbageSize
                         // drops by 3, and then the head at 2 goes. Exceptions from remove are
                         // swallowed so the loop always runs its full count.
                         for (int i = 0; i < headInfo.getSubItems().size(); i++) {
                             try {
                                 NotifyCleanService.garbageSize-=1;
                                 NotifyCleanService.mMultiItemEntityList.remove(position + 1);
                             } catch (Exception e) {
                             }
                         }
                         // Empties the head's own child list as well, so the removed head object
                         // no longer holds the sub items.
                         headInfo.getSubItems().clear();
                     }
                    NotifyCleanService.mMultiItemEntityList.remove(position);

                    mAdapter.notifyDataSetChanged();
                }
                changeNumberAndBtnState();
            }
        });
        tv_send_whitelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read from the head before any removal, while position still
                // points at that head. It is then passed to NotifyDataUtils.addOrDeleteNotify with
                // false.
                if (NotifyCleanService.mMultiItemEntityList.get(position) instanceof CleanNotifyListHeadInfo) {
                    NotifyDataUtils.getInstance().addOrDeleteNotify(((CleanNotifyListHeadInfo)NotifyCleanService.mMultiItemEntityList.get(position)).getPackageName(), false);
                }
                popupWindow.dismiss();

                // After whitelisting, the group is dropped from the list exactly as the delete
                // action does it.
                if (NotifyCleanService.mMultiItemEntityList.get(position) instanceof CleanNotifyListHeadInfo) {
                    Object o = NotifyCleanService.mMultiItemEntityList.get(position);
                    if (o != null) {
                        CleanNotifyListHeadInfo headInfo = (CleanNotifyListHeadInfo) o;
                        if (headInfo.getSubItems() != null) {
                            for (int i = 0; i < headInfo.getSubItems().size(); i++) {
                                try {
                                    NotifyCleanService.garbageSize-=1;
                                    NotifyCleanService.mMultiItemEntityList.remove(position + 1);
                                } catch (Exception e) {
                                }
                            }
                            headInfo.getSubItems().clear();
                        }
                    }
                    NotifyCleanService.mMultiItemEntityList.remove(position);

                    mAdapter.notifyDataSetChanged();
                }
                changeNumberAndBtnState();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through goBack, which only finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack(){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Starts a manual drag of the given row through mHelper; initAdapter must have run first.
     */
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mHelper.startDrag(viewHolder);
    }

    /**
     * Does not edit the list; it only refreshes the counter and button from the current
     * garbageSize.
     */
    @Override
    public void delete(int position) {
        changeNumberAndBtnState();
    }
}
