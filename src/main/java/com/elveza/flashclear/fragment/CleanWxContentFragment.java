/*
 * Shows the files held in a CleanWxEasyInfo model as an expandable list of day groups. Each
 * CleanWxHeadInfo head is followed by CleanWxFourItemInfo rows with four tap slots, and the user
 * can select, preview, filter by age, export and delete the files. The host passes in the model
 * and display options through the setters before the view is built; onLazyAfterView then sets up
 * the views and, once the scan is finished, an adapter that shares the model's flat list. Check
 * changes edit the item flags, update the model's select totals, and post handler message 1 to
 * refresh the list, while startAnim slides the bottom clean button in or out by the selected size.
 * Deleting removes checked files from the model on the UI thread and queues them in
 * selectWxItemInfoList; a background task then drains the queue and reports progress back through
 * message 3.
 */
package com.elveza.flashclear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanWxClearNewActivity;
import com.elveza.flashclear.adapter.CleanWxpicListExpandableItemAdapter;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxFourItemInfo;
import com.elveza.flashclear.entity.CleanWxHeadInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.DisplayUtil;
import com.elveza.flashclear.utils.FileOperationUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.utils.wxClear.CleanWxUtil;
import com.elveza.flashclear.view.CleanPhotoDialog;
import com.elveza.flashclear.view.CleanProgressDialog;
import com.elveza.flashclear.view.CleanWxDeleteDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialog;
import com.elveza.flashclear.view.CleanWxSend2PhotoDialogNew;
import com.elveza.flashclear.view.popupWindow.ListPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_wx_content)
public class CleanWxContentFragment extends BaseFragment {

    @ViewInject(R.id.ll_clean_title)
    private LinearLayout ll_clean_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_wx)
    private RecyclerView rv_wx;
    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout rl_buttom_button;  //底部一键清理view
    @ViewInject(R.id.btn_fastclean)
    private TextView btn_fastclean;          //底部一键清理按钮
    @ViewInject(R.id.tv_days_out)
    private TextView tv_days_out;
    @ViewInject(R.id.select_condition_tv)
    private TextView select_condition_tv;
    @ViewInject(R.id.select_img)
    private ImageView select_img;
    @ViewInject(R.id.tv_all_checked)
    private TextView tv_all_checked;          //全选
    @ViewInject(R.id.uninstall_select_all_check)
    private CheckBox uninstall_select_all_check;
    @ViewInject(R.id.head_title_rlyt)
    private RelativeLayout head_title_rlyt;
    @ViewInject(R.id.rl_send_to_album)          //导出到相册按钮
    private RelativeLayout rl_send_to_album;




    /**
     * Shared model set through setFragmentList. Its getList() is the flat display list of heads
     * and rows in screen order, and the adapter is built on that same list instance, so every edit
     * here shows on the next notify.
     */
    private CleanWxEasyInfo mWxEasyInfo;
    /**
     * Built only in initAdapter. Methods such as startAnim and the popup handler use it without a
     * null check, so they assume the adapter already exists.
     */
    private CleanWxpicListExpandableItemAdapter mAdapter;
    /**
     * Read once in initView to show the export-to-album button; changing it after the view is
     * built has no effect.
     */
    private boolean isShowCopyButton = false;

    private ListPopwindow mListPopwindow;
    private CleanProgressDialog mCleanProgressDialog;

    private CleanPhotoDialog mCleanPhotoDialog;
    private CleanWxSend2PhotoDialog mCleanWxSend2PhotoDialog;
    private CleanWxSend2PhotoDialogNew mCleanWxSend2PhotoDialogNew;
    private CleanWxDeleteDialog mCleanWxDeleteDialog;

    private Animation cleanBottomBtnInAnim;
    private Animation cleanBottomBtnOutAnim;

    /**
     * When true, the bottom clean button asks for confirmation first; the value is also passed on
     * to the photo preview dialog.
     */
    private boolean isShowDeleteDialog = false;

    /**
     * Word for the file kind, appended to toasts and dialog texts such as the "you selected N ..."
     * messages.
     */
    private String mTypeString = "图片";

    private String mSubTitle = "";
    private String mHeadTitle = "";
    /**
     * The order matters: index 0 is the default filter, and each label must match a case string in
     * filterList exactly or that filter only clears the selection.
     */
    private ArrayList<String> mTimeList = new ArrayList<>();
    private String selectTimeStr = "";

    /**
     * Blank 60dp footer that startAnim adds to the adapter while the bottom button is shown, so
     * the last rows can scroll clear of the button.
     */
    private View mFootView;

    /**
     * Minimum list size for the day banner: checkedDayNoticeState hides the banner while the list
     * has this many entries or fewer. It is 6 by default and initData lowers it to 2 for model
     * tags 8 and 10.
     */
    private int tempTag = 6;


    /**
     * Queue of items already taken out of the model and waiting for their files to be deleted. It
     * is filled on the UI thread and drained by startDelete's worker, so every access is
     * synchronized on the list itself.
     */
    private List<CleanWxItemInfo> selectWxItemInfoList = new ArrayList<>();


    @Event(R.id.btn_back)
    private void onBackClick(View view) {
        // isFastClick filters repeated taps, so a double tap does not finish the activity twice.
        if (!AppUtil.isFastClick()) {
            getActivity().finish();
        }
    }


    @Event(R.id.btn_fastclean)             //一键清理
    private void onFastCleanClick(View view) {
        if (!AppUtil.isFastClick()) {

            // Acts only after the scan has finished; while data is still loading the user gets a
            // wait toast instead.
            if (mWxEasyInfo != null && mWxEasyInfo.isFinished()) {
                // With confirmation on, deletion runs from the dialog's sure callback; otherwise
                // the checked files are removed right away.
                if (isShowDeleteDialog) {
                    showDeleteDialog();
                } else {
                    deleteWxEasy(mWxEasyInfo);
                }
            } else {
                Toast.makeText(ClearApp.getInstance(), R.string.clean_getting_data_please_wait, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Event(R.id.rl_send_to_album)        //导出到相册
    private void onSend2PhotoClick(View view) {
        if (!AppUtil.isFastClick()) {

            if (mWxEasyInfo != null && mWxEasyInfo.isFinished()) {
                // Export needs at least one selected file; the model's select count is the value
                // kept up to date by updateSelectSummary and checkAll.
                if (mWxEasyInfo.getSelectNum() > 0) {
                    showSend2PhotoDialog();
                } else {
                    Toast.makeText(ClearApp.getInstance(), "2131624046"
                            + mTypeString, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ClearApp.getInstance(), R.string.clean_getting_data_please_wait, Toast.LENGTH_SHORT).show();
            }
        }
    }


    //全选按钮
    @Event(R.id.uninstall_select_all_check)
    private void onUninstallSelectAllCheckClick(View view) {
        // The CheckBox has already toggled itself when the click arrives, so isChecked gives the
        // new state to apply to every file.
        checkAll(uninstall_select_all_check.isChecked());
    }


    @Event({R.id.select_img, R.id.select_condition_tv})
    private void onSelectConditionClick(View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // The popup filters the model's lists, so it is refused until the scan has finished.
        if (mWxEasyInfo == null || !mWxEasyInfo.isFinished()) {
            Toast.makeText(ClearApp.getInstance(), getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates the popup on first use only; after that the same instance is shown or dismissed
        // on each tap.
        initListPopwindow();
        if (!mListPopwindow.isShowing()) {
            // Sets window alpha back to fully opaque before showing the dropdown, and swaps the
            // arrow to its up icon.
            backgroundAlpha(getActivity(), 1f);
            select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_up));
            mListPopwindow.showAsDropDown(select_condition_tv);
        } else {
            select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
            mListPopwindow.dismiss();
        }
    }


    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // initView must run first: it sets the footer view and default filter that initAdapter and
        // startAnim, reached through initData, depend on.
        initView();
        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)          //状态栏字体为深色
                .init();
    }

    /**
     * Writes the alpha into the activity window's layout params and reapplies them; 1f is fully
     * opaque and smaller values fade the whole window.
     */
    public void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;           //设置背景透明度
        mActivity.getWindow().setAttributes(lp);
    }


    private void initView() {

        //没有标题时隐藏标题栏
        ll_clean_title.setVisibility(ObjectUtils.isEmpty(mHeadTitle) ? View.GONE : View.VISIBLE);


        tv_title.setText(mHeadTitle);


        // Clearing first keeps the five labels from being added twice if the view is built again.
        mTimeList.clear();
        mTimeList.add("全部");
        mTimeList.add("最近7天");
        mTimeList.add("最近30天");
        mTimeList.add("最近3个月");
        mTimeList.add("3个月以前");

        select_condition_tv.setText(mTimeList.get(0));
        // selectTimeStr tracks the active filter and is handed to the popup so it can mark the
        // chosen entry.
        selectTimeStr = mTimeList.get(0);


        // The album button is only ever made visible here; when the flag is false it keeps the
        // visibility given by the layout.
        if (isShowCopyButton) {

            rl_send_to_album.setVisibility(View.VISIBLE);

        }

        //列表底部占位,避免被底部按钮遮挡
        mFootView = new View(getActivity());
        // The footer is sized in dp converted to pixels, so it covers the same physical space as
        // the bottom button on any screen density.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(ClearApp.getInstance(), 60f));
        mFootView.setLayoutParams(param);

    }


    private void initData() {

        // Without a model there is no adapter and no list, and the click handlers that check
        // mWxEasyInfo show the wait toast.
        if (mWxEasyInfo == null) {
            return;
        }

        // If the scan has not finished yet, the adapter is not created here and the list stays
        // empty.
        if (mWxEasyInfo.isFinished()) {
            initAdapter();
        }

        // Tags 8 and 10 lower the banner threshold from 6 to 2, so the day banner can appear on
        // shorter lists.
        if (mWxEasyInfo.getTag() == 8 || mWxEasyInfo.getTag() == 10) {
            tempTag = 2;
        }


    }

    private void initAdapter() {

        // Selection is reset only for finished models whose tag is not 2, 3, 4, 9 or 11; those
        // five tags keep whatever selection the model already carries.
        if (mWxEasyInfo != null && mWxEasyInfo.isFinished()) {
            //除这些类型外,清空所有选中状态
            if (mWxEasyInfo.getTag() != 2
                    && mWxEasyInfo.getTag() != 3
                    && mWxEasyInfo.getTag() != 4
                    && mWxEasyInfo.getTag() != 11
                    && mWxEasyInfo.getTag() != 9) {
                mWxEasyInfo.setSelectNum(0);
                mWxEasyInfo.setSelectSize(0);

                // The list holds both heads and bare rows, so both kinds are handled: a head
                // clears itself and every file in its sub rows, and a row clears its own files.
                for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                    MultiItemEntity multiItemEntity = mWxEasyInfo.getList().get(i);
                    if (multiItemEntity instanceof CleanWxHeadInfo) {
                        CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) multiItemEntity;
                        cleanWxHeadInfo.setChecked(false);
                        if (cleanWxHeadInfo.getSubItems() != null) {
                            for (CleanWxFourItemInfo cleanWxFourItemInfo : cleanWxHeadInfo.getSubItems()) {
                                for (CleanWxItemInfo cleanWxItemInfo : cleanWxFourItemInfo.getFourItem()) {
                                    cleanWxItemInfo.setChecked(false);
                                }
                            }
                        }
                    } else if (multiItemEntity instanceof CleanWxFourItemInfo) {
                        CleanWxFourItemInfo cleanWxFourItemInfo = (CleanWxFourItemInfo) multiItemEntity;
                        for (CleanWxItemInfo cleanWxItemInfo : cleanWxFourItemInfo.getFourItem()) {
                            cleanWxItemInfo.setChecked(false);
                        }
                    }
                }

            }
            // Runs for every finished model after any reset, before the list is handed to the
            // adapter.
            CleanWxUtil.mergFilter2Main(mWxEasyInfo);
        }


        // Falls back to an empty list so the adapter can still be built when there is no model.
        List<MultiItemEntity> list = new ArrayList<>();

        if (mWxEasyInfo != null) {
            list = mWxEasyInfo.getList();
        }

        // The adapter keeps the model's own list instance, so later removals and inserts on
        // mWxEasyInfo.getList() are what the adapter draws.
        mAdapter = new CleanWxpicListExpandableItemAdapter(getActivity(), list, mSubTitle);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Item prefetch is turned off on the layout manager, so rows are laid out only when they
        // scroll into view.
        manager.setItemPrefetchEnabled(false);

        rv_wx.setAdapter(mAdapter);
        rv_wx.setLayoutManager(manager);


        // The empty layout shows whenever the shared list has no entries, such as after every file
        // is deleted or filtered out.
        mAdapter.setEmptyView(R.layout.clean_view_empty, rv_wx);
        // Heads start collapsed in an expandable adapter; expandAll puts every row into view under
        // its head.
        mAdapter.expandAll();
        // Every tap on a child view of a row or head, whether slot area or checkbox, goes to
        // onItemClick with the adapter position.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick(view, position);
            }
        });


        if (mWxEasyInfo != null && mWxEasyInfo.getTotalNum() > 0) {

            head_title_rlyt.setVisibility(View.VISIBLE);

            //全部选中
            boolean isChecked = mWxEasyInfo.getTotalNum() == mWxEasyInfo.getSelectNum();
            uninstall_select_all_check.setChecked(isChecked);
            startAnim();
        }

        // This then recomputes the box from the head flags, which can change what was just set;
        // updateSelectAllVisibility also unchecks it when nothing is selected.
        refreshSelectAllCheck();

        updateSelectAllVisibility();


        rv_wx.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    private void onItemClick(View view, int position) {
        if (getActivity() == null) {
            return;
        }

        // Stopping the scroll first keeps the list from moving while its data changes under the
        // running fling.
        rv_wx.stopScroll();

        // Each row has four slots numbered 0 to 3. The rl_all_N areas open slot N-1, and both the
        // cb_item_check_N and cb_app_check_N boxes toggle it.
        switch (view.getId()) {

            //打开对应位置的文件
            case R.id.rl_all_1:
                openItemFile(position, 0);

                break;
            case R.id.rl_all_2:
                openItemFile(position, 1);
                break;
            case R.id.rl_all_3:
                openItemFile(position, 2);
                break;
            case R.id.rl_all_4:
                openItemFile(position, 3);
                break;

            //切换对应位置的选中状态
            case R.id.cb_item_check_1:
                toggleItemCheck(position, 0);
                break;
            case R.id.cb_item_check_2:
                toggleItemCheck(position, 1);
                break;
            case R.id.cb_item_check_3:
                toggleItemCheck(position, 2);
                break;
            case R.id.cb_item_check_4:
                toggleItemCheck(position, 3);
                break;


            case R.id.cb_app_check_1:
                toggleItemCheck(position, 0);
                break;
            case R.id.cb_app_check_2:
                toggleItemCheck(position, 1);
                break;
            case R.id.cb_app_check_3:
                toggleItemCheck(position, 2);
                break;
            case R.id.cb_app_check_4:
                toggleItemCheck(position, 3);
                break;


            //一级分组的选择框
            case R.id.cb_big_app_header_check:
                // Only reacts when the position really holds a head, since the same view id could
                // fire for another kind of entry.
                if (mWxEasyInfo.getList().get(position) instanceof CleanWxHeadInfo) {
                    CleanWxHeadInfo clearInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(position);
                    // Flips the head, then forces every file in each of its sub rows to the head's
                    // new state.
                    clearInfo.setChecked(!clearInfo.isChecked());

                    if (clearInfo.getSubItems() != null) {
                        //遍历二级
                        for (int i = 0; i < clearInfo.getSubItems().size(); i++) {
                            //遍历四级
                            for (int j = 0; j < clearInfo.getSubItems().get(i).getFourItem().size(); j++) {
                                if (clearInfo.getSubItems().get(i).getFourItem().get(j).isChecked() != clearInfo.isChecked()) {
                                    clearInfo.getSubItems().get(i).getFourItem().get(j).setChecked(clearInfo.isChecked());
                                }
                            }
                        }
                    }

                    sendEmptyMessageDelayed(1, 0);

                    // Recounts the selected number and size from scratch, which also shows or
                    // hides the bottom button.
                    updateSelectSummary();
                }
                break;
        }
        //刷新多选框的全选checkbox
        refreshSelectAllCheck();

    }

    //删除所有选中的文件
    private void deleteWxEasy(CleanWxEasyInfo mWxEasyInfo) {
        //遍历原始数据
        boolean isChild = false;
        // Walks the flat list by index because heads are removed while it walks.
        for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
            if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);

                //这里要判断二级是否有勾选,有的话才执行删除操作
                isChild = false;
                for (CleanWxFourItemInfo cleanWxFourItemInfo : cleanWxHeadInfo.getSubItems()) {
                    //要判断二级下面的四级有没有勾选
                    for (CleanWxItemInfo mCleanWxItemInfo : cleanWxFourItemInfo.getFourItem()) {
                        if (mCleanWxItemInfo.isChecked()) {
                            isChild = true;
                            break;
                        }
                    }
                }

                if (isChild) {

                    //移除这一级别下的所有勾选
                    removeCheckedUnderHead(mWxEasyInfo, i);

                    // A head left with no rows is dropped. i-- makes the next entry, which shifted
                    // into slot i, get checked: for example, removing slot 3 of [H,H,H,H,H] moves
                    // the fifth head to slot 3, and the loop visits it next.
                    if (cleanWxHeadInfo.getSubItems() == null || cleanWxHeadInfo.getSubItems().size() == 0) {
                        mWxEasyInfo.getList().remove(i);
                        i--;
                    }
                }
            }
        }

        //初始化
        mWxEasyInfo.setSelectSize(0);
        mWxEasyInfo.setSelectNum(0);
        //刷新
        mAdapter.notifyDataSetChanged();

        updateSelectAllVisibility();
        // With the select size now zero, this slides the bottom clean button out and removes the
        // footer.
        startAnim();
        //开始删除
        startDelete();

        checkedDayNoticeState();
    }

    //导出到相册后删除选中的文件
    private void deleteCheckedItems(CleanWxEasyInfo mWxEasyInfo) {
        //遍历原始数据
        boolean isChild = false;
        for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
            if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);

                //这里要判断二级是否有勾选,有的话才执行删除操作
                isChild = false;
                // Only checks whether this head has any checked file; the removal itself is left
                // to removeCheckedUnderHead.
                for (CleanWxFourItemInfo cleanWxFourItemInfo : cleanWxHeadInfo.getSubItems()) {
                    //要判断二级下面的四级有没有勾选
                    for (CleanWxItemInfo mCleanWxItemInfo : cleanWxFourItemInfo.getFourItem()) {
                        if (mCleanWxItemInfo.isChecked()) {
                            isChild = true;
                            break;
                        }
                    }
                }

                if (isChild) {

                    //移除这一级别下的所有勾选
                    removeCheckedUnderHead(mWxEasyInfo, i);

                    // Drops a head with no rows left and steps i back so the shifted next entry is
                    // not skipped.
                    if (cleanWxHeadInfo.getSubItems() == null || cleanWxHeadInfo.getSubItems().size() == 0) {
                        mWxEasyInfo.getList().remove(i);
                        i--;
                    }
                }
            }
        }

        //初始化
        mWxEasyInfo.setSelectSize(0);
        mWxEasyInfo.setSelectNum(0);
        //刷新
        mAdapter.notifyDataSetChanged();

        updateSelectAllVisibility();
        startAnim();
        //开始删除
        startDelete();

        checkedDayNoticeState();
    }

    //移除某个一级Item组下所有选中的Item
    private void removeCheckedUnderHead(CleanWxEasyInfo mWxEasyInfo, int i) {
        if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
            int count = 0;
            CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
            // The head's own total and check flag are reset here, before its files are walked.
            cleanWxHeadInfo.setTotalNum(0);
            cleanWxHeadInfo.setChecked(false);

            //遍历二级
            for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                List<CleanWxItemInfo> fourItem = cleanWxHeadInfo.getSubItems().get(j).getFourItem();
                //遍历四级
                for (int k = 0; k < fourItem.size(); k++) {
                    if (fourItem.get(k).isChecked()) {
                        // Each removed file lowers the model totals: for example, removing a 2 MB
                        // file from a 10 MB, 5-file total leaves 8 MB and 4 files.
                        mWxEasyInfo.setTotalSize(mWxEasyInfo.getTotalSize() - fourItem.get(k).getFileSize());
                        mWxEasyInfo.setTotalNum(mWxEasyInfo.getTotalNum() - 1);

                        // Locked because startDelete's worker copies and clears this queue from
                        // another thread.
                        synchronized (selectWxItemInfoList) {
                            selectWxItemInfoList.add(fourItem.get(k));
                        }
                        // After a remove, the next file slides into index k, so k-- makes the loop
                        // look at that same index again.
                        fourItem.remove(k);
                        k--;
                    }
                }

                //二级下对应的四级都没有文件了，就删除二级
                if (fourItem.size() == 0) {
                    cleanWxHeadInfo.getSubItems().remove(j);
                    j--;
                }
            }

            // The head's rows sit right after it in the flat list. Everything up to the next head
            // or the end is cut: for example, [H0, R, R, H1] with i 0 loses indices 1 and 2 and
            // becomes [H0, H1].
            count = i + 1;
            //移除到下一个一级信息位置为止
            while (count < mWxEasyInfo.getList().size() && !(mWxEasyInfo.getList().get(count) instanceof CleanWxHeadInfo)) {
                mWxEasyInfo.getList().remove(count);
            }

            //剩余的文件重新插入列表
            if (cleanWxHeadInfo.getSubItems().size() != 0) {
                List<CleanWxItemInfo> fileList = new ArrayList<>();
                while (cleanWxHeadInfo.getSubItems().size() > 0) {
                    List<CleanWxItemInfo> fourItem = cleanWxHeadInfo.getSubItems().get(0).getFourItem();
                    while (fourItem.size() > 0) {
                        fileList.add(fourItem.get(0));
                        fourItem.remove(0);
                    }
                    cleanWxHeadInfo.getSubItems().remove(0);
                }
                //重新分配二级结构
                for (CleanWxItemInfo infos : fileList) {
                    CleanWxUtil.insertFileToList(mWxEasyInfo.getList(), infos);
                }
                fileList.clear();
            }
        }
    }

    //切换position位置下第in个Item的选中状态
    private void toggleItemCheck(int position, int in) {
        CleanWxItemInfo cleanWxItemInfo;
        // Only a row entry can toggle a slot; for any other kind of entry the method just recounts
        // the totals.
        if (mWxEasyInfo.getList().get(position) instanceof CleanWxFourItemInfo) {
            CleanWxFourItemInfo cleanWxFourItemInfo = (CleanWxFourItemInfo) mWxEasyInfo.getList().get(position);
            cleanWxItemInfo = cleanWxFourItemInfo.getFourItem().get(in);
            int parentPosition = -1;

            if (mAdapter != null) {
                // The head that owns this row is looked up through the adapter; -1 means none was
                // found, and the method returns before anything is flipped.
                parentPosition = mAdapter.getParentPosition(cleanWxFourItemInfo);
            }
            if (parentPosition == -1) {
                return;
            }
            cleanWxItemInfo.setChecked(!cleanWxItemInfo.isChecked());

            // The parent position comes from the adapter, whose data is this same list, so it
            // indexes mWxEasyInfo.getList() directly.
            CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(parentPosition);

            if (cleanWxHeadInfo.getSubItems() != null) {

                //判断所有组是否被选中
                boolean isChecked = true;
                for (int i = 0; i < cleanWxHeadInfo.getSubItems().size(); i++) {
                    for (int k = 0; k < cleanWxHeadInfo.getSubItems().get(i).getFourItem().size(); k++) {
                        if (!cleanWxHeadInfo.getSubItems().get(i).getFourItem().get(k).isChecked()) {
                            isChecked = false;
                            break;
                        }
                    }
                }
                cleanWxHeadInfo.setChecked(isChecked);
            }
            sendEmptyMessageDelayed(1, 0);
        }

        //更新选中文件的总大小和数量
        updateSelectSummary();

    }

    //全部选中或者全部取消
    private void checkAll(boolean checked) {
        long totalSize = 0;
        int count = 0;
        try {
            for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                    CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);

                    //遍历二级
                    for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                        //遍历四级
                        for (CleanWxItemInfo cleanWxItemInfo : cleanWxHeadInfo.getSubItems().get(j).getFourItem()) {

                            // Only files whose state actually changes move the count, so pressing
                            // select-all twice does not count anything twice.
                            if (cleanWxItemInfo.isChecked() != checked) {
                                if (checked) {
                                    count++;
                                    totalSize += cleanWxItemInfo.getFileSize();
                                } else {
                                    count--;
                                    totalSize -= cleanWxItemInfo.getFileSize();
                                }
                            }
                            cleanWxItemInfo.setChecked(checked);
                        }
                    }
                    cleanWxHeadInfo.setChecked(checked);


                } else {
                    List<CleanWxItemInfo> fourItem = ((CleanWxFourItemInfo) mWxEasyInfo.getList().get(i)).getFourItem();
                    for (CleanWxItemInfo item : fourItem) {
                        item.setChecked(checked);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The difference is added to the current totals instead of replacing them; for example,
        // selectNum 2 with count +3 becomes 5.
        mWxEasyInfo.setSelectSize(mWxEasyInfo.getSelectSize() + totalSize);
        mWxEasyInfo.setSelectNum(mWxEasyInfo.getSelectNum() + count);

        startAnim();

        sendEmptyMessageDelayed(1, 0);

    }


    public void setVisible(boolean visible) {

    }

    @Override
    protected void todo(Message msg) {
        super.todo(msg);
        // The fragment may already be detached when a delayed message arrives, so nothing is
        // touched then.
        if (getActivity() == null) {
            return;
        }
        if (msg.what == 1) {
            if (rv_wx == null) {
                return;
            }
            if (mAdapter == null) {
                return;
            }
            updateSelectAllVisibility();
            rv_wx.stopScroll();
            try {
                // If notify throws, the refresh is tried again 500 ms later instead of being lost.
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                sendEmptyMessageDelayed(1, 500);
            }
        } else if (msg.what == 3) {
            if (mCleanProgressDialog != null && mCleanProgressDialog.isShowing()) {
                // obj holds the zero-based index of the file just handled and arg1 the total. For
                // example, index 499 with arg1 500 sets progress 500 and dismisses the dialog.
                int index = (Integer) msg.obj;
                mCleanProgressDialog.setDialogCurrentPb(index + 1);
                if (index + 1 >= msg.arg1) {
                    mCleanProgressDialog.dismiss();
                }
            }
        }
    }


    //重新计算选中的数量和大小
    private void updateSelectSummary() {
        // Rebuilds both totals from the flags instead of adjusting them, so it cannot drift from
        // what is checked.
        if (getActivity() == null) {
            return;
        }
        if (mWxEasyInfo == null || mWxEasyInfo.getList() == null) {
            return;
        }

        int count = 0;
        long totalSize = 0;
        // Only files reachable from heads are counted; bare rows in the flat list are not visited
        // here.
        for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
            if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                //遍历二级
                for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                    //遍历四级
                    for (int k = 0; k < cleanWxHeadInfo.getSubItems().get(j).getFourItem().size(); k++) {
                        //计算选中Item的大小和数量
                        if (cleanWxHeadInfo.getSubItems().get(j).getFourItem().get(k).isChecked()) {
                            count++;
                            totalSize += cleanWxHeadInfo.getSubItems().get(j).getFourItem().get(k).getFileSize();
                        }
                    }
                }
            }
        }
        // Replaces the totals outright, unlike checkAll, which adds a difference.
        mWxEasyInfo.setSelectSize(totalSize);
        mWxEasyInfo.setSelectNum(count);
        //刷新
        startAnim();

    }


    //打开position位置下第in个文件
    private void openItemFile(int position, int in) {
        // Previews are refused until the scan has finished, with the same wait toast as the other
        // actions.
        if (mWxEasyInfo == null || !mWxEasyInfo.isFinished()) {
            Toast.makeText(ClearApp.getInstance(), ClearApp.getInstance().getString(R.string.clean_getting_data_please_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断类型
        if (mWxEasyInfo.getList().get(position) instanceof CleanWxFourItemInfo) {
            CleanWxFourItemInfo cleanWxFourItemInfo = (CleanWxFourItemInfo) mWxEasyInfo.getList().get(position);
            // A slot past the end of a short row, such as slot 3 in a row of two files, is
            // ignored.
            if (in >= cleanWxFourItemInfo.getFourItem().size()) {
                return;
            }
            //拿到四级Item得信息
            CleanWxItemInfo cleanWxItemInfo = cleanWxFourItemInfo.getFourItem().get(in);


            // File type 10 is passed straight to FileOperationUtils.openFile, and type 8 only
            // shows a toast and never opens.
            if (cleanWxItemInfo.getFileType() == 10) {
                FileOperationUtils.openFile(getActivity(), cleanWxItemInfo.getFile());

            } else if (cleanWxItemInfo.getFileType() == 8) {
                Toast.makeText(ClearApp.getInstance(), "微信加密限制，暂不支持播放", Toast.LENGTH_SHORT).show();
            } else if (cleanWxItemInfo.getFileType() == 6
                    || cleanWxItemInfo.getFile().getAbsolutePath().endsWith(".mp4")
                    || (cleanWxItemInfo.getFileType() == 4 && cleanWxItemInfo.getFile().getAbsolutePath().contains("sight_"))) {
                //尝试调用系统播放器

                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(cleanWxItemInfo.getFile()), "video/*");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ClearApp.getInstance(), "微信加密限制，暂不支持播放", Toast.LENGTH_SHORT).show();
                }

            } else {

                //转化为图片预览列表
                ArrayList<CleanWxItemInfo> picList = new ArrayList<>();
                // index is the start position passed to the preview, and parentPosition finds the
                // head whose files are listed.
                int index = 0;
                int parentPosition = 0;
                if (mAdapter != null) {
                    parentPosition = mAdapter.getParentPosition(cleanWxFourItemInfo);
                }
                if (parentPosition == -1) {
                    return;
                }
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(parentPosition);
                if (cleanWxHeadInfo.getSubItems() != null) {

                    // Every file under the clicked file's head goes into picList in row order, so
                    // the preview can swipe through the whole day group.
                    for (int i = 0; i < cleanWxHeadInfo.getSubItems().size(); i++) {
                        for (int j = 0; j < cleanWxHeadInfo.getSubItems().get(i).getFourItem().size(); j++) {

                            picList.add(cleanWxHeadInfo.getSubItems().get(i).getFourItem().get(j));
                            //找到被点击Item的下标
                            if (cleanWxItemInfo.getFile().equals(cleanWxHeadInfo.getSubItems().get(i).getFourItem().get(j).getFile())) {
                                // The start index is row times 4 plus slot: for example, the
                                // second file of the third row gives 2 * 4 + 1 = 9, which matches
                                // its place in picList when each earlier row holds four files.
                                index = i * 4 + j;
                            }
                        }
                    }
                    // A new dialog is built for each preview, so its callback uses the current
                    // model.
                    if (mCleanPhotoDialog != null) {
                        mCleanPhotoDialog = null;
                    }
                    mCleanPhotoDialog = new CleanPhotoDialog(getActivity(), new OnPhotoDialogCallback() {
                        @Override
                        public void dismiss(int position) {
                            for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                                if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                                    CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);

                                    //组内存在的文件是否全部选中
                                    boolean isChecked = true;
                                    //组内文件是否都还存在
                                    boolean isLive = true;

                                    //遍历二级
                                    for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                                        //遍历四级
                                        for (CleanWxItemInfo cleanWxItemInfo : cleanWxHeadInfo.getSubItems().get(j).getFourItem()) {
                                            // A file that no longer exists marks the group for
                                            // cleanup and is left out of the all-checked test.
                                            if (!cleanWxItemInfo.getFile().exists()) {
                                                isLive = false;
                                                continue;
                                            }

                                            if (!cleanWxItemInfo.isChecked()) {
                                                isChecked = false;
                                            }
                                        }
                                    }
                                    cleanWxHeadInfo.setChecked(isChecked);

                                    //有文件已被删除，移除这些Item
                                    if (!isLive) {
                                        // Cuts the missing files and rebuilds the head's rows; a
                                        // head left empty is dropped and i is stepped back.
                                        removeMissingUnderHead(mWxEasyInfo, i);

                                        if (cleanWxHeadInfo.getSubItems() == null || cleanWxHeadInfo.getSubItems().size() == 0) {
                                            mWxEasyInfo.getList().remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            //刷新
                            sendEmptyMessageDelayed(1, 0);
                            refreshSelectAllCheck();

                            updateSelectAllVisibility();
                            startAnim();

                            //顶部日期的刷新
                            checkedDayNoticeState();

                        }
                    });

                    mCleanPhotoDialog.setShowDeleteDialog(isShowDeleteDialog);
                    // The preview gets the whole model as well as the file list and start index.
                    mCleanPhotoDialog.show(mWxEasyInfo, picList, index);
                }
            }
        }
    }


    //移除某个一级Item组下不存在的文件
    private void removeMissingUnderHead(CleanWxEasyInfo mWxEasyInfo, int i) {
        if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
            int count = 0;
            CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);

            //遍历二级
            for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                //遍历四级
                for (int k = 0; k < cleanWxHeadInfo.getSubItems().get(j).getFourItem().size(); k++) {
                    //是否存在
                    if (!cleanWxHeadInfo.getSubItems().get(j).getFourItem().get(k).getFile().exists()) {
                        // k-- after each remove makes the file that moved into slot k get checked
                        // too.
                        cleanWxHeadInfo.getSubItems().get(j).getFourItem().remove(k);
                        k--;
                    }
                }

                //二级下对应的四级都没有文件了，就删除二级
                if (cleanWxHeadInfo.getSubItems().get(j).getFourItem().size() == 0) {
                    cleanWxHeadInfo.getSubItems().remove(j);
                    j--;
                }
            }

            count = i + 1;
            //移除到下一个一级信息位置为止
            while (count < mWxEasyInfo.getList().size() && !(mWxEasyInfo.getList().get(count) instanceof CleanWxHeadInfo)) {
                mWxEasyInfo.getList().remove(count);
            }

            //剩余的文件重新插入列表
            if (cleanWxHeadInfo.getSubItems().size() != 0) {
                List<CleanWxItemInfo> fileList = new ArrayList<>();
                while (cleanWxHeadInfo.getSubItems().size() > 0) {
                    while (cleanWxHeadInfo.getSubItems().get(0).getFourItem().size() > 0) {
                        fileList.add(cleanWxHeadInfo.getSubItems().get(0).getFourItem().get(0));
                        cleanWxHeadInfo.getSubItems().get(0).getFourItem().remove(0);
                    }

                    cleanWxHeadInfo.getSubItems().remove(0);
                }
                //重新分配二级结构
                for (CleanWxItemInfo infos : fileList) {
                    CleanWxUtil.insertFileToList(mWxEasyInfo.getList(), infos);
                }
                fileList.clear();
            }

        }
    }

    //更新头部和全选按钮的显示
    private void updateSelectAllVisibility() {
        if (getActivity() == null) {
            return;
        }
        //显示头布局
        head_title_rlyt.setVisibility(View.VISIBLE);

        // While scanning, the select-all label and box are hidden.
        if (mWxEasyInfo == null || !mWxEasyInfo.isFinished()) {
            tv_all_checked.setVisibility(View.GONE);
            uninstall_select_all_check.setVisibility(View.GONE);
            return;
        }
        if (mWxEasyInfo.getList().size() > 0) {
            tv_all_checked.setVisibility(View.VISIBLE);
            uninstall_select_all_check.setVisibility(View.VISIBLE);

            // This only unchecks the box when nothing is selected; it never checks it.
            if (mWxEasyInfo.getSelectNum() == 0) {

                uninstall_select_all_check.setChecked(false);
            }
        } else {
            // When the list is empty, the select-all controls go, but the header stays if heads
            // are held in the filter list, so the user can still switch the time filter back.
            uninstall_select_all_check.setChecked(false);
            tv_all_checked.setVisibility(View.GONE);
            uninstall_select_all_check.setVisibility(View.GONE);

            if (mWxEasyInfo.getFilterList().size() > 0) {
                head_title_rlyt.setVisibility(View.VISIBLE);

            } else {
                head_title_rlyt.setVisibility(View.GONE);
                uninstall_select_all_check.setChecked(false);

            }

        }
    }

    //顶部显示第一个可见Item的日期
    private void checkedDayNoticeState() {
        // Position of the first row on screen; -1 when nothing is laid out.
        int pos = ((LinearLayoutManager) rv_wx.getLayoutManager()).findFirstVisibleItemPosition();
        LogUtils.dTag("[FuckY]", "CleanWxContentFragment-checkedDayNoticeState-702-- " + pos);
        // The banner is hidden at the top (position 0), when there is no visible row (-1), or on
        // short lists: with tempTag 6, a list of 6 entries hides it and 7 can show it.
        if (rv_wx == null || pos < 1 || mWxEasyInfo.getList().size() <= tempTag) {
            tv_days_out.setVisibility(View.GONE);

            return;
        }
        // A position past the model list, such as the footer, leaves the banner as it was.
        if (pos >= mWxEasyInfo.getList().size()) {
            return;
        }
        // A head shows its own day text and a row shows the day of its first file; an empty text
        // hides the banner.
        if (mWxEasyInfo.getList().get(pos) instanceof CleanWxHeadInfo) {
            if (mWxEasyInfo.getList().get(pos) instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(pos);
                tv_days_out.setText(cleanWxHeadInfo.getStringDay());
                tv_days_out.setVisibility(TextUtils.isEmpty(tv_days_out.getText()) ? View.GONE : View.VISIBLE);
            }
        } else if (mWxEasyInfo.getList().get(pos) instanceof CleanWxFourItemInfo) {
            try {
                CleanWxFourItemInfo cleanWxFourItemInfo = (CleanWxFourItemInfo) mWxEasyInfo.getList().get(pos);
                CleanWxItemInfo cleanWxItemInfo = cleanWxFourItemInfo.getFourItem().get(0);
                tv_days_out.setText(cleanWxItemInfo.getStringDay());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_days_out.setVisibility(TextUtils.isEmpty(tv_days_out.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    //选中超过200个时显示进度弹窗,然后在后台线程删除文件
    private void startDelete() {
        if (getActivity() != null && selectWxItemInfoList != null) {
            // Only large batches get a progress dialog: 201 queued files show one with total 201,
            // while 200 run silently.
            if (selectWxItemInfoList.size() > 200) {
                mCleanProgressDialog = new CleanProgressDialog(getActivity(), null);
                mCleanProgressDialog.setDialogCurrentPb(0);
                mCleanProgressDialog.setCancelable(false);
                mCleanProgressDialog.setDialogTitle("正在删除文件");
                mCleanProgressDialog.setDialogContent("正在删除,请稍后");
                mCleanProgressDialog.setDialogTotalPb(selectWxItemInfoList.size());
                mCleanProgressDialog.setDontShowBtn();
                mCleanProgressDialog.show();
            }

        }

        // Sets the TempDataManager flag as soon as a delete starts, before the worker runs.
        TempDataManager.getInstance().setNeedShowCleanEnd(true);

        // Runs after the list has already been rebuilt, so the screen updates before the files are
        // gone. Each file sends message 3 with its index and then sleeps 2 ms, so 500 files take
        // at least about one second. The queue is taken and cleared before the loop starts.
        ThreadTaskUtil.executeNormalTask("-CleanWxContentFragment-startDelete-769--", new Runnable() {
            @Override
            public void run() {
                List<CleanWxItemInfo> deleteList;
                // The queue is copied and cleared under the lock, so files queued after this point
                // wait for the next run.
                synchronized (selectWxItemInfoList) {
                    deleteList = new ArrayList<>(selectWxItemInfoList);
                    selectWxItemInfoList.clear();
                }
                if (deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        CleanWxItemInfo deleteItem = deleteList.get(i);
                        if (deleteItem != null) {

                            LogUtils.dTag("[FuckY]", "恭喜您中毒了!,正在删除您的种子......  " + deleteItem.getFile().getAbsolutePath());
                            // The file is removed only when TRUE_DELETE_FILE is set; the progress
                            // messages are sent either way.
                            if (TempDataManager.TRUE_DELETE_FILE) {
                                CleanWxUtil.deleteFileWithTemp(deleteItem);
                            }
                            Message message = mHandler.obtainMessage();
                            message.what = 3;
                            message.obj = i;
                            message.arg1 = deleteList.size();
                            sendMessageToHandler(message);
                            SystemClock.sleep(2);
                        }

                    }
                }

            }
        });


    }

    //删除确认弹窗
    private void showDeleteDialog() {
        // The dialog and its listener are created once; on later calls only the count text is
        // refreshed before showing.
        if (mCleanWxDeleteDialog == null) {
            mCleanWxDeleteDialog = new CleanWxDeleteDialog(getActivity(), new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    // On confirm, the delete runs first and the dialog is dismissed afterwards.
                    deleteWxEasy(mWxEasyInfo);
                    mCleanWxDeleteDialog.dismiss();
                }

                @Override
                public void cancel() {
                    mCleanWxDeleteDialog.dismiss();
                }
            });

            mCleanWxDeleteDialog.setDialogTitle(getString(R.string.clean_sure_delete));
            mCleanWxDeleteDialog.setDialogContent("您勾选了" + mWxEasyInfo.getSelectNum() + "个" + mTypeString + ",删除后将无法找回");
            mCleanWxDeleteDialog.setBtnSureText(getString(R.string.clean_delete));
            mCleanWxDeleteDialog.setCanceledOnTouchOutside(true);
        } else {
            mCleanWxDeleteDialog.setDialogContent("您勾选了" + mWxEasyInfo.getSelectNum() + "个" + mTypeString + ",删除后将无法找回");
        }
        mCleanWxDeleteDialog.show();
    }


    //时间筛选下拉框
    private void initListPopwindow() {
        // The popup is built once and only while the fragment is attached, since it needs the
        // activity and resources.
        if (mListPopwindow == null && isAdded()) {

            mListPopwindow = new ListPopwindow(getActivity(), this, mTimeList, selectTimeStr, select_condition_tv);
            mListPopwindow.setOnPopupWindowClickListener(new ListPopwindow.onPopListener() {
                @Override
                public void onItemClickListener(int position) {
                    // Stops any fling before the list it is drawing gets reshaped.
                    rv_wx.stopScroll();
                    Toast.makeText(ClearApp.getInstance(), mTimeList.get(position), Toast.LENGTH_SHORT).show();
                    select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                    // Keeps the label, the popup's marked entry and selectTimeStr on the same
                    // choice.
                    selectTimeStr = mTimeList.get(position);
                    select_condition_tv.setText(selectTimeStr);
                    mListPopwindow.changeSeleteItem(selectTimeStr);

                    //按选择的时间段过滤列表
                    filterList(selectTimeStr);

                    mAdapter.expandAll();
                    mAdapter.notifyDataSetChanged();

                    // filterList clears every selection, so the box and bottom button are reset to
                    // match.
                    uninstall_select_all_check.setChecked(false);
                    updateSelectAllVisibility();
                    startAnim();
                    checkedDayNoticeState();


                }

                @Override
                public void onPopupWindowDismissListener() {
                    try {
                        select_img.setImageDrawable(getResources().getDrawable(R.drawable.clean_wxclean_down));
                        backgroundAlpha(getActivity(), 1f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //根据选中大小显示或隐藏底部一键清理按钮
    private void startAnim() {
        // The bottom button is driven only by the selected size. Its label is updated each call,
        // even when it is already visible, so the size shown stays current.
        if (mWxEasyInfo.getSelectSize() > 0) {
            btn_fastclean.setText(String.format(ClearApp.getInstance().getString(R.string.clean_music_content), AppUtil.formetFileSize(mWxEasyInfo.getSelectSize(), false)));
            // Already visible: nothing more to do after the label update.
            if (rl_buttom_button.getVisibility() == View.VISIBLE) {
                return;
            }
            if (cleanBottomBtnInAnim == null) {
                cleanBottomBtnInAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_in);
            }

            // Plays the slide-in; the view becomes VISIBLE only at the end of the animation.
            rl_buttom_button.startAnimation(cleanBottomBtnInAnim);
            //防止重复添加
            ViewParent viewParent = mFootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mFootView);
            }

            rv_wx.stopScroll();
            try {
                mAdapter.addFooterView(mFootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cleanBottomBtnInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end of the slide-in the button is made visible, and startAnim runs
                    // again, which then stops at the visibility check after refreshing the label.
                    rl_buttom_button.setVisibility(View.VISIBLE);
                    startAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {

            // Cancels any slide-in still running so its end callback cannot show the button again.
            rl_buttom_button.clearAnimation();

            // The slide-out runs only if the button is not already GONE. The footer is removed,
            // then the view is set to GONE at once while the animation plays.
            if (rl_buttom_button.getVisibility() != View.GONE) {

                if (cleanBottomBtnOutAnim == null) {
                    cleanBottomBtnOutAnim = AnimationUtils.loadAnimation(ClearApp.getInstance(), R.anim.clean_bottom_btn_out);
                }
                //删除FooterView
                mAdapter.removeAllFooterView();
                rl_buttom_button.startAnimation(cleanBottomBtnOutAnim);
                rl_buttom_button.setVisibility(View.GONE);
                cleanBottomBtnOutAnim.setAnimationListener(new Animation.AnimationListener() {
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

    }

    //获得选中的集合
    private List<CleanWxItemInfo> getCheckInfo() {
        // Collects checked files only from rows under heads, in list order; this list is what the
        // export dialog receives.
        List<CleanWxItemInfo> selectList = new ArrayList<>();

        for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
            MultiItemEntity entity = mWxEasyInfo.getList().get(i);
            if (entity instanceof CleanWxHeadInfo) {
                CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) entity;
                for (CleanWxFourItemInfo cleanWxFourItemInfo : cleanWxHeadInfo.getSubItems()) {
                    for (CleanWxItemInfo cleanWxItemInfo : cleanWxFourItemInfo.getFourItem()) {
                        if (cleanWxItemInfo.isChecked()) {

                            selectList.add(cleanWxItemInfo);
                        }
                    }
                }
            }

        }

        return selectList;
    }

    //刷新多选框的全选checkbox
    private void refreshSelectAllCheck() {
        // Nothing is changed while the model is missing or still scanning.
        if (mWxEasyInfo == null || !mWxEasyInfo.isFinished()) {
            return;
        }

        boolean checked = true;
        if (mWxEasyInfo.getList().size() > 0) {
            uninstall_select_all_check.setVisibility(View.VISIBLE);
            tv_all_checked.setVisibility(View.VISIBLE);

            for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                    CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                    // The box is checked only when every head is checked: for example, head A
                    // checked and head B not gives unchecked.
                    if (!cleanWxHeadInfo.isChecked()) {
                        checked = false;
                        break;
                    }
                }
            }
        } else {

            // An empty list makes the controls INVISIBLE here, keeping their space, where
            // updateSelectAllVisibility uses GONE.
            uninstall_select_all_check.setVisibility(View.INVISIBLE);
            tv_all_checked.setVisibility(View.INVISIBLE);
            checked = false;
        }


        uninstall_select_all_check.setChecked(checked);
    }

    //导出到相册确认弹窗
    private void showSend2PhotoDialog() {
        // Built once; later calls only refresh the count text. Confirming reads the checked files
        // again at that moment and passes the user's delete-after-export choice on.
        if (mCleanWxSend2PhotoDialog == null) {
            mCleanWxSend2PhotoDialog = new CleanWxSend2PhotoDialog(getActivity(), new CleanWxSend2PhotoDialog.DialogListener() {
                @Override
                public void sure(boolean selected) {
                    showSend2PhotoDialogNew(getCheckInfo(), selected);
                }

                @Override
                public void cancel() {
                }
            });
            mCleanWxSend2PhotoDialog.setDialogTitle(getString(R.string.clean_sure_to_send));
            mCleanWxSend2PhotoDialog.setDialogContent("您勾选了" + mWxEasyInfo.getSelectNum() + "个" + mTypeString + ",导出后将保存至系统相册");
            mCleanWxSend2PhotoDialog.setCheckBoxText(getString(R.string.clean_send_finish_clean_self) + mTypeString);
            mCleanWxSend2PhotoDialog.setBtnSureText(getString(R.string.clean_send_out));
            // Tapping outside does not close this dialog; it closes only through its buttons.
            mCleanWxSend2PhotoDialog.setCanceledOnTouchOutside(false);
        } else {
            mCleanWxSend2PhotoDialog.setDialogContent("您勾选了" + mWxEasyInfo.getSelectNum() + "个" + mTypeString + ",导出后将保存至系统相册");
        }

        mCleanWxSend2PhotoDialog.show();
    }

    private void showSend2PhotoDialogNew(List<CleanWxItemInfo> lists, final boolean selected) {     //lists: 选中的文件, selected: 导出后是否删除
        if (mCleanWxSend2PhotoDialogNew == null) {
            // The progress dialog and its callback are created once. Status true removes the
            // exported files through deleteCheckedItems, and false clears every selection and the
            // select-all box.
            mCleanWxSend2PhotoDialogNew = new CleanWxSend2PhotoDialogNew(getActivity(), new CleanWxSend2PhotoDialogNew.OnCleanWxSend2PhotoDialogNewCallback() {
                @Override
                public void dialogDoFinish(boolean status) {
                    if (status) {
                        deleteCheckedItems(mWxEasyInfo);
                    } else {
                        checkAll(false);
                        uninstall_select_all_check.setChecked(false);
                    }
                }

                @Override
                public void cancel() {
                    mCleanWxSend2PhotoDialogNew.dismiss();
                }
            });
            // The title depends on the model tag, with 5, 6, 9 and 11 getting their own text and
            // any other tag using mTypeString.
            switch (mWxEasyInfo.getTag()) {
                case 5:
                    mCleanWxSend2PhotoDialogNew.setDialogTitle(getString(R.string.clean_chat_pic));
                    break;
                case 9:
                    mCleanWxSend2PhotoDialogNew.setDialogTitle(getString(R.string.clean_save_pic));
                    break;
                case 6:
                    mCleanWxSend2PhotoDialogNew.setDialogTitle(getString(R.string.clean_wx_small_video));
                    break;
                case 11:
                    mCleanWxSend2PhotoDialogNew.setDialogTitle("拍摄及保存的视频");
                    break;
                default:
                    mCleanWxSend2PhotoDialogNew.setDialogTitle(mTypeString);

            }
            mCleanWxSend2PhotoDialogNew.setDialogContent("正在导出" + mTypeString + ",请稍等...");
            mCleanWxSend2PhotoDialogNew.setBtnShow(false);
            mCleanWxSend2PhotoDialogNew.setCanceledOnTouchOutside(false);
        } else {
            mCleanWxSend2PhotoDialogNew.setDialogContent("正在导出" + mTypeString + ",请稍等...");
        }

        // The current file list and delete choice are passed on each show, even when the dialog
        // already exists.
        mCleanWxSend2PhotoDialogNew.show(lists, selected);


    }

    //按时间段过滤列表,不符合的一级Item移入filterList
    public void filterList(String targetTime) {

        //清空选中的数量和大小
        if (mWxEasyInfo.getSelectSize() > 0 || mWxEasyInfo.getSelectNum() > 0) {
            mWxEasyInfo.setSelectSize(0);
            mWxEasyInfo.setSelectNum(0);

            //遍历原始数据,统一取消勾选
            for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                    CleanWxHeadInfo cleanWxHeadInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                    cleanWxHeadInfo.setChecked(false);

                    //遍历二级
                    for (int j = 0; j < cleanWxHeadInfo.getSubItems().size(); j++) {
                        CleanWxFourItemInfo cleanWxFourItemInfo = cleanWxHeadInfo.getSubItems().get(j);
                        //遍历四级
                        for (int k = 0; k < cleanWxFourItemInfo.getFourItem().size(); k++) {
                            cleanWxFourItemInfo.getFourItem().get(k).setChecked(false);
                        }
                    }
                }
            }
        }

        // Each case has two passes: first it moves heads outside the range into the filter list,
        // then it brings back held heads that are inside the range.
        switch (targetTime) {
            //最近7天
            case "最近7天":
                for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                    if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                        CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                        long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                        if (count > 7) {
                            // The head is collapsed first so the adapter takes its rows out of the
                            // shared list, then the head itself is moved to the filter list; i--
                            // revisits the slot that shifted up.
                            mAdapter.collapse(i, false, false);
                            mWxEasyInfo.getFilterList().add(headInfo);
                            mWxEasyInfo.getList().remove(i);
                            i--;
                        }
                    }
                }

                //显示数据
                filterLoop:
                for (int i = 0; i < mWxEasyInfo.getFilterList().size(); i++) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo )mWxEasyInfo.getFilterList().get(i);
                    long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                    if (count <= 7) {
                        //添加插值进原集合，防止排序问题
                        for (int j = 0; j < mWxEasyInfo.getList().size(); j++) {
                            if (mWxEasyInfo.getList().get(j) instanceof CleanWxHeadInfo) {
                                CleanWxHeadInfo headInfo2 = (CleanWxHeadInfo) mWxEasyInfo.getList().get(j);
                                if (headInfo.getDays() > headInfo2.getDays()) {
                                    mWxEasyInfo.getList().add(j, headInfo);
                                    mWxEasyInfo.getFilterList().remove(i);
                                    i--;
                                    continue filterLoop;
                                }

                            }
                        }

                        // If no head in the list has a smaller day value, the returning head is
                        // appended at the end.
                        mAdapter.collapse(i, false, false);
                        mWxEasyInfo.getList().add(headInfo);
                        mWxEasyInfo.getFilterList().remove(i);
                        i--;
                    }
                }

                break;
            case "最近30天":

                for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                    if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                        CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                        long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                        // Heads up to 7 days old or older than 30 days are held back here.
                        if (count <= 7 || count > 30) {
                            mAdapter.collapse(i, false, false);
                            mWxEasyInfo.getFilterList().add(headInfo);
                            mWxEasyInfo.getList().remove(i);
                            i--;
                        }
                    }
                }

                filterLoop:
                for (int i = 0; i < mWxEasyInfo.getFilterList().size(); i++) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo ) mWxEasyInfo.getFilterList().get(i);
                    long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                    // Only heads between 8 and 30 days old return, placed in day order as in the
                    // 7-day case.
                    if (count > 7 && count <= 30) {
                        //添加插值进原集合，防止排序问题
                        for (int j = 0; j < mWxEasyInfo.getList().size(); j++) {
                            if (mWxEasyInfo.getList().get(j) instanceof CleanWxHeadInfo) {
                                CleanWxHeadInfo headInfo2 = (CleanWxHeadInfo) mWxEasyInfo.getList().get(j);
                                if (headInfo.getDays() > headInfo2.getDays()) {
                                    mWxEasyInfo.getList().add(j, headInfo);
                                    mWxEasyInfo.getFilterList().remove(i);
                                    i--;
                                    continue filterLoop;
                                }

                            }
                        }

                        mAdapter.collapse(i, false, false);
                        mWxEasyInfo.getList().add(headInfo);
                        mWxEasyInfo.getFilterList().remove(i);
                        i--;
                    }
                }
                break; //最近3个月
            case "最近3个月":
                for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                    if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                        CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                        long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                        // Heads up to 30 days old or older than 90 days are held back for the
                        // 3-month range.
                        if (count <= 30 || count > 90) {
                            mAdapter.collapse(i, false, false);
                            mWxEasyInfo.getFilterList().add(headInfo);
                            mWxEasyInfo.getList().remove(i);
                            i--;
                        }
                    }
                }

                filterLoop:
                for (int i = 0; i < mWxEasyInfo.getFilterList().size(); i++) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getFilterList().get(i);
                    long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                    if (count > 30 && count <= 90) {
                        //添加插值进原集合，防止排序问题
                        for (int j = 0; j < mWxEasyInfo.getList().size(); j++) {
                            if (mWxEasyInfo.getList().get(j) instanceof CleanWxHeadInfo) {
                                CleanWxHeadInfo headInfo2 = (CleanWxHeadInfo) mWxEasyInfo.getList().get(j);
                                if (headInfo.getDays() > headInfo2.getDays()) {
                                    mWxEasyInfo.getList().add(j, headInfo);
                                    mWxEasyInfo.getFilterList().remove(i);
                                    i--;
                                    continue filterLoop;
                                }

                            }
                        }

                        mAdapter.collapse(i, false, false);
                        mWxEasyInfo.getList().add(headInfo);
                        mWxEasyInfo.getFilterList().remove(i);
                        i--;
                    }
                }
                break;
            case "3个月以前":
                for (int i = 0; i < mWxEasyInfo.getList().size(); i++) {
                    if (mWxEasyInfo.getList().get(i) instanceof CleanWxHeadInfo) {
                        CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getList().get(i);
                        long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                        // Only heads older than 90 days stay; anything newer is held back.
                        if (count <= 90) {
                            mAdapter.collapse(i, false, false);
                            mWxEasyInfo.getFilterList().add(headInfo);
                            mWxEasyInfo.getList().remove(i);
                            i--;
                        }
                    }
                }

                filterLoop:
                for (int i = 0; i < mWxEasyInfo.getFilterList().size(); i++) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getFilterList().get(i);
                    long count = CleanWxClearNewActivity.timeByDay - headInfo.getDays();
                    if (count > 90) {
                        //添加插值进原集合，防止排序问题
                        for (int j = 0; j < mWxEasyInfo.getList().size(); j++) {
                            if (mWxEasyInfo.getList().get(j) instanceof CleanWxHeadInfo) {
                                CleanWxHeadInfo headInfo2 = (CleanWxHeadInfo ) mWxEasyInfo.getList().get(j);
                                if (headInfo.getDays() > headInfo2.getDays()) {
                                    mWxEasyInfo.getList().add(j, headInfo);
                                    mWxEasyInfo.getFilterList().remove(i);
                                    i--;
                                    continue filterLoop;
                                }

                            }
                        }

                        mAdapter.collapse(i, false, false);
                        mWxEasyInfo.getList().add(headInfo);
                        mWxEasyInfo.getFilterList().remove(i);
                        i--;
                    }
                }
                break;
            case "全部":
                // Every held head comes back in day order, leaving the filter list empty.
                filterLoop:
                for (int i = 0; i < mWxEasyInfo.getFilterList().size(); i++) {
                    CleanWxHeadInfo headInfo = (CleanWxHeadInfo) mWxEasyInfo.getFilterList().get(i);
                    for (int j = 0; j < mWxEasyInfo.getList().size(); j++) {
                        if (mWxEasyInfo.getList().get(j) instanceof CleanWxHeadInfo) {
                            CleanWxHeadInfo headInfo2 = (CleanWxHeadInfo ) mWxEasyInfo.getList().get(j);
                            if (headInfo.getDays() > headInfo2.getDays()) {
                                mWxEasyInfo.getList().add(j, headInfo);
                                mWxEasyInfo.getFilterList().remove(i);
                                i--;
                                continue filterLoop;
                            }

                        }
                    }
                    mAdapter.collapse(i, false, false);
                    mWxEasyInfo.getList().add(headInfo);
                    mWxEasyInfo.getFilterList().remove(i);
                    i--;
                }
                break;
        }

    }

    /**
     * Must be called before the view is built, since initData and initAdapter read the model then.
     * The fragment keeps this same object and edits its lists and totals in place.
     */
    public void setFragmentList(CleanWxEasyInfo mWxEasyInfo) {
        this.mWxEasyInfo = mWxEasyInfo;
    }


    /**
     * Read in initView; an empty or null title hides the title bar.
     */
    public void setHeadTitle(String headTitle) {
        mHeadTitle = headTitle;
    }

    public void setShowCopyButton(boolean showCopyButton) {
        isShowCopyButton = showCopyButton;
    }

    /**
     * Also passed on to each photo preview dialog, so deletes started there follow the same
     * confirmation setting.
     */
    public void setShowDeleteDialog(boolean showDeleteDialog) {
        isShowDeleteDialog = showDeleteDialog;
    }

    /**
     * Passed to the list adapter when initAdapter builds it.
     */
    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    /**
     * Appended to the delete and export dialog texts, and used as the export title for tags
     * without their own.
     */
    public void setTypeString(String typeString) {
        mTypeString = typeString;
    }
}
