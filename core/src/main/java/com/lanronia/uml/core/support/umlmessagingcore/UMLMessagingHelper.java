/*
 * Reports an exception to the log: first its one-line description as an error, then its full stack
 * trace.
 */
package com.lanronia.uml.core.support.umlmessagingcore;

import com.lanronia.integration.Log;

/**
 * Reports messages of the back end to the user's log.
 */
public class UMLMessagingHelper {

    public void sendExceptionMessage(Exception e) {
        Log.err(e.toString());
        Log.stackTrace(e);
    }
}
