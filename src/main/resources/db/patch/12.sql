-- Patch 12: application audit, round 2.
-- a person removed (its recipient marked IS_DELETED) gets a DELETE revision and leaves the current copy, whose
-- DELETED_ID (-1 while the person is kept) the report filters on
CREATE TRIGGER PERSONS_REMOVALS AFTER UPDATE ON RECIPIENTS FOR EACH ROW CALL "com.mitebex.apex.web.dao.jdbc.RemovalRevisionTrigger";
CREATE OR REPLACE VIEW PERSONS_AUDIT AS SELECT P.ID, P.FIRST_NAME, P.LAST_NAME, P.WEB_LOGIN, P.SITE_ID,
    (SELECT MAX(R.WHEN_UPDATED) FROM PERSONS_REV R WHERE R.ID = P.ID) AS WHEN_UPDATED,
    CASE WHEN C.IS_DELETED THEN P.ID ELSE -1 END AS DELETED_ID FROM PERSONS P JOIN RECIPIENTS C ON C.ID = P.ID;
