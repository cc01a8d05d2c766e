/*
 * Copies and concatenates files through one shared byte-copying loop, and deletes a file by path.
 * copy and mergeFiles open dst, which overwrites it, and close it even when a source fails.
 */
package com.ralreno.tashuo.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void copy(String src, String dst) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
        try {
            append(src, out);
        } finally {
            out.close();
        }
    }

    /**
     * 把 srcs 依次首尾相接写入 dst（dst 原有内容被覆盖）
     */
    public static void mergeFiles(String dst, String[] srcs) {
        // Unlike copy, this prints any IOException instead of passing it on; sources already
        // written stay in dst.
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            try {
                for (String src : srcs) {
                    append(src, out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void append(String src, OutputStream out) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(src));
        try {
            // Each source is streamed in 8 KB chunks, so the file size does not bound memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
