package com.zf;

import com.zf.util.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Default uncaught exception handler. Looks for a registered handler whose key
 * occurs in a class or method name of the crashed thread's stack trace and calls it.
 * Treat with care, might lead to hard to read code usage!
 */
public class DeadThreadController implements Thread.UncaughtExceptionHandler {
	static final String TAG = "ZDeadThreadController";
	
	/**
	 * A TreeMap, so keys are tried in sorted order, and the first key that matches wins.
	 */
	public Map<String, DeadThreadHandler> handlers = new TreeMap<String, DeadThreadController.DeadThreadHandler>();
	
	public void registerHandler(String methodName, DeadThreadHandler handler)
	{
		this.handlers.put(methodName, handler);
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.info(TAG, "Thread " + thread.getName() + " died, exception was: ");
		ex.printStackTrace();		
		Logger.info(TAG, "Trying to handling exception");
		
		// Frames are scanned from the top down; at most one handler runs. When nothing matches,
		// the exception is only logged and the default handler is not chained.
		for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
			for(String key : handlers.keySet())
			{	
				// This is a substring test, so a short key can match unrelated classes.
				if (stackTraceElement.getClassName().contains(key) || stackTraceElement.getMethodName().contains(key))
				{
					Logger.info(TAG, "Handle found! I hope, we will not die!");
					this.handlers.get(key).handle();
					return;
				}
			}
		}
		
	}

	public interface DeadThreadHandler
	{
		void handle();
	}

}
