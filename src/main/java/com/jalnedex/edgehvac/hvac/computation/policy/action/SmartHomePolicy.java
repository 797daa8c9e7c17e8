package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the running group on SH.
 */
public class SmartHomePolicy extends TypePolicy {

    public SmartHomePolicy() {
        super(PolicyType.SH);
    }
}
