/*
 * Declares the voice resource (phrase) operations: a clash check on a phrase, listing, saving and
 * deleting by id.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.voice.VoiceResource;

import java.util.List;

/** Service for voice resources (phrases). */
public interface ResourceService {

    boolean isPhraseInUse(String resourceId, String domain, String phrase);

    List<VoiceResource> getResources();

    void saveResource(VoiceResource resource);

    void deleteResource(Long resourceId);
}
