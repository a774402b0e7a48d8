package com.zentafen.android.network.response;

import java.io.Serializable;

/**
 * The envelope of every server answer: a status code and the payload under "msg".
 */
public class BaseResult<T> implements Serializable {
    public int code;
    public T msg;
}
