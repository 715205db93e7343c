package com.mitebex.apex.dao;

/**
 * Data access for source notifications (the top-level notifications of events).
 */
public interface SourceNotificationDAO {
}
