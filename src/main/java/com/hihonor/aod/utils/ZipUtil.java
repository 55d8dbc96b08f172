/*
 * Extracts a zip archive into an output directory, with limits on the number of entries and on the
 * size of each file. unZipFileToCache first wipes the output directory with clearFile. It then
 * walks the entries, skipping any that are rejected by name, by the filter, or because they
 * resolve outside the directory, and hands each kept entry to unZipEntry. Directory entries become
 * folders through mkThemeFile; file entries go through unZipSingleFile, which creates the parent
 * folder and streams the bytes with copyToFile. A failed entry stops the walk and returns false,
 * and entries already written stay on disk.
 */
package com.hihonor.aod.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /**
     * Byte cap for a single extracted file; copyToFile stops reading once another 4096-byte buffer
     * could pass it.
     */
    public static final int TOOBIG = 104857600;

    /**
     * Highest number of entries scanned per archive; entries that are skipped count toward it too.
     */
    public static final int TOOMANY = 3000;

    private static final String SPLASH = "/";

    private static final String TAG = "ZipUtil";

    /**
     * Unzip the file to the directory.
     */
    public static boolean unZipFileToCache(String zipFileString, String outPathString,
        FilenameFilter filter) {
        int count = 0;
        ZipFile zf = null;
        File outPathFile = null;
        outPathFile = new File(outPathString);

        try {
            // Earlier contents are deleted before extraction; clearFile only logs failures, so
            // leftover files can remain while extraction still goes on.
            if (outPathFile.exists()) {
                clearFile(outPathFile);
            }

            zf = new ZipFile(zipFileString);
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                // The counter rises before each entry is read, so the 3001st entry ends the call
                // with false, and the files from the first 3000 remain.
                if (++count > TOOMANY) {
                    HnLog.e(TAG, "unZipFileToCache Too many files to unzip " + zipFileString);
                    return false;
                }
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Names holding "../" are dropped without counting as a failure; isInsideDir below
                // also checks the resolved path.
                if (name != null && name.contains("../")) {
                    continue;
                }
                // The filter receives the output directory and the raw entry name, before the
                // output path is prefixed.
                if (filter != null && !filter.accept(outPathFile, name)) {
                    continue;
                }
                // This is plain concatenation with no separator, so outPathString must end with
                // one: under "/cache/theme" an entry "a.png" becomes "/cache/themea.png", which
                // isInsideDir then rejects.
                name = outPathString + name;

                // The name is re-read as UTF-8 from its UTF-8 bytes. The directory check and
                // the write both use this re-decoded name, so they agree on the target path.
                byte[] bytes = name.getBytes("UTF-8");
                String nameUtf8 = new String(bytes, "UTF-8");
                if (!isInsideDir(outPathFile, new File(nameUtf8))) {
                    HnLog.e(TAG, "unZipFileToCache skip entry outside output directory");
                    continue;
                }
                // A failed file entry aborts the whole archive, and a directory entry whose folder
                // cannot be made does the same.
                if (!unZipEntry(zf, entry, nameUtf8)) {
                    return false;
                }
            }
        } catch (IOException e) {
            HnLog.e(TAG, "unZipFileToCache exception " + e.toString());
            return false;
        } catch (Exception e) {
            HnLog.e(TAG, "unZipFileToCache exception " + e.toString());
            return false;
        } finally {
            // The archive is closed on every exit, including the early returns inside the loop.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "zf.close exception " + e.toString());
                }
            }
        }

        return true;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as /a/bc from passing as inside /a/b; the base path itself
     * counts as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Recursively delete the directory or file of the specified path.
     *
     * @param targetFile The file to delete.
     */
    public static void clearFile(File targetFile) {
        // Null or missing targets are ignored; directories are emptied depth first and then
        // deleted themselves.
        if (targetFile != null && targetFile.exists()) {
            if (targetFile.isFile()) {
                boolean deleteResult = targetFile.delete();
                if (!deleteResult) {
                    HnLog.e(TAG, "clear file failed. there is dirty temp data!");
                }
            } else {
                String[] tempStr;
                tempStr =  targetFile.list();
                // When the listing fails, the directory and everything in it are left in place.
                if (tempStr == null) {
                    HnLog.e(TAG, "clear file error: get the folder child files failed!");
                    return;
                }

                for (String tai : tempStr) {
                    if (tai != null) {
                        // Each child path is rebuilt from the parent's absolute path joined with
                        // "/".
                        clearFile(new File(targetFile.getAbsoluteFile() + SPLASH + tai));
                    }
                }

                boolean deleteResult = targetFile.delete();
                if (!deleteResult) {
                    HnLog.e(TAG, "clear file failed. there is dirty temp data!");
                }
            }
        }
    }

    /**
     * Parse the zipEntry object, if the object is a folder to create the folder,
     * if the object is a file then call unZipSingleFile () method decompression file.
     */
    private static boolean unZipEntry(ZipFile zipFile, ZipEntry entry, String nameUtf8)
        throws IOException {
        // Directory entries are created with all missing parents; for a file entry, a partly
        // written file is removed on failure.
        File file = new File(nameUtf8);

        boolean flag = false;
        if (entry.isDirectory()) {
            flag = mkThemeFile(file, true);
        } else {
            flag = unZipSingleFile(zipFile, entry, file);
            if (!flag && file.exists()) {
                boolean bool = file.delete();
                HnLog.d(TAG, "ZipUtilunZipEntry" + bool);
            }
        }

        return flag;
    }

    /**
     * Decompress one file.
     */
    private static boolean unZipSingleFile(ZipFile zipFile, ZipEntry entry, File desFile) {
        // An existing file at the target is removed first; a failed delete is not treated as an
        // error here.
        if (desFile.exists()) {
            if (desFile.delete()) {
                HnLog.i(TAG, desFile.toString() + " desFile.delete");
            }
        }

        File parent = desFile.getParentFile();
        if (parent != null) {
            try {
                // Parent folders are made here because an archive need not hold a directory entry
                // before, or at all, for each file's folder.
                if (!mkThemeFile(parent, true)) {
                    return false;
                }
            } catch (Exception e) {
                HnLog.e(TAG, "ZipUtilcreateNewFile failure path");
                return false;
            }
        }

        InputStream stream = null;
        try {
            stream = zipFile.getInputStream(entry);
            // copyToFile wraps I/O errors in IllegalStateException, which the catch below turns
            // into false.
            copyToFile(stream, desFile);
            return true;
        } catch (IOException e) {
            HnLog.e(TAG, "unZipSingleFile exception " + e.toString());
            return false;
        } catch (IllegalStateException e) {
            HnLog.e(TAG, "unZipSingleFile exception " + e.toString());
            return false;
        } catch (Exception e) {
            HnLog.e(TAG, "unZipSingleFile exception " + e.toString());
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                HnLog.e(TAG, "unZipSingleFile close exception " + e.toString());
            }
        }
    }

    /**
     * Copies the stream in 4096-byte reads until end of stream or until count + 4096 would pass
     * TOOBIG. After 25599 full reads count is 104853504, one more read reaches 104857600, and the
     * loop stops. At most TOOBIG bytes are written, and any further bytes are dropped without an
     * error.
     */
    private static void copyToFile(InputStream tempstream, File desFile) {
        try {
            if (desFile.exists()) {
                boolean bool = desFile.delete();
                HnLog.d(TAG, "copyToFile " + desFile + bool);
            }
            FileOutputStream out = new FileOutputStream(desFile);
            try {
                byte[] buffer = new byte[4096];
                int count = 0;
                while (count + 4096 <= TOOBIG) {
                    int length = tempstream.read(buffer);
                    if (length < 0) {
                        break;
                    }
                    count += length;
                    out.write(buffer, 0, length);
                }
            } finally {
                try {
                    // Flush and sync each log their own error so that close is still reached; sync
                    // asks the system to push the bytes to the device.
                    out.flush();
                } catch (IOException e) {
                    HnLog.e(TAG, "copyToFile out IOException:" + e.toString());
                }
                try {
                    out.getFD().sync();
                } catch (IOException e) {
                    HnLog.e(TAG, "copyToFile out IOException:" + e.toString());
                }
                out.close();
            }
        } catch (IOException ex) {
            HnLog.e(TAG, "copyToFile IOException:" + ex.toString());
            // Rethrown unchecked so that unZipSingleFile maps it to false.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * @param targetFile Directory or file to create.
     * @param isDir True: for the directory, false: for the file.
     * @return Result of creation.
     * @throws IOException Create IO exception.
     */
    private static boolean mkThemeFile(File targetFile, boolean isDir) throws IOException {
        // An existing path counts as success whether it is a file or a directory; otherwise mkdirs
        // or createNewFile decides the result.
        boolean result = false;
        if (targetFile == null) {
            return false;
        }
        if (targetFile.exists()) {
            return true;
        }
        if (isDir) {
            result = targetFile.mkdirs();
        } else {
            result = targetFile.createNewFile();
        }
        return result;
    }
}
