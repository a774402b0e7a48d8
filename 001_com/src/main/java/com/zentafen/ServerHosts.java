/*
 * Holds the server host names in one shared, fixed-order array.
 */
package com.zentafen;

/**
 * 服务器地址
 */
public final class ServerHosts {

    public static final String[] HOSTS = new String[]{
            "primary.service.example",
            "secondary.service.example"
    };

}
