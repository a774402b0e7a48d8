// Stand-in for EasyFloat's ShowPattern: when a float window shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND
}
