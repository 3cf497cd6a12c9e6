/*
 * Presents an HTTP response body whose subclasses supply the media type, the length and a
 * BufferedSource. byteStream(), string() and close() all reach the data through source(). string()
 * reads whatever the source still holds as text, picking the charset from a byte order mark if
 * there is one and otherwise from the media type, then closes the source. The create factories
 * build an anonymous subclass that returns the values it was given, and turn a byte array into an
 * in-memory Buffer together with its length.
 */
package d;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {
    /**
     * Returns the charset of the media type, or the default charset if none is set.
     */
    private Charset charset() {
        MediaType contentType = contentType();
        // Falls back to StandardCharsets.UTF_8 both when there is no media type and when the media type gives
        // no charset.
        return contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    }

    /**
     * Returns the media type of this body.
     */
    @Nullable
    public abstract MediaType contentType();

    /**
     * Returns the length of this body.
     */
    public abstract long contentLength();

    /**
     * Returns the response as a byte stream.
     */
    public final InputStream byteStream() {
        // The stream reads from the same source as string(), so bytes taken through one of them
        // are gone for the other.
        return source().inputStream();
    }

    /**
     * Returns the response as a string.
     */
    public final String string() throws IOException {
        // The finally block runs on both success and failure, so the source is handed to Util.closeQuietly
        // after reading either way.
        BufferedSource source = source();
        try {
            // If the source starts with a byte order mark, bomAwareCharset consumes it and returns
            // the matching UTF charset; otherwise it returns charset(). For example, a body that
            // begins with the UTF-8 mark is read as UTF-8 even when the media type names
            // ISO-8859-1.
            Charset charset = Util.bomAwareCharset(source, charset());
            // readString reads to the end of the source, so the whole body is held in memory as
            // one String.
            return source.readString(charset);
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * The source of the response body.
     */
    public abstract BufferedSource source();

    @Override
    public void close() {
        // Util.closeQuietly swallows the IOException a close can raise, which is why close()
        // declares none.
        Util.closeQuietly(source());
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ResponseBody create(@Nullable MediaType contentType, byte[] content) {
        // The length comes from the array, so contentLength() matches the bytes buffered here.
        Buffer buffer = new Buffer().write(content);
        return create(contentType, content.length, buffer);
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ResponseBody create(@Nullable final MediaType contentType, final long contentLength, final BufferedSource source) {
        // A null source fails here, when the body is created, rather than later when a reader
        // first calls source().
        if (source == null) throw new NullPointerException("source == null");
        // source() returns this same source object every time. byteStream(), string() and close()
        // therefore all act on one shared source.
        return new ResponseBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
