// Stand-in for the CSJ ad SDK: init works, every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    String getTitle();
    String getDescription();
    String getButtonText();
    TTImage getIcon();
    List<TTImage> getImageList();
    int getInteractionType();
    DownloadStatusController getDownloadStatusController();
    void setActivityForDownloadApp(Activity activity);
    void setDownloadListener(TTAppDownloadListener listener);
}
