package com.lorvemex.messageService.status.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maintains at cache of maxQueueSize of results, providing mean, min and max
 * values.
 * 
 *
 */
public class CacheableQueue {
    /**
     * Oldest result is at index 0 and newest at the end, so removing index 0 drops the oldest
     * sample.
     */
    private List<Long> queue = new ArrayList<Long>();
    private int maxQueueSize;
    private long lastUpdatedTime = 0;

    /**
     * Construct the queue with max size of maxQueueSize;
     * 
     * @param maxQueueSize
     */
    public CacheableQueue(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    /**
     * Add a result to the queue. Manage the size of the queue each time a
     * result is added.
     * 
     * @param result
     */
    public void addToQueue(long result) {
        // Evicts only when the size equals the limit exactly. With a limit of 10, adding an 11th
        // result drops the first and the size stays 10.
        if (queue.size() == maxQueueSize) {
            queue.remove(0);
        }

        queue.add(result);
        lastUpdatedTime = System.currentTimeMillis();
    }

    /**
     * Return the minimum result in the queue.
     * 
     * @return
     */
    public long getMin() {
        // Before the first result is added there is no minimum, and 0 is returned.
        return queue.isEmpty() ? 0 : Collections.min(queue);
    }

    /**
     * Return the maximum result in the queue
     * 
     * @return
     */
    public long getMax() {
        return queue.isEmpty() ? 0 : Collections.max(queue);
    }

    /**
     * Return the mean of the values in the queue.
     * 
     * @return
     */
    public float getMean() {
        float total = 0;
        for (int i = 0; i < queue.size(); i++) {
            total += queue.get(i);
        }

        // With no results this divides 0 by 0 in float arithmetic and returns NaN. Three results
        // 2, 4 and 9 give 15 / 3 = 5.0.
        return total / queue.size();
    }

    /**
     * Return the time the queue was last updated (i.e. result added).
     * 
     * @return
     */
    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }
}
