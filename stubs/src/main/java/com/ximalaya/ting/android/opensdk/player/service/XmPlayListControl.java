// Stand-in for the Ximalaya player's XmPlayListControl: the play modes of the list.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {

    public enum PlayMode {
        PLAY_MODEL_LIST
    }
}
