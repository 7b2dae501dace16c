/*
 * Fills a list of strings one row per entry, drawing the entry equal to the current selection name
 * in clean_theme_color and every other entry in color_333333. Rows are recycled through a
 * ViewHolder kept in each view's tag, so a row is inflated only when no recycled view is given.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.flashclear.R;

import java.util.ArrayList;
import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mStringList = new ArrayList<>();
    private String nowSeleteName;

    public ListPopupWindowAdapter(Context mContext, List<String> mStringList, String nowSeleteName, float width) {
        this.mContext = mContext;
        this.mStringList = mStringList;
        this.nowSeleteName = nowSeleteName;
    }

    /**
     * Only stores the name. The caller must call notifyDataSetChanged for visible rows to recolor.
     */
    public void changeSeleteName(String nowSeleteName) {
        this.nowSeleteName = nowSeleteName;
    }

    @Override
    public int getCount() {
        return mStringList.size();
    }

    @Override
    public String getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view;
        // A new row is inflated and tagged with its holder. A recycled row reuses the holder it
        // was tagged with, so the findViewById lookup runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_rank_title_content, null);
            holder.textView = (TextView) view.findViewById(R.id.tv_ranking_title_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setText(mStringList.get(position));
        // The match uses equals, so every entry equal to the selection name is highlighted,
        // duplicates included.
        if (mStringList.get(position).equals(nowSeleteName)) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.clean_theme_color));
        } else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
