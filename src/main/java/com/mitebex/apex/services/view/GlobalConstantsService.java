/*
 * Declares the operations on global constants: two name-existence checks, one of them limited to a
 * given constant id, listing all constants, looking one up by id, saving, and deleting.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import com.mitebex.apex.model.GlobalConstant;

/** Service for global constants. */
public interface GlobalConstantsService {

    boolean checkIfConstantNameExists(String name);

    boolean checkIfConstantNameExists(String name, long globalConstantId);

    List<GlobalConstant> getGlobalConstants();

    GlobalConstant getGlobalConstant(long constantId);

    void saveOrUpdateGlobalConstant(GlobalConstant constant);

    void deleteGlobalConstant(GlobalConstant constant);
}
