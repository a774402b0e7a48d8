/*
 * Extends the raw BaseResult type and adds no members of its own.
 */
package com.zentafen.api.entity.driverhome;

import com.zentafen.android.network.response.BaseResult;

public class FeedImageAndTextResult extends BaseResult {
}
