// Stand-in for EasyFloat's SidePattern: the side a float window keeps to.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_RIGHT
}
