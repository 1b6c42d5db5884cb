package com.velreren.sdk.performance;

import java.util.List;

/**
 * Timing of a routine: its request, time taken, request times and JSON parse time.
 */
public interface IPerformanceDataProvider {
	String getRequestName();

	String getRequestId();

	boolean isMainRoutine();

	void setMainRoutine(boolean mainRoutine);

	long getTimeConsumption();

	long getJsonParseTime();

	List<Long> getRequestTimes();
}
