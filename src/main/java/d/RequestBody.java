/*
 * Describes an HTTP request body as a media type, an optional length, and a write into an okio
 * sink. The String factory picks a charset, encodes the text, and passes the bytes to the array
 * factory. The array factory checks the slice and writes it on every writeTo. The File factory
 * opens and streams the file again on each write, so bodies from any factory can be written more
 * than once.
 */
package d;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Subclasses must implement contentType and writeTo, and may override contentLength.
 */
public abstract class RequestBody {
    /**
     * Returns the media type of this body.
     */
    @Nullable
    public abstract MediaType contentType();

    /**
     * Returns the number of bytes that will be written in a call to {@link #writeTo(BufferedSink)},
     * or -1 if that count is unknown.
     */
    public long contentLength() throws IOException {
        // -1 means "unknown". Callers must handle it rather than treat it as a size.
        return -1L;
    }

    /**
     * Writes the content of this body to {@code sink}.
     */
    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * Returns a new body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static RequestBody create(@Nullable MediaType contentType, String content) {
        // Used unchanged when contentType is null. The media type then stays null and no charset
        // is declared.
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                // For example, text/plain becomes text/plain; charset=utf-8.
                charset = StandardCharsets.UTF_8;
                // The media type is rewritten to name utf-8, so the declared charset matches the
                // one used for encoding below.
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        // getBytes replaces characters the charset cannot encode instead of throwing.
        byte[] bytes = content.getBytes(charset);
        // contentLength is then the byte count, not the character count, so "é" in UTF-8 reports
        // 2.
        return create(contentType, bytes);
    }

    /**
     * Returns a new body that transmits {@code content}.
     */
    public static RequestBody create(@Nullable final MediaType contentType, final byte[] content) {
        // The whole array is sent: offset 0, count content.length.
        return create(contentType, content, 0, content.length);
    }

    /**
     * Returns a new body that transmits {@code content}.
     */
    public static RequestBody create(@Nullable final MediaType contentType, final byte[] content,
                       final int offset, final int byteCount) {
        // A null array fails here with a named NullPointerException, before content.length is
        // read.
        if (content == null) throw new NullPointerException("content == null");
        // This throws when the slice does not fit inside the array, for example offset 8 with
        // byteCount 5 on a 10-byte array.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is captured, not copied. Changes made to it before writing show up in the
        // bytes sent.
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Reports the slice size, not the array size. For example, a 10-byte array with
                // offset 2 and byteCount 5 reports 5.
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Only the checked slice is written, which matches contentLength.
                sink.write(content, offset, byteCount);
            }
        };
    }

    /**
     * Returns a new body that transmits the content of {@code file}.
     */
    public static RequestBody create(@Nullable final MediaType contentType, final File file) {
        // A null file fails when the body is created, not when it is written.
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read on every call. If the file changes between this call and the write, the two
                // can disagree.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Declared outside the try so the finally block can reach it. It is still null if
                // opening the file throws.
                Source source = null;
                try {
                    // The file is opened on every write. If it is missing, Okio throws
                    // FileNotFoundException here and source stays null.
                    source = Okio.source(file);
                    // writeAll copies until the end of the file and does not stop at the earlier
                    // contentLength.
                    sink.writeAll(source);
                } finally {
                    // Closing quietly keeps a failure on close from hiding an exception thrown by
                    // the write.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
