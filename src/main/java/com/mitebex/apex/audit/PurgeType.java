package com.mitebex.apex.audit;

/**
 * What a purge of runtime data removes.
 */
public enum PurgeType {
    DELETE_ALL_RUNTIME_DATA,
    DELETE_ALL_RUNTIME_HISTORICAL_DATA
}
