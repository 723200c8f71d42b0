package com.lannedor.mbank.common;

/**
 * Holds the general session id of the internet bank in memory only: it is dropped whenever the
 * app goes to the background, on session expiry and after a username or password change.
 */
public class SessionIdManager {
    private static SessionIdManager instance;
    private String generalSessionId;

    public static SessionIdManager getInstance() {
        if (instance == null)
            instance = new SessionIdManager();
        return instance;
    }

    public String getGeneralSessionId() {
        return generalSessionId;
    }

    public void setGeneralSessionId(String sessionId) {
        generalSessionId = sessionId;
    }

    public void removeGeneralSessionId() {
        generalSessionId = null;
    }

    public boolean isGeneralSessionIdExist() {
        return generalSessionId != null && !generalSessionId.isEmpty();
    }
}
