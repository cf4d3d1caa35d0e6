package com.lanronia.uml.core.eventframework;

/**
 * A payload of an event.
 */
public class EventPayload implements IEventPayload {
}
