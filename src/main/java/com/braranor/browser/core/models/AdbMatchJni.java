/*
 * Wraps a native URL-matching library. The static block loads and registers it once per class
 * load. initFromFile loads rule data from a file at most once. matches asks the native side
 * whether a URL matches, and answers false until that load has succeeded.
 */
package com.braranor.browser.core.models;

import java.io.File;

public class AdbMatchJni {
    /**
     * Set only by a successful initAdb. It stays false if the file is missing or initAdb returns
     * false, so a later initFromFile call tries again.
     */
    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("adbmatch");
            registerNatives();
            getUrlFltTime();
            urlParseTest("","","","","");
        }catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void initFromFile(String path){
        if(!loaded){
            try{
                File adbFile = new File(path);
                if(adbFile.exists()){
                    loaded = initAdb(path);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static boolean matches(String url, String fixedPart){
        boolean result = false;
        try {
            // The short-circuit keeps the native matcher from being called before any rules are
            // loaded.
            if (loaded && adbMatchUrl(url, fixedPart)) {
                result = true;
            }
        }catch(Exception e){
            // a failed native match counts as no match
        }
        return result;
    }

    private static native boolean initAdb(String path);
    private static native boolean adbMatchUrl(String url, String fixed_part);

    private static native long getUrlFltTime();
    private static native void registerNatives();
    private static native boolean urlParseTest(String url,String scheme,
                                               String host,String path,String fileName);
}
