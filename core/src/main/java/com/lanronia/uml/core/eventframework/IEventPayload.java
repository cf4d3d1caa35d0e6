package com.lanronia.uml.core.eventframework;

/**
 * Data that travels with an event to its sinks.
 */
public interface IEventPayload {
}
