package framing;

import mb.BufferedSource;

import java.util.List;

/**
 * Per-stream callbacks; DEFAULT is one shared stateless DefaultStreamListener instance.
 */
public interface StreamListener {

    public static final StreamListener DEFAULT = new DefaultStreamListener();

    boolean onData(int streamId, BufferedSource source, int count, boolean last);

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onRequestHeaders(int streamId, List<Header> requestHeaders);

    boolean onResponseHeaders(int streamId, List<Header> responseHeaders, boolean last);

  }
