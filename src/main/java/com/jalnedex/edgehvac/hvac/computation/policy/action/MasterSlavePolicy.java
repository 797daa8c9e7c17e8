package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on MS.
 */
public class MasterSlavePolicy extends TypePolicy {

    public MasterSlavePolicy() {
        super(PolicyType.MS);
    }
}
