/*
 * Backs a list of music entries with check boxes so the user can pick tracks to clean, and lets a
 * tap on the thumbnail area open a track in an external player. getView recycles rows through
 * MusicVideoViewHolder, whose update fills the title, artist, m:ss duration, formatted size and
 * check state from one MusicLoader.MusicInfo. Every check toggle, whichever area was tapped, ends
 * in the check-box branch of onClick. That branch flips the item's flag, counts the checked items
 * across the whole list and reports all, none or some to the registered listener. The size helpers
 * sum getSize over checked items for the caller.
 */
package com.elveza.flashclear.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.model.MusicLoader;
import com.elveza.flashclear.utils.AppUtil;

import java.io.File;
import java.util.List;

public class CleanMusicAdapter extends BaseAdapter{

    private List<MusicLoader.MusicInfo> mlist; //所有的list 列表
    private LayoutInflater inflater;
    /**
     * Cached size of mlist, refreshed by getCount and addList; the check-box click compares the
     * checked count against it, so it stays 0 until one of those has run.
     */
    int length;//数组长度

    private Context mContext;
    private DisplayMetrics metrics = ClearApp.getInstance().getResources().getDisplayMetrics();
    MusicAndVideoListEventListener childListEventListener;

    public void setChildListEventListener(MusicAndVideoListEventListener listener){
        this.childListEventListener=listener;
    }

    //定义子布局的回调接口。
    public interface MusicAndVideoListEventListener{
        /**
         * A row toggle calls checkNotify first, then exactly one of checkAll, noCheckAll or
         * checkHalf, depending on how many items are now checked.
         */
        public void checkAll();
        public void noCheckAll();
        public void checkHalf();
        public void checkNotify();
        public void removeLastItem();
    }

    public CleanMusicAdapter(Context context,List<MusicLoader.MusicInfo> list) {
        super();
        inflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mContext = context;
    }
    //更新列表
    public void addList(List<MusicLoader.MusicInfo> list) {
        // Replaces the backing list and refreshes the cached length before redrawing; a null list
        // gives length 0.
        this.mlist = list;
        length = list == null ? 0 : list.size();
        notifyDataSetChanged();
    }

    //全选或者全不选
    public void checkALl(boolean ischeck){
        // Expects a non-null list; every row is redrawn afterwards so the check boxes match the
        // new flags.
        for (MusicLoader.MusicInfo info: mlist){
            info.setChecked(ischeck);
        }
        notifyDataSetChanged();
    }

    //获取当前全部被选中的 垃圾 的 大小
    public long getCurrentTotalCleanSize(){
        // Sums getSize over checked items only: sizes 100, 200 and 300 with the first and last
        // checked give 400.
        long cleanSize = 0L;
        for (MusicLoader.MusicInfo bean: mlist){
            if (bean.isChecked()){
                cleanSize += bean.getSize();
            }
        }
        return cleanSize;
    }

    //获取已经删除的大小
    public long getHadCleanSize(List<MusicLoader.MusicInfo> hadCleanList){
        long cleanSize = 0L;
        for (MusicLoader.MusicInfo bean: hadCleanList){
            if (bean.isChecked()){
                cleanSize += bean.getSize();
            }
        }
        return cleanSize;
    }

    @Override
    public int getCount() {
        // Also refreshes the cached length that the check-box click compares against.
        length = mlist == null ? 0 : mlist.size();
        return length;
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        MusicVideoViewHolder holder;
        View view = v;
        // A null view means there is nothing to recycle, so a row is inflated and a new holder is
        // stored as its tag; otherwise the holder kept on the recycled view is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_music_video_cleantrash, null);
            holder=new MusicVideoViewHolder();
            holder.viewInject(view);
            view.setTag(holder);
        } else {
            holder= (MusicVideoViewHolder) view.getTag();
        }
        try {
            // Binding errors are swallowed, so a failing item leaves the row showing whatever it
            // held before.
            holder.update(mlist.get(position),position);
        }catch (Exception e){

        }

        return view;
    }

    //取得被选择的数据数量
    public int getCheckedCount(){
        int index=0;
        if(mlist==null){
            return 0;
        }
        for (MusicLoader.MusicInfo bean: mlist){
            if (bean.isChecked()){
                index++;
            }
        }
        return index;
    }

    public class MusicVideoViewHolder extends BaseViewHolder<MusicLoader.MusicInfo> implements View.OnClickListener{

        TextView tv_appname; //歌曲的名称
        TextView tv_name; //歌曲的 作者
        TextView tv_time; //歌曲 的播放时间
        TextView tv_trash_size; //歌曲的 大小
        ImageView iv_trash_appicon; // 音乐、视频的缩率图
        RelativeLayout item_list_trash_rlyt; // 点击选择是否删除的 可点击区域(缩率图除外)
        RelativeLayout item_list_trash_rlyt2; // 点击缩率图 播放的区域，单独做个区域
        LinearLayout rlt_checkbxoarea; //用户设定的 check box 的 可点击区域
        CheckBox cb_app_check;
        MusicLoader.MusicInfo mMusicInfo;

        @Override
        public void viewInject(View root) {
            super.viewInject(root);
            //主视图 点击相关的区域
            item_list_trash_rlyt2= (RelativeLayout) obtainView(R.id.item_list_trash_rlyt2);
            item_list_trash_rlyt= (RelativeLayout) obtainView(R.id.item_list_trash_rlyt);

            iv_trash_appicon= (ImageView) obtainView(R.id.iv_trash_appicon);

            //数据的 相关初始化
            tv_appname= (TextView) obtainView(R.id.tv_appname);
            tv_time= (TextView) obtainView(R.id.tv_time);
            tv_name= (TextView) obtainView(R.id.tv_name);
            tv_trash_size= (TextView) obtainView(R.id.tv_trash_size);
            //单选框 的 相关初始化
            cb_app_check= (CheckBox) obtainView(R.id.cb_app_check);
            rlt_checkbxoarea= (LinearLayout) obtainView(R.id.rlt_checkbxoarea);
            rlt_checkbxoarea.setOnClickListener(this);
            cb_app_check.setOnClickListener(this);
            item_list_trash_rlyt.setOnClickListener(this);
            item_list_trash_rlyt2.setOnClickListener(this);
            iv_trash_appicon.setOnClickListener(this);


        }

        @Override
        public void update(MusicLoader.MusicInfo bean, int position) {
            super.update(bean, position);
            mMusicInfo = bean;
            tv_appname.setText(mMusicInfo.getTitle());

            // Duration is in milliseconds and integer division drops the remainder: 185000 gives
            // mm 3 and ss 5, shown as "3:05 | " once the seconds are padded to two digits. Minutes
            // are not folded into hours, so 3725000 shows as 62:05.
            int mm = bean.getDuration() / 1000 / 60;
            int ss = bean.getDuration() / 1000 % 60;

            String str_ss = "";
            if(ss < 10){
                str_ss = "0" + ss;
            }else {
                str_ss = ss + "";
            }

            tv_time.setText(mm + ":" + str_ss+" | ");
            tv_name.setText(bean.getArtist());
            tv_trash_size.setText(AppUtil.formetFileSize(bean.getSize(),false));
            // The check state is set on every bind because the row view is recycled and would
            // otherwise keep the previous item's state.
            cb_app_check.setChecked(data.isChecked());
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                //check box 的可点击区域
                case R.id.rlt_checkbxoarea:
                    // Forwards the tap to the check box so the toggle logic lives in one branch;
                    // performClick also flips the CheckBox's own checked state.
                    cb_app_check.performClick();
                    break;
                case R.id.cb_app_check:
                    // Flips the model flag. The box itself was already flipped by the click, and
                    // the two stay in step because update set the box from this flag. The checked
                    // count is then compared with length: with 5 items, 5 checked gives checkAll,
                    // 0 gives noCheckAll and 3 gives checkHalf.
                    data.setChecked(!data.isChecked());
                    int index = getCheckedCount();
                    if (childListEventListener != null) {
                        childListEventListener.checkNotify();
                    }
                    if(index == length){
                        if (childListEventListener != null) {
                            childListEventListener.checkAll();
                        }
                    }
                    else if(index==0){
                        if (childListEventListener != null) {
                            childListEventListener.noCheckAll();
                        }
                    }else {
                        if (childListEventListener != null) {
                            childListEventListener.checkHalf();
                        }
                    }
                    break;
                case R.id.item_list_trash_rlyt: // 这是非check区域的 可点击区域
                    cb_app_check.performClick();
                    break;
                case R.id.item_list_trash_rlyt2:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(mMusicInfo.getUrl());
                    Uri uriIamge = FileProvider.getUriForFile(mContext ,mContext.getApplicationContext().getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(uriIamge, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_trash_appicon:
                    // Same playback path as the surrounding area, for taps on the thumbnail
                    // itself.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    File file2 = new File(mMusicInfo.getUrl());

                    Uri uriIamge2 = FileProvider.getUriForFile(mContext ,mContext.getApplicationContext().getPackageName() + ".fileProvider", file2);
                    intent2.setDataAndType(uriIamge2, "audio/*");
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent2);
                    break;
            }
        }
    }

}
