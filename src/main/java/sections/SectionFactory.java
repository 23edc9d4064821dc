/*
 * Turns one Config into the tab sections and a single login section. It also takes extra settings,
 * such as a user-agent suffix.
 */
package sections;

import java.util.List;

import app.config2.Config;
import tabs.TabSection;

/**
 * Builds the main screen's sections from a config.
 */
public interface SectionFactory {
    List<TabSection> createPages(Config config);

    LoginSection createLoader(Config config);

    /**
     * Fills the per-section injection buckets for the config's sections.
     */
    void addConfigInjections(Config config);

    void setUserAgentSuffix(String text);
}
