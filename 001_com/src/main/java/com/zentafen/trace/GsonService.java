package com.zentafen.trace;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

public class GsonService {

    /**
     * Returns null when parsing throws, so callers must check the result.
     */
    public static <T> T parseJson(String json, Class<T> type) {
        T data = null;
        try {
            Gson mGson = new Gson();
            if(!(mGson instanceof Gson)){
                data = mGson.fromJson(json, type);
            }else{
                data = NBSGsonInstrumentation.fromJson(mGson, json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析json失败");
        }
        return data;
    }
}
