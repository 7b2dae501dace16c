/*
 * Shows a paged, zoomable full-screen view of a list of photo items, lets the user tick or untick
 * each photo, and deletes the ticked ones. show() stores the list and start page, zeroes the
 * counters, binds the views, recounts the checked items in initData and then opens the dialog.
 * Each checkbox toggle updates both this dialog's own tallies and the shared CleanWxEasyInfo
 * counts. The delete button either goes straight to deleteFile or first through a
 * CleanWxDeleteDialog confirmation. deleteFile removes checked entries from the same list object
 * the caller passed in and closes the dialog once that list is empty. dismiss reports the info's
 * tag to the callback.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.entity.CleanWxEasyInfo;
import com.elveza.flashclear.entity.CleanWxItemInfo;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;
import com.elveza.flashclear.utils.wxClear.CleanWxUtil;

import java.util.List;

/**
 * @Description:大图展示-相册
 */
public class CleanPhotoDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout rl_photo_dialog_back;
    private LinearLayout ll_photo_dialog_delete;
    private ImageView iv_photo_dialog_delete;
    private TextView tv_photo_dialog_title_text;
    private TextView tv_photo_dialog_delete;
    private TextView tv_photo_dialog_bottom_text;
    private HackyViewPager vp_photo_dialog;
    private CheckBox cb_photo_dialog;
    private RelativeLayout checkbox_photo_dialog_area;

    /**
     * Page the pager opens on; dismiss resets it to 0.
     */
    private int mSelectPosition = 0;

    /**
     * Index of the page currently shown, refreshed by updateCheckView; updateCheckSize toggles the
     * item at this index, so it must be current before a checkbox click is handled.
     */
    private int cutItem;
    private PhotoAdapter mPhotoAdapter;
    /**
     * The caller's list itself; deleteFile removes entries from it directly, so the caller sees
     * the shrunken list.
     */
    private List<CleanWxItemInfo> selectWxList;
    /**
     * When true, a delete goes through the confirmation dialog before deleteFile runs.
     */
    private boolean isShowDeleteDialog = false;
    /**
     * Built lazily on the first confirmed delete and reused afterwards.
     */
    private CleanWxDeleteDialog mWxDeleteDialog;
    /**
     * Byte total and count of checked items in this dialog, zeroed in show and then rebuilt from
     * the list in initData.
     */
    private long selectSize=0;
    private int deleteNumber=0;

    private Context mContext;
    private OnPhotoDialogCallback mCallback;
    private CleanWxEasyInfo mWxEasyInfo;

    /**
     * The content view is set here so that initView can find the views later; touching outside
     * does not close the dialog.
     */
    public CleanPhotoDialog(Context context, OnPhotoDialogCallback callback) {
        super(context);
        setContentView(R.layout.clean_photo_dialog);
        setCanceledOnTouchOutside(false);
        mContext = context;
        mCallback = callback;
    }

    public void setShowDeleteDialog(boolean isShowDeleteDialog){
        this.isShowDeleteDialog = isShowDeleteDialog;
    }

    /**
     * The order matters: the counters are zeroed before initData adds up the checked items, so
     * reopening does not double-count. initView must run before initData, which uses the views.
     */
    public void show(CleanWxEasyInfo info, List<CleanWxItemInfo> selectWxList, int position){
        this.selectWxList = selectWxList;
        this.mSelectPosition = position;
        this.deleteNumber=0;
        this.selectSize=0;
        mWxEasyInfo = info;
        initView();
        initData();
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_photo_dialog_delete:
                // With nothing checked, a toast is shown and no file is touched.
                if(deleteNumber==0){
                    Toast.makeText(ClearApp.getInstance(), ClearApp.getInstance().getString(R.string.choose_needs_clean) + ClearApp.getInstance().getString(R.string.picture), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isShowDeleteDialog){
                    showWxDeleteDialog();
                }else{

                    deleteFile();
                }
                break;
            case R.id.rl_photo_dialog_back:
                dismiss();
                break;
            // By the time onClick runs, the CheckBox has already flipped its state, so
            // updateCheckSize reads the new value.
            case R.id.cb_photo_dialog:
                updateCheckSize();
                break;
            // A tap on the wider area is forwarded as a real checkbox click, so the state is
            // toggled and the same updateCheckSize path runs.
            case R.id.checkbox_photo_dialog_area:
                cb_photo_dialog.performClick();
                break;
            default:
                break;
        }
    }

    private void initView(){
        rl_photo_dialog_back = findViewById(R.id.rl_photo_dialog_back);
        ll_photo_dialog_delete = findViewById(R.id.ll_photo_dialog_delete);
        tv_photo_dialog_title_text = findViewById(R.id.tv_photo_dialog_title_text);
        iv_photo_dialog_delete = findViewById(R.id.iv_photo_dialog_delete);
        tv_photo_dialog_delete = findViewById(R.id.tv_photo_dialog_delete);
        tv_photo_dialog_bottom_text = findViewById(R.id.tv_photo_dialog_bottom_text);
        vp_photo_dialog = findViewById(R.id.vp_photo_dialog);
        cb_photo_dialog = findViewById(R.id.cb_photo_dialog);
        checkbox_photo_dialog_area = findViewById(R.id.checkbox_photo_dialog_area);
        rl_photo_dialog_back.setOnClickListener(this);
        ll_photo_dialog_delete.setOnClickListener(this);
        checkbox_photo_dialog_area.setOnClickListener(this);
        cb_photo_dialog.setOnClickListener(this);
    }

    public void initData() {
        // Example: three items, of which two are checked with sizes 100 and 200, give deleteNumber
        // 2 and selectSize 300.
        if(selectWxList!=null&&selectWxList.size()>0){
            for (int i = 0; i < selectWxList.size(); i++) {
                if(selectWxList.get(i).isChecked()){
                    deleteNumber++;
                    selectSize+=selectWxList.get(i).getFileSize();
                }
            }
        }

        updateTabView();
        mPhotoAdapter = new PhotoAdapter();
        vp_photo_dialog.setAdapter(mPhotoAdapter);
        // The current page is set after the adapter is attached, so the index refers to the new
        // data.
        vp_photo_dialog.setCurrentItem(mSelectPosition);
        mPhotoAdapter.notifyDataSetChanged();

        vp_photo_dialog.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs on every scroll frame, keeping the checkbox and title in step with
                // whichever page is current.
                updateCheckView();
            }

            @Override
            public void onPageSelected(int position) {
                //改变viewpage的时候其他页面还原状态
                int childCount = vp_photo_dialog.getChildCount();
                for (int i=0;i<childCount;i++){
                    View childView = vp_photo_dialog.getChildAt(i);
                    if(childView instanceof PhotoView){
                        PhotoViewAttacher attacher = ((PhotoView) childView).getAttacher();
                        attacher.setScale(attacher.getMinimumScale(),0,0,true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Switches the delete icon and text colour between the selected and unselected look based on
     * deleteNumber, then writes the formatted size and the count in brackets.
     */
    private void updateTabView(){
        if(deleteNumber>0){
            iv_photo_dialog_delete.setImageResource(R.drawable.delete_select);
            tv_photo_dialog_delete.setTextColor(Color.parseColor("#333333"));
        }else{
            iv_photo_dialog_delete.setImageResource(R.drawable.delete_unselect);
            tv_photo_dialog_delete.setTextColor(Color.parseColor("#999999"));
        }
        tv_photo_dialog_bottom_text.setText(ClearApp.getInstance().getString(R.string.had_choose)+"("+ AppUtil.formetFileSize(selectSize,false)+")");
        tv_photo_dialog_delete.setText("("+deleteNumber+")");
    }

    /**
     * Reads the current page from the pager; the title is 1-based, so page index 0 of five items
     * shows "1/5".
     */
    private void updateCheckView(){
        if(selectWxList!=null&&selectWxList.size()>0){
            cutItem= vp_photo_dialog.getCurrentItem();
            cb_photo_dialog.setChecked(selectWxList.get(cutItem).isChecked());
            tv_photo_dialog_title_text.setText((cutItem+1) +"/"+selectWxList.size());
        }
    }

    /**
     * Keeps three records in step: the local selectSize and deleteNumber, the CleanWxEasyInfo
     * select size and count, and the item's checked flag. Example: unchecking a 200-byte item
     * moves selectSize from 300 to 100 and deleteNumber from 2 to 1, and lowers the info by the
     * same amounts.
     */
    private void updateCheckSize(){
        if(cb_photo_dialog.isChecked()){
            selectSize+=selectWxList.get(cutItem).getFileSize();
            mWxEasyInfo.setSelectSize(mWxEasyInfo.getSelectSize()+selectWxList.get(cutItem).getFileSize());
            mWxEasyInfo.setSelectNum(mWxEasyInfo.getSelectNum()+1);
            selectWxList.get(cutItem).setChecked(true);
            deleteNumber++;
        }else{
            mWxEasyInfo.setSelectSize(mWxEasyInfo.getSelectSize()-selectWxList.get(cutItem).getFileSize());
            mWxEasyInfo.setSelectNum(mWxEasyInfo.getSelectNum()-1);
            selectSize-=selectWxList.get(cutItem).getFileSize();
            selectWxList.get(cutItem).setChecked(false);
            deleteNumber--;
        }
        updateTabView();
    }

    /**
     * The first call builds the dialog and wires sure() to deleteFile; later calls only refresh
     * the content text with the current deleteNumber.
     */
    private void showWxDeleteDialog() {
        if(mWxDeleteDialog==null){
            mWxDeleteDialog = new CleanWxDeleteDialog(mContext, new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void cancel() {
                    mWxDeleteDialog.dismiss();
                }

                @Override
                public void sure() {
                    deleteFile();
                    mWxDeleteDialog.dismiss();
                }
            });
            mWxDeleteDialog.setDialogTitle(ClearApp.getInstance().getString(R.string.delete_pic));
            mWxDeleteDialog.setDialogContent(String.format(ClearApp.getInstance().getString(R.string.delete_pic_content),""+deleteNumber));
            mWxDeleteDialog.setBtnSureText(ClearApp.getInstance().getString(R.string.clean_delete));
            mWxDeleteDialog.setCanceledOnTouchOutside(true);
        }else{
            mWxDeleteDialog.setDialogContent(String.format(ClearApp.getInstance().getString(R.string.delete_pic_content),""+deleteNumber));
        }
        mWxDeleteDialog.show();
    }

    /**
     * The counters are zeroed because every checked item is removed below, which leaves nothing
     * checked.
     */
    private void deleteFile(){
        if(selectWxList==null){
            return;
        }
        this.deleteNumber=0;
        this.selectSize=0;

        for (int i = 0; i < selectWxList.size(); i++) {
            if(selectWxList.get(i).isChecked()){
                mWxEasyInfo.setTotalNum(mWxEasyInfo.getTotalNum()-1);
                // The size is read from the file's length on disk at the moment of deletion, and
                // that value is reported to TempDataManager and taken off the info totals.
                long deleteSize = selectWxList.get(i).getFile().length();
                TempDataManager.getInstance().saveAllCleanAarbageSize(deleteSize);
                mWxEasyInfo.setTotalSize(mWxEasyInfo.getTotalSize()-deleteSize);
                mWxEasyInfo.setSelectNum(mWxEasyInfo.getSelectNum()-1);
                mWxEasyInfo.setSelectSize(mWxEasyInfo.getSelectSize()-deleteSize);
                // The file on disk is removed only when this flag is set; the item leaves the list
                // either way.
                if(TempDataManager.TRUE_DELETE_FILE){
                    CleanWxUtil.deleteFileWithTemp(selectWxList.get(i));
                }
                selectWxList.remove(i);
                // Stepping i back stops the loop from skipping the element that shifts into slot
                // i. Example: in [A✓, B✓, C], removing A at i=0 moves B to 0, and i goes to -1 and
                // then back to 0, so B is checked next.
                i--;
            }
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
        // shortened list.
        mPhotoAdapter.notifyDataSetChanged();
       // Once no photos remain, the dialog closes; otherwise the counts, checkbox and title are
       // refreshed for the page now shown.
       if(selectWxList.size()<=0){
           dismiss();
       }else{
           updateTabView();
           updateCheckView();
       }
    }


    @Override
    public void dismiss() {
        if(mCallback!=null){
            mCallback.dismiss(mWxEasyInfo.getTag());
        }
        mSelectPosition=0;
        super.dismiss();
    }

    /**
     * Builds one PhotoView per list position; the page object returned is the view itself.
     */
    class PhotoAdapter extends PagerAdapter {

        public PhotoAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return selectWxList==null?0:selectWxList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Called on each page creation, so the checkbox and title also follow the pager when
            // pages are created.
            updateCheckView();
            PhotoView mPhotoView = new PhotoView(ClearApp.getInstance());
            mPhotoView.setPadding(15, 0, 15, 0);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String image = "file://"+selectWxList.get(position).getFile().getAbsolutePath();
            ImageHelper.displayImageWithNoDefalutPicIdWithFail(mPhotoView, image,ClearApp.getInstance());
            container.addView(mPhotoView);

            return mPhotoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the ViewPager destroy and recreate them on
            // notifyDataSetChanged, so deleted photos disappear.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
