/*
 * Binds a news list where each HotNewsInfo row uses one of four layouts chosen by its item type:
 * plain text, text with one image, text with three images, or an ad slot. Ads are kept apart in
 * adViewList. An ad row carries only an index, getAdPosition, into that list, so the caller fills
 * it through setAdViewList or addAdViewList before those rows bind. When the user dislikes an ad,
 * its slot becomes null, its row is dropped from the data and the whole list refreshes.
 */
package com.elveza.flashclear.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.HotNewsInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表适配器
 */
public class HotNewsAdapter extends BaseMultiItemQuickAdapter<HotNewsInfo, BaseViewHolder> {

    /**
     * Express ads looked up by index from ad rows. A slot may hold null after its ad is disliked,
     * and the binding code then treats that row as having no ad.
     */
    private List<TTNativeExpressAd> adViewList = new ArrayList<>();

    /**
     * Maps each HotNewsInfo item type to its layout. An item whose type is not registered here has
     * no layout to inflate.
     */
    public HotNewsAdapter(List<HotNewsInfo> data) {
        super(data);
        addItemType(HotNewsInfo.NEWS_TEXT, R.layout.item_newslist_type_text);
        addItemType(HotNewsInfo.NEWS_IMG1, R.layout.item_newslist_type_img1);
        addItemType(HotNewsInfo.NEWS_IMG3, R.layout.item_newslist_type_img3);
        addItemType(HotNewsInfo.NEWS_AD, R.layout.item_hot_news_ad_view);

    }

    /**
     * Keeps the caller's list object itself, so later additions and removals here act on that same
     * list.
     */
    public void setAdViewList(List<TTNativeExpressAd> adViewList) {
        this.adViewList = adViewList;
    }

    public void addAdViewList(List<TTNativeExpressAd> adViewList) {
        this.adViewList.addAll(adViewList);
    }

    /**
     * Null slots left by disliked ads are counted too, since they stay in the list.
     */
    public int getAdViewListCount() {
        return adViewList == null ? 0 : adViewList.size();
    }

    /**
     * Removes by equality, which moves every later ad down one index, unlike the dislike path,
     * which keeps indexes by nulling the slot.
     */
    public void removeAdView(TTNativeExpressAd ad) {
        try {
            adViewList.remove(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HotNewsInfo item) {

        switch (helper.getItemViewType()) {
            case HotNewsInfo.NEWS_TEXT:
                // The title is #FF999999 when isFlg() is true and #FF333333 otherwise, and all
                // three news layouts follow the same rule.
                helper.setTextColor(R.id.item_text_title, Color.parseColor(item.isFlg() ? "#FF999999" : "#FF333333"));
                //文字标题
                helper.setText(R.id.item_text_title, item.getTitle());
                helper.setText(R.id.item_text_rouset, item.getOrigin());
                helper.setText(R.id.item_text_time, item.getCreate_time());
                // In this adapter library, setGone with false hides the view, so item_text_img is
                // always hidden in this layout.
                helper.setGone(R.id.item_text_img, false);
                helper.setText(R.id.item_text_num, item.getRead_num());
                break;
            case HotNewsInfo.NEWS_IMG1:
                helper.setTextColor(R.id.item_text_img_title, Color.parseColor(item.isFlg() ? "#FF999999" : "#FF333333"));
                //文字+右边一张图
                helper.setText(R.id.item_text_img_title, item.getTitle());
                helper.setText(R.id.item_text_img_rouset, item.getOrigin());
                helper.setText(R.id.item_text_img_time, item.getCreate_time());
                // Uses the first cover URL, so getCoverImage() must hold at least one entry.
                // R.drawable.clean_wxclean_default is passed to ImageHelper with it.
                ImageHelper.displayImage((ImageView) helper.getView(R.id.item_text_img_right), item.getCoverImage().get(0),
                        R.drawable.clean_wxclean_default, mContext);
                helper.setGone(R.id.item_text_img, false);
                helper.setText(R.id.item_text_num, item.getRead_num());
                break;
            case HotNewsInfo.NEWS_IMG3:
                helper.setTextColor(R.id.item_newslist_img3_title, Color.parseColor(item.isFlg() ? "#FF999999" : "#FF333333"));
                //文字+三张图
                helper.setText(R.id.item_newslist_img3_title, item.getTitle());
                helper.setText(R.id.item_newslist_img3_resout, item.getOrigin());
                helper.setText(R.id.item_newslist_img3_gg, item.getCreate_time());
                // Reads covers 0, 1 and 2, so this type needs at least three entries in
                // getCoverImage().
                ImageHelper.displayImage((ImageView) helper.getView(R.id.item_newslist_img3_img1), item.getCoverImage().get(0),
                        R.drawable.clean_wxclean_default, mContext);
                ImageHelper.displayImage((ImageView) helper.getView(R.id.item_newslist_img3_img2), item.getCoverImage().get(1),
                        R.drawable.clean_wxclean_default, mContext);
                ImageHelper.displayImage((ImageView) helper.getView(R.id.item_newslist_img3_img3), item.getCoverImage().get(2),
                        R.drawable.clean_wxclean_default, mContext);
                // item_newslist_img3_ding is always hidden for this type.
                helper.setGone(R.id.item_newslist_img3_ding, false);
                helper.setText(R.id.item_newslist_img3_num, item.getRead_num());
                break;
            // An ad row binds only when adViewList has a non-null entry at getAdPosition(). For
            // example, with three ads and adPosition 3 the size check fails and the container is
            // left as it was.
            case HotNewsInfo.NEWS_AD:
                // 广告
                if (adViewList != null && adViewList.size() > item.getAdPosition() && adViewList.get(item.getAdPosition()) != null) {
                    final TTNativeExpressAd adView = adViewList.get(item.getAdPosition());
                    ViewGroup view = helper.getView(R.id.adContainerFl);
                    View expressAdView = adView.getExpressAdView();
                    // A View can have only one parent, so the ad view is attached only while it is
                    // detached. Clearing the container first drops any ad view left from an
                    // earlier bind of this recycled holder.
                    if (expressAdView != null && expressAdView.getParent() == null) {
                        view.removeAllViews();
                        view.addView(adView.getExpressAdView());
                    }
                    // Clicks and impressions are reported under hot_ad_click and hot_ad_show. The
                    // listener is set before render() is called below.
                    adView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            TempDataManager.getInstance().statisticsAdClick(mContext, "hot_ad_click");

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            TempDataManager.getInstance().statisticsAdShow(mContext, "hot_ad_show");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {

                        }
                    });
                    // The cast requires the adapter's context to be an Activity.
                    adView.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            // 用户选择不喜欢原因后，移除广告展示
                            int adIndex = adViewList.indexOf(adView);
                            // Nulling the slot instead of removing it keeps every other ad at its
                            // index, so the remaining ad rows' getAdPosition values still match.
                            if (adIndex >= 0) adViewList.set(adIndex, null);
                            // Drops the disliked row from the data, and the full refresh then
                            // rebinds every row.
                            mData.remove(item);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Renders the express ad on each bind of this row.
                    adView.render();
                }
                break;
            default:
                break;
        }
    }
}
