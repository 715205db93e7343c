/*
 * Contract for a view of per-organization quotas and their summed totals. Callers run
 * recalculateTotals so the total getters reflect current data. The implementation shown reports -1
 * for any total that includes an unlimited quota.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.services.view.OrganizationService;

import java.util.List;

public interface OrgQuotasView {
	public void recalculateTotals();
	public List<OrgQuotas> getOrgQuotas();
	public int getTotalGroups();
	public int getTotalMinVoiceLinesIb();
	public int getTotalMinVoiceLinesOb();
	public int getTotalUsers();
	public void setTotalGroups(int totalGroups);

	public void setTotalMinVoiceLinesIb(int totalMinVoiceLinesIb);

	public void setTotalMinVoiceLinesOb(int totalMinVoiceLinesOb);

	public void setTotalUsers(int totalUsers);
	public OrganizationService getOrgService();
	public void setOrgService(OrganizationService orgService);
}
