package com.lanronia.integration.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventHandlerTest {

    @Test
    public void tasksRunInOrderThroughTheExecutorOnTheQueuesThread() throws Exception {
        final ArrayList seen = new ArrayList();
        final Thread[] thread = new Thread[1];
        final CountDownLatch done = new CountDownLatch(3);
        EventHandler queue = new EventHandler("test");

        queue.setTaskExecutor(new EventHandler.ITaskExecutor() {
            public void executeTask(Object task) {
                thread[0] = Thread.currentThread();
                seen.add("exec");
                ((Runnable) task).run();
                done.countDown();
            }
        });

        for (int i = 0; i < 3; i++) {
            final int n = i;
            queue.queueRunnable(new Runnable() {
                public void run() {
                    seen.add(new Integer(n));
                }
            });
        }

        done.await(5, TimeUnit.SECONDS);
        assertEquals("[exec, 0, exec, 1, exec, 2]", seen.toString());
        assertNotSame(Thread.currentThread(), thread[0]);
    }
}
