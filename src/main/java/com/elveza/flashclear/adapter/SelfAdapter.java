/*
 * Binds SelfEntity rows to the layout passed to the constructor, setting title and description and
 * toggling the description and new badge.
 */
package com.elveza.flashclear.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.SelfEntity;

import java.util.List;

public class SelfAdapter extends BaseQuickAdapter<SelfEntity, BaseViewHolder> {
    public SelfAdapter(int layoutResId, List<SelfEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfEntity item) {
        helper.setText(R.id.selfItemTitleTv,item.getTitle());
        helper.setText(R.id.selfItemDesTv,item.getDes());
        // Here setGone(id, true) shows the view, so the description shows only when it is
        // non-empty, and the badge only when isHasNew() is true.
        helper.setGone(R.id.selfItemDesTv, !TextUtils.isEmpty(item.getDes()));
        helper.setGone(R.id.selfItemNewTv,item.isHasNew());
    }
}
