// Stand-in for the CSJ ad SDK: init works, every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();
}
