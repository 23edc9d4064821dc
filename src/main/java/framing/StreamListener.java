/*
 * Callback contract for per-stream HTTP/2 events, each keyed by stream id; DEFAULT shares one
 * DefaultStreamListener that accepts headers, discards data and ignores resets.
 */
package framing;

import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

public interface StreamListener {

    public static final StreamListener DEFAULT = new DefaultStreamListener();

    boolean onData(int streamId, BufferedSource source, int count, boolean last) throws IOException;

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onRequestHeaders(int streamId, List<Header> requestHeaders);

    boolean onResponseHeaders(int streamId, List<Header> responseHeaders, boolean last);

  }
