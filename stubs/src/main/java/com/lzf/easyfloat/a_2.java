// Stand-in for EasyFloat (obfuscated a_2): float windows are plain views added to the window of the activity that makes them.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.c.g;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Float windows here go into the activity's own window as TYPE_APPLICATION views, so they need no
 * overlay permission and cannot show over other activities. EasyFloat puts its app floats in a
 * system overlay window, which needs that permission.
 */
public class a_2 {

    private static final Map<String, FloatWindow> FLOATS = new LinkedHashMap<>();

    /** One float window and the activity window it is added to. */
    private static final class FloatWindow {
        final Activity activity;
        final View view;
        final Set<Class<?>> filter;
        final com.lzf.easyfloat.c.b callbacks;
        boolean shown = true;
        boolean filtered;

        FloatWindow(Activity activity, View view, Set<Class<?>> filter, com.lzf.easyfloat.c.b callbacks) {
            this.activity = activity;
            this.view = view;
            this.filter = filter;
            this.callbacks = callbacks;
        }

        void apply() {
            view.setVisibility(shown && !filtered ? View.VISIBLE : View.GONE);
        }
    }

    /** with */
    public static a_3 a(Activity activity) {
        return new a_3(activity);
    }

    /** hideAppFloat */
    public static void a(String tag) {
        FloatWindow f = FLOATS.get(tag);
        if (f != null && f.shown) {
            f.shown = false;
            f.apply();
            if (f.callbacks != null) {
                f.callbacks.hide(f.view);
            }
        }
    }

    /** showAppFloat */
    public static void b(String tag) {
        FloatWindow f = FLOATS.get(tag);
        if (f != null && !f.shown) {
            f.shown = true;
            f.apply();
            if (f.callbacks != null) {
                f.callbacks.show(f.view);
            }
        }
    }

    /** isAppFloatShow: whether any float window is showing. */
    public static boolean b() {
        for (FloatWindow f : FLOATS.values()) {
            if (f.shown) {
                return true;
            }
        }
        return false;
    }

    /** isAppFloatShow(tag) */
    public static boolean c(String tag) {
        FloatWindow f = FLOATS.get(tag);
        return f != null && f.shown;
    }

    /** getAppFloatView(tag), or null when there is no such float window. */
    public static View d(String tag) {
        FloatWindow f = FLOATS.get(tag);
        return f == null ? null : f.view;
    }

    /** Builder */
    public static class a_3 {
        private final Activity activity;
        private String tag;
        /**
         * This pattern is stored but never read. EasyFloat uses it to decide whether the float
         * shows while the app is in the background.
         */
        private ShowPattern showPattern = ShowPattern.FOREGROUND;
        private SidePattern sidePattern = SidePattern.RESULT_RIGHT;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private int layoutId;
        private g invokeView;
        private com.lzf.easyfloat.c.b callbacks;
        private final Set<Class<?>> filter = new HashSet<>();

        a_3(Activity activity) {
            this.activity = activity;
        }

        /** setTag */
        public a_3 a(String tag) {
            this.tag = tag;
            return this;
        }

        /** setShowPattern */
        public a_3 a(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        /** setSidePattern */
        public a_3 a(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /** setGravity */
        public a_3 a(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** setLayout */
        public a_3 a(int layoutId, g invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /** registerCallbacks */
        public a_3 a(com.lzf.easyfloat.c.b callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** setFilter: activities in front of which the float window hides. */
        public a_3 a(Class<?>... classes) {
            filter.addAll(Arrays.asList(classes));
            return this;
        }

        /** show: creates the float window once per tag. */
        public void a() {
            if (FLOATS.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "a float window with this tag exists", null);
                }
                return;
            }
            final View view = LayoutInflater.from(activity).inflate(layoutId, null);
            if (invokeView != null) {
                invokeView.a(view);
            }
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int screenWidth = com.lzf.easyfloat.d.b.a.a(activity);
            // Only the horizontal side of the gravity is used, and y always counts from the top,
            // where EasyFloat applies the full gravity with its offsets. The view also gets no
            // touch handling, so it cannot be dragged, and RESULT_RIGHT only sets where it starts;
            // EasyFloat floats are draggable by default and snap to the right edge after a drag.
            boolean right = sidePattern == SidePattern.RESULT_RIGHT
                    || (Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            lp.x = right ? screenWidth - view.getMeasuredWidth() - offsetX : offsetX;
            lp.y = offsetY;
            view.setLayoutParams(lp);

            final FloatWindow f = new FloatWindow(activity, view, filter, callbacks);
            f.filtered = filter.contains(activity.getClass());
            f.apply();
            FLOATS.put(tag, f);
            // The window token exists once the decor view is attached; post runs then.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (FLOATS.get(tag) == f && !activity.isFinishing()) {
                        activity.getWindowManager().addView(view, lp);
                    }
                }
            });
            watch(activity.getApplication());
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
            }
        }
    }

    private static boolean watching;

    /** Hides floats in front of their filtered activities and drops those whose activity is gone. */
    private static void watch(Application application) {
        if (watching) {
            return;
        }
        watching = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (FloatWindow f : FLOATS.values()) {
                    f.filtered = f.filter.contains(activity.getClass());
                    f.apply();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The float is dropped with the activity that made it, unlike EasyFloat's app
                // floats, which outlive that activity.
                for (java.util.Iterator<FloatWindow> it = FLOATS.values().iterator(); it.hasNext(); ) {
                    FloatWindow f = it.next();
                    if (f.activity == activity) {
                        it.remove();
                        if (f.view.getParent() != null) {
                            activity.getWindowManager().removeViewImmediate(f.view);
                        }
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
