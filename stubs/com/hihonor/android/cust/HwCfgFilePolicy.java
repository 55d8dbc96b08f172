package com.hihonor.android.cust;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's configuration-file lookup. Files are looked up in one configuration
 * folder, set with setConfigRoot; by default there is none, so nothing is found.
 */
public class HwCfgFilePolicy {
    private static volatile File sConfigRoot;

    private HwCfgFilePolicy() {
    }

    /**
     * Sets the configuration folder, or null for none.
     */
    public static void setConfigRoot(File root) {
        sConfigRoot = root;
    }

    /**
     * The file or folder at the relative path in the configuration folder, or null.
     */
    public static File getCfgFile(String relativePath, int type) {
        File root = sConfigRoot;
        if (root == null) {
            return null;
        }
        File file = new File(root, relativePath);
        return file.exists() ? file : null;
    }

    /**
     * All matches of the relative path, lowest priority first: here at most one.
     */
    public static ArrayList<File> getCfgFileList(String relativePath, int type) {
        ArrayList<File> files = new ArrayList<>();
        File file = getCfgFile(relativePath, type);
        if (file != null) {
            files.add(file);
        }
        return files;
    }
}
