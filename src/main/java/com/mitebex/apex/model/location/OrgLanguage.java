package com.mitebex.apex.model.location;

/**
 * A language offered by an organization to its users.
 */
public class OrgLanguage {

    private Long id;
    private String code;
    private Language language;
    private Organization organization;

    public OrgLanguage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the language code, such as "en"
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * A language the system supports, with the locale used for its messages.
     */
    public static class Language {

        private String locale;

        public Language() {
        }

        /**
         * @return the locale name, such as "en_US"
         */
        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }
    }
}
