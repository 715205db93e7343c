package com.mitebex.apex.services.view;

/** Service for low-use users. */
public interface LowUseUserService {
}
