package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * A policy that runs on its one PolicyType. Where nothing in the project tells what else a policy
 * does, it keeps process as it is here: it only reports success.
 */
abstract class TypePolicy extends Policy {

    private final PolicyType type;

    TypePolicy(PolicyType type) {
        this.type = type;
    }

    @Override
    public boolean matches(PolicyMode input) {
        return input.getType().equals(type);
    }

    @Override
    public Boolean process(PolicyMode input) {
        return true;
    }
}
