/*
 * Robolectric tests of DriverManager.fetchDriverInfo against LocalApi, which records each request
 * and returns the answer set for a url key. loggedIn stores an OAuth token and an access token,
 * and each test waits for the callback to fill answer. The first test checks the query parameters
 * and the Authorization header, and recomputes the HMAC-SHA1 signature with signatureHolds. The
 * second checks that code 499500 shows the offline dialog, and that its left button opens
 * NewLoginActivity and clears the token.
 */
package com.zentafen.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.testing.LocalApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The network layer's signed requests (NR, HttpUtils) and its answers to the server's error codes. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private LocalApi api;
    /**
     * Holds the DriverInfoEntry on success or the error text on failure; LocalApi.await polls it
     * until it is non-null.
     */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();

    @Before
    public void loggedIn() throws Exception {
        api = new LocalApi();
        // "tok-1" and "sec-1" are the values later expected as oauth_token in the header and as
        // the token secret of the signature.
        ZentafenApplication.getInstance().saveOAuthToken(new OAuthToken("tok-1", "sec-1", "42", "x1", "dev-1"));
        ZentafenApplication.getInstance().setAccessToken("acc-1");
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    private void fetchDriverInfo() throws Exception {
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry data, String msg) {
                answer.set(data);
            }

            @Override
            public void onError(String message) {
                // String.valueOf turns a null message into "null", so the wait still ends.
                answer.set(String.valueOf(message));
            }
        });
        LocalApi.await(answer::get);
    }

    /** What a server does with the Authorization header: the HMAC-SHA1 over method, url and oauth params. */
    private static boolean signatureHolds(String method, String url, String header, String tokenSecret) throws Exception {
        List<String> params = new ArrayList<String>();
        String signature = null;
        // Pulls each key="value" pair from the header; the signature is URL-decoded, while the
        // other pairs stay encoded as they go into the base string.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            if (m.group(1).equals("oauth_signature")) {
                signature = java.net.URLDecoder.decode(m.group(2), "UTF-8");
            } else {
                params.add(m.group(1) + "=" + m.group(2));
            }
        }
        // The pairs are sorted, then the base string is method, encoded url and encoded joined
        // pairs joined by "&", for example GET&<encoded url>&<encoded oauth_...=...&...>.
        Collections.sort(params);
        String base = method + "&" + OAuth.encode(url) + "&" + OAuth.encode(String.join("&", params));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the consumer secret and the token secret joined by "&".
        mac.init(new SecretKeySpec(("YOUR_CONSUMER_SECRET&" + tokenSecret).getBytes("UTF-8"), "HmacSHA1"));
        // Compares the Base64 digest, without line breaks, with the decoded signature; a header
        // with no oauth_signature gives false.
        return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP).equals(signature);
    }

    @Test
    public void theDriversInfoIsFetchedWithASignedRequestCarryingTheSession() throws Exception {
        api.answer("memberUrl", "{\"code\":200,\"msg\":{\"member_info\":{\"name\":\"王师傅\",\"gender\":\"M\",\"invite_code\":\"AB12\"}}}");
        fetchDriverInfo();
        assertEquals("王师傅", ((DriverInfoEntry) answer.get()).getName());

        LocalApi.Request request = api.request("memberUrl");
        assertEquals("GET", request.method);
        // The message argument prints the whole parameter string or header when the check fails.
        assertTrue(request.params, request.params.contains("access_token=acc-1") && request.params.contains("device_type=1"));
        assertTrue(request.authorization, request.authorization.startsWith("OAuth ") && request.authorization.contains("oauth_token=\"tok-1\""));
        assertTrue(request.authorization, signatureHolds("GET", DriverConstants.memberUrl, request.authorization, "sec-1"));
    }

    @Test
    public void anAnswerThatTheAccountIsInUseElsewhereOffersToLogInAgain() throws Exception {
        api.answer("memberUrl", "{\"code\":499500,\"msg\":\"\"}");
        ZentafenApplication.mcOnline = true;
        fetchDriverInfo();
        // Returns null until the latest dialog is showing, so await keeps polling.
        Dialog offline = LocalApi.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
        assertEquals("下线通知", ((TextView) offline.findViewById(R.id.tv_dialog_title)).getText().toString());

        // The left button starts NewLoginActivity from the application context and removes the
        // stored OAuth token.
        offline.findViewById(R.id.btn_left).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
    }
}
