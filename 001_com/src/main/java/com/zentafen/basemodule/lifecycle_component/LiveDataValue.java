/*
 * Empty marker type that bounds what ThreadSafeLiveData may hold.
 */
package com.zentafen.basemodule.lifecycle_component;

public class LiveDataValue {
}
