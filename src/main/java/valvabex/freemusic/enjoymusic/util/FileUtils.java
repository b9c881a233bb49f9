/*
 * writeTxt stores UTF-8 text under a name in getFilesDir(), and getTxtEveryWeek reads it back only
 * while the file is at most a week old. Both return quietly on I/O errors. A failed or stale read
 * returns "", so callers treat "" as "fetch again".
 */
package valvabex.freemusic.enjoymusic.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the app's files directory, used as a weekly cache of downloaded lists.
 */
public class FileUtils {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L suffix keeps the product in long arithmetic.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    /**
     * The text stored under name if it was written in the last 7 days, else "".
     */
    public static String getTxtEveryWeek(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        // Uses > rather than >=, so a file exactly seven days old is still read.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > WEEK) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 to match the bytes writeTxt stores.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeTxt(String data, String name, Context context) {
        // FileOutputStream truncates the old file and updates its lastModified time, which
        // restarts the week.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
