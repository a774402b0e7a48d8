package com.zentafen.android.network.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.zentafen.DriverConstants;
import com.zentafen.android.network.device.NetworkClient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services of the API interfaces on the server's base URL
 * (DriverConstants.baseUrl); answers are read as JSON.
 */
public class ServiceFactory {

    static {
        // answers are read by reflection, as fastjson does on Android: its ASM readers (used on a JVM) fail on the generic msg of BaseResult's subclasses
        ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    public static <T> T createService(Class<T> serviceClass) {
        String baseUrl = DriverConstants.baseUrl.endsWith("/") ? DriverConstants.baseUrl : DriverConstants.baseUrl + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(NetworkClient.getClient())
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    private static final class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return JSON.parseObject(value.string(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
