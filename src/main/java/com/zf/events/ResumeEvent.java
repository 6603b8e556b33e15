/*
 * Carries no data; subscribers recognise the event by its type alone.
 */
package com.zf.events;

public class ResumeEvent {
	
}
