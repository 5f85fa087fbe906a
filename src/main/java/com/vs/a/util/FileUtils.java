/*
 * Wraps java.io.File checks so that a null path returns false, and adds string helpers that split
 * a name at its last dot.
 */
package com.vs.a.util;

import java.io.File;

public class FileUtils {
    public static boolean exists(String path) {
        if (path == null) {
            return false;
        }
        return new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        if (path == null) {
            return false;
        }
        return new File(path).isDirectory();
    }

    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return new File(path).delete();
    }

    /**
     * Succeeds if the directory already exists or is created along with any missing parents;
     * unlike the methods above, a null path is not checked and makes new File throw.
     */
    public static boolean mkdirs(String str) {
        File file = new File(str);
        return file.exists() || file.mkdirs();
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", while "README" and "a." have no
     * usable dot and come back unchanged.
     */
    public static String getFileExtension(String s) {
        if (s == null || s.length() <= 0) return s;
        int dot = s.lastIndexOf('.');
        if (dot > -1 && dot < (s.length() - 1)) {
            return s.substring(dot + 1);
        } else {
            return s;
        }
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" becomes "a.tar" and "a." becomes "a"; a name without a
     * dot is returned whole.
     */
    public static String removeExtension(String s) {
        if (s == null || s.length() <= 0) return s;
        int dot = s.lastIndexOf('.');
        if (dot > -1 && dot < s.length()) {
            return s.substring(0, dot);
        } else {
            return s;
        }
    }
}
