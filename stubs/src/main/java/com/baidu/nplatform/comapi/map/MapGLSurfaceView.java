// Stand-in for the Baidu Navi SDK's MapGLSurfaceView: a plain, empty view where the navigation map would be drawn.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {

    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
