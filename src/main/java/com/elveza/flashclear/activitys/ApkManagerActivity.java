/*
 * Lists APK files and deletes the ones the user picks. The list comes from the `TempDataManager`
 * cache; only when that cache is empty does `ApkManager` scan first. `selectCount` and
 * `mSelectApkList` track the selection side by side: the item click handler changes both together,
 * and `updateDeleteTv` reads them to draw the button. A delete removes the chosen files, clears
 * their cache entries and adds their sizes to the cleaned total. It then resets the selection and
 * reloads the adapter from the cache.
 */
package com.elveza.flashclear.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.ApkManagerAdapter;
import com.elveza.flashclear.entity.ApkInfo;
import com.elveza.flashclear.listener.OnCompleteListener;
import com.elveza.flashclear.manager.ApkManager;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.SizeConverter;
import com.elveza.flashclear.view.popupWindow.TipsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apk_manager)
public class ApkManagerActivity extends BaseActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.deleteTv)
    private TextView deleteTv;
    @ViewInject(R.id.apkManagerRv)
    private RecyclerView mRecyclerView;
    /**
     * Always equals `mSelectApkList.size()`; the click handler and the reset after a delete keep
     * the two in step.
     */
    private int selectCount = 0;
    /**
     * Last formatted size of the selection; it is rebuilt on each `updateDeleteTv` call with a
     * selection.
     */
    private String selectSize = "";
    private ApkManagerAdapter mAdapter;
    private List<ApkInfo> mSelectApkList = new ArrayList<>();

    @Event(R.id.backImg)
    private void onBackClick(View view) {
        finish();
    }

    @Event(R.id.deleteTv)
    private void onDeleteClick(View view) {

        // With nothing selected the button does nothing, though it stays clickable.
        if (selectCount <= 0) {
            return;
        }
        // One try covers the whole loop. An exception stops it at that entry, and the message
        // below uses the counts of the files actually deleted before it.
        int deletedCount = 0;
        long deletedSize = 0;
        try {
            for (ApkInfo apkInfo : mSelectApkList) {
                // If deletion fails, the entry keeps its cache slot and is only unselected, so it
                // shows again, unticked, after the reload below.
                if (!FileUtils.delete(apkInfo.getPath())) {
                    apkInfo.setSelect(false);
                    continue;
                }
                // The cached entry is removed and its size added to the cleaned total only after
                // the file itself is deleted.
                TempDataManager.getInstance().removeApkInfo(apkInfo);
                // Adds this file's size to the stored running total of cleaned space.
                TempDataManager.getInstance().saveAllCleanAarbageSize(Long.valueOf("" + apkInfo.getSize()));
                deletedCount++;
                deletedSize += apkInfo.getSize();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For two files of 1,000,000 and 500,000 bytes, deletedCount is 2 and deletedSize is
        // 1,500,000, which `SizeConverter.BTrim` formats for the message.
        showDeletePopupWindow("成功删除" + deletedCount + "个无用包，获得" + SizeConverter.BTrim.convert(deletedSize) + "空间");


        // Reset the selection once the message is built.
        this.selectCount = 0;
        this.selectSize = "";
        // A fresh list is used, so entries from before the delete can't linger in the next
        // selection.
        this.mSelectApkList = new ArrayList<>();
        // The cache no longer holds the deleted entries, so the reloaded list shows only the files
        // that remain.
        mAdapter.setNewData(TempDataManager.getInstance().getApkInfos());
        updateDeleteTv();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText(R.string.pkg_manager);
        initData();

    }

    /**
     * The callback's data argument is ignored. The list is read again from `TempDataManager` on
     * the UI thread once the scan reports back.
     */
    private void initData() {
        List<ApkInfo> apkInfos = TempDataManager.getInstance().getApkInfos();
        if (null == apkInfos || apkInfos.size() <= 0) {
            showLoadingDialog("加载数据中，请稍后...");
            ApkManager.getInstance().checkAllApkFiel(new OnCompleteListener() {
                @Override
                public void onCallback(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView(TempDataManager.getInstance().getApkInfos());
                        }
                    });
                }
            });
        } else {
            initView(apkInfos);
        }


    }

    /**
     * Called both right away and after a scan. It clears the select flags on the cached entries so
     * they match `selectCount`, which starts at 0.
     */
    private void initView(List<ApkInfo> apkInfos) {

        dismissLoadingDialog();

        if (apkInfos != null) {
            for (ApkInfo apkInfo : apkInfos) {
                apkInfo.setSelect(false);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new ApkManagerAdapter(R.layout.item_apk_manager, apkInfos);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The counters are adjusted from the old flag before the flag is flipped, so a
                // selected item is counted off and an unselected one counted on.
                ApkInfo apkInfo = (ApkInfo) adapter.getData().get(position);
                if (apkInfo.isSelect()) {
                    selectCount--;
                    mSelectApkList.remove(apkInfo);
                } else {
                    selectCount++;
                    mSelectApkList.add(apkInfo);
                }
                apkInfo.setSelect(!apkInfo.isSelect());
                // Replaces the item at this position so its row redraws with the new tick state.
                mAdapter.setData(position, apkInfo);
                updateDeleteTv();
            }

        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        updateDeleteTv();

    }

    /**
     * Greys the button when nothing is selected; otherwise it sums the selected sizes, for example
     * 3 entries, as "卸载（3个，size）".
     */
    private void updateDeleteTv() {
        if (selectCount <= 0) {
            deleteTv.setBackgroundResource(R.drawable.bg_select_no);
            deleteTv.setText(R.string.delete);
        } else {
            deleteTv.setBackgroundResource(R.drawable.bg_select);
            // Sizes are added up as a float before formatting.
            float selectCountSize = 0;
            for (ApkInfo apkInfo : mSelectApkList) {
                selectCountSize += apkInfo.getSize();
            }
            selectSize = SizeConverter.BTrim.convert(selectCountSize);
            deleteTv.setText(String.format("卸载（%d个，%s）", selectCount, selectSize));
        }
    }

    /**
     * Shows a centred tip popup with the fixed title "删除成功" and the given message.
     */
    private void showDeletePopupWindow(String message) {
        TipsPopupWindow window = new TipsPopupWindow(this, "删除成功", message, null);
        window.setAllowInterceptTouchEvent(true);
        window.setPopupGravity(Gravity.CENTER);
        window.showPopupWindow();
    }
}
