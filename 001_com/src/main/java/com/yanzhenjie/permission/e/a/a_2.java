package com.yanzhenjie.permission.e.a;

import android.support.annotation.NonNull;

import com.yanzhenjie.permission.e.b.c;
import com.yanzhenjie.permission.e.f;

public interface a_2 {
    /**
     * To request permissions.
     */
    f a(@NonNull String... permissions);

    /**
     * To request permission group.
     */
    f a(@NonNull String[]... groups);

    c a();
}
