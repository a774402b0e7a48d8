/*
 * Mutable holder for one push message, an int id and its text content, with a plain getter and
 * setter for each field.
 */
package com.zaldanix.common.bean;

/**
 * 车险加息推送消息（m_alert 为 1 的司机消息），以 JSON 列表存在 PreferenceStore 里
 */
public class PushMessageBean {
    private int m_id;
    private String m_content;

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public String getM_content() {
        return m_content;
    }

    public void setM_content(String m_content) {
        this.m_content = m_content;
    }
}
