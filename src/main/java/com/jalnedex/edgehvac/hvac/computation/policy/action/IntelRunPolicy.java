package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on INTELRUN.
 */
public class IntelRunPolicy extends TypePolicy {

    public IntelRunPolicy() {
        super(PolicyType.INTELRUN);
    }
}
