package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips request text that is too large for one binder call.
 */
public final class GzipCompressor {
    private GzipCompressor() {
    }

    /**
     * Compresses the UTF-8 bytes of the text with gzip.
     *
     * @param text the text, null gives null
     * @return the gzip bytes as Base64 text (no line breaks)
     * @throws IOException when the stream fails
     */
    public static String compress(String text) throws IOException {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
