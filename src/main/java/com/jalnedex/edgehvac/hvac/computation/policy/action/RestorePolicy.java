package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on RESTORE.
 */
public class RestorePolicy extends TypePolicy {

    public RestorePolicy() {
        super(PolicyType.RESTORE);
    }
}
