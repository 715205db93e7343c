package com.mitebex.apex.services.view;

/** Service for global constants. */
public interface GlobalConstantsService {

    boolean checkIfConstantNameExists(String name);

    boolean checkIfConstantNameExists(String name, long globalConstantId);
}
