package stubserver;

/** A reply sent as it is (served files). */
public final class Raw {
    public final byte[] body; public final String type;
    public Raw(byte[] body, String type) { this.body = body; this.type = type; }
}
