-- Patch 11: subscriptions, round 2.
-- a subscription's weekly timeframe (Subscription.TimeFrame.rule): a repeating pattern of DATE_RULES (patch 4)
ALTER TABLE SUBSCRIPTIONS ADD COLUMN TIMEFRAME_RULE_ID BIGINT REFERENCES DATE_RULES(ID);
