/*
 * Binds MusicLoader.MusicInfo media entries into cleanup rows showing the title, build date, an
 * m:ss duration, the size, a checkbox and a thumbnail. When isNative is false a row can also show
 * the source label and source app icon. convert first maps the item's source string to an icon
 * resource by comparing it, in order, against localized string resources. It then binds all text
 * and visibility in one chain, and last it settles the source icon and loads the thumbnail. Taps
 * on the checkbox, its area and the icon area are registered as child clicks, so the screen
 * handles them through the adapter's item-child click listener rather than here.
 */
package com.elveza.flashclear.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;

import java.util.List;

/**
 * 本地媒体文件adapter
 */

public class CleanDownloadVideoAdapter extends BaseQuickAdapter<MusicLoader.MusicInfo, BaseViewHolder> {
    /**
     * Display metrics of the application's resources, read once in the constructor.
     */
    private DisplayMetrics metrics;
    /**
     * true hides the source icon and the source label. false shows both.
     */
    private boolean isNative = true;
    /**
     * isNative is a Boolean and is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public CleanDownloadVideoAdapter(List<MusicLoader.MusicInfo> data_list,Boolean isNative) {
        super(R.layout.item_list_download_video_cleantrash,data_list );
        this.isNative=isNative;
        // Read from the application instance, so it does not depend on any activity context.
        metrics= ClearApp.getInstance().getResources().getDisplayMetrics();
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicLoader.MusicInfo item) {
        // getDuration is in milliseconds: 125000 gives 125 seconds, so min is 2 and second is 5,
        // shown as "2:05" after the padding below.
        int min = (item.getDuration() / 1000) / 60;
        int second = (item.getDuration() / 1000) % 60;
        String secondstr = String.valueOf(second);
        // Pads single-digit seconds to two digits so 5 shows as "05".
        if (second < 10) {
            secondstr = "0" + second;
        }
        // 0 means no source icon; it stays 0 for an empty source and for a source that matches
        // none of the strings below.
        int resId=0;
        // The source icon is looked up only for an item with a source. The binding below runs for
        // every item, so a recycled holder shows none of the previous item.
        if (!TextUtils.isEmpty(item.getFromSoure())) {

            // Each branch reloads its string from resources and compares it with equals, so the
            // first exact match wins, case included, and later branches cost more lookups.
            if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_m360video).equals(item
                    .getFromSoure())) {
                // Every match only sets resId; the icon is applied after the binding chain, so the
                // chain order stays the same for all sources.
                resId=R.drawable.clean_360video_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_qiyivideo).equals(item
                    .getFromSoure())) {
                resId= R.drawable.clean_aiqiyi_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_baofeng).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_baofeng_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_letvdownload).equals(item
                    .getFromSoure())) {
                resId  =R.drawable.clean_letv_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_tencent).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_tengxun_video_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_xunlei).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_xunlei_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_youku).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_youku_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_baidu).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_baidu_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_magnguo).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_mangguo_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_bilibili).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_bilibili_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_tudou).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_tudou_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_hanju).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_hanju_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_acfun).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_acfun_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_xiaomi_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_miui_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_kktv).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_kankan_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_xiaodu_tv).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_xiaodu_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_tiantian_tv).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_tiantian_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_1905_movie).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_1905_movie_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_migu_tv).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_migu_tv_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_souhu_hd).equals(item
                    .getFromSoure())) {
                resId = R.drawable.cleean_souhu_icon;
            }   else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_video_HD).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_video_hd_icon;
            }   else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_bilibili_gainian_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_bilibili_gainian_video_icon;
            }   else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_dragon_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_dragon_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_videoall).equals(item
                    .getFromSoure())) {
                resId =R.drawable.clean_videoall_icon;
            }   else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_videoall_pure).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_videoall_pure_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_taijie_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_taijie_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_kskp_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_kskp_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_tianyi_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_tianyi_video_icon;
            }else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_today_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_today_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_erge_shortvideo).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_erge_shortvideo_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_wanneng_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_wanneng_video_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_lookvideo_shortvideo).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_lookvideo_shortvideo_icon;
            }else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_nangua_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_nangua_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_kuaishoudown_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_kuaishoudown_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_pipi_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_pipi_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_zhui_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_zhui_video_icon;
            } else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_kuaishou_gaoxiao_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_kuaishou_gaoxiao_video_icon;
            }else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_kuaikan_yingshi_video).equals(item
                    .getFromSoure())) {
                resId = R.drawable.clean_kuaikan_yingshi_video_icon;
            }  else if (ClearApp
                    .getInstance().getResources().getString(R.string.clean_hanju_video).equals(item
                    .getFromSoure())) {
                // There is no final else, so an unmatched source keeps resId at 0 and its icon
                // gets hidden later.
                resId = R.drawable.clean_hanju_video_icon;
            }
        }

        // The source icon and label are hidden when isNative is true, and the label text is set
        // even while hidden. duration_tv is shown only for a positive duration, though its text is
        // always set. Size is formatted by AppUtil, and the check state comes from the item's own
        // flag, so a recycled holder shows each item's current selection.
        helper.setText(R.id.tv_appname, item.getTitle())
                .setText(R.id.tv_time, item.getBuildDate() + "  ")
                .setGone(R.id.from_video_icon_img,!isNative)
                .setGone(R.id.tv_source_from,!isNative)
                .setText(R.id.tv_source_from, item.getFromSoure())
                .setGone(R.id.duration_tv,item.getDuration() > 0)
                .setText(R.id.duration_tv, min + ":" + secondstr)
                .setText(R.id.tv_trash_size, AppUtil.formetFileSize(item.getSize(), false))
                .setChecked(R.id.cb_app_check, item.isChecked())
                .addOnClickListener(R.id.cb_app_check)
                .addOnClickListener(R.id.rlt_checkbxoarea)
                .addOnClickListener(R.id.appicon_rlyt);

        // hide the source icon when no matching icon was found
        if(resId==0) {
            // Runs after the chain, so a missing icon hides the image even when isNative is false;
            // a found icon is set as the background, not as the image source.
            helper.setGone(R.id.from_video_icon_img, false);
        }else{
            helper.setBackgroundRes(R.id.from_video_icon_img,resId);
        }
        // Thumbnail order: an in-memory drawable first, then a path loaded through ImageHelper,
        // and the default drawable as the last resort.
        if (null != item.getThumpIcon()) {
            helper.setImageDrawable(R.id.iv_trash_appicon, item.getThumpIcon());
        } else if(ClearApp
                .getInstance().getResources().getString(R.string.clean_tudou).equals(item
                .getFromSoure())){
            if (item.getImgUrl() == null) {
                ImageHelper.displayImage((ImageView)helper.getView(R.id
                                .iv_trash_appicon), item.getImgUrl(),
                        R.drawable.clean_wxclean_default, mContext);
            }else{
                ImageHelper.displayImage((ImageView)helper.getView(R.id
                                .iv_trash_appicon),
                        "file://"+item.getUrl(),
                        R.drawable.clean_wxclean_default, mContext);
            }

        }else {
            if (item.getImgUrl() != null) {
                ImageHelper.displayImage((ImageView)helper.getView(R.id
                                .iv_trash_appicon),
                        "file://" + item.getImgUrl(),
                        R.drawable.clean_wxclean_default, mContext);
            } else {
                // Setting the default explicitly replaces any thumbnail left on a recycled holder
                // by an earlier item.
                helper.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_wxclean_default);
            }
        }
    }
}
