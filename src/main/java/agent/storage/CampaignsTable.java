/*
 * PROJECTION is the same array object as CampaignColumns.COLUMNS, not a copy.
 */
package agent.storage;

/**
 * Columns read from the campaigns table by callers outside this package.
 */
public final class CampaignsTable {

    public static final String[] PROJECTION = CampaignColumns.COLUMNS;

    private CampaignsTable() {
    }
}
