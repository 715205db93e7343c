package com.mitebex.apex.services.view;

/** Service for recipient response statistics. */
public interface RecipientResponseStatisticService {
}
