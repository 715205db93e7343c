package com.mitebex.apex.services;

/** Service for response configurations. */
public interface ResponseConfigurationService {
}
