/*
 * Robolectric test of NativeLibLoader through an anonymous subclass bound to an Activity. Files
 * are installed into the app's files directory, listed, resolved to paths, and one is uninstalled;
 * failures are checked for a missing source and for loading a file that is not a real library.
 */
package com.galvira.kt.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import com.galvira.kt.io.FileOperationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class NativeLibLoaderTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installsListsLoadsAndUninstalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeLibLoader loader = new NativeLibLoader(activity) {};
        // notes.txt is installed too, but the next assertion shows it is left out of the listing.
        for (String name : new String[]{"liba.so", "libb.so", "notes.txt"}) {
            File source = folder.newFile(name);
            Files.write(source.toPath(), name.getBytes("UTF-8"));
            loader.install(source.getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList("liba.so", "libb.so")), new HashSet<>(loader.libs()));
        String installed = activity.getFilesDir().getAbsolutePath() + "/mbzoNativeLoader/liba.so";
        assertEquals(installed, loader.path("liba.so"));
        assertArrayEquals("liba.so".getBytes("UTF-8"), Files.readAllBytes(new File(installed).toPath()));
        // A name that is not installed resolves to an empty string rather than null.
        assertEquals("", loader.path("libc.so"));

        loader.uninstall("liba.so");
        assertEquals(Collections.singletonList("libb.so"), loader.libs());
        assertThrows(FileOperationException.class, () -> loader.install(folder.getRoot() + "/missing.so"));

        // Loading a name that is not installed returns without error, while libb.so is installed
        // but holds plain text, so the system loader rejects it.
        loader.load("libc.so");
        assertThrows(UnsatisfiedLinkError.class, () -> loader.load("libb.so"));
    }
}
