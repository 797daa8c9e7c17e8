package com.jalnedex.edgehvac.core.rule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each input to every registered rule that matches it, in registration order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RuleEngine {

    private final List<Rule> rules = new CopyOnWriteArrayList<>();

    public RuleEngine registerRule(Rule rule) {
        rules.add(rule);
        return this;
    }

    public void unregisterRule(Rule rule) {
        rules.remove(rule);
    }

    public void rule(Object input) {
        for (Rule rule : rules) {
            if (rule.matches(input)) {
                rule.process(input);
            }
        }
    }
}
