/*
 * Marks a type with the ActivityPresenter subclass to bind; RUNTIME retention keeps it readable by
 * reflection, and @Inherited carries it to subclasses.
 */
package com.zentafen.libs.annotations;

import com.zentafen.libs.definition.ActivityPresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ActivityPresenter绑定
 *
 * @link #presenterClass  绑定的ActivityPresenter类
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityPresenterBinding {
    Class<? extends ActivityPresenter> presenterClass();
}
