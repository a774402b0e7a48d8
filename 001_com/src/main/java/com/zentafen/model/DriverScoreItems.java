/*
 * Holds one row of data for a list built with the BaseRecyclerViewAdapterHelper library: images,
 * titles, a value, description text, a ratio, a UI type code, two display flags and nested child
 * items. It extends the library's expandable item base and implements its multi-item interface,
 * but reports fixed type 0 and level 0, so every instance looks the same to the adapter whatever
 * ui_type holds. LegalRightBean holds an image and a detail text for the legal_right list.
 */
package com.zentafen.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DriverScoreItems extends AbstractExpandableItem implements MultiItemEntity {

    private String image;
    private String image_detail;

    private String title;
    private String title_detail;
    private String value;
    private String desc_title;
    private String desc_value;
    /**
     * sub_items and sub_items_list are plain fields with their own setters. Nothing in this class
     * passes them to the expandable base class.
     */
    private List<MultiItemEntity> sub_items;
    private List<List<MultiItemEntity>> sub_items_list;
    private String ratio;
    /**
     * Stored and returned as given. getItemType does not read it.
     */
    private int ui_type;

    public int getUi_type() {
        return ui_type;
    }

    public void setUi_type(int ui_type) {
        this.ui_type = ui_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_detail() {
        return title_detail;
    }

    public void setTitle_detail(String title_detail) {
        this.title_detail = title_detail;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_detail() {
        return image_detail;
    }

    public void setImage_detail(String image_detail) {
        this.image_detail = image_detail;
    }

    public String getDesc_title() {
        return desc_title;
    }

    public void setDesc_title(String desc_title) {
        this.desc_title = desc_title;
    }

    public String getDesc_value() {
        return desc_value;
    }

    public void setDesc_value(String desc_value) {
        this.desc_value = desc_value;
    }

    public List<MultiItemEntity> getSub_items() {
        return sub_items;
    }

    public void setSub_items(List<MultiItemEntity> sub_items) {
        this.sub_items = sub_items;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public List<LegalRightBean> getLegal_right() {
        return legal_right;
    }

    public void setLegal_right(List<LegalRightBean> legal_right) {
        this.legal_right = legal_right;
    }

    private List<LegalRightBean> legal_right;

    public boolean is_show_line() {
        return is_show_line;
    }

    public void setIs_show_line(boolean is_show_line) {
        this.is_show_line = is_show_line;
    }

    private boolean is_show_line;

    public List<List<MultiItemEntity>> getSub_items_list() {
        return sub_items_list;
    }

    public void setSub_items_list(List<List<MultiItemEntity>> sub_items_list) {
        this.sub_items_list = sub_items_list;
    }

    private boolean is_show_child;

    public boolean is_show_child() {
        return is_show_child;
    }

    public void setIs_show_child(boolean is_show_child) {
        this.is_show_child = is_show_child;
    }

    /**
     * Always returns 0, whatever ui_type holds, so an adapter that picks layouts by item type
     * treats every instance as the same type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The fixed level 0 places every instance at the top level of the expandable hierarchy.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Declared static, so it can be created without an enclosing DriverScoreItems. It holds just
     * two strings with their accessors and does no parsing.
     */
    public static class LegalRightBean {
        private String right_img;
        private String right_detail;

        public String getRight_img() {
            return right_img;
        }

        public void setRight_img(String right_img) {
            this.right_img = right_img;
        }

        public String getRight_detail() {
            return right_detail;
        }

        public void setRight_detail(String right_detail) {
            this.right_detail = right_detail;
        }
    }
}
