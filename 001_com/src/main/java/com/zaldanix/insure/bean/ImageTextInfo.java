/*
 * Holds one image-and-text block of the insurance home page: an id, a title, a subtitle, a picture
 * and a picture link. parseJson builds the block from a JSON object. equals and hashCode compare
 * and hash all five fields, so two parsed blocks with the same values count as equal. isEmpty
 * reports when every field is blank, and InsureHomeInfo copies the block through clone.
 */
package com.zaldanix.insure.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 *  保险首页下 图片和文字
 *
 */

public class ImageTextInfo implements Cloneable{
    /**
     * There is no getter for the id, yet it still takes part in equals, hashCode and isEmpty.
     */
    private String metadataId;
    private String metadataTitle;
    private String metadataSubtitle;
    private String pic;
    private String picHref;

    public String getMetadataTitle() {
        return metadataTitle;
    }

    public void setMetadataTitle(String metadataTitle) {
        this.metadataTitle = metadataTitle;
    }

    public String getMetadataSubtitle() {
        return metadataSubtitle;
    }

    public void setMetadataSubtitle(String metadataSubtitle) {
        this.metadataSubtitle = metadataSubtitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicHref() {
        return picHref;
    }

    public void setPicHref(String picHref) {
        this.picHref = picHref;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    /**
     * 解析bean，jsonObject 为 null 时返回 null
     */
    public static ImageTextInfo parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // isNull is true for a missing key and for a JSON null, so either case becomes an empty
        // string; objects built here therefore never hold null fields.
        String metadataId = jsonObject.isNull("metadata_id") ? "" : jsonObject.optString("metadata_id");
        String metadataTitle = jsonObject.isNull("metadata_title") ? "" : jsonObject.optString("metadata_title");
        String metadataSubtitle = jsonObject.isNull("metadata_subtitle") ? "" : jsonObject.optString("metadata_subtitle");
        String pic = jsonObject.isNull("pic") ? "" : jsonObject.optString("pic");
        String picHref = jsonObject.isNull("pic_href") ? "" : jsonObject.optString("pic_href");
        ImageTextInfo imageTextInfo = new ImageTextInfo();
        imageTextInfo.setMetadataId(metadataId);
        imageTextInfo.setMetadataTitle(metadataTitle);
        imageTextInfo.setMetadataSubtitle(metadataSubtitle);
        imageTextInfo.setPic(pic);
        imageTextInfo.setPicHref(picHref);
        return imageTextInfo;

    }

    @Override
    public boolean equals(Object o) {
        // There is no identity shortcut, so comparing an object with itself still walks all five
        // fields before returning true.
        if (o == null || getClass() != o.getClass()) return false;

        ImageTextInfo that = (ImageTextInfo) o;

        if (metadataId != null ? !metadataId.equals(that.metadataId) : that.metadataId != null)
            return false;
        if (metadataTitle != null ? !metadataTitle.equals(that.metadataTitle) : that.metadataTitle != null)
            return false;
        if (metadataSubtitle != null ? !metadataSubtitle.equals(that.metadataSubtitle) : that.metadataSubtitle != null)
            return false;
        if (pic != null ? !pic.equals(that.pic) : that.pic != null) return false;
        return picHref != null ? picHref.equals(that.picHref) : that.picHref == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals with the usual 31 multiplier, so equal objects get
        // equal hashes; a null field adds 0.
        int result = metadataId != null ? metadataId.hashCode() : 0;
        result = 31 * result + (metadataTitle != null ? metadataTitle.hashCode() : 0);
        result = 31 * result + (metadataSubtitle != null ? metadataSubtitle.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (picHref != null ? picHref.hashCode() : 0);
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies the five String references, and Strings cannot change, so the copy
        // is independent. The method stays protected, and InsureHomeInfo.clone can still call it
        // because it is in the same package.
        return super.clone();
    }

    public boolean isEmpty(){
        // TextUtils.isEmpty treats null and "" alike, so a parsed object whose keys were all
        // missing or null counts as empty.
        if(TextUtils.isEmpty(metadataId) && TextUtils.isEmpty(metadataTitle) &&
                TextUtils.isEmpty(metadataSubtitle) && TextUtils.isEmpty(pic) && TextUtils.isEmpty(picHref)){
            return true;
        }
        return false;
    }
}
