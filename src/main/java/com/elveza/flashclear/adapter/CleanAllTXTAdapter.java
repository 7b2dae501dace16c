/*
 * Binds a list of CleanDocInfo records into rows of a TXT document cleanup list. Each row shows a
 * tinted "TXT" badge, the file title, its formatted size and a timestamp given in seconds. Tapping
 * the row opens the file through FileOpener. Tapping the checkbox or the area around it reports
 * the path and the new checked state through UninstallClickCallBack, then works out the header
 * "select all" state from every item's checked flag. add, removeItem and selectAll all change the
 * mList that the base adapter renders, and of these only removeItem refreshes the list itself.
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

public class CleanAllTXTAdapter extends BasicAdapter<CleanDocInfo> {

    /**
     * Used for color lookups while binding and passed to FileOpener when a row is tapped.
     */
    private Context mContext;
    private UninstallClickCallBack callBack;

    public CleanAllTXTAdapter(Context context, List<CleanDocInfo> list, UninstallClickCallBack callBack) {
        super(context, list);
        this.mContext = context;
        this.callBack = callBack;
    }

    /**
     * Appends without notifying, so the new row shows only after the caller calls
     * notifyDataSetChanged.
     */
    public void add(CleanDocInfo app) {
        mList.add(app);
    }

    @Override
    protected View getContentView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new one is inflated only when there is none to reuse; every step
        // below rebinds all fields and listeners so a reused row shows the current item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clean_deletefile_listview_item, null);
        }
        final CleanDocInfo item = mList.get(position);
        // For a null item or title the view is returned untouched, so a recycled row keeps the
        // previous item's text, check state and listeners.
        if (item == null || item.getFileTitle() == null) {
            return convertView;
        }
        RelativeLayout rl_clean_uninstall_all = (RelativeLayout) getAdapterView(convertView, R.id.rl_clean_uninstall_all);
        TextView appName = (TextView) getAdapterView(convertView, R.id.tv_clean_uninstall_name);
        TextView tv_app_desc = (TextView) getAdapterView(convertView, R.id.tv_clean_uninstall_desc);
        TextView tv_icon_text = (TextView) getAdapterView(convertView, R.id.tv_clean_uninstall_icon);
        // If the background is not a GradientDrawable the cast fails, the exception is swallowed
        // and the badge keeps its default color while binding goes on.
        try {
            RelativeLayout rl_clean_shapecolor = (RelativeLayout) getAdapterView(convertView, R.id.rl_clean_shapecolor);
            GradientDrawable gd = (GradientDrawable) rl_clean_shapecolor.getBackground();
            gd.setColor(mContext.getResources().getColor(R.color.clean_txt));
        } catch (ClassCastException e) {

        }
        tv_icon_text.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_icon_text.setText("TXT");
        final TextView tv_date = (TextView) getAdapterView(convertView, R.id.tv_clean_data);
        RelativeLayout ll_checkbox = (RelativeLayout) getAdapterView(convertView, R.id.ll_checkbox);
        final CheckBox checkBox = (CheckBox) getAdapterView(convertView, R.id.cb_app_check);
        appName.setText(item.getFileTitle());
        String date = stringToDate(item.getDate());
        tv_date.setText(date);
        tv_app_desc.setText("" + AppUtil.formetFileSize(item.getFileSize(), false));
        checkBox.setChecked(mList.get(position).isChecked());
        // performClick toggles the box and runs its listener below, so tapping this area behaves
        // exactly like tapping the box.
        ll_checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkBox.performClick();
            }
        });
        rl_clean_uninstall_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File((mList.get(position).getFilePath()));
                FileOpener.viewFile(mContext, String.valueOf(file));
            }
        });
        // By the time this runs, isChecked already holds the toggled value. This listener never
        // sets the clicked item's own flag, so the loop below counts that item as checked only if
        // its flag was updated before the loop runs.
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                callBack.unInstall(mList.get(position).getFilePath(), checkBox.isChecked());
                if (!checkBox.isChecked()) {
                    //判断一部分选中就变为全部没选中
                    callBack.changeHeadSelect(false);
                } else {//判断全部选中就变为全部选中
                    // index turns to 1 once any unchecked item is found. changeHeadSelect(false)
                    // is called once for each unchecked item, and true is sent only when none is
                    // found; for example, three items all flagged checked leave index at 0 and
                    // send true.
                    int index = 0;
                    if (mList.size() > 0) {
                        for (CleanDocInfo app : mList) {
                            if (app.isChecked()) {//如果选中
                                continue;
                            } else {
                                callBack.changeHeadSelect(false);
                                index = 1;
                            }
                        }
                        if (index == 0) {
                            callBack.changeHeadSelect(true);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Matching uses equals; an item that is not in the list changes nothing and triggers no
     * refresh.
     */
    public void removeItem(CleanDocInfo item) {
        if (mList.contains(item)) {
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the flags change, so the caller must call notifyDataSetChanged before the checkboxes
     * update; an empty list is left as it is.
     */
    public void selectAll(boolean ifCheck) {
        if (mList.size() > 0) {
            for (CleanDocInfo app : mList) {
                app.setChecked(ifCheck);
            }
        }
    }

    //时间戳转换成字符窜 (timestamp in seconds)
    public static String stringToDate(Long i) {
        //新建格式化对象，按照参数样式格式化   
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Multiplies seconds by 1000 because Date takes milliseconds (1 becomes 1000 ms), then
        // formats in the device's default time zone; a null argument throws NullPointerException
        // when it is unboxed.
        return formatter.format(new Date(i * 1000));
    }

    /**
     * Implemented by the owning screen; the first parameter of unInstall is named packageName but
     * receives the file path.
     */
    public interface UninstallClickCallBack {
        void unInstall(String packageName, boolean flag);

        void changeHeadSelect(boolean flag);
    }
}
