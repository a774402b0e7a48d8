/*
 * Marks a type with the FragmentPresenter subclass to bind; RUNTIME retention keeps it readable by
 * reflection, and @Inherited carries it to subclasses.
 */
package com.zentafen.libs.annotations;

import com.zentafen.libs.definition.FragmentPresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * FragmentPresenter绑定
 *
 * @link #presenterClass  绑定的FragmentPresenter类
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentPresenterBinding {
    Class<? extends FragmentPresenter> presenterClass();
}
