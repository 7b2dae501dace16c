/*
 * Shows document files as checkable cleanup rows, each with a tinted DOC badge, title, date and
 * formatted size, on BasicAdapter's recycled rows. Tapping the row opens the file. Tapping the
 * checkbox or the area around it reports the file path and the new state to the callback, then
 * scans every item to tell whether all are checked. selectAll and add do not refresh the view.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.flashclear.R;
import com.elveza.flashclear.fileopen.FileOpener;
import com.elveza.flashclear.entity.CleanDocInfo;
import com.elveza.flashclear.utils.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CleanAllDOCAdapter extends BasicAdapter<CleanDocInfo> {

    private UninstallClickCallBack callBack;
    private Context mContext;


    public CleanAllDOCAdapter(Context context, List<CleanDocInfo> list, UninstallClickCallBack callBack) {
        super(context, list);
        this.mContext = context;
        this.callBack = callBack;
    }

    public void add(CleanDocInfo docInfo) {
        mList.add(docInfo);
    }

    @Override
    protected View getContentView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. Otherwise the old view and its
        // cached children are reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clean_deletefile_listview_item, null);
        }
        final CleanDocInfo docInfo = mList.get(position);

        // An entry with a null title skips all binding, so a recycled view keeps the previous
        // row's text and listeners.
        if (docInfo != null && docInfo.getFileTitle() != null) {
            RelativeLayout rl_clean_uninstall_all = getAdapterView(convertView, R.id.rl_clean_uninstall_all);
            TextView tv_clean_uninstall_name = getAdapterView(convertView, R.id.tv_clean_uninstall_name);
            TextView tv_clean_uninstall_desc = getAdapterView(convertView, R.id.tv_clean_uninstall_desc);
            TextView tv_clean_data = getAdapterView(convertView, R.id.tv_clean_data);
            RelativeLayout ll_checkbox = getAdapterView(convertView, R.id.ll_checkbox);
            final CheckBox cb_app_check = getAdapterView(convertView, R.id.cb_app_check);
            final TextView tv_clean_uninstall_icon = getAdapterView(convertView, R.id.tv_clean_uninstall_icon);

            // Only a GradientDrawable background can take this color. For any other type the cast
            // fails and the badge keeps its layout color.
            try{
                RelativeLayout rl_clean_shapecolor = getAdapterView(convertView, R.id.rl_clean_shapecolor);
                GradientDrawable drawable = (GradientDrawable) rl_clean_shapecolor.getBackground();
                drawable.setColor(mContext.getResources().getColor(R.color.clean_doc));
            }catch (ClassCastException ce){
                // background is not a GradientDrawable
            }
            tv_clean_uninstall_icon.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_clean_uninstall_icon.setText("DOC");
            tv_clean_uninstall_name.setText(docInfo.getFileTitle());
            tv_clean_data.setText(stringToDate(docInfo.getDate()));
            tv_clean_uninstall_desc.setText("" + AppUtil.formetFileSize(docInfo.getFileSize(), false));
            // The check state is read from the model on each bind, so a recycled checkbox does not
            // show another row's state.
            cb_app_check.setChecked(mList.get(position).isChecked());
            ll_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // performClick toggles the box and runs its listener, so the wider area
                    // behaves like a direct tap.
                    cb_app_check.performClick();
                }
            });

            rl_clean_uninstall_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileOpener.viewFile(mContext,String.valueOf(new File(mList.get(position).getFilePath())));
                }
            });
            cb_app_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener never updates the item's own flag. The scan below reads the
                    // flags as they stand after the callback returns.
                    callBack.unInstall(mList.get(position).getFilePath(), cb_app_check.isChecked());

                    if (!cb_app_check.isChecked()) {
                        callBack.changeHeadSelect(false);
                    } else {
                        if (mList.size() > 0) {
                            boolean isDataNotSelect = false;
                            // changeHeadSelect(false) fires once per unchecked item, so two
                            // unchecked rows give two calls. It is called with true only when no
                            // item is unchecked.
                            for (CleanDocInfo data : mList) {
                                if (!data.isChecked()){
                                    isDataNotSelect = true;
                                    callBack.changeHeadSelect(false);
                                }
                            }
                            if (!isDataNotSelect){
                                callBack.changeHeadSelect(true);
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Removes the first equal entry and refreshes the view. An entry not in the list changes
     * nothing.
     */
    public void removeItem(CleanDocInfo item) {
        if (mList.contains(item)) {
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    public interface UninstallClickCallBack {
        void unInstall(String docInfo, boolean isChecked);

        void changeHeadSelect(boolean isChecked);
    }

    /**
     * Sets the flag on every item but does not notify, so the checkboxes change only after the
     * next refresh.
     */
    public void selectAll(boolean isSelect) {
        if (mList.size() > 0) {
            for (CleanDocInfo data : mList) {
                data.setChecked(isSelect);
            }
        }
    }

    /**
     * Treats the value as seconds: 90 becomes 90000 ms, one and a half minutes after the epoch,
     * formatted in the default time zone. A null value throws on unboxing.
     */
    public static String stringToDate(Long lt) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(lt * 1000);
        return simpleDateFormat.format(date);
    }
}
