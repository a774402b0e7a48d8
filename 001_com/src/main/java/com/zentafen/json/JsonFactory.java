/*
 * Hands out one shared FastJSONImpl, created when the class loads, as IJson.
 */
package com.zentafen.json;

public class JsonFactory {

    private static IJson jsonParser = new FastJSONImpl();

    public final static IJson getJsonParser() {
        return jsonParser;
    }

}
