package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on FRESHAIRCO.
 */
public class FreshAirCoPolicy extends TypePolicy {

    public FreshAirCoPolicy() {
        super(PolicyType.FRESHAIRCO);
    }
}
