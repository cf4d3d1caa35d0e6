/*
 * Each instance starts a thread in its constructor that takes tasks first in, first out and hands
 * them to the current executor. queueRunnable may be called from any thread; the task list is both
 * the lock and the signal. A failing task is logged and the next one runs.
 */
package com.lanronia.integration.events;

import com.lanronia.integration.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * A queue of tasks that runs them in order on its own thread, each through its task executor.
 */
public class EventHandler {

    /**
     * Runs one task of the queue.
     */
    public interface ITaskExecutor {

        void executeTask(Object task) throws InvocationTargetException, InterruptedException;
    }

    /**
     * The default executor runs each task on the queue's own thread.
     */
    private static final ITaskExecutor RUN = new ITaskExecutor() {
        public void executeTask(Object task) {
            ((Runnable) task).run();
        }
    };

    private LinkedList m_Tasks = new LinkedList();
    private ITaskExecutor m_Executor = RUN;
    private Object m_ProgressFactory;

    public EventHandler(String name) {
        Thread worker = new Thread(name) {
            public void run() {
                runTasks();
            }
        };
        // A daemon thread, so an idle queue does not keep the JVM running at exit.
        worker.setDaemon(true);
        worker.start();
    }

    public void setTaskExecutor(ITaskExecutor executor) {
        // Null restores the default, so the worker always has an executor to call.
        m_Executor = (executor == null) ? RUN : executor;
    }

    /** What shows the progress of long tasks; null for none. */
    public void setProgressFactory(Object factory) {
        m_ProgressFactory = factory;
    }

    public void queueRunnable(Runnable task) {
        synchronized (m_Tasks) {
            m_Tasks.add(task);
            // Wakes the worker if it is waiting on an empty list.
            m_Tasks.notifyAll();
        }
    }

    private void runTasks() {
        for (;;) {
            Object task;

            synchronized (m_Tasks) {
                // A loop rather than an if, so a spurious wake-up with an empty list waits again.
                while (m_Tasks.isEmpty()) {
                    try {
                        m_Tasks.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker for good, and tasks queued after that never
                        // run.
                        return;
                    }
                }

                // Taken under the lock but run after releasing it, so producers can keep queueing
                // while a task runs.
                task = m_Tasks.removeFirst();
            }

            try {
                m_Executor.executeTask(task);
            } catch (Throwable t) {
                Log.stackTrace(t);
            }
        }
    }
}
