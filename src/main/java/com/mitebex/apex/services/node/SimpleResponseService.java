package com.mitebex.apex.services.node;

/** Service for simple (one-word) responses to notifications. */
public interface SimpleResponseService {

    boolean isSimpleResponseEnabled();
}
