package com.mitebex.apex.services.node;

/** Service for voice resources (phrases). */
public interface ResourceService {

    boolean isPhraseInUse(String resourceId, String domain, String phrase);
}
