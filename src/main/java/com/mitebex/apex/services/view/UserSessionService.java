package com.mitebex.apex.services.view;

import com.mitebex.apex.model.UserSessionImpl;

/** Service recording the sessions of logged-in users. */
public interface UserSessionService {

    void deleteAllByIpAddress(String ipAddress);

    void deleteBySessionId(String sessionId);

    void save(UserSessionImpl userSession);
}
