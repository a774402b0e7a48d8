// Stand-in for XRefreshView's OnTopRefreshTime under its obfuscated name b.b.
package com.andview.refreshview.b;

public interface b {
    /** isTop */
    boolean g();
}
