/*
 * Creates, splits and deletes heap dumps in a heapdump folder under the app's data directory,
 * gated by a preference flag. On an out-of-memory crash, dumpHeap writes heapdump-<millis>.hprof,
 * but only when the flag is set and no dump or chunk already exists. HeapDumpUploadTask later
 * calls splitHeapDump to cut that file into 30 MB chunks in a sibling directory, and cleanUp
 * removes what remains. One private preferences file holds both the flag and each chunk's MD5
 * checksum, keyed by chunk file name.
 */
package crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import app.network.HeapDumpClient;
import logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

public class HeapDumpManager {

    /**
     * Preference key for the create-dump flag, which reads as false until it has been set.
     */
    private static final String PREF_SHOULD_CREATE = "ShouldCreateHeapDump";

    public SharedPreferences preferences;
    public Logger log;

    /**
     * Set back to null by clearUploadTask, which the upload task calls before each of its returns
     * and when it is cancelled.
     */
    public HeapDumpUploadTask uploadTask;
    public Context context;
    public HeapDumpClient uploader;


    public HeapDumpManager(Context context, HeapDumpClient uploader) {
        this.context = context;
        // The same store also receives the chunk checksums written by splitHeapDump and read back
        // by the upload task.
        preferences = context.getSharedPreferences("com.followanalytics.internal.crash.HeapDumpManager.preferences", Context.MODE_PRIVATE);
        log = new Logger(HeapDumpManager.class);
        this.uploader = uploader;
    }

    public void dumpHeap() throws IOException {
        if (!shouldCreateHeapDump()) {
            //Only call create if the dashboard has asked for it
            return;
        }

        File[] oldChunks = getChunkFiles();
        // Either an unsplit file or chunks in the first dump directory count as an existing dump,
        // so at most one dump is kept on the device.
        boolean alreadyOneHeapDump = getHeapDumpFile() != null || (oldChunks != null && oldChunks.length > 0);
        if(alreadyOneHeapDump){
            // Do not save several heap dumps
            // The first thing that happens is reporting the OutOfMemory crash
            // Then the SDK only saves and uploads one dump
            log.debug("Will not save several heap dumps on the device");
            return;
        }

        File dir = new File(getHeapDumpDirPath());
        // mkdirs also returns false when the directory already exists, so a failure is only logged
        // and the dump is still attempted.
        if (!dir.mkdirs()) {
            log.log("Unable to create directory " + dir.getAbsolutePath(), 4);
        }
        // The epoch millis in the name are parsed back by getDateFromFileName and are matched by
        // the digit patterns in the three filters.
        String filePath = "heapdump-" + new Date().getTime() + ".hprof";
        filePath = new File(dir, filePath).getAbsolutePath();
        log.debug("Will save heap dump to " + filePath);
        // Writes an hprof dump of this process's heap; an IOException propagates to the caller.
        Debug.dumpHprofData(filePath);
    }

    public final void deleteFile(File file) {
        if (!file.delete()) {
            log.log("Can't delete " + file.getAbsolutePath(), 4);
        }
    }

    /**
     * Deletion order matters because File.delete removes only empty directories: loose dump files
     * first, then the chunks inside each dump directory, then those directories, and finally the
     * heapdump folder itself.
     */
    public void cleanUp() {
        // Delete remaining heapdump-123456.hprof files
        HeapDumpFileFilter fileFilter = new HeapDumpFileFilter(this);

        File[] filesToDelete = new File(getHeapDumpDirPath()).listFiles(fileFilter);
        if (filesToDelete != null) {
            deleteFiles(filesToDelete);
        }

        // Delete remaining heapdump-123456 dirs and their content
        HeapDumpDirFilter dirFilter = new HeapDumpDirFilter(this);
        File[] dirsToDelete = new File(getHeapDumpDirPath()).listFiles(dirFilter);
        if(dirsToDelete != null){
            for(File dir : dirsToDelete){
                HeapDumpChunkFilter chunkFilter = new HeapDumpChunkFilter(this);
                filesToDelete = dir.listFiles(chunkFilter);
                if(filesToDelete != null){
                    deleteFiles(filesToDelete);
                }
            }
            // A directory that still holds a file the chunk filter rejects is not removed; the
            // failure is only logged.
            deleteFiles(dirsToDelete);
        }

        // Delete heapdump dir if empty
        deleteFile(new File(getHeapDumpDirPath()));
    }

    public final void deleteFiles(File[] files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    /**
     * Returns chunks from the first matching directory only, or null when there is none; an
     * existing but empty directory yields an empty array.
     */
    public File[] getChunkFiles() {
        HeapDumpDirFilter dirFilter = new HeapDumpDirFilter(this);
        File[] dirs = new File(getHeapDumpDirPath()).listFiles(dirFilter);
        // The order of listFiles is unspecified, so when several dump directories exist, which one
        // is used is arbitrary.
        File dir = dirs != null && dirs.length > 0 ? dirs[0] : null;
        if (dir != null) {
            // Has split
            HeapDumpChunkFilter chunkFilter = new HeapDumpChunkFilter(this);
            return dir.listFiles(chunkFilter);
        }
        return null;
    }

    public File getHeapDumpFile() {
        // There should be only one
        HeapDumpFileFilter fileFilter = new HeapDumpFileFilter(this);
        File[] files = new File(getHeapDumpDirPath()).listFiles(fileFilter);
        // Returns the first matching file, or null when there is none or the folder cannot be
        // listed.
        return files != null && files.length > 0 ? files[0] : null;
    }

    public final void splitHeapDump(File file) throws Exception {
        if (file.isDirectory()) {
            throw new Exception("File is a directory");
        }

        // Strips only the last extension, so .../heapdump/heapdump-123.hprof becomes
        // .../heapdump/heapdump-123, a name HeapDumpDirFilter accepts.
        String dirPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf('.'));

        log.debug("Splitting " + file.getName() + " into chunks of " + 30 + "MB in " + dirPath);

        File dir = new File(dirPath);
        // mkdir fails when the directory already exists, so splitting the same dump a second time
        // throws rather than mixing two sets of chunks.
        if (!dir.mkdir()) {
            throw new Exception("Unable to create chunks destination directory");
        }

        FileInputStream fileInputStream = new FileInputStream(file);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);

        // 30 MB per chunk
        byte[] buffer = new byte[31457280];
        int nbRead = 0;
        int i = 1;

        // The buffer holds 31457280 bytes (30 × 1024 × 1024); the loop ends when read returns -1
        // at end of stream.
        while ((nbRead = bufferedInputStream.read(buffer)) > 0) {
            // A full buffer gives prefix 0 and a short read gives 1, so a 70 MB file yields chunks
            // .0001 and .0002 of 30 MB each and .1003 of 10 MB.
            String lastChunk = nbRead == 31457280 ? "0" : "1";
            String chunkPath = dirPath + File.separator + file.getName() + "." + String.format(Locale.US, "%s%03d", lastChunk, i++);
            File chunk = new File(chunkPath);
            FileOutputStream fileOutputStream = new FileOutputStream(chunk);
            fileOutputStream.write(buffer, 0, nbRead);
            fileOutputStream.close();

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer, 0, nbRead);

            byte[] messageDigest = digest.digest();
            // BigInteger drops leading zero bytes, so the hex string is left-padded to the 32
            // digits of an MD5 digest.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32) md5 = "0" + md5;

            log.debug("Chunk " + chunk.getName() + " saved, checksum = " + md5);

            // The upload task reads this entry back under the same chunk name and fails that
            // chunk's upload if it is missing.
            preferences.edit().putString(chunk.getName(), md5).apply();
        }

        bufferedInputStream.close();
        fileInputStream.close();
    }

    /**
     * Synchronized with the setter because both the crash thread and the upload task use this
     * flag.
     */
    public synchronized boolean shouldCreateHeapDump() {
        return preferences.getBoolean(PREF_SHOULD_CREATE, false);
    }

    public synchronized void setShouldCreateHeapDump(boolean bool) {
        preferences.edit().putBoolean(PREF_SHOULD_CREATE, bool).apply();
    }

    /**
     * For example, heapdump-123.hprof.0001 splits on "-" into 123.hprof.0001, then on "." into
     * 123, giving new Date(123); a name without a dash or digits throws.
     */
    public Date getDateFromFileName(String fileName) {
        return new Date(Long.parseLong(fileName.split("-")[1].split("\\.")[0]));
    }

    public final String getHeapDumpDirPath() {
        // Dumps live under the app's private data directory, not external storage.
        return context.getApplicationInfo().dataDir + File.separator + "heapdump";
    }

    public synchronized void clearUploadTask() {
        uploadTask = null;
    }
}
