/*
 * Binds AppInfo rows with label, icon and a check image showing icon_check_select when isSelect()
 * is true and icon_check_default otherwise.
 */
package com.elveza.flashclear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.AppInfo;

import java.util.List;

public class SpeedMemoryAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    public SpeedMemoryAdapter(int layoutResId, List<AppInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        helper.setText(R.id.appLabelTv, item.getAppLabel());
        helper.setImageDrawable(R.id.appIconIv, item.getAppIcon());
        helper.setBackgroundRes(R.id.selectIv,item.isSelect()? R.mipmap.icon_check_select : R.mipmap.icon_check_default);
        // proNumberTv is hidden for every row in this list.
        helper.setGone(R.id.proNumberTv,false);
    }
}
