/*
 * Models one insurer entry (id, name, code and logo URL) and turns a JSON array of such objects
 * into a list of entries. Parsing fills each entry through its setters. equals and hashCode both
 * use all four fields, so two entries parsed from identical JSON are equal and hash alike.
 */
package com.zaldanix.insure.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsureCompanyEntry implements Serializable,Cloneable {

    public static final String JSON_ARRAY_LABEL = "insure_company";
    public static final String EXTRA_NAME ="InsureCompanyEntry";
    private static final long serialVersionUID = -4063459392328920029L;

	private int id;
	private String name;
	private String code;
	private String log_url;

	/**
	 * 保险公司ID
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	/**
	 * 保险公司名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 保险公司编码
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * 保险公司logo的URL
	 */
	public String getLog_url() {
		return log_url;
	}

	public void setLog_url(String log_url) {
		this.log_url = log_url;
	}

    /**
     * Returns null for a null array, otherwise a new list with one entry per element that parses.
     * An element that raises JSONException is skipped after its stack trace is printed, so the
     * list can be shorter than the array.
     */
    public static ArrayList<InsureCompanyEntry> parserJSONArray(JSONArray jarr) {
        if (jarr == null){
            return null;
        }
        ArrayList<InsureCompanyEntry> entries = new ArrayList<InsureCompanyEntry>();
        JSONObject jobj = null;
        for (int i = 0; i < jarr.length(); i++) {
            try {
                jobj = jarr.getJSONObject(i);
                int id = 0;
                String insureName = "";
                String iumsureCode="";
                String log_url = "";
                // isNull is true both for a missing key and for an explicit JSON null, so in
                // either case the default set above (0 or an empty string) is kept.
                if(!jobj.isNull("id")){
                    // getInt throws JSONException for a value that can't be read as an int, and
                    // that drops the whole element through the catch below.
                    id = jobj.getInt("id");
                }
                if(!jobj.isNull("name")){
                    insureName = jobj.optString("name");
                }
                if(!jobj.isNull("code")){
                    iumsureCode = jobj.getString("code");
                }
                if(!jobj.isNull("log_url")){
                    log_url = jobj.getString("log_url");
                }
                // 组装对象并添加到集合
                InsureCompanyEntry entry = new InsureCompanyEntry();
                entry.setId(id);
                entry.setName(insureName);
                entry.setCode(iumsureCode);
                entry.setLog_url(log_url);
                entries.add(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return entries;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InsureCompanyEntry that = (InsureCompanyEntry) o;
        if (id != that.id) {
            return false;
        }
        // Null-safe field comparison: two null names match, while a null and a non-null name
        // don't.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (code != null ? !code.equals(that.code) : that.code != null) {
            return false;
        }
        return !(log_url != null ? !log_url.equals(that.log_url) : that.log_url != null);
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, seeded with id. Null strings add 0,
        // which matches the null handling in equals.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (log_url != null ? log_url.hashCode() : 0);
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies the four fields as they are, so the copy shares the same String
        // references.
        return super.clone();
    }
}
