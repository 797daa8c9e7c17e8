/*
 * On each protect pass, recomputes whether any device in ReallinksEventBus reports an error code
 * other than 0, and keeps the answer for isProtected. With no devices, or all at code 0, the
 * answer is false.
 */
package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.core.common.ErrorType;
import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

/**
 * 系统保护：任一设备报告故障时处于保护状态
 */
public class SysProtectPolicy extends TypePolicy {

    /**
     * Volatile so isProtected sees the latest pass from another thread.
     */
    private volatile boolean protect = false;

    public SysProtectPolicy() {
        super(PolicyType.PROTECT);
    }

    @Override
    public Boolean process(PolicyMode input) {
        protect = ReallinksEventBus.getDevices().values().stream().anyMatch(device -> !device.getErrorType().equal(ErrorType.NONE));
        return true;
    }

    public boolean isProtected() {
        return protect;
    }
}
