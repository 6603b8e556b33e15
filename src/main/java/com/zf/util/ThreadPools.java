package com.zf.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pools start with one core thread and grow up to maxTasks.
 */
public class ThreadPools {
	public static ThreadPoolExecutor newThreadPool(int maxTasks, int keepAliveTimeSeconds) {
		// The queue is unbounded, so it never fills and no more than the one core thread is
		// started.
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		return new ThreadPoolExecutor(1, maxTasks, keepAliveTimeSeconds, TimeUnit.SECONDS, queue);
	}
}
