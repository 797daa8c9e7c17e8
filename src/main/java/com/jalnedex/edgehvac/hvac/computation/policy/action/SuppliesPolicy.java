package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on SUPPLIES.
 */
public class SuppliesPolicy extends TypePolicy {

    public SuppliesPolicy() {
        super(PolicyType.SUPPLIES);
    }
}
