/*
 * Retrofit declaration of a form-encoded POST to the driver SetMyInfo endpoint that sends the
 * string as field haunt and emits a SetMyInfoEntry.
 */
package com.zentafen.api.driver.info;

import com.zentafen.api.entity.myyidao.SetMyInfoEntry;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SetMyInfoApi {

    @POST("/v4/Driver/SetMyInfo")
    @FormUrlEncoded
    Observable<SetMyInfoEntry> setMyInfo(@Field("haunt") String content);
}
