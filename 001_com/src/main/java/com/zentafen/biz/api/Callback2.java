/*
 * Delivers an async request's outcome: a result with message, or an error message.
 */
package com.zentafen.biz.api;

public interface Callback2<T> {

    void onSuccess(T result, String msg);

    void onError(String msg);
}
