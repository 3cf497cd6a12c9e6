package d;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public abstract class ac implements Closeable {
    /**
     * Returns the charset of the media type, or the default charset if none is set.
     */
    private Charset f() {
        u contentType = a();
        // Falls back to d.a.c_2.e_4 both when there is no media type and when the media type gives
        // no charset.
        return contentType != null ? contentType.a(d.a.c_2.e_4) : d.a.c_2.e_4;
    }

    /**
     * Returns the media type of this body.
     */
    @Nullable
    public abstract u a();

    /**
     * Returns the length of this body.
     */
    public abstract long b();

    /**
     * Returns the response as a byte stream.
     */
    public final InputStream c() {
        return d().f();
    }

    /**
     * Returns the response as a string.
     */
    public final String e() throws IOException {
        // The finally block runs on both success and failure, so the source is handed to d.a.c_2.a
        // after reading either way.
        e.e_2 source = d();
        try {
            Charset charset = d.a.c_2.a(source, f());
            return source.a(charset);
        } finally {
            d.a.c_2.a(source);
        }
    }

    /**
     * The source of the response body.
     */
    public abstract e.e_2 d();

    @Override
    public void close() {
        d.a.c_2.a(d());
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ac a(@Nullable u contentType, byte[] content) {
        // The length comes from the array, so b() matches the bytes buffered here.
        e.c_2 buffer = new e.c_2().b(content);
        return a(contentType, content.length, buffer);
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ac a(@Nullable final u contentType, final long contentLength, final e.e_2 source) {
        if (source == null) throw new NullPointerException("source == null");
        // d() returns this same source object every time. c(), e() and close() therefore all act
        // on one shared source.
        return new ac() {
            @Override
            @Nullable
            public u a() {
                return contentType;
            }

            @Override
            public long b() {
                return contentLength;
            }

            @Override
            public e.e_2 d() {
                return source;
            }
        };
    }
}
