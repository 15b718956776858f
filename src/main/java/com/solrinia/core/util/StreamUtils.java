package com.solrinia.core.util;

import com.solrinia.core.request.ProgressListener;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies in to out, reporting the bytes copied so far after each block (total -1: unknown).
     */
    public static long copy(InputStream in, OutputStream out, ProgressListener listener, Object tag)
            throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long count = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            count += read;
            if (listener != null) {
                listener.onProgress(count, -1, tag);
            }
        }
        out.flush();
        return count;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
