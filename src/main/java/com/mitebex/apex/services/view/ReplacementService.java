package com.mitebex.apex.services.view;

/** Service for temporary (vacation) replacements. */
public interface ReplacementService {

    void deleteVacationReplacement(String replacementId);
}
