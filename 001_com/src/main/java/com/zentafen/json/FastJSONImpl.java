/*
 * Adapts the fastjson library to the IJson interface for turning objects into JSON strings and
 * parsing them back, from a string or from a UTF-8 stream. A separate static helper serializes
 * with a caller-chosen filter and features, building a JSONSerializer by hand so that the filter
 * can be registered on each list it belongs to.
 */
package com.zentafen.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.serializer.AfterFilter;
import com.alibaba.fastjson.serializer.BeforeFilter;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FastJSONImpl implements IJson {

    @Override
    public String toJSON(Object object) {
        // 不解析检测到的引用，这个可以提高性能
        String jsonResult = JSON.toJSONString(object,
                SerializerFeature.DisableCircularReferenceDetect);
        return jsonResult;

    }

    /***
     * 过滤String方式
     *
     * @param object
     * @param filter
     * @param features
     * @return
     */
    public static final String toJSONString(Object object, SerializeFilter filter, SerializerFeature... features) {
        SerializeWriter out = new SerializeWriter();

        try {
            JSONSerializer serializer = new JSONSerializer(out);

            for (SerializerFeature feature : features) {
                serializer.config(feature, true);
            }

            // Set after the caller's features, so date formatting stays off even if
            // WriteDateUseDateFormat was passed in.
            serializer.config(SerializerFeature.WriteDateUseDateFormat, false);

            // The filter is tested against each filter kind separately, so one object implementing
            // several of them is registered in each matching list.
            if (filter != null) {
                if (filter instanceof PropertyPreFilter) {
                    serializer.getPropertyPreFilters().add((PropertyPreFilter) filter);
                }

                if (filter instanceof NameFilter) {
                    serializer.getNameFilters().add((NameFilter) filter);
                }

                if (filter instanceof ValueFilter) {
                    serializer.getValueFilters().add((ValueFilter) filter);
                }

                if (filter instanceof PropertyFilter) {
                    serializer.getPropertyFilters().add((PropertyFilter) filter);
                }

                if (filter instanceof BeforeFilter) {
                    serializer.getBeforeFilters().add((BeforeFilter) filter);
                }

                if (filter instanceof AfterFilter) {
                    serializer.getAfterFilters().add((AfterFilter) filter);
                }
            }

            serializer.write(object);
            // The text is taken before the finally block closes the writer.
            return out.toString();
        } finally {
            out.close();
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> tClass) {
        // Lets fastjson build an instance of tClass directly from the string.
        return JSON.parseObject(json, tClass);
    }

    @Override
    public <T> T fromJson(InputStream in, Class<T> tClassOfT) {
        JSONReader reader = null;
        T t = null;
        try {
            reader = new JSONReader(new InputStreamReader(in, "UTF-8"));
            // The stream must hold one top-level JSON object.
            reader.startObject();
            while (reader.hasNext()) {
                // Each pass overwrites t, so the result is the last value read, or null when the
                // object is empty.
                t = reader.readObject(tClassOfT);
            }
            reader.endObject();
        } catch (UnsupportedEncodingException e) {
            // Printing the stack trace makes this path return null instead of throwing.
            e.printStackTrace();
        } finally {
            reader.close();
        }
        return t;
    }
}
