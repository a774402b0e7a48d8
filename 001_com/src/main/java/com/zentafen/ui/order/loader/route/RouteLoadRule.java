/*
 * Load rule tied to one order that writes the loaded distance text back into that order when
 * loading completes.
 */
package com.zentafen.ui.order.loader.route;

import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.loader.LoadRule;

public class RouteLoadRule extends LoadRule{
    public RouteLoadRule(OrderEntry entry) {
        super();
        this.entry = entry;

    }

    OrderEntry entry;

    @Override
    public String analysisJson(String result) {
        return null;
    }

    /**
     * Casts its argument, so it must be a RouteLoadRule, and txt must parse as a double; the type
     * is set to "route" whatever kind of distance txt holds.
     */
    @Override
    public void onLoadComplete(LoadRule loadRule) {
        ((RouteLoadRule) loadRule).entry.setDistance_type("route");
        ((RouteLoadRule) loadRule).entry.setDistance_to_start_pos(Double.valueOf(loadRule.txt));
        ((RouteLoadRule) loadRule).entry.setDriver_distance("距您导航"+loadRule.txt+"公里");
    }
}
