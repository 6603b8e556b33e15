/*
 * Receives the events a send attempt carried and whether the server accepted them.
 */
package com.supersonic.events;

import java.util.ArrayList;

public interface EventsSenderListener
{
    public void onEventsSenderResult(ArrayList<Event> eventList, boolean success);
}
