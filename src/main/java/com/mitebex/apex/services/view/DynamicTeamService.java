package com.mitebex.apex.services.view;

import com.mitebex.apex.model.DynamicTeam;

/** Service for dynamic teams. */
public interface DynamicTeamService {

    void deleteDynamicTeam(long dynamicTeamId);

    DynamicTeam getDynamicTeam(Long dynamicTeamId);
}
