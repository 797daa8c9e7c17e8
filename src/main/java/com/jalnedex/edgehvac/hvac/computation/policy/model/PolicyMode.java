package com.jalnedex.edgehvac.hvac.computation.policy.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The input a rule engine hands to its policies: which policy group is being run.
 */
@Getter
@AllArgsConstructor
public class PolicyMode {
    private final PolicyType type;
}
