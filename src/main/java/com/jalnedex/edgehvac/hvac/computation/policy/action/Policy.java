/*
 * Base for every policy: a rule engine calls matches with a PolicyMode and runs process on a
 * match. The helpers read ReallinksEventBus on each call, so a policy sees the mode, switch and
 * controllers as they are at that moment.
 */
package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.core.rule.Rule;
import com.jalnedex.edgehvac.hvac.business.Controller;
import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.common.model.SystemState;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;

/**
 * 策略基类：规则引擎对每个匹配的 PolicyMode 调用 process
 */
public abstract class Policy implements Rule<PolicyMode> {

    @Override
    public abstract boolean matches(PolicyMode input);

    /**
     * Narrows Rule's Object result to Boolean.
     */
    @Override
    public abstract Boolean process(PolicyMode input);

    /**
     * 停止时调用；默认无操作
     */
    public void stop() {
    }

    protected ModeType getCurrentModeType() {
        return ReallinksEventBus.getCurrentModeType();
    }

    /**
     * True only when the switch is ON.
     */
    protected boolean getCurrentSysSwitch() {
        return ReallinksEventBus.getSystemState() == SystemState.ON;
    }

    protected Controller getEnergyController() {
        return ReallinksEventBus.getEnergyController();
    }

    protected Controller getHMIController() {
        return ReallinksEventBus.getHMIController();
    }
}
