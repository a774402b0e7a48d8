/*
 * Open ViewModel base class whose only member is a private string holding its own class name.
 */
package com.zentafen.kt.base

import android.arch.lifecycle.ViewModel

/**
 * ViewModel 基类
 */
open class BaseViewModel: ViewModel() {
    private val simpleName = BaseViewModel::class.java.simpleName
}
