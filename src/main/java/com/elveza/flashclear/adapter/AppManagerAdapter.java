/*
 * Fills each app row with its icon, label and total size text, and hides the size view when that
 * text is empty. It also registers the manage button, so a tap on it goes to the adapter's
 * child-click listener rather than the row's click.
 */
package com.elveza.flashclear.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.AppInfo;

import java.util.List;

public class AppManagerAdapter extends BaseQuickAdapter<AppInfo, com.chad.library.adapter.base.BaseViewHolder> {

    public AppManagerAdapter(int layoutResId, List<AppInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, AppInfo appInfo) {
        baseViewHolder.setImageDrawable(R.id.appIconIv,
                appInfo.getAppIcon());
        baseViewHolder.setText(R.id.appNameTv,
                appInfo.getAppLabel());
        baseViewHolder.setText(R.id.appSizeTv,
                appInfo.getTotalSizeStr());
        // TextUtils.isEmpty counts null as empty too. This line runs on every bind, so a recycled
        // row that was hidden before shows its size again when the new item has one.
        baseViewHolder.setVisible(R.id.appSizeTv,
                !TextUtils.isEmpty(appInfo.getTotalSizeStr()));
        baseViewHolder.addOnClickListener(R.id.appManagerTv);
    }
}
