/*
 * Holds two integer navigation settings, map heading and night mode, with plain getters and
 * setters; both start at Java's default 0.
 */
package com.zentafen.model;

/**
 * 导航配置实体
 * 
 */
public class NaviSettingEntry
{

    private int head; // 地图朝向

    private int nightMode; // 夜间模式

    public NaviSettingEntry()
    {
    }

    public int getHead()
    {
        return head;
    }

    public void setHead(int head)
    {
        this.head = head;
    }

    public int getNightMode()
    {
        return nightMode;
    }

    public void setNightMode(int nightMode)
    {
        this.nightMode = nightMode;
    }

}
