/*
 * Plain data holder for a risk configuration: a statistics flag and a file value kept as strings,
 * a list of app entries that each carry an app name and a package name, and an allow list kept as
 * one string.
 */
package com.zentafen.ui.order.bean;

import java.util.List;

public class RiskEntry {

    private String is_statistics;
    private String risk_so_file;
    private List<RiskAppsEntity> risk_apps;
    /**
     * Starts as an empty string, so its getter returns non-null until a setter stores null; every
     * other field starts as null.
     */
    private String allow_so_list = "";

    public String getAllow_so_list() {
        return allow_so_list;
    }

    public void setAllow_so_list(String allow_so_list) {
        this.allow_so_list = allow_so_list;
    }

    public void setIs_statistics(String is_statistics) {
        this.is_statistics = is_statistics;
    }

    public void setRisk_so_file(String risk_so_file) {
        this.risk_so_file = risk_so_file;
    }

    public void setRisk_apps(List<RiskAppsEntity> risk_apps) {
        this.risk_apps = risk_apps;
    }

    public String getIs_statistics() {
        return is_statistics;
    }

    public String getRisk_so_file() {
        return risk_so_file;
    }

    public List<RiskAppsEntity> getRisk_apps() {
        return risk_apps;
    }

    /**
     * Static, so an entry holds no reference to an enclosing RiskEntry and can be created on its
     * own.
     */
    public static class RiskAppsEntity {

        private String app_name;
        private String package_name;

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }
    }
}
