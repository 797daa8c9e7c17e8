package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on FRESHAIRHE.
 */
public class FreshAirHePolicy extends TypePolicy {

    public FreshAirHePolicy() {
        super(PolicyType.FRESHAIRHE);
    }
}
