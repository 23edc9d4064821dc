/*
 * IOException carrying the HTTP/2 ErrorCode that reset a stream, which is exposed through
 * errorCode and included in the message.
 */
package framing;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        // Java requires super first, so a null code reaches the message before this check throws.
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        this.errorCode = errorCode;
    }
}
