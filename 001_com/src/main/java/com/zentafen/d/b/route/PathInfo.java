/*
 * Wraps an AMapNaviPath together with its total length, which is copied once from getAllLength
 * when fromPath builds it. A null path gives null instead of an object.
 */
package com.zentafen.d.b.route;

import com.amap.api.navi.model.AMapNaviPath;

public class PathInfo {
    private int length = 0;
    private AMapNaviPath path = null;

    public int getLength() {
        return length;
    }

    public static PathInfo fromPath(AMapNaviPath path) {
        if (path == null)
            return null;

        PathInfo pathInfo = new PathInfo();

        pathInfo.length = path.getAllLength();
        pathInfo.path = path;

        return pathInfo;
    }
}
