package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on HEX.
 */
public class HexPolicy extends TypePolicy {

    public HexPolicy() {
        super(PolicyType.HEX);
    }
}
