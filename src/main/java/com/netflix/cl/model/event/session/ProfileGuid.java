package com.netflix.cl.model.event.session;

/** The session of a profile: open while the profile is the current one. */
public class ProfileGuid extends Session {
    public ProfileGuid(String profileGuid) {
        addContextType("ProfileGuid");
        put("profileGuid", profileGuid);
    }
}
