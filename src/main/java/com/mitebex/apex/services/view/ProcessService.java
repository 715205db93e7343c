package com.mitebex.apex.services.view;

/** Service for server processes. */
public interface ProcessService {
}
