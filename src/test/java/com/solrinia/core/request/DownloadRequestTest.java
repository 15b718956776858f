package com.solrinia.core.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrinia.core.BaseInfoManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A finished download is kept in the disk cache; the same URL is then answered from there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {

    private int hits;

    @Test
    public void secondDownloadOfAUrlComesFromTheDiskCache() throws Exception {
        BaseInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits++;
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("voice".getBytes());
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/file/v1";
        try {
            String first = download(url);
            String second = download(url);
            assertEquals(1, hits);
            assertEquals(first, second);
            assertEquals(5, new File(first).length());
        } finally {
            server.stop(0);
        }
    }

    private String download(String url) throws InterruptedException {
        final String[] path = new String[1];
        new DownloadRequest(url).execute(null, "tag", new ResultCallback<String>() {
            @Override
            public void onResult(int statusCode, String result, Object tag) {
                path[0] = statusCode + ":" + result;
            }
        });
        for (int i = 0; i < 500 && path[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("200:", path[0].substring(0, 4));
        return path[0].substring(4);
    }
}
