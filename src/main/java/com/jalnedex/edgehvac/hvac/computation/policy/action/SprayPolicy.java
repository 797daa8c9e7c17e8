package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on SPRAY.
 */
public class SprayPolicy extends TypePolicy {

    public SprayPolicy() {
        super(PolicyType.SPRAY);
    }
}
