package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on MS. Nothing in the project tells what else it does, so it only reports
 * success.
 */
public class MasterSlavePolicy extends Policy {

    @Override
    public boolean matches(PolicyMode input) {
        return input.getType().equals(PolicyType.MS);
    }

    @Override
    public Boolean process(PolicyMode input) {
        return true;
    }
}
