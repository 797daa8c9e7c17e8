package com.jalnedex.edgehvac.core.rule;

/**
 * A rule that a RuleEngine runs on every input it matches.
 */
public interface Rule<T> {

    boolean matches(T input);

    Object process(T input);
}
