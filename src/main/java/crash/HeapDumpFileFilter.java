/*
 * Accepts only regular files named heapdump- followed by digits and .hprof, which is the unsplit
 * dump that dumpHeap writes.
 */
package crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpFileFilter implements FileFilter {

    public HeapDumpFileFilter(HeapDumpManager manager) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().matches("heapdump-[0-9]*\\.hprof");
    }
}
