// Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig of the Umeng Share SDK
// (social share service). The stand-in draws no board, so the setting is only kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private boolean indicatorVisibility = true;

    public void setIndicatorVisibility(boolean visibility) {
        indicatorVisibility = visibility;
    }
}
