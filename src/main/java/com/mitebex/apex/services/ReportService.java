package com.mitebex.apex.services;

/** Marker for the report services. */
public interface ReportService {
}
