/*
 * Declares the single conversion, toPayload, through which an implementer yields a CampaignEvent.
 */
package event;

/**
 * Something that can describe itself as an inbox message.
 */
public interface CampaignEventProvider {

    CampaignEvent toPayload();
}
