/*
 * Accepts only regular files whose names match the chunk pattern that splitHeapDump writes, such
 * as heapdump-123.hprof.0001.
 */
package crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpChunkFilter implements FileFilter {

    public HeapDumpChunkFilter(HeapDumpManager manager) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().matches("heapdump-[0-9]*\\.hprof.[0-9]*");
    }
}
