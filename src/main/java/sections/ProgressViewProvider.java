/*
 * Lets the host own the progress view that sections display.
 */
package sections;

import android.view.View;

/**
 * Gives a section the progress view it shows while a page loads.
 */
public interface ProgressViewProvider {
    View getSectionProgress();
}
