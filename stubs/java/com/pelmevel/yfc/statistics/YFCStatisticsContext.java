// Stand-in for the host platform's statistics: not the platform's code.
package com.pelmevel.yfc.statistics;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/** Counts calls and their total time under one name. */
public class YFCStatisticsContext {

	private final String name;
	final AtomicLong count = new AtomicLong();
	final AtomicLong total = new AtomicLong();

	YFCStatisticsContext(String name) {
		this.name = name;
	}

	public void addToStatistic(String stat, long value) {
		count.incrementAndGet();
		total.addAndGet(value);
	}

	public void notifyCollector() {
		Logger.getLogger(YFCStatisticsContext.class.getName()).fine(name + ": " + count + " calls, " + total + " ms");
	}
}
