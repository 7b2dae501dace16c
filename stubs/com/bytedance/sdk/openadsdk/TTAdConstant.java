// Stand-in for the CSJ ad SDK: init works, every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
