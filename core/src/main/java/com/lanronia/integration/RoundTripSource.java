/*
 * Wraps each source change in a Runnable so it can be queued; run applies the change to the model
 * on whichever thread executes it.
 */
package com.lanronia.integration;

import com.lanronia.integration.events.ClassInfo;

/**
 * The source side of round-trip engineering: changes made in the IDE's Java sources.
 */
public class RoundTripSource {

    /**
     * Applies one source change to the model; it runs on the round-trip queue.
     */
    public static class RoundtripThread implements Runnable {

        private ClassInfo m_Info;

        public RoundtripThread(ClassInfo info) {
            m_Info = info;
        }

        public void run() {
            Log.entry("Entering function RoundtripThread::run");
            // Any exception escapes from here to the queue, which logs it and goes on to the next
            // task.
            m_Info.update();
        }
    }
}
