package com.zentafen.api.driver.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.android.network.crypto.Md5Utils;
import com.zentafen.android.network.observer.ResultObserver;
import com.zentafen.android.network.service.RequestManager;
import com.zentafen.api.entity.myyidao.SetMyInfoEntry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava2.HttpException;

/** The driver's profile update (the haunt areas of the movement area screen) sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DriverInfoRequestTest {

    private HttpServer server;
    private String savedBaseUrl;
    private final AtomicReference<String> body = new AtomicReference<String>();
    private final AtomicReference<String> sign = new AtomicReference<String>();
    private volatile int status = 200;
    private volatile long delay = 0;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v4/Driver/SetMyInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream stream = exchange.getRequestBody();
                for (int b; (b = stream.read()) != -1; ) {
                    in.write(b);
                }
                body.set(URLDecoder.decode(in.toString("UTF-8"), "UTF-8"));
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                sign.set(exchange.getRequestHeaders().getFirst("sign"));
                byte[] answer = "{\"code\":200,\"msg\":{\"status\":1}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(status, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        // the field the developer settings' customised server writes (ZentafenConfigBase_EDITABLE)
        savedBaseUrl = DriverConstants.baseUrl;
        DriverConstants.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        DriverConstants.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void hauntAreasArePostedSignedAndTheAnswerReachesTheScreen() throws Exception {
        ZentafenApplication.getInstance().setAccessToken("access-1");
        final AtomicReference<SetMyInfoEntry> answer = new AtomicReference<SetMyInfoEntry>();
        SetMyInfoRepository.getInstance().setMyInfo("朝阳、海淀", new ResultObserver<SetMyInfoEntry>("test") {
            @Override
            public void onSuccess(SetMyInfoEntry result) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                answer.set(result);
            }
        });

        SetMyInfoEntry result = await(answer);
        assertEquals(200, result.code);
        assertNotNull(result.msg);
        assertTrue(body.get(), body.get().contains("haunt=朝阳、海淀"));
        assertTrue(body.get(), body.get().contains("access_token=access-1"));
        assertTrue(sign.get(), sign.get().matches("[0-9A-F]{32}"));
    }

    @Test
    public void theServerCanCheckTheSignOfThePostedHauntAreas() throws Exception {
        final AtomicReference<SetMyInfoEntry> answer = new AtomicReference<SetMyInfoEntry>();
        SetMyInfoRepository.getInstance().setMyInfo("朝阳", new ResultObserver<SetMyInfoEntry>("test") {
            @Override
            public void onSuccess(SetMyInfoEntry result) {
                answer.set(result);
            }
        });
        assertNotNull(await(answer));
        // what the server does: the body's non-empty params sorted by name, the key appended, MD5
        List<String> params = new ArrayList<String>();
        for (String param : body.get().split("&")) {
            if (!param.endsWith("=")) {
                params.add(param);
            }
        }
        Collections.sort(params);
        assertEquals(body.get(), Md5Utils.md5(String.join("&", params) + "&key=YOUR_SIGN_KEY").toUpperCase(), sign.get());
    }

    @Test
    public void aServerErrorGoesToTheErrorPath() throws Exception {
        status = 500;
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        SetMyInfoRepository.getInstance().setMyInfo("朝阳", new ResultObserver<SetMyInfoEntry>("test") {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                error.set(e);
            }
        });
        assertNotNull(await(error));
        assertTrue(String.valueOf(error.get()), error.get() instanceof HttpException);
        assertEquals(500, ((HttpException) error.get()).code());
    }

    @Test
    public void aRequestCancelledWithItsScreenReportsNothing() throws Exception {
        delay = 500;
        final AtomicReference<Object> reported = new AtomicReference<Object>();
        SetMyInfoRepository.getInstance().setMyInfo("朝阳", new ResultObserver<SetMyInfoEntry>("MovementAreaActivity") {
            @Override
            public void onSuccess(SetMyInfoEntry result) {
                reported.set(result);
            }

            @Override
            public void onError(Throwable e) {
                reported.set(e);
            }
        });
        // what the screen's onDestroy does
        RequestManager.getInstance().cancel("MovementAreaActivity");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reported.get());
    }
}
