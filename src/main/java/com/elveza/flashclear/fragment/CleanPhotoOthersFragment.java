/*
 * Shows one tab of photo-clean groups in a list. setAdapterData fetches this tab's groups from the
 * host activity, removes groups with repeated titles, stores the result, and pushes it into the
 * adapter if one exists. loadData runs once the view is lazily ready and builds the adapter from
 * whatever list is stored by then, so either call may come first. reFlashAdapter removes groups
 * whose total size has reached zero and redraws the list, and onVisible redraws it whenever the
 * tab shows.
 */
package com.elveza.flashclear.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elveza.flashclear.R;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.adapter.CleanPhotoOthersAdapter;
import com.elveza.flashclear.entity.CleanPhotoSuggestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_clean_photo_suggest)
public class CleanPhotoOthersFragment extends BaseFragment {

    @ViewInject(R.id.rv_wx)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rl_buttom_button)
    private RelativeLayout rl_buttom_button;

    private CleanPhotoOthersAdapter adapter;
    private ArrayList<CleanPhotoSuggestInfo> suggestInfos;

    private CleanPhotoActivityNew parentActivity;

    private boolean isLoadPending;
    private boolean isInitialized = false;
    private String fragmentTag = "";

    /**
     * The tag decides which list getListByInfoTag returns in setAdapterData, so set it before that
     * call.
     */
    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // parentActivity is only assigned here, and loadData does nothing while it is null, so the
        // adapter is never built before this point; the cast throws ClassCastException for any
        // other host type.
        parentActivity = (CleanPhotoActivityNew) getActivity();
        rl_buttom_button.setVisibility(View.GONE);
        // Without an item animator, the notifyDataSetChanged calls in this class redraw rows with
        // no change animation.
        recyclerView.setItemAnimator(null);
        loadData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    public void loadData() {
        if (null == parentActivity) {
            return;
        }
        // The empty view is inflated against the RecyclerView's parent so it gets matching layout
        // parameters, but it is not attached there.
        View view_empty = getActivity().getLayoutInflater().inflate(R.layout.clean_view_empty, (ViewGroup) recyclerView.getParent(), false);
        // suggestInfos is still null here if setAdapterData has not run yet; setAdapterData later
        // supplies the data through setNewData.
        adapter = new CleanPhotoOthersAdapter(getActivity(), suggestInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(view_empty);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    public void setAdapterData(CleanPhotoActivityNew parentActivityNew) {
        if (null == parentActivityNew) {
            return;
        }
        // removeRepeatList reverses the fetched list in place and returns a new one. Trace: items
        // A1, B, A2 with titles A, B, A reverse to A2, B, A1. The map keeps A at its first slot
        // but with value A1, giving A1, B. The reverse below then gives B, A1.
        suggestInfos = parentActivityNew.getListByInfoTag(fragmentTag);
        suggestInfos = removeRepeatList(suggestInfos);
        // Reversing the deduplicated list turns its reversed order back into the original order.
        Collections.reverse(suggestInfos);
        LogUtils.dTag("[FuckY]", "size:" + suggestInfos.size());
        // Before loadData has built the adapter, the data is only stored, and loadData picks it up
        // from suggestInfos.
        if (adapter != null) {
            adapter.setNewData(suggestInfos);
        }
    }

    /**
     * Reverses the passed list in place, so the caller's list ends up reversed. After that
     * reversal, later puts overwrite earlier ones, so for each title the first entry in the
     * original order survives. The result keeps the order of the reversed list.
     */
    private ArrayList<CleanPhotoSuggestInfo> removeRepeatList(ArrayList<CleanPhotoSuggestInfo> list) {
        Collections.reverse(list);
        HashMap<String, CleanPhotoSuggestInfo> map = new LinkedHashMap<>();
        for (CleanPhotoSuggestInfo info : list) {
            map.put(info.getTitle(), info);
        }
        list = new ArrayList<>(map.values());
        return list;
    }

    public void reFlashAdapter() {
        if (suggestInfos != null && suggestInfos.size() > 0) {
            for (int i = 0; i < suggestInfos.size(); i++) {
                if (suggestInfos.get(i).getTotalSize() == 0) {
                    // Removing at i shifts the next group into slot i, so i-- makes the loop check
                    // that slot again; for sizes 0, 0, 5 both zero groups go and the 5 group
                    // stays.
                    suggestInfos.remove(i);
                    i--;
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Redraws the rows each time the tab becomes visible, once the adapter has been built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



}
