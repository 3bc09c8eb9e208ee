package com.netflix.cl.model.event.session.action;

import com.netflix.cl.model.event.session.Session;

/** The session of an action that validates what the user typed. */
public class ValidateInput extends Session {
    public ValidateInput() {
        addContextType("ValidateInput");
    }
}
