/*
 * Buffers events from any thread in a concurrent queue and moves them to EventCollector on one
 * scheduled thread. startScheduler runs queueDrainer every 60 seconds; the drainer empties the
 * queue, passes HttpEvent items to EventCollector.addHttpEvent, and then calls sendData.
 * KpmsController.syncEvents submits the same drainer to the same single-thread scheduler, so
 * manual and timed runs execute one after another.
 */
package com.huawei.agconnect.apms.network;

import com.huawei.agconnect.apms.network.collect.model.event.network.HttpEvent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EventQueue {
    public static final Logger LOG = LoggerHolder.LOG;
    public static final ConcurrentLinkedQueue<Object> eventQueue = new ConcurrentLinkedQueue<>();
    /**
     * Non-null while the periodic drain is scheduled; stopCollection cancels it and sets it back
     * to null.
     */
    public static Future syncFuture;
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("CollectQueue"));
    public static final Runnable queueDrainer = new Runnable() {
        @Override
        public void run() {
            // When the queue is empty at the start of a run, nothing is added and sendData is not
            // called.
            if (EventQueue.eventQueue.size() != 0) {
                while (!EventQueue.eventQueue.isEmpty()) {
                    try {
                        // Items that are not HttpEvent are removed and discarded; an exception on
                        // one item is logged and the loop goes on with the next.
                        Object item = EventQueue.eventQueue.remove();
                        if (item instanceof HttpEvent) {
                            EventCollector.addHttpEvent((HttpEvent) item);
                        }
                    } catch (Throwable th) {
                        EventQueue.LOG.error(StringHelper.newStringBuilder("exception occurred when dequeue events: ").append(th.toString()).toString());
                    }
                }
                EventCollector.instance.sendData();
            }
        }
    };

    public static void enqueue(Object event) {
        // Events are silently dropped once the queue holds more than 1000 items; at size 1001 the
        // call returns without adding.
        if (eventQueue.size() > 1000) {
            return;
        }
        eventQueue.add(event);
        LOG.debug(StringHelper.newStringBuilder("Collector: now contains [").append(eventQueue.size()).append("] ").append(event.getClass().getSimpleName()).toString());
    }

    public static void startScheduler() {
        if (syncFuture != null) {
            return;
        }
        // The first drain runs with no delay and then every 60000 ms; a second call does nothing
        // while syncFuture is set.
        syncFuture = scheduler.scheduleAtFixedRate(queueDrainer, 0, 60000L, TimeUnit.MILLISECONDS);
    }
}
