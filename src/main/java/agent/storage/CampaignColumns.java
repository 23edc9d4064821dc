/*
 * Every column CursorParser.parseCampaign reads by name is in this list, and the private
 * constructor prevents instances.
 */
package agent.storage;

/**
 * Columns read from the campaigns table.
 */
final class CampaignColumns {

    static final String[] COLUMNS = {"_id", "identifier", "has_trigger", "name", "start_date", "end_date", "type", "content", "viewed", "triggered", "canceled", "in_app_delay"};

    private CampaignColumns() {
    }
}
