/*
 * Holds one analytics event: an integer type, a millisecond timestamp and a JSON payload. Both
 * constructors replace a null payload with an empty JSONObject, so putData and toJsonString always
 * have an object to work on.
 */
package com.supersonic.events;

import org.json.JSONException;
import org.json.JSONObject;

public class Event
{

    /** The event type. */
    private int eventType = -1;

    /** The timestamp. */
    private long timestamp = -1;

    /** The data. */
    private JSONObject data;

    public Event(int eventType, long timestamp, JSONObject eventData){
        this.eventType = eventType;
        this.timestamp = timestamp;
        if (eventData == null){
            data = new JSONObject();
        } else{
            data = eventData;
        }
    }

    public Event(int eventType, JSONObject eventData){
        this.eventType = eventType;
        // This constructor stamps the event with the current wall-clock time in milliseconds.
        this.timestamp = System.currentTimeMillis();
        if (eventData == null){
            data = new JSONObject();
        } else{
            data = eventData;
        }
    }

    public int getEventType(){
        return eventType;
    }

    public void putData(String key, Object object){
        try{
            // A failing put, such as a null key or a non-finite number, prints its stack trace and
            // leaves the payload unchanged.
            data.put(key, object);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public long getTimestamp(){
        return timestamp;
    }

    public String toJsonString(){
        // Serializes the payload only; type and timestamp are not included.
        return data.toString();
    }
}
