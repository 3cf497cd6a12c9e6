package d;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public abstract class aa {
    /**
     * Returns the media type of this body.
     */
    @Nullable
    public abstract u a();

    /**
     * Returns the number of bytes that will be written in a call to {@link #a(e.d_2)},
     * or -1 if that count is unknown.
     */
    public long b() throws IOException {
        // -1 means "unknown". Callers must handle it rather than treat it as a size.
        return -1L;
    }

    /**
     * Writes the content of this body to {@code sink}.
     */
    public abstract void a(e.d_2 sink) throws IOException;

    /**
     * Returns a new body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static aa a(@Nullable u contentType, String content) {
        // Used unchanged when contentType is null. The media type then stays null and no charset
        // is declared.
        Charset charset = d.a.c_2.e_4;
        if (contentType != null) {
            charset = contentType.b();
            if (charset == null) {
                charset = d.a.c_2.e_4;
                // The media type is rewritten to name utf-8, so the declared charset matches the
                // one used for encoding below.
                contentType = u.a(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return a(contentType, bytes);
    }

    /**
     * Returns a new body that transmits {@code content}.
     */
    public static aa a(@Nullable final u contentType, final byte[] content) {
        // The whole array is sent: offset 0, count content.length.
        return a(contentType, content, 0, content.length);
    }

    /**
     * Returns a new body that transmits {@code content}.
     */
    public static aa a(@Nullable final u contentType, final byte[] content,
                       final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        d.a.c_2.a(content.length, offset, byteCount);
        // The array is captured, not copied. Changes made to it before writing show up in the
        // bytes sent.
        return new aa() {
            @Override
            @Nullable
            public u a() {
                return contentType;
            }

            @Override
            public long b() {
                // Reports the slice size, not the array size. For example, a 10-byte array with
                // offset 2 and byteCount 5 reports 5.
                return byteCount;
            }

            @Override
            public void a(e.d_2 sink) throws IOException {
                sink.c(content, offset, byteCount);
            }
        };
    }

    /**
     * Returns a new body that transmits the content of {@code file}.
     */
    public static aa a(@Nullable final u contentType, final File file) {
        if (file == null) throw new NullPointerException("content == null");

        return new aa() {
            @Override
            @Nullable
            public u a() {
                return contentType;
            }

            @Override
            public long b() {
                // Read on every call. If the file changes between this call and the write, the two
                // can disagree.
                return file.length();
            }

            @Override
            public void a(e.d_2 sink) throws IOException {
                // Declared outside the try so the finally block can reach it. It is still null if
                // opening the file throws.
                e.s source = null;
                try {
                    source = e.l.a(file);
                    sink.a(source);
                } finally {
                    d.a.c_2.a(source);
                }
            }
        };
    }
}
