package stubserver;

/** One file part of a multipart request. */
public final class Upload {
    public final String field, fileName, type; public final byte[] data;
    Upload(String field, String fileName, String type, byte[] data) { this.field = field; this.fileName = fileName; this.type = type; this.data = data; }
}
