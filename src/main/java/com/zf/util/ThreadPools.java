package com.zf.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pools run up to maxTasks threads, each ending after keepAliveTimeSeconds idle.
 */
public class ThreadPools {
	public static ThreadPoolExecutor newThreadPool(int maxTasks, int keepAliveTimeSeconds) {
		// The queue is unbounded and never fills, so all maxTasks threads are core threads.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(maxTasks, maxTasks, keepAliveTimeSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
