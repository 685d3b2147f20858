/*
 * Checks FileUtils and StringUtils under Robolectric, with the test application as context. One
 * test makes cache folders, writes a three-byte file and reads it back both as Base64 and as raw
 * bytes. It then counts the process's open descriptors to see that neither read leaves the file
 * open. The other test walks StringUtils through its edge cases: clamped substrings, splits with
 * limits and case-insensitive separators, UTF-8 decoding, zero padding, Play Store links and the
 * app's signature hash.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAndStringUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void fileUtilsMakeCacheDirsAndReadFiles() throws Exception {
        // With true the folder is made under the external cache dir; with false, as the next
        // assert shows, nothing is created.
        File dir = FileUtils.getCacheDir(ctx, "clips", true);
        assertEquals(new File(ctx.getExternalCacheDir(), "clips"), dir);
        assertTrue(dir.isDirectory());
        assertFalse(FileUtils.getCacheDir(ctx, "later", false).exists());
        File file = new File(dir, "a.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        // A name whose path already exists as a file yields null rather than a folder.
        assertNull(FileUtils.getCacheDir(ctx, "clips/a.bin", true));

        assertArrayEquals("abc".getBytes(), Base64.decode(FileUtils.getBase64FromFile(file.getPath()), Base64.DEFAULT));
        // A missing file reads as an empty Base64 string, while getDataFromFile gives null for it.
        assertEquals("", FileUtils.getBase64FromFile(dir + "/missing"));
        assertArrayEquals("abc".getBytes(), FileUtils.getDataFromFile(file));
        assertNull(FileUtils.getDataFromFile(new File(dir, "missing")));
        // Counted after both reads have returned, so a stream that either read left open would
        // show up as a descriptor on a.bin.
        assertEquals("both reads close the file", 0, openDescriptors(file));
    }

    /** How many of this process's open descriptors point at file (Linux's /proc/self/fd). */
    private static int openDescriptors(File file) throws Exception {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Canonical paths resolve the fd links, so a link compares equal to the file itself.
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) n++;
        }
        return n;
    }

    @Test
    public void stringUtilsFollowTheirDocs() throws Exception {
        // A start of -2 acts as 0 and takes three chars, giving abc; at 4 a length of 5 stops at
        // the end, giving ef; a start past the end gives an empty string.
        assertEquals("abc", StringUtils.mid("abcdef", -2, 3));
        assertEquals("ef", StringUtils.mid("abcdef", 4, 5));
        assertEquals("", StringUtils.mid("abc", 4, 1));
        assertNull(StringUtils.mid(null, 0, 1));
        assertTrue(StringUtils.isHttpMedia("HTTPS://www.example.com"));
        assertFalse(StringUtils.isHttpMedia("ftp://www.example.com"));
        assertTrue(StringUtils.isBlank(" \t") && StringUtils.isBlank((CharSequence) null));
        assertFalse(StringUtils.isBlank(new StringBuilder(" bob ")));
        assertEquals("abc", StringUtils.trim("  abc  "));
        assertTrue(StringUtils.isEmpty(null) && !StringUtils.isEmpty(" "));
        assertTrue(StringUtils.equalIgnoreCase(null, null) && StringUtils.equalIgnoreCase("abc", "ABC"));
        assertFalse(StringUtils.equalIgnoreCase("abc", null));

        // Empty pieces are dropped, so a,,b, gives a and b. A limit of 2 leaves the rest, b,c, in
        // the last piece. With true the separator ab also matches Ab and aB, and -1 means no
        // limit.
        assertArrayEquals(new String[] {"a", "b"}, StringUtils.split("a,,b,", ","));
        assertArrayEquals(new String[] {"a", "b,c"}, StringUtils.split("a,b,c", ",", 2, false));
        assertArrayEquals(new String[] {"x", "y", "z"}, StringUtils.split("xAbyaBz", "ab", -1, true));
        assertArrayEquals(new String[] {"abc def"}, StringUtils.split("abc def", null));
        // A limit of 0, or input made only of separators, yields null instead of an empty array.
        assertNull(StringUtils.split("abc", ",", 0, false));
        assertNull(StringUtils.split(",,", ","));
        // Run on its own thread with a ten-second wait, so a split on an empty separator that
        // never returns fails the test instead of stalling the run.
        assertArrayEquals(new String[] {"abc"}, Executors.newSingleThreadExecutor()
                .submit(() -> StringUtils.split("abc", "")).get(10, TimeUnit.SECONDS));
        assertArrayEquals(new String[] {"a"}, StringUtils.toArray(Arrays.asList("a")));

        byte[] utf8 = "h\u00e9llo".getBytes("UTF-8");
        assertEquals("h\u00e9llo", StringUtils.createUTF8String(utf8));
        // The é is bytes 1 and 2 of the UTF-8 encoding, and the unknown charset name still yields
        // it.
        assertEquals("\u00e9", StringUtils.createUTF8String(utf8, 1, 2, "no-such-charset"));
        assertEquals("", StringUtils.createUTF8String(utf8, 0, 0));
        // Numbers below 10 get a leading zero; 123 stays as it is.
        assertEquals("05", StringUtils.insertChar0(5));
        assertEquals("123", StringUtils.insertChar0(123));
        // Two nulls are not equal here, unlike with equalIgnoreCase above.
        assertFalse(StringUtils.equalsIfNotNull(null, null));
        assertTrue(StringUtils.equalIgnoreCaseIfNotNull("a", "A"));

        assertEquals("com.example.app", StringUtils.getPackageNameFromGooglePlayUrl(
                "https://play.google.com/store/apps/details?id=com.example.app&hl=en"));
        // Only the Play Store host counts, and an empty id gives null.
        assertNull(StringUtils.getPackageNameFromGooglePlayUrl("https://www.example.com/details?id=com.example.app"));
        assertNull(StringUtils.getPackageNameFromGooglePlayUrl("https://play.google.com/store/apps/details?id="));

        // Signature takes hex, so 0102 is the two bytes 1 and 2. The shadow package manager hands
        // them out as the app's only signature, and the hash key must be their SHA-1 digest in
        // Base64.
        Signature signature = new Signature("0102");
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures =
                new Signature[] {signature};
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2}), Base64.DEFAULT);
        assertEquals(expected, StringUtils.getAppHashKey(ctx, ctx.getPackageName()));
    }
}
