package dorbevex.core;

import java.util.HashMap;
import java.util.Map;

import api.Sdk;

/**
 * Holds action data. identifier and messageId come from the constructor; campaignName and
 * openingUrl stay null until they are assigned.
 */
public class ActionInfo implements Sdk.Event {

    public String identifier;
    public String messageId;
    public String campaignName;
    public String openingUrl;

    public Map<String, String> parameters;

    /**
     * The campaign id, the same value as messageId.
     */
    public String campaignId;

    /**
     * The alert within the campaign; null when the action names none.
     */
    public String alertId;

    public ActionInfo(String messageId, String identifier) {
        this.messageId = messageId;
        this.identifier = identifier;
        this.campaignId = messageId;
        // Starts empty and mutable, so callers can add entries directly.
        parameters = new HashMap<>();
    }


    @Override
    public String toString() {
        return "ActionInfo { " + "identifier : " + identifier + ", messageId : " + messageId + ", campaignName : " + campaignName + ", openingUrl : " + openingUrl + ", parameters : " + parameters + " }";
    }
}
