package com.mitebex.apex.services.view;

/** Service for business scripts. */
public interface BusinessScriptService {
}
