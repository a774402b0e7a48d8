/*
 * Response type whose payload is a list; toString prints only code and msg and leaves the payload
 * out.
 */
package com.zentafen.api.entity.heatmap;

import com.zentafen.android.network.response.BaseResult;

import java.util.List;

public class HeatMapResult<T extends List<Object>> extends BaseResult<T> {

    @Override
    public String toString() {
        return "heatmap{" +
                "code=" + code +
                ", msg=" + msg +
                '}';
    }
}
