package com.mitebex.apex.services.view;

/** Service for node components. */
public interface NodeComponentService {
}
