package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

/**
 * A service provider reached over one message protocol, such as an SMPP carrier or a mail server.
 */
public interface ProtocolServiceProvider {

    MessageProtocol getProtocolCategory();
}
