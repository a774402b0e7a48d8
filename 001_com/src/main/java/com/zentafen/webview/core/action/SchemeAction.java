/*
 * Holds one integer action type, 0 by default, that SchemeRegistry assigns for each scheme.
 */
package com.zentafen.webview.core.action;

public class SchemeAction {
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
