/*
 * Keeps the selectable list values of message domain predicates in a HashMap keyed by predicate
 * name, a hyphen and the value, for example "Region-East". Entries come from domain predicates,
 * from the domain predicate behind a scenario predicate, or from a scenario predicate's selected
 * values. Scenario or enhanced message predicates that build the same keys then drop or narrow
 * them. getScenarioPredicates regroups the remaining entries by predicate name, and
 * getEnhancedMessagePredicates wraps those for a message.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.model.PredicateListValue;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.MessageDomainPredicate;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioPredicateImpl;
import com.mitebex.apex.model.messaging.ScenarioPredicateListValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MessageDomainListValueMap extends HashMap<String, MessageDomainListValue> {

    private static final long serialVersionUID = -461653563348627572L;

    public MessageDomainListValueMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public MessageDomainListValueMap(int initialCapacity) {
        super(initialCapacity);
    }


    public MessageDomainListValueMap() {
        super();
    }

    /**
     * Non-list predicates add nothing. A later value whose name and value give an existing key
     * replaces the earlier entry.
     */
    public MessageDomainListValueMap(Collection<MessageDomainPredicate> messageDomainPredicates) {
        for (MessageDomainPredicate messageDomainPredicate : messageDomainPredicates) {
            if (messageDomainPredicate.isListPredicate()) {
                Collection<PredicateListValue> values = messageDomainPredicate.getListValues();
                for (PredicateListValue value: values) {
                    String key = messageDomainPredicate.getName() + "-" + value.getValue();
                    MessageDomainListValue messageDomainListValue = new MessageDomainListValue(messageDomainPredicate, value);
                    this.put(key, messageDomainListValue);
                }
            }
        }
    }

    /**
     * Works on a copy of the key set, so the returned list is independent of the map and in
     * HashMap order. An empty prefix keeps every key.
     */
    public Collection<String> getKeysBeginingWith(String prefix) {
        ArrayList<String> keys = new ArrayList<String>(keySet());
        ArrayList<String> remove = new ArrayList<String>();
        for (String key : keys) {
            if (!key.startsWith(prefix)) {
                remove.add(key);
            }
        }
        keys.removeAll(remove);
        return keys;
    }

    /**
     * Adds every list value of one predicate the same way the collection constructor does, storing
     * the predicate object itself in each entry.
     */
    public void put(MessageDomainPredicate messageDomainPredicate) {
        if (messageDomainPredicate.isListPredicate()) {
            Collection<PredicateListValue> values = messageDomainPredicate.getListValues();
            for (PredicateListValue value: values) {
                String key = messageDomainPredicate.getName() + "-" + value.getValue();
                MessageDomainListValue messageDomainListValue = new MessageDomainListValue(messageDomainPredicate, value);
                this.put(key, messageDomainListValue);
            }
        }
    }

    /**
     * Uses the scenario predicate only to reach its domain predicate. As a result, all of that
     * domain predicate's list values are added, not just the selected ones.
     */
    public void put(ScenarioPredicate scenarioPredicate) {
        MessageDomainPredicate messageDomainPredicate = scenarioPredicate.getMessageDomainPredicate();
        if (messageDomainPredicate.isListPredicate()) {
            Collection<PredicateListValue> values = messageDomainPredicate.getListValues();
            for (PredicateListValue value: values) {
                String key = messageDomainPredicate.getName() + "-" + value.getValue();
                MessageDomainListValue messageDomainListValue = new MessageDomainListValue(messageDomainPredicate, value);
                this.put(key, messageDomainListValue);
            }
        }
    }

    /**
     * Keys are built from the scenario predicate's own name. Keys absent from the map are skipped,
     * because HashMap.remove just returns null for them.
     */
    public void removeScenarioPredicateValues(Collection<ScenarioPredicate> scenarioPredicates) {
        for (ScenarioPredicate scenarioPredicate : scenarioPredicates) {
            for (ScenarioPredicateListValue listValue: scenarioPredicate.getSelectedListValues()) {
                this.remove(scenarioPredicate.getName() + "-" + listValue.getValue());
            }
        }
    }

    public void removeEnhancedMessagePredicates(Collection<EnhancedMessagePredicate> enhancedMsgPredicates) {
        for (EnhancedMessagePredicate enhancedMsgPredicate : enhancedMsgPredicates) {
            Collection<String> values = enhancedMsgPredicate.getValues();
            for (String value : values) {
                this.remove(enhancedMsgPredicate.getName() + "-" + value);
            }
        }
    }

    /**
     * Only selected values are stored, each paired with the scenario's domain predicate and
     * replacing any entry with the same key.
     */
    public void putScenarioPredicateValues(Collection<ScenarioPredicate> scenarioPredicates) {
        for (ScenarioPredicate scenarioPredicate : scenarioPredicates) {
            for (ScenarioPredicateListValue listValue: scenarioPredicate.getSelectedListValues()) {
                MessageDomainPredicate messageDomainPredicate = scenarioPredicate.getMessageDomainPredicate();
                MessageDomainListValue messageDomainListValue = new MessageDomainListValue(messageDomainPredicate, listValue);
                this.put(scenarioPredicate.getName() + "-" + listValue.getValue(), messageDomainListValue);
            }
        }
    }

    /**
     * keySet is a live view, so retainAll on it removes every map entry whose key is not built
     * from the given predicates. For example, with entries "Region-East" and "Region-West" and one
     * predicate Region with value East, only "Region-East" remains. An empty argument empties the
     * map.
     */
    public void retianEnhancedMessagePredicates(Collection<EnhancedMessagePredicate> enhancedMsgPredicates) {
        HashSet<String> keepThese = new HashSet<String>();
        for (EnhancedMessagePredicate enhancedMsgPredicate : enhancedMsgPredicates) {
            Collection<String> values = enhancedMsgPredicate.getValues();
            for (String value : values) {
                keepThese.add(enhancedMsgPredicate.getName() + "-" + value);
            }
        }

        Set<String> removeThese =  this.keySet();

        removeThese.retainAll(keepThese);
    }

    /**
     * Builds one ScenarioPredicateImpl per predicate name, from the first domain predicate met
     * with that name. It then sets each stored list value's predicate from its domain predicate,
     * changing the map's values in place, and adds it as selected. For example, entries
     * "Region-East", "Region-West" and "Severity-High" give two scenario predicates.
     */
    public Collection<ScenarioPredicate> getScenarioPredicates(Scenario scenario) {
        HashMap<String, ScenarioPredicate> scenarioPredicates = new HashMap<String, ScenarioPredicate>();
        for (MessageDomainListValue messageDomainListValue : this.values()) {
            MessageDomainPredicate messageDomainPredicate = messageDomainListValue.getMessageDomainPredicate();
            ScenarioPredicate scenarioPredicate = null;
            if (scenarioPredicates.containsKey(messageDomainPredicate.getName())) {
                scenarioPredicate = scenarioPredicates.get(messageDomainPredicate.getName());
            } else {
                scenarioPredicate = new ScenarioPredicateImpl(scenario, messageDomainPredicate);
                scenarioPredicates.put(messageDomainPredicate.getName(), scenarioPredicate);
            }
            messageDomainListValue.getListValue().setPredicate(messageDomainListValue.getMessageDomainPredicate().getPredicate());
            scenarioPredicate.addSelectedListValue(messageDomainListValue.getListValue());
        }
        return new HashSet<ScenarioPredicate>(scenarioPredicates.values());
    }

    /**
     * Runs getScenarioPredicates for the message's scenario and wraps each result with the
     * message, so the map must already hold the wanted values.
     */
    public Collection<EnhancedMessagePredicate> getEnhancedMessagePredicates(EnhancedMessage enhancedMsg) {
        HashSet<EnhancedMessagePredicate> enhancedMessagePredicates = new HashSet<EnhancedMessagePredicate>();
        for (ScenarioPredicate scenarioPredicate : this.getScenarioPredicates(enhancedMsg.getScenario())) {
            enhancedMessagePredicates.add(new EnhancedMessagePredicateImpl(enhancedMsg, scenarioPredicate));
        }
        return enhancedMessagePredicates;
    }
}
