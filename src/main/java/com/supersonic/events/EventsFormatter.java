/*
 * Turns a list of events plus shared parameters into one request body string.
 */
package com.supersonic.events;

import java.util.ArrayList;

import org.json.JSONObject;

public interface EventsFormatter
{
    public String formatEvents(ArrayList<Event> events, JSONObject commonParams);
}
