/*
 * Robolectric tests of ImageSaver.saveImage, which reports its outcome as one message through an
 * OutputCallback; each test takes that message from a queue. They cover copying a source file into
 * the shared pictures collection, a missing source, and permission checks that report an error and
 * then request only the permissions still missing.
 */
package com.galvira.kt.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public final class ImageSaverTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * The callback may fire after saveImage returns, so messages go into a blocking queue that
     * save can wait on.
     */
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().targetSdkVersion = 29;
    }

    private String save(String source) throws InterruptedException {
        ImageSaver.saveImage(activity, source, messages::add);
        // Waits up to ten seconds for one message; null here means saveImage never reported.
        String message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        return message;
    }

    @Test
    public void copiesSourceIntoPictures() throws Exception {
        // Both storage permissions are granted so the copy is not stopped by the permission check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File source = folder.newFile("photo.jpg");
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The insert is expected to yield the uri ending in 1; registering a stream for it
        // captures the copied bytes so they can be compared with the source.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);

        assertEquals("保存成功", save(source.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, gallery.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The name must be acme_, four digits, five more underscore-led pairs of digits, then
        // .jpg.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("acme_\\d{4}(_\\d\\d){5}\\.jpg"));
    }

    @Test
    public void missingSourceIsReported() throws Exception {
        // No permission is granted in this test, yet the missing source is what gets reported.
        assertEquals("调用错误，未找到原始图片", save(folder.getRoot() + "/missing.jpg"));
    }

    @Test
    public void asksForMissingPermissions() throws Exception {
        File source = folder.newFile("photo.jpg");
        ShadowActivity shadow = shadowOf(activity);
        // With neither permission granted the message names both, and a request for write then
        // read follows it.
        assertEquals("权限错误，需要读写权限", save(source.getPath()));
        ShadowActivity.PermissionsRequest first = awaitRequest(shadow, null);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, first.requestedPermissions);

        // Once write is granted, only read is reported missing and only read is requested.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("权限错误，需要读取权限", save(source.getPath()));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, awaitRequest(shadow, first).requestedPermissions);
    }

    /**
     * 任务在发出消息之后才申请权限，等待申请到达
     */
    private static ShadowActivity.PermissionsRequest awaitRequest(ShadowActivity shadow, ShadowActivity.PermissionsRequest previous) throws InterruptedException {
        // Polls every 50 ms, about five seconds at most, until the last request differs from the
        // one seen before.
        for (int i = 0; i < 100 && shadow.getLastRequestedPermission() == previous; i++) Thread.sleep(50);
        assertNotNull(shadow.getLastRequestedPermission());
        return shadow.getLastRequestedPermission();
    }
}
