package com.zentafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.testing.AppServices;
import com.zentafen.testing.StandInLogin;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/**
 * Starts the server stand-in (stubs/, standin.server) and the app against it, as Android does (not a test;
 * run it by name):
 *   mvn -B -q -pl 001_com test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.as=owner]
 * Robolectric creates the Application named in the manifest; the launcher activity is found through the
 * PackageManager (MAIN/LAUNCHER) and started with the permissions of the manifest granted; each screen's
 * visible texts are printed, a dialog is confirmed as a user would (its confirm button tapped), the push and
 * message services that it starts are run (AppServices: the push channel connects to the stand-in's push port),
 * and the activities it starts are followed. At the login screen it types the phone number of the stand-in's driver
 * (or, with -Dstart.as=owner, its car owner), asks for the SMS code, types the code that the stand-in issued,
 * ticks the agreement and logs in, then follows the screens to the driver's main screen (or the car owner's
 * home) and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String LOGIN = "com.zentafen.login.NewLoginActivity";
    /** The driver's main screen and the car owner's home, where the start ends. */
    private static final Set<String> HOMES = new HashSet<String>(Arrays.asList(
            "com.zentafen.ui.NewMainActivity", "com.zaldanix.common.activity.CarOwnerMainActivity"));
    private static final int MAX_SCREENS = 8;
    private static final int ROUNDS_PER_SCREEN = 10;

    @Test
    public void start() throws Exception {
        StandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        PackageManager pm = app.getPackageManager();
        String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        System.out.println("permissions granted: " + permissions.length);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = pm.resolveActivity(launch, 0);
        if (launcher == null) {
            System.out.println("launcher: none declared in the manifest");
            return;
        }
        Intent intent = launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Set<Dialog> confirmed = new HashSet<Dialog>();
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("screen " + name + ": not in the build yet; the start ends here");
                return;
            }
            System.out.println("screen " + name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (!HOMES.contains(name)) {
                printTexts("  ", activity.getWindow().getDecorView());
            }
            intent = null;
            for (int round = 0; intent == null && round < ROUNDS_PER_SCREEN; round++) {
                // the push and message services that the screens started run, as Android runs them
                AppServices.run();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && confirmed.add(dialog)) {
                    printTexts("  dialog: ", dialog.getWindow().getDecorView());
                    View confirm = dialog.findViewById(R.id.btn_confirm);
                    if (confirm != null) {
                        System.out.println("  tap: " + (confirm instanceof TextView ? ((TextView) confirm).getText() : "confirm"));
                        confirm.performClick();
                    }
                    continue;
                }
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
                if (intent == null) {
                    Thread.sleep(300);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            }
            if (name.equals(LOGIN)) {
                intent = logIn(server, activity);
            } else if (HOMES.contains(name)) {
                printTexts("  ", activity.getWindow().getDecorView());
                System.out.println("home screen reached");
                return;
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  starts " + intent + " (outside the app); the start ends here");
                return;
            }
        }
        if (intent == null) {
            System.out.println("no further screen started");
        }
    }

    /** Types the phone number of the data's driver (or car owner), the code that the stand-in sent, and logs in. */
    private static Intent logIn(StandIn server, Activity login) throws Exception {
        String phone = "owner".equals(System.getProperty("start.as")) ? StandInLogin.OWNER : StandInLogin.DRIVER;
        System.out.println("  type phone: " + phone + ", tap: get the code, type the code that the stand-in sent"
                + ", tick the agreement, tap: " + ((TextView) login.findViewById(R.id.btn_login)).getText());
        return StandInLogin.logIn(server, login, phone);
    }

    /** Prints the text of each visible TextView under view. */
    private static void printTexts(String prefix, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(prefix + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(prefix, group.getChildAt(i));
            }
        }
    }
}
