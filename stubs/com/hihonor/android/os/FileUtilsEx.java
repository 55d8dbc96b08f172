package com.hihonor.android.os;

import android.os.FileUtils;

/**
 * Stand-in for the vendor's file helpers: forwards to android.os.FileUtils.
 */
public class FileUtilsEx {
    private FileUtilsEx() {
    }

    public static int getSIRWXU() {
        return FileUtils.S_IRWXU;
    }

    public static int getSIRWXG() {
        return FileUtils.S_IRWXG;
    }

    public static int getSIROTH() {
        return FileUtils.S_IROTH;
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        return FileUtils.setPermissions(path, mode, uid, gid);
    }
}
