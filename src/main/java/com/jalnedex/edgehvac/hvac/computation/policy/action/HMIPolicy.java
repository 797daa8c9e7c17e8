package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on HMI.
 */
public class HMIPolicy extends TypePolicy {

    public HMIPolicy() {
        super(PolicyType.HMI);
    }
}
