/*
 * Each key maps through an MD5 hash to one file in the folder. Get reads that file whole; put
 * overwrites it and then trims. Trimming sums the folder's file sizes, sorts the files by
 * last-modified time and deletes from the oldest until the total is at most MAX_SIZE. Instance
 * methods are synchronized, so calls through one DiskCache never overlap. GetInstance creates the
 * shared instance lazily in the cache directory's images folder.
 */
package com.fendavan.sdk.http.imageloader;

import android.util.Log;

import com.fendavan.sdk.RokoMobi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloaded images kept as files in the app's cache folder, one per key. Past MAX_SIZE bytes the
 * least recently written files go first.
 */
public class DiskCache {
    private static final String TAG = "DiskCache";
    /**
     * 20 MiB, that is 20,971,520 bytes.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;
    private static DiskCache instance;

    private final File folder;

    DiskCache(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            // Needs RokoMobi.start to have run, since getInstance returns null before that.
            instance = new DiskCache(new File(RokoMobi.getInstance().getApplicationContext().getCacheDir(), "images"));
        }
        return instance;
    }

    /**
     * The bytes stored under the key, or null.
     */
    public synchronized byte[] get(String key) {
        File file = file(key);
        // A missing key, or a path that is a folder, reads as null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            Log.w(TAG, "Can't read " + file, e);
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) {
        File file = file(key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Can't write " + file, e);
            // Removes a partly written file so a later get cannot return truncated bytes.
            file.delete();
        }
        trim();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void trim() {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: with 22 MiB in total and a 3 MiB oldest file, one delete brings the total to 19
        // MiB and the loop stops.
        for (int i = 0; size > MAX_SIZE && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            // BigInteger with sign 1 reads the digest as positive, and %032x pads it to 32 hex
            // digits, so digests with leading zero bytes still give 32-character names.
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
