/*
 * Shows captured notifications as an expandable list: CleanNotifyListHeadInfo group heads, each
 * followed by its NotifyViewBean rows, with one layout per type. Tapping a row fires its
 * PendingIntent and removes it, and onItemDismiss removes either one row or a whole group. Both
 * paths keep three things in step: the head's sub-item list, the flat adapter data and the static
 * NotifyCleanService.garbageSize count. They then call the OnDeleteCallback with 0 and
 * NotifyPushDataUtil.sendNotifyManager. dealTime turns each row's post time into a short label.
 */
package com.elveza.flashclear.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.entity.CleanNotifyListHeadInfo;
import com.elveza.flashclear.entity.NotifyViewBean;
import com.elveza.flashclear.listener.OnItemChangeCallback;
import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.NotifyPushDataUtil;
import com.elveza.flashclear.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CleanNotifyListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, com.chad.library.adapter.base.BaseViewHolder>
        implements OnItemChangeCallback {

    private Context mContext;
    /**
     * The library picks a layout from each entity's getItemType, so heads must report 0 and
     * notification rows 1.
     */
    private static final int TYPE_HEAD = 0;// 组标题
    private static final int TYPE_PIC = 1;// 通知条目
    private OnDeleteCallback mIDelete;

    public CleanNotifyListAdapter( Context context, List<MultiItemEntity> data, OnDeleteCallback onDelete) {
        super(data);
        mContext = context;
        addItemType(TYPE_HEAD, R.layout.item_notify_clean_head);
        addItemType(TYPE_PIC, R.layout.item_notify_clean_item);
        mIDelete = onDelete;
    }

    @Override
    protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                final CleanNotifyListHeadInfo res = (CleanNotifyListHeadInfo) item;
                // The head at adapter position 0 has v_hint set to GONE; every later head shows
                // it.
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.v_hint,false);
                } else{
                    helper.setVisible(R.id.v_hint,true);
                }
                helper.setText(R.id.tv_title, res.getTitle())
                .addOnClickListener(R.id.iv_more);
                break;
            case TYPE_PIC:
                // Rows are recycled, so the title and description are cleared and the description
                // hidden first. A bean with an empty title then shows a blank title and no
                // description. Text containing a font tag is rendered as HTML, and the description
                // appears only when both title and text are non-empty.
                helper.setText(R.id.tv_title, "").setText(R.id.tv_desc, "").setGone(R.id.tv_desc,false);
                final NotifyViewBean bean = (NotifyViewBean) item;
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    if (bean.getTitle().contains("<font")){
                        helper.setText(R.id.tv_title, Html.fromHtml(bean.getTitle()));
                    } else {
                        helper.setText(R.id.tv_title, bean.getTitle());
                    }
                }
                if (!TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getText())){
                    helper.setVisible(R.id.tv_desc,true);
                    if (bean.getText().contains("<font")) {
                        helper.setText(R.id.tv_desc, Html.fromHtml(bean.getText()));
                    } else {
                        helper.setText(R.id.tv_desc, bean.getText());
                    }
                }
                // Below API 23 the row uses the posting app's icon. From API 23 on it prefers the
                // small-icon bitmap, then the large icon, then the app icon. If none is found, the
                // ImageView keeps what it showed before.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    Drawable drawable = FileUtils.getAppIcon(bean.getPackageName());
                    if (drawable != null) {
                        helper.setImageDrawable(R.id.iv_icon, drawable);
                    }
                } else {
                    if (bean.getSmallIcon() != null) {
                        helper.setImageBitmap(R.id.iv_icon, bean.getSmallIcon());
                    } else if (bean.getLargeIcon() != null) {
                        helper.setImageBitmap(R.id.iv_icon, bean.getLargeIcon());
                    } else {
                        Drawable drawable = FileUtils.getAppIcon(bean.getPackageName());
                        if (drawable != null) {
                            helper.setImageDrawable(R.id.iv_icon, drawable);
                        }
                    }
                }
                helper.setText(R.id.tv_time, bean.getSubText()).setText(R.id.tv_time, dealTime(bean.getTime()));

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开通知
                        try {
                            // A null intent, or a cancelled one where send throws
                            // PendingIntent.CanceledException, falls to the catch. The catch
                            // launches the posting app instead, and nothing is removed.
                            PendingIntent pendingIntent = bean.getPendingIntent();
                            pendingIntent.send();
                            // The head always sits before its rows, so removing the row at its
                            // layout position does not shift the head's index, and get(position)
                            // still returns the head. Taking the row out of the head's sub-items
                            // first lets the emptiness check drop the head as well.
                            int position = getParentPosition(item);
                            if (position != -1) {
                                ((CleanNotifyListHeadInfo)getData().get(position)).removeSubItem(bean);
                                getData().remove(helper.getLayoutPosition());
                                NotifyCleanService.garbageSize--;
                                if (((CleanNotifyListHeadInfo)getData().get(position)).getSubItems() == null || ((CleanNotifyListHeadInfo)getData().get(position)).getSubItems().size() == 0) {
                                    getData().remove(position);
                                }
                            }
                            notifyDataSetChanged();
                            if (mIDelete != null) {
                                mIDelete.delete(0);
                            }
                            NotifyPushDataUtil.sendNotifyManager(mContext);
                        }catch (Exception e){
                            AppUtil.startApk(bean.getPackageName());
                        }
                    }
                });

                break;
        }
    }

    /**
     * A post from today shows as HH:mm. Otherwise the difference in TimeUtil day numbers picks the
     * label: 1 gives 昨天 (yesterday), 2 gives 前天 (the day before), and any other value, including a
     * negative one, gives MM-dd in the default time zone.
     */
    public String dealTime(long postTime) {
        int iNowDay = TimeUtil.getTimeByDay();
        int iTmpDay = TimeUtil.changeTimeToDay(postTime);

        String info = "";
        if (iNowDay == iTmpDay) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
           return sdf.format(new Date(postTime));
        } else {
            int cha = iNowDay - iTmpDay;
            switch (cha) {
                case 1:
                    info = "昨天";
                    break;
                case 2:
                    info = "前天";
                    break;
                default:
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    info = sdf.format(new Date(postTime));
                    break;
            }
        }

        return info;
    }

    @Override
    public void onItemDismiss(int position) {
        try {
            // Removes a head together with the rows listed after it. With a head at index 4
            // holding 3 rows, the loop removes index 4 three times (the head and two rows), the
            // removal after the if takes the third row, and garbageSize drops by 3. This relies on
            // the rows sitting right after the head; a head with no sub-item list removes only
            // itself.
            if (getData().get(position) instanceof CleanNotifyListHeadInfo) {
                //因为是一级部分 所以要做一次删除
                CleanNotifyListHeadInfo info = (CleanNotifyListHeadInfo) getData().get(position);
                if (info != null && info.getSubItems() != null) {
                    for (int j = 0; j < info.getSubItems().size(); j++) {
                        NotifyCleanService.garbageSize--;
                        //删除一级部分后，二级部分也删除
                        getData().remove(position);
                    }
                    //删除这组数据
                    info.getSubItems().clear();
                }
                getData().remove(position);
            } else if (getData().get(position) instanceof NotifyViewBean) {
                // A single row goes the same way as on a tap: out of the head's sub-items, the
                // flat data and garbageSize, and the head follows once it has no rows left.
                int parentPosition = getParentPosition(getData().get(position));
                if (parentPosition != -1) {
                    ((CleanNotifyListHeadInfo)getData().get(parentPosition)).removeSubItem((NotifyViewBean) getData().get(position));
                    getData().remove(position);
                    NotifyCleanService.garbageSize--;
                    if (((CleanNotifyListHeadInfo)getData().get(parentPosition)).getSubItems() == null || ((CleanNotifyListHeadInfo)getData().get(parentPosition)).getSubItems().size() == 0) {
                        getData().remove(parentPosition);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // Failures are only logged; the delete callback and sendNotifyManager below still run.
            e.printStackTrace();
        }
        if (mIDelete != null) {
            mIDelete.delete(0);
        }
        NotifyPushDataUtil.sendNotifyManager(mContext);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

}
