/*
 * Shows a list of photos full screen, one per page of a ViewPager, and lets the user tick or
 * untick each one while a running count and byte total of ticked items are kept in the bottom bar
 * and on the delete button. Callers open it with show(data, position), which binds the views,
 * recounts ticked items from the list, installs the adapter and jumps to the given page. Deletion
 * itself is handed to the OnDeleteCallback. reData then recounts from the same list object and
 * closes the dialog once that list is empty. Because the list is held by reference, checked flags
 * changed here are seen by whoever owns it. Every close goes through dismiss, which first notifies
 * the OnPhotoDialogCallback.
 */
package com.elveza.flashclear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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

import com.blankj.utilcode.util.SPUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.elveza.flashclear.R;
import com.elveza.flashclear.controler.OnDeleteCallback;
import com.elveza.flashclear.controler.OnPhotoDialogCallback;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.ImageHelper;

import java.io.File;
import java.util.List;

/**
 * T is bound to BigPhotoInfo so the dialog can read each item's path, size and checked flag
 * without knowing the concrete item type.
 */
public class CleanPhotoBigPhotoDialog<T extends CleanPhotoBigPhotoDialog.BigPhotoInfo> extends Dialog implements View
        .OnClickListener {

    private RelativeLayout mRl_photo_dialog_back;
    private LinearLayout mLl_photo_dialog_delete;
    private TextView mTv_photo_dialog_title_text;
    private ImageView mIv_photo_dialog_delete;
    private TextView mTv_photo_dialog_delete;
    private TextView mTv_photo_dialog_bottom_text;
    private ViewPager mVp_photo_dialog;
    private BigPhotoAdapter mAdapter;
    private CheckBox mCb_photo_dialog;
    private RelativeLayout mCheckbox_photo_dialog_area;

    /**
     * The caller's list, kept by reference and never copied; currentPosition and the adapter
     * positions index straight into it.
     */
    List<T> InnerImages;
    int InnerPosition = 0;
    /**
     * When true, the delete button asks for confirmation through CleanWxDeleteDialog; when false,
     * it deletes at once.
     */
    boolean showDeleteDialog = false;

    /**
     * totalNumber and totalSize are derived from the items' checked flags: fully recounted in
     * initData and reData, adjusted one item at a time in changeNumber.
     */
    private int currentPosition, totalNumber = 0;
    /**
     * A value of 2 selects the cache-deletion wording in the confirmation dialog; any other value
     * uses the photo wording.
     */
    private int comeFrom;
    private long totalSize = 0;
    private Context mContext;
    /**
     * Created lazily on the first confirmed delete and reused afterwards; only its content text is
     * refreshed on each showing.
     */
    private CleanWxDeleteDialog mDialogInner;

    OnDeleteCallback mIDelete;
    OnPhotoDialogCallback iDismiss;


    /**
     * The layout is inflated once here, but views are looked up only in show, so show must run
     * before any view is touched.
     */
    public CleanPhotoBigPhotoDialog(Context context, OnDeleteCallback IDelete, OnPhotoDialogCallback IDismiss) {
        super(context);
        InnerPosition = 0;
        showDeleteDialog = false;
        mContext = context;
        mIDelete = IDelete;
        iDismiss = IDismiss;
        setContentView(R.layout.clean_photo_dialog);
        setCanceledOnTouchOutside(false);
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public interface BigPhotoInfo {
        String getFilePath();

        void setChecked(boolean check);

        boolean isChecked();

        long getSize();
    }

    /**
     * The counters are zeroed before initData recounts; otherwise reopening would add onto old
     * totals. Example: two ticked items of 100 and 300 bytes give totalNumber 2 and totalSize 400.
     */
    public void show(List<T> data, int position) {
        InnerImages = data;
        InnerPosition = position;
        totalNumber = 0;
        totalSize = 0;
        initView();
        initData();
        show();
    }

    /**
     * Runs on every show; setting a listener again replaces the previous one, so repeated calls do
     * not stack handlers.
     */
    private void initView() {

        mRl_photo_dialog_back = (RelativeLayout) findViewById(R.id.rl_photo_dialog_back);
        mLl_photo_dialog_delete = (LinearLayout) findViewById(R.id.ll_photo_dialog_delete);
        mTv_photo_dialog_title_text = (TextView) findViewById(R.id.tv_photo_dialog_title_text);
        mIv_photo_dialog_delete = (ImageView) findViewById(R.id.iv_photo_dialog_delete);
        mTv_photo_dialog_delete = (TextView) findViewById(R.id.tv_photo_dialog_delete);
        mTv_photo_dialog_bottom_text = (TextView) findViewById(R.id.tv_photo_dialog_bottom_text);
        mVp_photo_dialog = (ViewPager) findViewById(R.id.vp_photo_dialog);
        mCb_photo_dialog = (CheckBox) findViewById(R.id.cb_photo_dialog);
        mCheckbox_photo_dialog_area = (RelativeLayout) findViewById(R.id.checkbox_photo_dialog_area);

        mRl_photo_dialog_back.setOnClickListener(this);
        mLl_photo_dialog_delete.setOnClickListener(this);
        mCheckbox_photo_dialog_area.setOnClickListener(this);
        mCb_photo_dialog.setOnClickListener(this);

    }

    private void initData() {
        if (null != InnerImages && InnerImages.size() > 0) {
            for (int i = 0; i < InnerImages.size(); i++) {
                if (InnerImages.get(i).isChecked()) {
                    totalNumber++;
                    totalSize += InnerImages.get(i).getSize();
                }
            }
        }
        setInnerNumber();

        mAdapter = new BigPhotoAdapter();

        mVp_photo_dialog.setAdapter(mAdapter);
        // Set after the adapter so the requested index is within getCount.
        mVp_photo_dialog.setCurrentItem(InnerPosition);
        mVp_photo_dialog.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll tick so the checkbox and the "n/total" title follow the
                // page even mid-drag.
                pageChange();
            }

            @Override
            public void onPageSelected(int position) {
                // Resets each attached PhotoView to its minimum scale, so a page zoomed earlier
                // shows unzoomed when the user comes back to it; only pages the ViewPager
                // currently holds as children are reached.
                int childCount = mVp_photo_dialog.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childView = mVp_photo_dialog.getChildAt(childIndex);
                    if (childView instanceof PhotoView) {
                        PhotoViewAttacher photoViewAttacher = ((PhotoView) childView).getAttacher();
                        photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), 0f, 0f, true);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Together with getItemPosition returning POSITION_NONE, this rebuilds every page.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo_dialog_back:
                dismiss();
                break;
            case R.id.ll_photo_dialog_delete:
                // With nothing ticked, deletion is refused and a toast is shown instead.
                if (totalNumber == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.choose_needs_clean) + mContext.getString(R.string.picture), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showDeleteDialog) {
                    showDeleteDialog();
                } else {
                    startDelete();
                    reData();
                }
                break;
            case R.id.cb_photo_dialog:
                changeNumber();
                break;
            case R.id.checkbox_photo_dialog_area:
                // CheckBox.performClick toggles the box and then fires its click listener, so
                // tapping the larger area ends in changeNumber with the new state.
                mCb_photo_dialog.performClick();
                break;
        }
    }

    private void showDeleteDialog() {
        // The listener's sure runs the same delete-and-recount path as the unconfirmed branch in
        // onClick.
        if (null == mDialogInner) {
            (mDialogInner = new CleanWxDeleteDialog(mContext, new CleanWxDeleteDialog.DialogListener() {
                @Override
                public void sure() {
                    startDelete();
                    reData();
                    mDialogInner.dismiss();
                }

                @Override
                public void cancel() {
                    mDialogInner.dismiss();
                }
            })).setDialogTitle(mContext.getString(R.string.delete_pic));
            mDialogInner.setBtnSureText(mContext.getString(R.string.clean_delete));
            mDialogInner.setBtnSureHighlight(false);
            mDialogInner.setCanceledOnTouchOutside(true);
        }

        // Only the counts are formatted in; the recycler wording depends on the
        // "clean_open_photo_recycler" preference, which is false when unset.
        if (comeFrom == 2) {
            mDialogInner.setDialogContent(Html.fromHtml(String.format(getContext().getString(R.string.clean_pic_cache_delete_dialog), totalNumber)));

        } else {
            if (SPUtils.getInstance().getBoolean("clean_open_photo_recycler", false)) {
                mDialogInner.setDialogContent(Html.fromHtml(String.format(mContext.getString(R.string.picture_to_recycler_dialog), totalNumber)));
            } else {
                mDialogInner.setDialogContent(String.format(mContext.getString(R.string.delete_pic_content), totalNumber + ""));
            }
        }

        mDialogInner.show();
    }

    /**
     * The callback always receives 0. The adapter refresh afterwards rebuilds the pages and
     * resyncs the checkbox and title with whatever the callback left in the list.
     */
    private void startDelete() {
        if (null != mIDelete) {
            mIDelete.delete(0);
            refreshAdapter();
        }
    }

    /**
     * The delete button looks active only when at least one item is ticked. The bottom text shows
     * the size formatted by AppUtil, and the button shows the count, e.g. "(3)".
     */
    private void setInnerNumber() {
        if (totalNumber > 0) {
            mIv_photo_dialog_delete.setImageResource(R.drawable.delete_select);
            mTv_photo_dialog_delete.setTextColor(Color.parseColor("#333333"));
        } else {
            mIv_photo_dialog_delete.setImageResource(R.drawable.delete_unselect);
            mTv_photo_dialog_delete.setTextColor(Color.parseColor("#999999"));

        }
        mTv_photo_dialog_bottom_text.setText(String.format("%s(%s)",mContext.getString(R.string.had_choose), AppUtil.formetFileSize(totalSize, false)));
        mTv_photo_dialog_delete.setText(String.format("(%d)", totalNumber));
    }

    /**
     * Page count tracks the live list size, so removals by the delete callback shrink the pager on
     * the next notifyDataSetChanged.
     */
    class BigPhotoAdapter extends PagerAdapter {

        private BigPhotoAdapter() {
        }

        @Override
        public int getCount() {
            return InnerImages == null ? 0 : InnerImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the header in sync while pages are built; it reads the pager's current item,
            // not this page's position.
            pageChange();
            PhotoView photoView = new PhotoView(mContext);
            photoView.setPadding(15, 0, 15, 0);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT));

            // Loads the image file at this position, with the default drawable as placeholder.
            ImageHelper.displayFileNoAnim(photoView, new File(InnerImages.get(position).getFilePath()),
                    R.drawable.clean_wxclean_default, mContext);
            container.addView(photoView);
            return photoView;
        }

        // Forces every page to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * The title is 1-based: current index 2 in a list of 5 shows "3/5". Nothing happens on a null
     * or empty list.
     */
    private void pageChange() {
        if (null != InnerImages && InnerImages.size() > 0) {
            currentPosition = mVp_photo_dialog.getCurrentItem();
            mCb_photo_dialog.setChecked(InnerImages.get(currentPosition).isChecked());
            mTv_photo_dialog_title_text.setText(currentPosition + 1 + "/" + InnerImages.size());
        }
    }

    /**
     * Reads the checkbox after it has toggled, and mirrors that state into the current item.
     * Example: ticking a 250-byte photo adds 250 to totalSize and 1 to totalNumber; unticking
     * subtracts them again.
     */
    private void changeNumber() {
        if (mCb_photo_dialog.isChecked()) {
            totalSize += InnerImages.get(currentPosition).getSize();
            InnerImages.get(currentPosition).setChecked(true);
            totalNumber++;

        } else {
            totalSize -= InnerImages.get(currentPosition).getSize();
            InnerImages.get(currentPosition).setChecked(false);
            totalNumber--;

        }
        setInnerNumber();
    }

    /**
     * A full recount rather than an incremental update, since the delete callback may have removed
     * items. A null or empty list closes the dialog, yet the adapter is still notified afterwards.
     */
    private void reData() {
        totalNumber = 0;
        totalSize = 0;
        if (null != InnerImages) {
            for (int i = 0; i < InnerImages.size(); i++) {
                if (InnerImages.get(i).isChecked()) {
                    totalNumber++;
                    totalSize += InnerImages.get(i).getSize();
                }
            }
            if (InnerImages.size() <= 0) {
                dismiss();
            } else {
                setInnerNumber();
            }
        } else {
            dismiss();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Back button and delete-to-empty both end here; the callback is told with 0 before the dialog
     * closes, and the start page resets to 0.
     */
    @Override
    public void dismiss() {
        if (null != iDismiss) {
            iDismiss.dismiss(0);
        }
        InnerPosition = 0;
        super.dismiss();
    }

    public void setShowDeleteDialog(boolean showDeleteDialog) {
        this.showDeleteDialog = showDeleteDialog;
    }

    /**
     * Does nothing before the first show, because mAdapter is only created in initData.
     */
    public void refreshAdapter() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
            pageChange();
        }
    }


}
