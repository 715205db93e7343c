-- Patch 2: companies, sites, people, roles and functions, custom fields and attributes, constants, LDAP.

CREATE TABLE PERSON_SUPERVISORS (
    PERSON_ID BIGINT NOT NULL REFERENCES PERSONS(ID),
    SUPERVISOR_ID BIGINT NOT NULL REFERENCES PERSONS(ID),
    PRIMARY KEY (PERSON_ID, SUPERVISOR_ID)
);

CREATE TABLE ORG_LDAP_SERVERS (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    NAME VARCHAR(100) NOT NULL,
    ORG_ID BIGINT REFERENCES ORGANIZATIONS(ID),
    URL VARCHAR(500),
    PRINCIPAL_PATTERN VARCHAR(500)
);

-- the LDAP server a person with LDAP web credentials signs on through
ALTER TABLE PERSONS ADD COLUMN LDAP_ID BIGINT REFERENCES ORG_LDAP_SERVERS(ID);

-- NULL: unlimited
CREATE TABLE ORG_QUOTAS (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    ORG_ID BIGINT REFERENCES ORGANIZATIONS(ID),
    MAX_GROUPS INT,
    MAX_USERS INT,
    MAX_MOBILE_USERS INT,
    MIN_VOICE_LINES_INBOUND INT,
    MIN_VOICE_LINES_OUTBOUND INT
);

-- the pages of this area that patch 1 lacks, for the company administrator (role 2, no licence) and the super
-- administrator (role 1, licensed version)
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.SiteDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.RoleDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.AdministrativeGroupDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.PersonDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CompanyDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.PersonsAssignedToMe');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CompanyAdministrators');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.LDAPServers');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.LDAPDetails');
INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID, LICENSE_ID) SELECT 2, ID, NULL FROM PERMISSIONS
    WHERE NAME IN ('view.screen.SiteDetails', 'view.screen.RoleDetails', 'view.screen.AdministrativeGroupDetails',
    'view.screen.PersonDetails', 'view.screen.PersonsAssignedToMe', 'view.screen.CompanyAdministrators',
    'view.screen.LDAPServers', 'view.screen.LDAPDetails');
INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID, LICENSE_ID) SELECT 1, ID, 1 FROM PERMISSIONS
    WHERE NAME IN ('view.screen.SiteDetails', 'view.screen.RoleDetails', 'view.screen.AdministrativeGroupDetails',
    'view.screen.PersonDetails', 'view.screen.CompanyDetails', 'view.screen.PersonsAssignedToMe',
    'view.screen.CompanyAdministrators', 'view.screen.LDAPServers', 'view.screen.LDAPDetails');

CREATE TABLE CUSTOM_FIELDS (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    ORG_ID BIGINT REFERENCES ORGANIZATIONS(ID),
    NAME VARCHAR(100) NOT NULL,
    TYPE VARCHAR(20)
);

-- FIELD_KEY: the id of the custom field, the key of the person's map of values
CREATE TABLE PERSON_CUSTOM_VALUES (
    PERSON_ID BIGINT NOT NULL REFERENCES PERSONS(ID),
    FIELD_KEY BIGINT NOT NULL,
    CUSTOM_FIELD_ID BIGINT REFERENCES CUSTOM_FIELDS(ID),
    VALUE_TEXT VARCHAR(1000),
    PRIMARY KEY (PERSON_ID, FIELD_KEY)
);

CREATE TABLE ATTRIBUTE_CATEGORIES (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    KIND VARCHAR(20) NOT NULL,
    ORG_ID BIGINT REFERENCES ORGANIZATIONS(ID),
    NAME VARCHAR(100) NOT NULL
);

CREATE TABLE ATTRIBUTES (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    CATEGORY_ID BIGINT REFERENCES ATTRIBUTE_CATEGORIES(ID),
    NAME VARCHAR(100) NOT NULL
);

CREATE TABLE SEARCH_CRITERIA (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    KIND VARCHAR(20) NOT NULL,
    FIELD_NAME VARCHAR(200),
    CASE_INSENSITIVE BOOLEAN,
    ORG_ID BIGINT REFERENCES ORGANIZATIONS(ID),
    CUSTOM_FIELD_ID BIGINT REFERENCES CUSTOM_FIELDS(ID),
    VALUE_TEXT VARCHAR(1000),
    ATTRIBUTE_ID BIGINT REFERENCES ATTRIBUTES(ID)
);

INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CustomFields');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CustomFieldDetails');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CustomAttributes');
INSERT INTO PERMISSIONS (NAME) VALUES ('view.screen.CustomAttributeDetails');
INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID, LICENSE_ID) SELECT 2, ID, NULL FROM PERMISSIONS
    WHERE NAME IN ('view.screen.CustomFields', 'view.screen.CustomFieldDetails', 'view.screen.CustomAttributes',
    'view.screen.CustomAttributeDetails');
INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID, LICENSE_ID) SELECT 1, ID, 1 FROM PERMISSIONS
    WHERE NAME IN ('view.screen.CustomFields', 'view.screen.CustomFieldDetails', 'view.screen.CustomAttributes',
    'view.screen.CustomAttributeDetails');
