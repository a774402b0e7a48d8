package com.zentafen.libs.module.asyncloader.loader.base;

/**
 * One object acting as both the load target and its callback.
 */
public interface LoadTargetCallback extends LoadTarget, LoadCallback {

}
