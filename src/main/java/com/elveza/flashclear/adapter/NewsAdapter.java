/*
 * Binds NewsInfo items using one layout registered for item type 1. It loads the image and fills
 * the title, source, read count and time. Items of any other type have no registered layout.
 */
package com.elveza.flashclear.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.NewsInfo;

import java.util.List;

public class NewsAdapter extends BaseMultiItemQuickAdapter<NewsInfo, BaseViewHolder> {

    public NewsAdapter(List<NewsInfo> data) {
        super(data);
        addItemType(1, R.layout.item_news_one_view);

    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Glide is scoped to the item view and loads getImgUrl() into newsImgIv.
                Glide.with(helper.itemView).load(item.getImgUrl()).into((ImageView) helper.getView(R.id.newsImgIv));
                helper.setText(R.id.newsTitleTv,item.getTitle());
                helper.setText(R.id.newsSourceTv,item.getSource());
                helper.setText(R.id.newsReadTv,item.getReadNum());
                helper.setText(R.id.newsTimeTv,item.getTime());
                break;
            default:
                break;
        }
    }
}
