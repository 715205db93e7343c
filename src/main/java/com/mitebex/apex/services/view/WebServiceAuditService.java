package com.mitebex.apex.services.view;

import com.mitebex.apex.model.WebServiceAudit;

/** Service storing web service audit records. */
public interface WebServiceAuditService {

    void saveOrUpdateWebServiceAudit(WebServiceAudit audit);
}
