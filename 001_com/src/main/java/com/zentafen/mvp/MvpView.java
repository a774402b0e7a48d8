/*
 * Marker interface with no methods that every contract view extends.
 */
package com.zentafen.mvp;

public interface MvpView {

}
