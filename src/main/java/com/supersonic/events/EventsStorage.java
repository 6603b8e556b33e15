/*
 * Persists lists of events under a file name, with load, save and delete each keyed by that name.
 */
package com.supersonic.events;

import java.util.ArrayList;
import java.util.List;

public interface EventsStorage
{

    public ArrayList<Event> loadEvents(String fileName);

    public void saveEvents(List<Event> events, String fileName);

    public void deleteEvents(String fileName);
}
