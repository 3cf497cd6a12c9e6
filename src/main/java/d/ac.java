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

public abstract class ac implements Closeable {
    /**
     * Returns the charset of the media type, or the default charset if none is set.
     */
    private Charset f() {
        MediaType contentType = a();
        // Falls back to StandardCharsets.UTF_8 both when there is no media type and when the media type gives
        // no charset.
        return contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    }

    /**
     * Returns the media type of this body.
     */
    @Nullable
    public abstract MediaType a();

    /**
     * Returns the length of this body.
     */
    public abstract long b();

    /**
     * Returns the response as a byte stream.
     */
    public final InputStream c() {
        return d().inputStream();
    }

    /**
     * Returns the response as a string.
     */
    public final String e() throws IOException {
        // The finally block runs on both success and failure, so the source is handed to Util.closeQuietly
        // after reading either way.
        BufferedSource source = d();
        try {
            Charset charset = Util.bomAwareCharset(source, f());
            return source.readString(charset);
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * The source of the response body.
     */
    public abstract BufferedSource d();

    @Override
    public void close() {
        Util.closeQuietly(d());
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ac a(@Nullable MediaType contentType, byte[] content) {
        // The length comes from the array, so b() matches the bytes buffered here.
        Buffer buffer = new Buffer().write(content);
        return a(contentType, content.length, buffer);
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ac a(@Nullable final MediaType contentType, final long contentLength, final BufferedSource source) {
        if (source == null) throw new NullPointerException("source == null");
        // d() returns this same source object every time. c(), e() and close() therefore all act
        // on one shared source.
        return new ac() {
            @Override
            @Nullable
            public MediaType a() {
                return contentType;
            }

            @Override
            public long b() {
                return contentLength;
            }

            @Override
            public BufferedSource d() {
                return source;
            }
        };
    }
}
