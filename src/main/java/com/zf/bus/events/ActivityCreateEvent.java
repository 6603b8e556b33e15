package com.zf.bus.events;

/**
 * Event posted on the bus when the activity is created.
 */
public class ActivityCreateEvent {

}
