/*
 * Collects the texts a screen shows by walking its view tree depth first from the window's decor
 * view, giving each shown TextView's text its own line.
 */
package com.zentafen.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts that a screen shows: each visible TextView's text, one a line. */
public final class ScreenText {

    private ScreenText() {
    }

    public static String of(Activity screen) {
        return of(screen.getWindow().getDecorView());
    }

    public static String of(View view) {
        StringBuilder all = new StringBuilder();
        // isShown also checks every ancestor, so text inside a hidden group never appears.
        if (view.isShown() && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(of(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
