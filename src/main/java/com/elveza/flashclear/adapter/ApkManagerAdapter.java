/*
 * Binds each ApkInfo row to its layout. The icon and name come from the wrapped AppUtils.AppInfo,
 * the size text comes from the item itself, and the check icon follows the item's selection flag.
 */
package com.elveza.flashclear.adapter;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.ApkInfo;

import java.util.List;

public class ApkManagerAdapter extends BaseQuickAdapter<ApkInfo, com.chad.library.adapter.base.BaseViewHolder> {

    public ApkManagerAdapter(int layoutResId, List<ApkInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ApkInfo item) {
        AppUtils.AppInfo appInfo = item.getAppInfo();
        helper.setImageDrawable(R.id.apkIconIv, appInfo.getIcon());
        helper.setText(R.id.apkNameTv, appInfo.getName());
        helper.setText(R.id.apkSizeTv, item.getSizeStr());
        // The check background is set again on every bind. A change to isSelect therefore appears
        // only after that row is rebound.
        helper.setBackgroundRes(R.id.selectIv,
                item.isSelect() ? R.mipmap.icon_check_select : R.mipmap.icon_check_default);
    }
}
