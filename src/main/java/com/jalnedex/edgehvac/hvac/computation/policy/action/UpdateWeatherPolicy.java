package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * Runs in the global group on WEATHER.
 */
public class UpdateWeatherPolicy extends TypePolicy {

    public UpdateWeatherPolicy() {
        super(PolicyType.WEATHER);
    }
}
