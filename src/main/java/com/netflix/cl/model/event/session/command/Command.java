package com.netflix.cl.model.event.session.command;

import com.netflix.cl.model.event.session.Session;

/** The session of a command that the user gives. */
public class Command extends Session {
    public Command() {
        addContextType("Command");
    }
}
