/*
 * Renders a scan result as a three-level expandable list: header rows (CleanScanGarbageNewInfo)
 * hold app or category rows (OnelevelGarbageInfo), which hold file or folder rows
 * (SecondlevelGarbageInfo). Expanded children sit right after their parent in one flat data list.
 * A check-box click pushes the new state down to the children and adds or subtracts sizes at each
 * level above, keeping every row's selectSize and the static ClearCacheActivity.garbageSize in
 * step. It then calls the OnIClick listener and redraws. Clicking a row with no children opens a
 * PromptDialog after storing the row position in a field, and the dialog calls clean back, which
 * updates the totals, removes the row, deletes its files through cleanOne and opens the finish
 * screen once no header has children left.
 */
package com.elveza.flashclear.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanEndActivity;
import com.elveza.flashclear.activitys.ClearCacheActivity;
import com.elveza.flashclear.entity.CleanScanGarbageNewInfo;
import com.elveza.flashclear.entity.GarbageType;
import com.elveza.flashclear.entity.OnelevelGarbageInfo;
import com.elveza.flashclear.entity.SecondlevelGarbageInfo;
import com.elveza.flashclear.listener.OnIClick;
import com.elveza.flashclear.manager.TempDataManager;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.CommUtils;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.ThreadTaskUtil;
import com.elveza.flashclear.view.PromptDialog;

import java.io.File;
import java.util.List;

/**
 * Implements the dialog's ClickCallbackListener so the shared PromptDialog can call clean and
 * skimFolder on this adapter.
 */
public class CleanScanGarbageNewAdapter extends BaseMultiItemQuickAdapter implements PromptDialog.ClickCallbackListener {
    /**
     * View types used by convert: each type is cast to one entity class, so a TYPE_LARGE item must
     * be a CleanScanGarbageNewInfo, TYPE_MIDDLE an OnelevelGarbageInfo and TYPE_SMALL a
     * SecondlevelGarbageInfo, or the cast throws.
     */
    public static final int TYPE_LARGE = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_SMALL = 2;
    /**
     * Created on the first row click that needs it and reused for every later row, with this
     * adapter as its callback.
     */
    private PromptDialog mDialog;
    private Activity mContext;
    /**
     * Running sum of the full sizes of rows removed through clean; each clean call adds to it.
     */
    private long deleteSize;
    /**
     * The list given to the constructor; the check-box handlers read parents from it by index, and
     * cleanOne scans it to decide whether anything is left to clean.
     */
    List<MultiItemEntity> listData ;
    OnIClick iClick;
    /**
     * Position of the row whose dialog was opened last; clean uses it to remove that row from the
     * flat data, so a row click must set it before the dialog is shown.
     */
    private int position;
    /**
     * Spinner animation of the header bound most recently with its spinner visible; a header bound
     * with the spinner hidden stops whichever one is held here.
     */
    AnimationDrawable  animationDrawable ;


    /**
     * Registers one layout per view type; the base adapter picks the layout from each item's type
     * when it creates a view holder.
     */
    public CleanScanGarbageNewAdapter(Activity context, List<MultiItemEntity> listData) {
        super(listData);
        mContext = context;
        this.listData = listData ;
        addItemType(TYPE_LARGE, R.layout.item_scangarbage_large);
        addItemType(TYPE_MIDDLE, R.layout.item_scangarbage_middle);
        addItemType(TYPE_SMALL, R.layout.item_scangarbage_small);
    }


    /**
     * Binds one row according to its view type and attaches fresh click listeners on every bind,
     * each capturing the row's own final item and holder.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        switch (helper.getItemViewType()) {
            case TYPE_LARGE:
                final CleanScanGarbageNewInfo largeGarbage = (CleanScanGarbageNewInfo) item;
                helper.setText(R.id.tv_header_name, largeGarbage.getTitle());
                helper.setVisible(R.id.pb_clean_scangarbage, largeGarbage.isLoading());
                helper.setChecked(R.id.cb_app_header_check, largeGarbage.isChecked());
                helper.setImageResource(R.id.iv_wx_pic_expand,largeGarbage.isExpanded()?R.drawable.clean_scan_new_up:R.drawable.clean_scan_new_down);
                // A header with no size yet is still scanning or found nothing: its check area is
                // hidden, and the size label shows the scanning text only while loading.
                if (largeGarbage.getSize() <= 0) {
                    helper.getView(R.id.rlt_checkbxoarea).setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.tv_trash_header_size, largeGarbage.isLoading());
                    helper.setText(R.id.tv_trash_header_size, "扫描中");

                } else {
                     // Once a size exists, the label and check area appear only after loading
                     // ends, and the header box is driven by the selected size, not by isChecked.
                     helper.setVisible(R.id.tv_trash_header_size, !largeGarbage.isLoading());
                     helper.setVisible(R.id.rlt_checkbxoarea, !largeGarbage.isLoading());
                     // Any selection at all shows the selected size and ticks the header box; a
                     // header with nothing selected shows its total size unticked.
                     if (largeGarbage.getSelectSize()>0){
                         helper.setText(R.id.tv_trash_header_size, "已选" + AppUtil.formetFileSize(largeGarbage.getSelectSize(), false));
                         helper.setChecked(R.id.cb_app_header_check,true);
                     }else {
                         helper.setText(R.id.tv_trash_header_size, AppUtil.formetFileSize(largeGarbage.getSize(), false));
                         helper.setChecked(R.id.cb_app_header_check,false);
                     }

                }

                // The spinner's drawable is cast to AnimationDrawable, so the layout must use an
                // animation-list there. It runs while the spinner is visible.
                if (helper.getView(R.id.pb_clean_scangarbage).getVisibility()==View.VISIBLE){
                    animationDrawable = (AnimationDrawable) ((ImageView)helper.getView(R.id.pb_clean_scangarbage)).getDrawable();
                    animationDrawable.start();
                }else {
                    if (animationDrawable != null )
                    animationDrawable.stop();
                }
                // The hint view shows only on the row at adapter position 0.
                helper.setGone(R.id.v_hint,helper.getAdapterPosition()!=0);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClearCacheActivity.isStopClick){
                            // getAdapterPosition is negative when the holder is no longer bound,
                            // so that case falls back to position 0.
                            int position = helper.getAdapterPosition() < 0 ? 0 : helper.getAdapterPosition();
                            if (largeGarbage.isExpanded()) {
                                collapse(position, false);
                            } else {
                                expand(position, false);
                            }
                        }

                    }
                });
                // Tapping the area around the box forwards to the box, so both run the same
                // handler.
                helper.getView(R.id.rlt_checkbxoarea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClearCacheActivity.isStopClick) {
                            helper.getView(R.id.cb_app_header_check).performClick();
                        }
                    }
                });

                helper.getView(R.id.cb_app_header_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClearCacheActivity.isStopClick)return ;
                        // The header is toggled first, then each child row is brought into line
                        // with it and the difference is booked at each level.
                        largeGarbage.setChecked(!largeGarbage.isChecked());
                        if (largeGarbage.getSubItems()!=null&&largeGarbage.getSubItems().size()>0){
                            for (OnelevelGarbageInfo subItem:largeGarbage.getSubItems()){
                                // Children that already match are skipped: fully selected when the
                                // header becomes checked, or with nothing selected when it becomes
                                // unchecked.
                                if (subItem.isAllchecked()!=largeGarbage.isChecked()||subItem.getSelectSize()!=(largeGarbage.isChecked()?subItem.getTotalSize():0)){
                                    subItem.setAllchecked(largeGarbage.isChecked());
                                    if (largeGarbage.isChecked()){
                                        // Checking adds only what was not selected yet, e.g. a
                                        // child of total 500 with 200 selected adds 300 to
                                        // garbageSize and to the header, and ends with 500
                                        // selected.
                                        ClearCacheActivity.garbageSize+=subItem.getTotalSize()-subItem.getSelectSize();
                                        largeGarbage.setSelectSize(largeGarbage.getSelectSize()+subItem.getTotalSize()-subItem.getSelectSize());
                                        subItem.setSelectSize(subItem.getTotalSize());
                                        if (subItem.getSubGarbages()!=null&&subItem.getSubGarbages().size()>0){
                                            for (SecondlevelGarbageInfo subGarbage:subItem.getSubGarbages()){
                                                subGarbage.setChecked(true);
                                            }
                                        }
                                    }else {
                                        // Unchecking removes the child's current selection from
                                        // garbageSize and clears it in the child, the header and
                                        // every leaf below.
                                        ClearCacheActivity.garbageSize-=subItem.getSelectSize();
                                        largeGarbage.setSelectSize(0);
                                        subItem.setSelectSize(0);
                                        if (subItem.getSubGarbages()!=null&&subItem.getSubGarbages().size()>0){
                                            for (SecondlevelGarbageInfo subGarbage:subItem.getSubGarbages()){
                                                subGarbage.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The listener is told a change happened, and the full rebind refreshes
                        // the labels and boxes of the parents and children touched.
                        if (iClick!=null)iClick.click(0);
                        notifyDataSetChanged();
                    }
                });

                break;

            case TYPE_MIDDLE:
                //在每个列表的Item上加上Listener
                final OnelevelGarbageInfo middleGarbage = (OnelevelGarbageInfo) item;
                // The full-selection flag is rebuilt from sizes on each bind, so a row counts as
                // fully checked exactly when its selected size equals its total.
                if (middleGarbage.getTotalSize() == middleGarbage.getSelectSize()) {
                    middleGarbage.setAllchecked(true);
                } else {
                    middleGarbage.setAllchecked(false);
                }

                helper.setText(R.id.tv_appname, middleGarbage.getAppGarbageName());
                helper.setText(R.id.tv_trash_size, AppUtil.formetFileSize(middleGarbage.getTotalSize(), false));
                helper.setChecked(R.id.cb_app_check, middleGarbage.isAllchecked());
                // APK rows take the icon from the archive at their catalog path, ad rows use a
                // fixed image, and all other types use the icon of the installed package; a
                // missing icon falls back to the unused-package image.
                if (middleGarbage.getGarbagetype() == GarbageType.TYPE_APK) {
                    Drawable dr = FileUtils.getApkIconFromPath(middleGarbage.getGarbageCatalog());
                    if (dr != null) {
                        helper.setImageDrawable(R.id.iv_trash_appicon, dr);
                    }else {
                        helper.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_big_unusedpackage);
                    }
                } else if (middleGarbage.getGarbagetype() == GarbageType.TYPE_AD) {
                    helper.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_garbage_type_ad);
                } else {
                    Drawable dr = FileUtils.getAppIconFromPackageName(middleGarbage.getAppPackageName());
                    if (dr != null) {
                        helper.setImageDrawable(R.id.iv_trash_appicon, dr);
                    }else {
                        helper.setImageResource(R.id.iv_trash_appicon, R.drawable.clean_big_unusedpackage);
                    }
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        // Rows with children expand or collapse in place; rows without them open
                        // the dialog for that row instead.
                        if (middleGarbage.getSubItems() != null && middleGarbage.getSubGarbages().size() > 0) {
                            if (middleGarbage.isExpanded()) {
                                collapse(position, false);
                            } else {
                                expand(position, false);
                            }
                        } else {
                            // Stored on the adapter, not in the local, because clean reads the
                            // field after the dialog returns.
                            CleanScanGarbageNewAdapter.this.position = position;
                            if (mDialog == null) {
                                mDialog = new PromptDialog(mContext); //传入上下文对象
                                mDialog.setCallbackListener(CleanScanGarbageNewAdapter.this);
                            }
                            mDialog.show(middleGarbage);
                        }
                    }
                });
                helper.getView(R.id.rlt_checkbxoarea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.getView(R.id.cb_app_check).performClick();
                    }
                });

                helper.getView(R.id.cb_app_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the whole row, then books the size change at the header and in
                        // garbageSize.
                        boolean newCheckd = !middleGarbage.isAllchecked();
                        middleGarbage.setAllchecked(newCheckd);
                        try {
                            // getParentPosition gives the header's index in the flat list. Any
                            // exception in this block is printed, and the row keeps its new state
                            // while the listener and redraw still run.
                            CleanScanGarbageNewInfo header = (CleanScanGarbageNewInfo) listData.get(getParentPosition(item));
                            if (middleGarbage.isAllchecked()) {
                                // Checking adds the unselected remainder, e.g. total 800 with 300
                                // selected adds 500 to garbageSize and to the header, then marks
                                // 800 selected.
                                ClearCacheActivity.garbageSize += middleGarbage.getTotalSize() - middleGarbage.getSelectSize();
                                header.setSelectSize(header.getSelectSize()+middleGarbage.getTotalSize()-middleGarbage.getSelectSize());
                                middleGarbage.setSelectSize(middleGarbage.getTotalSize());
                            } else {
                                middleGarbage.setSelectSize(0);
                                header.setSelectSize(header.getSelectSize()-middleGarbage.getTotalSize());
                                ClearCacheActivity.garbageSize -= middleGarbage.getTotalSize();
                            }
                            // Every leaf under the row follows the row's new state.
                            if (middleGarbage.getSubGarbages() != null && middleGarbage.getSubGarbages().size() > 0) {
                                for (SecondlevelGarbageInfo subGarbage : middleGarbage.getSubGarbages()) {
                                    subGarbage.setChecked(middleGarbage.isAllchecked());
                                }

                            }
                            // The header is flagged checked only when all of its size is selected.
                            if (header.getSize()==header.getSelectSize()){
                                header.setChecked(true);
                            }else {
                                header.setChecked(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (iClick != null) iClick.click(0);
                        notifyDataSetChanged();
                    }
                });
                break;

            case TYPE_SMALL:
                // Leaf rows show their name, formatted size and own checked flag.
                final SecondlevelGarbageInfo smallGarbage = (SecondlevelGarbageInfo) item;
                helper.setText(R.id.tv_garbname,smallGarbage.getGarbageName());
                helper.setText(R.id.tv_garb_size,AppUtil.formetFileSize(smallGarbage.getGarbageSize(), false));
                helper.setChecked(R.id.cb_app_check, smallGarbage.isChecked());
                helper.getView(R.id.rlt_checkbxoarea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.getView(R.id.cb_app_check).performClick();
                    }
                });

                // Leaves that carry a package name hide their check area and show that app's icon,
                // keeping the layout's image when no icon is found.
                if (!TextUtils.isEmpty(smallGarbage.getPackageName())) {
                    helper.getView(R.id.rlt_checkbxoarea).setVisibility(View.INVISIBLE);
                    Drawable dr = FileUtils.getAppIcon(smallGarbage.getPackageName());
                    if (dr != null) {
                        helper.setImageDrawable(R.id.iv_garbageicon, dr);

                    }
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves store the layout position, while rows at the middle level store
                        // the adapter position.
                        position = helper.getLayoutPosition();
                        if (mDialog == null) {
                            mDialog = new PromptDialog(mContext); //传入上下文对象
                            mDialog.setCallbackListener(CleanScanGarbageNewAdapter.this);
                        }
                        mDialog.show(smallGarbage);
                    }
                });
                helper.getView(R.id.cb_app_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the leaf, then adds or subtracts its size at three levels.
                        smallGarbage.setChecked(!smallGarbage.isChecked());
                        try {
                            // The leaf's parent row is found first, then that row's header, both
                            // as indexes into the flat list.
                            OnelevelGarbageInfo middleGarbage = (OnelevelGarbageInfo) listData.get(getParentPosition(item));
                           CleanScanGarbageNewInfo header = (CleanScanGarbageNewInfo) listData.get(getParentPosition(middleGarbage));
                            if (smallGarbage.isChecked()) {
                                // e.g. checking a 120-byte leaf adds 120 to garbageSize, to its
                                // parent row's selection and to the header's selection; the
                                // parent's full-check flag is rebuilt from these sizes on the next
                                // bind.
                                ClearCacheActivity.garbageSize += smallGarbage.getGarbageSize();
                                middleGarbage.setSelectSize(middleGarbage.getSelectSize()+smallGarbage.getGarbageSize());
                                header.setSelectSize(header.getSelectSize()+smallGarbage.getGarbageSize());
                            } else {
                                ClearCacheActivity.garbageSize -= smallGarbage.getGarbageSize();
                                middleGarbage.setSelectSize(middleGarbage.getSelectSize()-smallGarbage.getGarbageSize());
                                header.setSelectSize(header.getSelectSize()-smallGarbage.getGarbageSize());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (iClick != null) iClick.click(0);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }




    /**
     * Dialog callback for one row. It takes the row's selected part out of the selected totals and
     * its size out of the increase total, records it as cleaned, removes the row from its parent
     * and from the flat list, then deletes the files.
     */
    @Override
    public void clean(Object object) {
        try {
            if (object instanceof OnelevelGarbageInfo) {
                OnelevelGarbageInfo middleGarbage = (OnelevelGarbageInfo) object;
                // When no header is found, the data is left as it is, but cleanOne below still
                // deletes the files.
                int headPostion = getParentPosition(middleGarbage);
                if (headPostion!=-1){
                    CleanScanGarbageNewInfo header = (CleanScanGarbageNewInfo) getData().get(headPostion);
                    // e.g. a row of total 1000 with 400 selected takes 400 from garbageSize and
                    // from the header's selection, and 1000 from increaseSize and from the
                    // header's size.
                    long size    =    middleGarbage.getTotalSize();
                    // The saved cleaned amount is the row's full size, whether or not it was
                    // selected.
                    TempDataManager.getInstance().saveAllCleanAarbageSize(size);
                    ClearCacheActivity.garbageSize-=middleGarbage.getSelectSize();
                    ClearCacheActivity.increaseSize -=size;
                    header.setSize(header.getSize()-size);
                    header.setSelectSize(header.getSelectSize()-middleGarbage.getSelectSize());
                    deleteSize=deleteSize+size ;
                    header.removeSubItem(middleGarbage);
                    // position is the field stored by the row click that opened the dialog, so it
                    // must be set before clean runs. It counts the header view, the flat data does not.
                    getData().remove(position - getHeaderLayoutCount());
                }

            }else if (object instanceof SecondlevelGarbageInfo) {
                SecondlevelGarbageInfo smallGarbage = (SecondlevelGarbageInfo) object;
                int middlePosition =  getParentPosition(smallGarbage);
                if (middlePosition!=-1){
                    OnelevelGarbageInfo middleGarbage = (OnelevelGarbageInfo) getData().get(middlePosition);
                    long size    =    smallGarbage.getGarbageSize();
                    // A leaf's selected share is its whole size when checked and nothing
                    // otherwise.
                    long selected = smallGarbage.isChecked() ? size : 0;
                    // The header is found through the parent row, so that row must still be in the
                    // flat list here.
                    CleanScanGarbageNewInfo parentHeader = (CleanScanGarbageNewInfo) getData().get(getParentPosition(middleGarbage));
                    TempDataManager.getInstance().saveAllCleanAarbageSize(size);
                    ClearCacheActivity.garbageSize-=selected;
                    ClearCacheActivity.increaseSize -=size;
                    middleGarbage.setSelectSize(middleGarbage.getSelectSize()-selected);
                    parentHeader.setSize(parentHeader.getSize()-size);
                    parentHeader.setSelectSize(parentHeader.getSelectSize()-selected);
                    // The parent row's own total shrinks too, so its selected-equals-total check
                    // on the next bind uses the reduced size.
                    middleGarbage.setTotalSize(middleGarbage.getTotalSize()-size);
                    deleteSize=deleteSize+size ;
                    middleGarbage.removeSubItem(smallGarbage);
                    getData().remove(position - getHeaderLayoutCount());
                    // Once its last leaf is gone, the parent row itself is removed from its
                    // header.
                    if (middleGarbage.getSubItems()==null||middleGarbage.getSubItems().size()==0){
                        int headerposition = getParentPosition(middleGarbage);
                        CleanScanGarbageNewInfo header = (CleanScanGarbageNewInfo) getData().get(headerposition);
                        // Removal from the header goes by the row's index in the header's own
                        // sub-list, not by its flat index.
                        int layoutPosition = header.getSubItemPosition(middleGarbage);
                        header.removeSubItem(layoutPosition);
                        // The middle row is removed from the flat list by itself, since expanded
                        // sibling rows shift its flat index.
                        getData().remove(middleGarbage);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the bookkeeping above threw, so the files are deleted in every case.
        cleanOne(object);
        notifyDataSetChanged();
        if (iClick != null) {
            iClick.click(0);
        }

    }

    public void setClickListener(OnIClick iClick) {
        this.iClick = iClick;
    }

    /**
     * 清理项(注意，每删除一个项之前要把对应的文件删了)
     */
    public void cleanOne(Object object) {

        //如果是内存清理的话，杀掉对应的进程
        if (object instanceof OnelevelGarbageInfo) {
            // Memory rows kill their process, APK rows delete the archive only when
            // TempDataManager.TRUE_DELETE_FILE is set, and every other type goes through
            // cleanSystemOtherGarbage.
            OnelevelGarbageInfo tempObject = (OnelevelGarbageInfo) object;
            if (tempObject.getGarbagetype() == GarbageType.TYPE_MEMORY) {
                //杀掉进程
                AppUtil.killProcess(tempObject.getAppPackageName(), tempObject.getPid());
            } else if (tempObject.getGarbagetype() == GarbageType.TYPE_APK || tempObject.getGarbagetype() == GarbageType.TYPE_APK_INSTALLED
                    || tempObject.getGarbagetype() == GarbageType.TYPE_APK_UNINSTALLED) {
                File file = new File(tempObject.getGarbageCatalog());
                if (TempDataManager.TRUE_DELETE_FILE)
                    file.delete();
            } else {
                //否则的话，删除对应的文件
                cleanSystemOtherGarbage(tempObject);
            }

        } else if (object instanceof SecondlevelGarbageInfo) {
            //删除文件夹
            SecondlevelGarbageInfo smallGarbage = (SecondlevelGarbageInfo) object;
            try {
                // A leaf deletes its file or folder with everything under it; failures are printed
                // and do not stop the checks below.
                FileUtils.deleteFileAndFolder(new File(smallGarbage.getFilecatalog()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The finish screen opens when the list is empty or when no header has any child left; any
        // header that still has children ends the method with no further action.
        if (listData == null || listData.size() == 0) {

          goToFinishActivity();
        }else {
            for (MultiItemEntity item:listData) {
                if (item instanceof CleanScanGarbageNewInfo){
                    CleanScanGarbageNewInfo header  = (CleanScanGarbageNewInfo) item ;
                    if (header.getSubItems()!=null&&header.getSubItems().size()>0){
                        return;
                    }
                }
            }
            // This check runs right after the deletions start, so the finish screen can open while
            // the background cleanup from cleanSystemOtherGarbage is still running.
            goToFinishActivity();
        }
    }
    /**
     * Opens CleanEndActivity with a title and a message as extras, then finishes the host
     * activity.
     */
    private void goToFinishActivity() {
        Intent intent = new Intent(mContext, CleanEndActivity.class);
        intent.putExtra("title",mContext.getString(R.string.clear_trash));
        intent.putExtra("content","手机已优化");
        mContext.startActivity(intent);
        mContext.finish();
    }
    /**
     * 清理系统垃圾
     */

    public void cleanSystemOtherGarbage(final OnelevelGarbageInfo middleGarbage) {

        // The query and the deletions run as a task handed to ThreadTaskUtil, so this method
        // returns before any file is removed.
        ThreadTaskUtil.executeNormalTask("-cleanSystemOtherGarbage--", new Runnable() {
            @Override
            public void run() {
                // The query covers the whole external MediaStore files table: any path containing
                // cache or .thumbnails, or any entry of size zero.
                Uri uri = MediaStore.Files.getContentUri("external");
                ContentResolver resolver = ClearApp.getInstance().getContentResolver();
                String sel = MediaStore.Files.FileColumns.DATA + " like '%cache%' or " + MediaStore.Files.FileColumns.DATA + " like '%.thumbnails%' or " + MediaStore.Files.FileColumns.SIZE + " == 0 ";
                Cursor cursor = resolver.query(uri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE}, sel, null, null);
                if (cursor != null) {
                    try {
                    if (cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(0);
                            File file = new File(path);
                            // The MediaStore entry is removed before the file itself; directories
                            // are deleted with their contents, and plain files only when
                            // TRUE_DELETE_FILE is set.
                            resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
                            if (file.isDirectory()) {
                                try {
                                    FileUtils.deleteFileAndFolder(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (TempDataManager.TRUE_DELETE_FILE)
                                    file.delete();
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    } finally {
                    // Closed whether or not iterating throws.
                    cursor.close();
                    }

                }

            }
        });

    }


    /**
     * 点击浏览查看
     */
    @Override
    public void skimFolder(SecondlevelGarbageInfo info) {
        // Opens the leaf's folder through CommUtils, passing its path and its name.
        CommUtils.openFolder(mContext, info.getFilecatalog(), info.getGarbageName());

    }
}
