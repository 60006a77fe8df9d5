/*
 * Holds fixed agent tuning values; as interface fields they are implicitly public, static and
 * final. SAMPLE_RATE is 0.3f, because the 1f factor makes 30 / 100 a float division instead of the
 * integer 0.
 */
package com.didichuxing.ditest.agent.android.api.v1;

public interface AgentConfig {

	boolean ENABLED = true;

	long CONNECT_TIMEOUT_MS = 1000;

	long SESSION_TIMEOUT_MS = 600;

	long REPORT_INTERVAL_S = 60 * 1; // 1 min

	long RETRY_DELAY_MS = 50;

	long IDLE_TIMEOUT_MS = 400;

	int MAX_RETRIES = 10;

	int BUFFER_SIZE = 1024;

	int BATCH_SIZE = 50;

	/**
	 * top sampling
	 */
	float SAMPLE_RATE = 1f * 30 / 100;

}
