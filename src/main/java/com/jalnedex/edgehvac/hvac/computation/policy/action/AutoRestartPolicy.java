package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the stop group on RESTART.
 */
public class AutoRestartPolicy extends TypePolicy {

    public AutoRestartPolicy() {
        super(PolicyType.RESTART);
    }
}
