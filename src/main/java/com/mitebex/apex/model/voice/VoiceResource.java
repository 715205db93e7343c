package com.mitebex.apex.model.voice;

/**
 * A voice resource: a phrase the voice nodes speak, for one event domain (by name) or for all (domain null).
 */
public class VoiceResource {

    private Long id;
    private String domain;
    private String phrase;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
