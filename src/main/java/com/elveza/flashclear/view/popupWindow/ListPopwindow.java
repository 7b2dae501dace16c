/*
 * A plain PopupWindow that lists strings in a ListView, with selectName marked through
 * ListPopupWindowAdapter. The list is 135 dp wide and shows at most five rows of 48 dp, and the
 * popup wraps around it. Tapping a row dismisses the popup and then passes the row's position to
 * the listener. Every dismissal goes through the dismiss listener to onPopupWindowDismissListener.
 * changeSeleteItem moves the highlight later without rebuilding the popup.
 */
package com.elveza.flashclear.view.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elveza.flashclear.R;
import com.elveza.flashclear.adapter.ListPopupWindowAdapter;

import java.util.List;

public class ListPopwindow extends PopupWindow {

    private ListPopupWindowAdapter mListPopupWindowAdapter;
    /**
     * Set through setOnPopupWindowClickListener and may stay null, so every callback checks it
     * first.
     */
    private onPopListener mListener;

    public ListPopwindow(Activity context, Fragment fragment, List<String> dataList, String selectName,
                         View alignView) {
        super(context);
        initViewAndData(context, dataList, selectName);
        if (fragment != null) {
            if (fragment.isAdded()) {
                dismiss();
            }
        }
    }

    public ListPopwindow(Activity context, List<String> dataList, String selectName,
                         View alignView) {
        super(context);
        initViewAndData(context, dataList, selectName);
    }

    private void initViewAndData(Activity context, List<String> dataList, String selectName) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_ranking_classify,
                null);

        final ListView lv_ranking_classify = (ListView) contentView.findViewById(R.id.lv_ranking_classify);
        // Any key event on the list, not only back, closes the popup and is consumed.
        lv_ranking_classify.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismiss();
                return true;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
        float density = dm.density;// 屏幕密度
        // Row height in px; for example, density 3.0 gives 144 px. The same value goes to the
        // adapter, so the rows match the list height computed below.
        float itemHeight = 48 * density;//每个Item的高度
        int w_screen = context.getWindowManager().getDefaultDisplay().getWidth();//屏幕的宽度

        int allHeight = 0;
        int width = (int) (135 * density);//ListView的宽度
        // Visible rows are capped at five: 8 items with 144 px rows give 720 px, while 3 items
        // give 432 px and an empty list gives 0. itemHeight is cast to int before the multiply, so
        // a fractional height is truncated per row.
        if (dataList.size() > 5) {
            allHeight = (int) itemHeight * 5;
        } else {
            allHeight = (int) itemHeight * dataList.size();
        }

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(contentView);

        lv_ranking_classify.setBackgroundColor(Color.WHITE);
        // The cast requires the ListView's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams mParams = ((RelativeLayout.LayoutParams) lv_ranking_classify
                .getLayoutParams());
        mParams.height = allHeight;
        mParams.width = width;
        lv_ranking_classify.setLayoutParams(mParams);

        mListPopupWindowAdapter = new ListPopupWindowAdapter(context, dataList, selectName, itemHeight);
        lv_ranking_classify.setAdapter(mListPopupWindowAdapter);
        lv_ranking_classify.setPressed(true);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        lv_ranking_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // dismiss is called before the item callback, so the popup is already closing when
                // the position is delivered.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClickListener(position);
                }
            }
        });

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onPopupWindowDismissListener();
                }
            }
        });
        // A touch that reaches the content view itself, rather than being consumed by the list
        // rows, clears focus and closes the popup.
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setFocusable(false);
                dismiss();
                return true;
            }
        });
    }

    /**
     * The adapter is always created during construction, so the null check only guards this call.
     * The new name is passed on and the rows are refreshed so the highlight moves.
     */
    public void changeSeleteItem(String sort) {
        if (mListPopupWindowAdapter != null) {
            mListPopupWindowAdapter.changeSeleteName(sort);
            mListPopupWindowAdapter.notifyDataSetChanged();
        }
    }

    public void setOnPopupWindowClickListener(
            onPopListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the 0-based adapter position of the tapped row, and a separate call for each
     * dismissal.
     */
    public interface onPopListener {
        void onItemClickListener(int position);

        void onPopupWindowDismissListener();
    }

}
