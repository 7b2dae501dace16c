/*
 * A base ListView adapter over a mutable list. Subclasses build rows in getContentView, and
 * getAdapterView caches each row's child views in the row's tag. The list methods change mList in
 * place. Most of them call notifyDataSetChanged, but appendList does not. The constructor requires
 * the context to be an Activity, which it keeps only through a weak reference.
 */
package com.elveza.flashclear.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class BasicAdapter<T> extends BaseAdapter {

    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected WeakReference<Activity> weak;

    public BasicAdapter(Context context, List<T> list) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException for any Context that is not an Activity.
        weak = new WeakReference<Activity>((Activity) context);
        // A null list is replaced by an empty LinkedList, so the other methods use mList without
        // null checks.
        if (list == null) {
            mList = new LinkedList<T>();
        } else {
            // The caller's list is kept by reference, so the caller and the adapter share the same
            // list.
            this.mList = list;
        }
    }

    public List<T> getList() {
        return mList;
    }

    public void appendToList(List<T> list) {
        if (list == null) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds without notifying the view. Call notifyDataSetChanged after a batch of these.
     */
    public void appendList(T entity) {
        mList.add(entity);
    }

    public void appendToTopList(List<T> list) {
        if (list == null) {
            return;
        }
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // A position past the end returns null instead of throwing. A negative position still
        // reaches List.get.
        if (arg0 > mList.size() - 1) {
            return null;
        }
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 提供ListView的通用显示组件，控件缓存在convertView的tag中
     *
     * @param convertView 条目布局
     * @param resid       资源文件id
     * @return 对应id的控件
     */
    protected static <T extends View> T getAdapterView(View convertView,
                                                       int resid) {
        @SuppressWarnings("unchecked")
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        // The first lookup on a fresh row creates the cache and stores it as the tag. The row's
        // tag must therefore not be used for anything else.
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View view = holder.get(resid);
        if (view != null) {
            return (T) view;
        }
        view = convertView.findViewById(resid);
        holder.put(resid, view);
        return (T) view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContentView(position, convertView, parent);
    }

    /**
     * 返回条目布局
     */
    protected abstract View getContentView(int position, View convertView,
                                           ViewGroup parent);
}
