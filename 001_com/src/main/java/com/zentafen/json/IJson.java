/*
 * Contract for turning objects into JSON text and back from a string or a stream.
 */
package com.zentafen.json;

import java.io.InputStream;

public interface IJson {

    public String toJSON(Object object);

    public <T> T fromJson(String json, Class<T> tClass);

    public <T> T fromJson(InputStream in, Class<T> tClassOfT);
}
