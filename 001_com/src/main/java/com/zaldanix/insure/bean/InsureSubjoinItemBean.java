/*
 * Turns the insurer's extra-field definitions from JSON text into beans. Each bean carries a
 * label, a submission path, a type string and a list of text/value options. Parsing is lenient:
 * only text that is not a top-level array yields null. Missing keys become empty strings, and
 * non-object elements are dropped.
 */
package com.zaldanix.insure.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保司要求补充的一项投保信息：标题、提交时的字段路径、类型（single-selection、date、integer，其他按文本）及可选项
 */
public class InsureSubjoinItemBean implements Serializable {

    private String fieldLabel;
    private String fieldPath;
    private String fieldType;
    /**
     * Initialised empty, so getOptions does not return null, even for non-selection types or when
     * the options key is absent.
     */
    private List<OptionsEntity> options = new ArrayList<>();

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldPath() {
        return fieldPath;
    }

    public String getFieldType() {
        return fieldType;
    }

    public List<OptionsEntity> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "InsureSubjoinItemBean{fieldLabel='" + fieldLabel + "', fieldPath='" + fieldPath
                + "', fieldType='" + fieldType + "', options=" + options + '}';
    }

    /**
     * 解析补充信息 JSON 数组；文本不是 JSON 数组时返回 null，不是对象的元素跳过
     */
    public static List<InsureSubjoinItemBean> parseJsonArray(String json) {
        JSONArray array;
        try {
            // Text that is not a JSON array makes this constructor throw JSONException. The trace
            // is printed and null returned, so callers must tell null apart from the empty list
            // that "[]" gives.
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        List<InsureSubjoinItemBean> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            InsureSubjoinItemBean bean = new InsureSubjoinItemBean();
            // optString returns an empty string for an absent key, so the three fields are empty
            // strings rather than null.
            bean.fieldLabel = object.optString("fieldLabel");
            bean.fieldPath = object.optString("fieldPath");
            bean.fieldType = object.optString("fieldType");
            // optJSONArray returns null when options is missing or not an array; the bean then
            // keeps its empty list.
            JSONArray options = object.optJSONArray("options");
            if (options != null) {
                for (int j = 0; j < options.length(); j++) {
                    JSONObject option = options.optJSONObject(j);
                    // An option missing its text or value key is still added, with an empty string
                    // in that place.
                    if (option != null) {
                        bean.options.add(new OptionsEntity(option.optString("text"), option.optString("value")));
                    }
                }
            }
            items.add(bean);
        }
        return items;
    }

    /**
     * 单选项：显示的文字和提交的值
     */
    public static class OptionsEntity implements Serializable {
        private final String text;
        private final String value;

        public OptionsEntity(String text, String value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return text + "=" + value;
        }
    }
}
