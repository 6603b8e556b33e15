/*
 * Contract for an events component: setters for endpoint, formatter, enablement, batch size,
 * storage cap, backup threshold and opted-out event types, plus log to submit an event.
 */
package com.supersonic.events;

import android.content.Context;

public interface EventsManager
{

    public void setEventsUrl(String url, Context context);

    public void setFormatterType(String formatterType, Context context);

    public void setIsEventsEnabled(boolean enabled);

    public void setMaxEventsPerBatch(int maxEventsPerBatch);

    public void setMaxNumberOfEvents(int maxEventsToStore);

    public void setBackupThreshold(int backupThreshold);

    public void setOptOutEvents(int[] optOutEventsArray, Context context);

    public void log(Event event);

}
