package com.mitebex.apex.model.registry;

/**
 * In-memory registry of the id of the user logged in on the current request thread.
 */
public class LoggedInUserRegistry {

    private final ThreadLocal<Long> loggedInUserId = new ThreadLocal<Long>();

    /**
     * @param userId the id of the user the current thread works for; null clears it
     */
    public void setLoggedInUserId(Long userId) {
        if (userId == null) {
            loggedInUserId.remove();
        } else {
            loggedInUserId.set(userId);
        }
    }

    /** @return the id registered for the current thread, or null */
    public Long getLoggedInUserId() {
        return loggedInUserId.get();
    }
}
