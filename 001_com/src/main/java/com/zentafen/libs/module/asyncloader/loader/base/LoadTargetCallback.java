package com.zentafen.libs.module.asyncloader.loader.base;

/**
 * One object acting as both the load target and its callback.
 */
public interface LoadTargetCallback extends LoadTarget, LoadCallback {

    /**
     * The raw text last loaded from the network, which DataSource caches by the uri.
     */
    String getData();

    void setData(String data);
}
