/*
 * BaseResult subclass with no members; the caller chooses the payload type.
 */
package com.zentafen.api.entity.user;

import com.zentafen.android.network.response.BaseResult;

public class LoginAuthCodeEntity<T> extends BaseResult<T> {

}
