package com.mitebex.apex.services.view;

/** Service for script packages. */
public interface ScriptPackageService {
}
