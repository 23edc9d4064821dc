/*
 * A callback told the campaign id and message when a campaign in a response cannot be read.
 */
package app.network;

/**
 * Told about a campaign of a server response that could not be read.
 */
public interface ParseErrorHandler {

    void onError(String campaignId, String message);
}
