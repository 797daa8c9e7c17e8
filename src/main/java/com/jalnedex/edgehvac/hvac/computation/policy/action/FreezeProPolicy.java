package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the protect group on FREEZEPRO.
 */
public class FreezeProPolicy extends TypePolicy {

    public FreezeProPolicy() {
        super(PolicyType.FREEZEPRO);
    }
}
