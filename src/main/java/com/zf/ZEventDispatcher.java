/*
 * Holds one pending event id in a static field, so all instances share it. addEvent overwrites any
 * unread id, and getNextEvent returns it, resetting it to 0 when asked.
 */
package com.zf;

import android.content.Context;

import com.zf.util.Logger;

public class ZEventDispatcher {
    private static int event;
    private Context context;

    public ZEventDispatcher(Context context) {
        this.context = context;
    }
    public void addEvent(int id) {
        event = id;
        Logger.info("Event Dispatcher", "event added: " + id);
    }
    public void clearEvent(){
        Logger.info("Event Dispatcher", "event cleared");
        event = 0;
    }
    public int getNextEvent(boolean and_clear){
        int result = event;
        Logger.info("Event Dispatcher", "event id read: " + result);
        if (and_clear) {
            clearEvent();
        }
        return result;
    }
}
