/*
 * Plain holder for one share entry: the id used as the cache key, title, description, picture URL
 * and link, server create and update times, a metadata id, and the local time it was cached. Gson
 * writes and reads its fields through the map in ShareCache. Renaming a field therefore changes
 * the stored JSON keys.
 */
package com.zaldanix.Webview;

public class ShareInfo2 {

    /**
     * Set from the requested id, not from the reply, so it matches the key ShareCache stores the
     * entry under.
     */
    private int shareId;
    private String title;
    private String desc;
    private String picUrl;
    private long createTime;
    private long updateTime;
    /**
     * Milliseconds from System.currentTimeMillis() at fetch. ShareCache.load compares this with
     * the current time to keep the five-minute window.
     */
    private long cacheTime;
    private String picHref;

    private int metadataId;

    public void setMetadataId(int metadata) {
        this.metadataId = metadata;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getPicHref() {
        return picHref;
    }

    public void setPicHref(String picHref) {
        this.picHref = picHref;
    }
}
