package com.zentafen.libs.utils;

import android.graphics.Bitmap;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 文件读写工具；存储目录部分见 libs.manager.FileUtils
 */
public class FileUtils extends com.zentafen.libs.manager.FileUtils {

    /**
     * 写入 dir/name，append 为 true 时追加
     */
    public static boolean writeBytes(byte[] data, String dir, String name, boolean append) {
        File parent = new File(dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(parent, name), append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static List<String> readLines(String dir, String name) {
        List<String> lines = new ArrayList<>();
        File file = new File(dir, name);
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return lines;
    }

    /**
     * 每行一个元素的 JSON 数组文本，文件不存在时为 "[]"
     */
    public static String readLinesAsJson(String dir, String name) {
        return new JSONArray(readLines(dir, name)).toString();
    }

    public static HashSet<String> readLinesAsSet(String dir, String name) {
        return new HashSet<>(readLines(dir, name));
    }

    public static boolean deleteFile(String dir, String name) {
        File file = new File(dir, name);
        return file.exists() && file.delete();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 文件内容的 MD5（小写十六进制）
     */
    public static String computeMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 复制文件；目标已存在且 overwrite 为 false 时不复制
     */
    public static void copyFileOverwrite(File src, File dst, boolean overwrite) throws IOException {
        if (dst.exists() && !overwrite) {
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 把 srcDir 下的文件逐个复制到 dstDir（子目录一并复制）
     */
    public static void copyFilesTo(String srcDir, String dstDir) throws IOException {
        File[] files = new File(srcDir).listFiles();
        if (files == null) {
            return;
        }
        new File(dstDir).mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copyFilesTo(file.getAbsolutePath(), new File(dstDir, file.getName()).getAbsolutePath());
            } else {
                copyFileOverwrite(file, new File(dstDir, file.getName()), true);
            }
        }
    }

    /**
     * 存为 dir/name 的 JPEG
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        File parent = new File(dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(parent, name));
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * After an upload of the file's first sentBytes bytes: deletes the file when nothing was
     * written after them, else keeps only what was written after.
     */
    public static void dropSentPart(File file, long sentBytes) {
        long length = file.length();
        if (length == sentBytes) {
            file.delete();
        } else if (length > sentBytes) {
            java.io.RandomAccessFile raf = null;
            try {
                raf = new java.io.RandomAccessFile(file, "rw");
                byte[] rest = new byte[(int) (length - sentBytes)];
                raf.seek(sentBytes);
                raf.readFully(rest);
                raf.setLength(0);
                raf.write(rest);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(raf);
            }
        }
    }

    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
