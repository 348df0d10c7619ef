/*
 * Carries a body either as an in-memory byte array or as an input stream with a declared length,
 * together with its content type. Which of the two body forms is set depends on the constructor
 * used, and the other is left null.
 */
package util;

import java.io.InputStream;

public class HttpPayload {
    private final byte[] array;
    private final InputStream is;
    private final long size;
    private final String contentType;

    public HttpPayload(byte[] array, String contentType) {
        this.array = array;
        this.is = null;
        this.size = array.length;
        this.contentType = contentType;
    }

    public HttpPayload(InputStream is, long size, String contentType) {
        this.array = null;
        this.is = is;
        this.size = size;
        this.contentType = contentType;
    }

    public byte[] getArray() {
        return array;
    }

    public InputStream getIs() {
        return is;
    }

    /**
     * Reports the declared length for a stream body and the array length otherwise, giving 0 only
     * when neither body is set.
     */
    public long getSize() {
        long size = 0;
        if (is != null) {
            size = this.size;
        } else if (array != null) {
            size = array.length;
        }
        return size;
    }

    public String getContentType() {
        return contentType;
    }
}
