/*
 * Sends a local file as an HTTP request body for Apache HttpClient. The constructor opens a stream
 * at once; getContent hands that stream out, and writeTo consumes it on first use. Later writes
 * open the file again, which is why the entity reports itself as repeatable. Checked I/O errors
 * are rethrown unchanged through sneakyThrow, even from methods that do not declare them.
 */
package com.solrinia.core.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class FileEntity extends AbstractHttpEntity implements Cloneable {

    protected final File file;
    protected long length;
    protected InputStream stream;

    /**
     * A missing or unreadable file surfaces here as a FileNotFoundException.
     */
    public FileEntity(String filepath, String contentType) throws FileNotFoundException {
        super();
        try {
            File file = new File(filepath);
            setContentType(contentType);
            this.file = file;
            // Kept as a snapshot, while getContentLength reads the file's current size on each
            // call.
            this.length = this.file.length();
            stream = new FileInputStream(this.file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return this.file.length();
    }

    @Override
    public InputStream getContent() {
        if (stream == null) {
            try {
                stream = new FileInputStream(this.file);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        return stream;
    }

    @Override
    public void writeTo(final OutputStream outstream) {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        try {
            // Taking the stream and clearing the field means it is used once; the next write or
            // getContent opens a new one.
            InputStream in = stream;
            stream = null;
            if (in == null) {
                in = new FileInputStream(this.file);
            }
            try {
                // Copies in 16 KiB chunks until read returns -1.
                byte[] tmp = new byte[16 * 1024];
                int l;
                while ((l = in.read(tmp)) != -1) {
                    outstream.write(tmp, 0, l);
                }
                outstream.flush();
            } finally {
                // Both streams are closed even when the copy fails, including the output stream
                // the caller passed in.
                outstream.close();
                in.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable is thrown as is;
        // the declared return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
