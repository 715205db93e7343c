-- Patch 9: devices, round 2.
-- protocol providers: the longest message taken and the size of the parts a longer one is split into
ALTER TABLE PROTOCOL_PROVIDERS ADD COLUMN MESSAGE_LENGTH INT;
ALTER TABLE PROTOCOL_PROVIDERS ADD COLUMN SPLIT_SIZE INT;
