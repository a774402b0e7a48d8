/*
 * Plain bean for one comment tag: its display text, its tag id and a type string, each held in a
 * snake_case field with a getter and a setter.
 */
package com.zentafen.model;

public class CommentTags {
    private String tag_text;
    private String order_comment_user_tags_id;
    private String type;

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public String getOrder_comment_user_tags_id() {
        return order_comment_user_tags_id;
    }

    public void setOrder_comment_user_tags_id(String order_comment_user_tags_id) {
        this.order_comment_user_tags_id = order_comment_user_tags_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
