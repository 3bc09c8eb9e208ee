package com.netflix.cl.model.event.discrete;

/** An exception that the app caught (or not), with its error as JSON text. */
public class ExceptionOccurred extends DiscreteEvent {
    public ExceptionOccurred(Boolean isFatal, String error) {
        addContextType("ExceptionOccurred");
        put("isFatal", isFatal);
        put("error", error);
    }
}
