package com.solrinia.heartsquare.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.entity.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Requests from ApiRequests go over HTTP to a loopback server and come back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private HttpServer server;
    private String seen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body;
            boolean ok = exchange.getRequestMethod().equals("GET");
            byte[] answer = (ok ? "{\"dev_id\":\"SN-1\"}" : "{\"code\":30004,\"message\":\"not registered\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("heartsquare.server", "http://127.0.0.1:" + server.getAddress().getPort());
        BaseInfoManager.getInstance().setSessionId("Bearer t1");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("heartsquare.server");
    }

    @Test
    public void parsedEntityComesBackThroughCallback() throws Exception {
        final IndexedValue<DeviceInfo>[] result = new IndexedValue[1];
        ApiRequests.getUserDevice().execute(DeviceInfo.class, "tag", new ResultCallback<DeviceInfo>() {
            @Override
            public void onResult(int statusCode, DeviceInfo info, Object tag) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result[0] = new IndexedValue<DeviceInfo>(statusCode, tag.equals("tag") ? info : null);
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertEquals("GET /api/v1/user/device Bearer t1 ", seen);
        assertEquals(200, result[0].getIndex());
        assertEquals("SN-1", result[0].getValue().getDevId());
    }

    @Test
    public void errorBodyIsParsedIntoTheCallersType() {
        IndexedValue<DeviceInfo> result = ApiRequests.putMobileValidation("86", "138 0000").execute(DeviceInfo.class);
        assertEquals("PUT /api/v1/validation/mobile Bearer t1 {\"mobile\":\"138 0000\",\"country_code\":\"86\"}", seen);
        assertEquals(400, result.getIndex());
        assertEquals(30004, result.getValue().getCode());
    }
}
