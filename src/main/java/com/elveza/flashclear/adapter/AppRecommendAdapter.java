/*
 * Renders recommended-app rows of item type 2 and keeps a map from package name to the holder
 * currently bound for it. Each bind attaches the entity to the holder, registers the holder with
 * the download manager and re-keys the map. Callers then look up holders by package or take them
 * all.
 */
package com.elveza.flashclear.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.elveza.flashclear.R;
import com.elveza.flashclear.entity.AppEntity;
import com.elveza.flashclear.manager.AppDownloadManager;
import com.elveza.flashclear.utils.AppViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecommendAdapter extends BaseMultiItemQuickAdapter<AppEntity, AppViewHolder> {

    private HashMap<String,AppViewHolder> holderHashMap = new HashMap<String,AppViewHolder>();

    public AppRecommendAdapter(List<AppEntity> data) {
        super(data);
        // item type 2: recommended app
        addItemType(2, R.layout.item_app_view);
    }

    /**
     * Returns null when no holder is currently bound to this package.
     */
    public AppViewHolder getAppItemHolders(String pkg){
        return holderHashMap.get(pkg);
    }

    public List<AppViewHolder> getAllAppItemHolders(){
        List<AppViewHolder>appViewHolders = new ArrayList<AppViewHolder>();
        for (Map.Entry<String, AppViewHolder> stringIntegerEntry : holderHashMap.entrySet()) {
            appViewHolders.add(stringIntegerEntry.getValue());
        }
        return appViewHolders;
    }

    @Override
    protected void convert(AppViewHolder appViewHolder, AppEntity app) {
        if(appViewHolder.getItemViewType() == 2) {
            appViewHolder.setAppEntity(app);
            AppDownloadManager.getInstance().addObserver(appViewHolder);
            // Recycled holders get rebound to other apps, so the holder's old package entry is
            // removed first. Without this, two packages would map to the same holder, and lookups
            // for the old package would reach a row now showing a different app.
            holderHashMap.values().remove(appViewHolder);
            holderHashMap.put(app.getPkg(),appViewHolder);
            appViewHolder.setText(R.id.numberTv, app.getNumber());
            appViewHolder.setGone(R.id.numberTv, false);
        }
    }
}
