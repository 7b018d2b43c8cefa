package stubserver;

/** One endpoint of the stand-in backend: returns an object for Gson, or a {@link Raw} for bytes. */
public interface Endpoint { Object handle(Request r) throws Exception; }
