/*
 * The contract the heap dump uploader uses: whether dumps are wanted, which chunks of a dated dump
 * the server already has, and the upload of one chunk with its checksum.
 */
package app.network;

import java.io.File;
import java.util.Date;

/**
 * The server side of heap dump uploads.
 */
public interface HeapDumpClient {

    /**
     * True when the server wants heap dumps from this device.
     */
    boolean isHeapDumpAuthorized() throws Exception;

    /**
     * Names of the chunks of the dump taken at this date that the server already has; null when
     * the server no longer wants heap dumps.
     */
    String[] getUploadedChunks(Date date) throws Exception;

    boolean uploadChunk(Date date, File chunk, String checksum);
}
