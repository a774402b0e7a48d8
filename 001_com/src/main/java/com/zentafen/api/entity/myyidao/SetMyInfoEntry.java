/*
 * Response for the set-my-info call; its payload holds one integer status, read through getStatus.
 */
package com.zentafen.api.entity.myyidao;

import com.zentafen.android.network.response.BaseResult;

public class SetMyInfoEntry extends BaseResult<SetMyInfoEntry.Payload> {

    public static class Payload {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
