package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on CAR.
 */
public class CarPolicy extends TypePolicy {

    public CarPolicy() {
        super(PolicyType.CAR);
    }
}
