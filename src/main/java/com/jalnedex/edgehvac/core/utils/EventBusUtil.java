package com.jalnedex.edgehvac.core.utils;

import com.google.common.eventbus.EventBus;

/**
 * One event bus for the whole program: commands are posted here and device hosts subscribe.
 */
public class EventBusUtil {

    private static final EventBus EVENT_BUS = new EventBus();

    public static void post(Object event) {
        EVENT_BUS.post(event);
    }

    public static void register(Object subscriber) {
        EVENT_BUS.register(subscriber);
    }
}
