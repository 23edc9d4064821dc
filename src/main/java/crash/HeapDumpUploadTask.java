/*
 * Runs in the background with params in the order manager, client, context, and returns the
 * manager so that onCancelled can clear the task reference. It confirms authorization, splits any
 * pending dump, and asks the server which chunks it already has. It then uploads the rest over
 * Wifi with their stored checksums, deleting each chunk once it is done, and removes everything
 * only when no chunk failed.
 */
package crash;

import android.content.Context;
import android.os.AsyncTask;

import app.network.HeapDumpClient;
import logging.Logger;
import util.DateFormats;

import java.io.File;
import java.util.Date;

public class HeapDumpUploadTask extends AsyncTask<Object, Void, Object> {

    @Override
    public Object doInBackground(Object... params) {
        // The casts require exactly this parameter order; any other order throws
        // ClassCastException.
        HeapDumpManager manager = (HeapDumpManager) params[0];
        HeapDumpClient uploader = (HeapDumpClient) params[1];
        Context context = (Context) params[2];
        Logger log = new Logger(HeapDumpUploadTask.class);

        // Ask authorization
        boolean shouldCreateDumps = manager.shouldCreateHeapDump();
        // The server is asked only when the local flag is false; if the request fails, the stored
        // flag is left as it was.
        if (!shouldCreateDumps) {
            try {
                shouldCreateDumps = uploader.isHeapDumpAuthorized();
            } catch (Exception e) {
                log.error("Failed to get heap dump uploading authorization, stopping task", e);
                manager.clearUploadTask();
                return manager;
            }
        }
        // Persisting the answer decides whether dumpHeap will create a dump on the next
        // out-of-memory crash.
        manager.setShouldCreateHeapDump(shouldCreateDumps);

        // Exit if not authorized
        if (!shouldCreateDumps) {
            // Without authorization, any existing dump and chunks are deleted.
            manager.cleanUp();
            manager.clearUploadTask();
            return manager;
        }

        // Split heap dump
        File heapDumpFile = manager.getHeapDumpFile();
        if (heapDumpFile != null) {
            try {
                manager.splitHeapDump(heapDumpFile);
                // The unsplit file is deleted only after a successful split; if splitting throws,
                // it is kept and the task goes on with whatever chunks exist.
                if (!heapDumpFile.delete()) {
                    manager.log.log("Failed to delete heap dump " + heapDumpFile.getAbsolutePath(), 4);
                }
            } catch (Exception e) {
                manager.log.error("Failed to split heap dump " + heapDumpFile.getAbsolutePath(), e);
            }
        } else {
            manager.log.debug("No heap dump to split");
        }

        // Get already uploaded chunks list for this heap dump
        File[] chunks = manager.getChunkFiles();
        if (chunks == null || chunks.length <= 0) {
            manager.clearUploadTask();
            return manager;
        }

        String[] uploaded;
        try {
            // All chunks in one directory share the timestamp, so the first name identifies the
            // dump to the server.
            uploaded = uploader.getUploadedChunks(manager.getDateFromFileName(chunks[0].getName()));
        } catch (Exception e1) {
            log.error("Failed to get heap dump chunks uploading progress, stopping task", e1);
            manager.clearUploadTask();
            return manager;
        }

        // A null answer is treated as a withdrawn authorization: the flag is cleared and all dump
        // files are deleted.
        if (uploaded == null) {
            manager.setShouldCreateHeapDump(false);
            manager.cleanUp();
            manager.clearUploadTask();
            return manager;
        }

        // Upload chunks
        boolean success = true;
        for (File chunk : chunks) {

            // Connectivity is checked per chunk; off Wifi every remaining chunk is skipped and
            // kept for a later run, including those the server already has.
            if (!DateFormats.getNetworkType(context).equals("Wifi")) {
                success = false;
                continue;
            }

            boolean alreadyUpload = false;
            for (String uploadedChunk : uploaded) {
                if (chunk.getName().equals(uploadedChunk)) {
                    alreadyUpload = true;
                    break;
                }
            }

            // Chunks the server already holds are deleted without being sent again, even after an
            // earlier failure.
            if (alreadyUpload) {
                if (!chunk.delete()) {
                    log.log("Failed to delete chunk " + chunk.getAbsolutePath(), 4);
                }
                continue;
            }

            // After the first failure, the loop only removes chunks that were already uploaded.
            if (!success) {
                // No more uploads once one has failed
                continue;
            }

            try {
                Date date = manager.getDateFromFileName(chunk.getName());
                String checksum = manager.preferences.getString(chunk.getName(), null);
                // A missing checksum, for example one never saved because the split was
                // interrupted, counts as a failed upload.
                if (checksum == null) {
                    throw new Exception("Checksum not found for chunk " + chunk.getAbsolutePath());
                }
                // A false return from the client is turned into an exception so that it goes
                // through the same failure path.
                if (!manager.uploader.uploadChunk(date, chunk, checksum)) {
                    throw new Exception("Error while uploading chunk " + chunk.getAbsolutePath());
                }
                manager.log.debug("Successfully uploaded chunk " + chunk.getAbsolutePath());

                if (!chunk.delete()) {
                    manager.log.log("Failed to delete chunk " + chunk.getAbsolutePath(), 4);
                }
            } catch (Exception e) {
                manager.log.error("Failed to upload chunks", e);
                success = false;
            }
        }

        // On any failure, the unsent chunks and their directory are kept so that a later run can
        // resume.
        if (!success) {
            manager.clearUploadTask();
            return manager;
        }

        // Every chunk was either sent or already on the server, so cleanUp can remove the emptied
        // directory and the heapdump folder.
        manager.cleanUp();
        manager.clearUploadTask();
        return manager;
    }


    @Override
    public void onCancelled(Object obj) {
        // The argument is the result of doInBackground, which is the manager, or null if no result
        // was produced.
        HeapDumpManager manager = (HeapDumpManager) obj;
        if (manager != null) {
            manager.clearUploadTask();
        }
        super.onCancelled(manager);
    }
}
