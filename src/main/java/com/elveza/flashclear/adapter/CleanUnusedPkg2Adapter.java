/*
 * Binds a two-level list of unused APK files. Header rows show a group name with its child count
 * and a group checkbox. Child rows show one APK's icon, name, description, formatted size and
 * checkbox. BaseMultiItemQuickAdapter picks each entity's layout by the item type registered in
 * the constructor and calls convert on every bind. Checkbox areas are registered as child clicks,
 * so the owning screen does the checking, and the clicked package and path are only stored here
 * for the caller to read back.
 */
package com.elveza.flashclear.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.GarbageHeaderInfo;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;

import java.util.List;

/**
 * 无用安装包列表：分组(GarbageHeaderInfo)和安装包(OnelevelGarbageInfo)
 */
public class CleanUnusedPkg2Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These must match the item types the list's entities report, because convert switches on them
     * and the switch has no default branch.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CHILD = 1;

    // 点击安装的安装包，安装完成后用于移除
    private String currentClickPkg;
    private String currentClickPath;

    public CleanUnusedPkg2Adapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.item_unused_pkg_header);
        addItemType(TYPE_CHILD, R.layout.item_unused_pkg_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEADER:
                GarbageHeaderInfo header = (GarbageHeaderInfo) item;
                // A header whose sub-item list is null counts as 0, so it shows e.g. "name(0)"
                // instead of throwing.
                int count = header.getSubItems() == null ? 0 : header.getSubItems().size();
                helper.setText(R.id.tv_big_header_name, header.getGarbagetype() + "(" + count + ")")
                        .setChecked(R.id.cb_big_app_header_check, header.isAllchecked())
                        .addOnClickListener(R.id.rlt_big_header_checkbxoarea);
                break;
            case TYPE_CHILD:
                OnelevelGarbageInfo info = (OnelevelGarbageInfo) item;
                // The icon is read from the APK at the catalog path, and the fixed drawable is
                // used whenever that read returns null.
                Drawable dr = FileUtils.getApkIconFromPath(info.getGarbageCatalog());
                if (dr != null) {
                    helper.setImageDrawable(R.id.iv_trash_appicon, dr);
                } else {
                    helper.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_big_unusedpackage);
                }
                // The version name is appended only when it is non-empty. Description "A" with
                // version "1.2" shows "A 1.2", while an empty or null version shows just "A".
                helper.setText(R.id.tv_appname, info.getAppGarbageName())
                        .setText(R.id.tv_desc, TextUtils.isEmpty(info.getVerionName()) ? info.getDescp() : info.getDescp() + " " + info.getVerionName())
                        .setText(R.id.tv_trash_size, AppUtil.formetFileSize(info.getTotalSize(), false))
                        .setChecked(R.id.cb_app_check, info.isAllchecked())
                        .addOnClickListener(R.id.rlt_big_child_checkbxoarea);
                break;
        }
    }

    /**
     * The adapter never reads this value or the path itself; both are held only for the caller.
     */
    public String getCurrentClickPkg() {
        return currentClickPkg;
    }

    public void setCurrentClickPkg(String currentClickPkg) {
        this.currentClickPkg = currentClickPkg;
    }

    public String getCurrentClickPath() {
        return currentClickPath;
    }

    public void setCurrentClickPath(String currentClickPath) {
        this.currentClickPath = currentClickPath;
    }
}
