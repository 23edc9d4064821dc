/*
 * Accepts every header block and data frame by returning true, discards the data, and ignores
 * stream resets; each callback only rejects null arguments before doing so.
 */
package framing;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;

import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

public final class DefaultStreamListener implements StreamListener {
    @Override
    public boolean onRequestHeaders(int streamId, List<Header> headers) {
        Intrinsics.checkNotNullParameter(headers, "requestHeaders");
        return true;
    }

    @Override
    public boolean onResponseHeaders(int streamId, List<Header> headers, boolean last) {
        Intrinsics.checkNotNullParameter(headers, "responseHeaders");
        return true;
    }

    /**
     * Consumes exactly count bytes by casting source to an okio Buffer and skipping them, so the
     * data is never read and a source of any other type fails with ClassCastException.
     */
    @Override
    public boolean onData(int streamId, BufferedSource source, int count, boolean last) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        ((Buffer) source).skip(count);
        return true;
    }

    @Override
    public void onRstStream(int streamId, ErrorCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    }
}
