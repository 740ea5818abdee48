/*
 * Robolectric test of BitmapLoader.getHttpOrFileBitmap. A local HTTP server serves a real PNG at
 * one path and plain text at any other. The call must return the remote image when it decodes,
 * fall back to a downsampled local file when it does not, and return null when neither is usable.
 * Native graphics mode is set so PNG encoding and decoding give real pixel sizes.
 */
package com.galvira.kt.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class BitmapLoaderTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsRemoteElseDownsampledLocalElseNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The remote image is 40x30, unlike the local one, so each result shows which source it
        // came from.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File local = folder.newFile("cache.png");
        try (OutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(1400, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/image.png") ? png.toByteArray() : "no image".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap remote = BitmapLoader.getHttpOrFileBitmap(activity, base + "/image.png", local.getPath());
            assertEquals(40, remote.getWidth());
            assertEquals(30, remote.getHeight());

            // The text body does not decode, so the 1400x700 local file is used; 350x175 means it
            // came back reduced by a factor of four.
            Bitmap cached = BitmapLoader.getHttpOrFileBitmap(activity, base + "/text", local.getPath());
            assertEquals(350, cached.getWidth());
            assertEquals(175, cached.getHeight());

            assertNull(BitmapLoader.getHttpOrFileBitmap(activity, base + "/text", folder.getRoot() + "/missing.png"));
        } finally {
            server.stop(0);
        }
    }
}
