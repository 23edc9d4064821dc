package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's event (that SDK is not served here): its data g, its number
 * i and the id f that answers to it are sent on.
 */
public class Event {
    public EventData g;
    public int i;
    public String f;
}
