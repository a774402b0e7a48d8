/*
 * Builds a request address from a path and name-value parameters, and keeps the joined string and
 * its parts as public fields.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.ParamJoiner;
import com.zentafen.libs.utils.PhoneUtils;

import java.util.List;

public class LoadUri {

    public String uri;

    public String path;

    public List<NameValuePair> params;

    /**
     * Example: path "/list" with params joined to "p=1" gives "/list?p=1" when
     * PhoneUtils.isAnyEmpty is false; when it is true, the joined string is appended without "?".
     */
    private LoadUri(String path, List<NameValuePair> params){
        String paramStr = ParamJoiner.joinParams(params);
        this.uri = path + (PhoneUtils.isAnyEmpty(paramStr) ? paramStr : "?" + paramStr);
        this.path = path;
        this.params = params;
    }

    public static LoadUri create(String path, List<NameValuePair> params){
        return new LoadUri(path, params);
    }

    @Override
    public String toString() {
        return "LoadUri{" +
                "uri='" + uri + '\'' +
                '}';
    }
}
