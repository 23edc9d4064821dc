/*
 * Accepts only directories named heapdump- followed by digits, which is what splitHeapDump creates
 * by dropping the .hprof extension.
 */
package crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpDirFilter implements FileFilter {

    public HeapDumpDirFilter(HeapDumpManager manager) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory() && pathname.getName().matches("heapdump-[0-9]*");
    }
}
