/*
 * Extends the base view replacement service with operations that add a temporary vacation
 * replacement and update an existing one.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.model.vacationReplacements.VacationReplacement;

public interface ReplacementService extends com.mitebex.apex.services.view.ReplacementService {

	public abstract VacationReplacement addTemoraryReplacement(VacationReplacement vacationReplacement);

	public abstract void updateTemoraryReplacement(VacationReplacement vacationReplacement);

}
