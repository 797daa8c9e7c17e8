/*
 * Drives switch and pump outputs of energy devices in every mode except ventilation, running at
 * most one pass every five minutes. In cooling it latches devices off when suTemp falls below 6
 * and releases them only above 7.
 */
package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.elvishew.xlog.XLog;
import com.jalnedex.edgehvac.hvac.business.EnergyController;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnergyPolicy extends Policy {
	//上一次水压设置的 true : 停泵 false : 开泵

	AtomicBoolean lock = new AtomicBoolean(false);

	/**
	 * Time of the latest reading below 6; the latch may release only once 300000 ms (5 minutes)
	 * have passed since then.
	 */
	private Long timestamp = null;
	/**
	 * 当前规则是否满足执行条件
	 */
	@Override
	public boolean matches(PolicyMode input) {
		return input.getType().equals(PolicyType.ENERGY) && !getCurrentModeType().getMain().equals(ModeType.VENTILATE.getMain());
	}

	/**
	 * 停止时清除计时
	 */
	@Override
	public void stop() {
		timestampOfEnergy = null;
	}
	/**
	 * Start of the current throttle window; null makes the next process call only open the window
	 * and do nothing else.
	 */
	private Long timestampOfEnergy = null;
	/**
	 * 规则核心处理方法
	 */
	@Override
	public Boolean process(PolicyMode input) {
		try {
			if (timestampOfEnergy == null) {
				timestampOfEnergy = System.currentTimeMillis();
				return true;
			}
			// Example: the window is set at t=0. A call at t=240000 returns here; a call at
			// t=310000 goes on and restarts the window.
			if (System.currentTimeMillis() - timestampOfEnergy < 300000) {
				return true;
			}
			timestampOfEnergy = System.currentTimeMillis();

			EnergyController energyController = (EnergyController) getEnergyController();

			energyController.getDevices().values().forEach(
					device -> {
						if (!device.isAvailable(getCurrentModeType().toStr())) {
							return;
						}
						// Outside cooling, each available device is switched on and the latch is
						// ignored.
						if (!getCurrentModeType().getMain().equals(ModeType.REFRIGERATION.getMain())) {

							energyController.setSwitch(device, true);
							energyController.setOtherSwitch(device,true);
							energyController.setPumpSetRate(device, true);
							return;
						}


						device.getPropertyMetadataWithId("suTemp").ifPresent(propertyMetadata -> {

							// Between 6 and 7, or above 7 within five minutes of the last low
							// reading, the latch keeps its state. Example: 5.5 latches; 6.5 keeps
							// the latch; 7.2 six minutes later releases it.
							if (propertyMetadata.getValue() != null && new BigDecimal(String.valueOf(propertyMetadata.getValue())).floatValue() < 6.0f) {
								lock.set(true);
								timestamp = System.currentTimeMillis();
							}
							else if  (propertyMetadata.getValue() != null && new BigDecimal(String.valueOf(propertyMetadata.getValue())).floatValue() > 7.0f && timestamp != null && (System.currentTimeMillis() - timestamp > 300000)){
								lock.set(false);
							}
						});

						// lock is shared by all devices, so a low reading on one device switches
						// off that device and every later one in the same pass.
						if (lock.get()) {

							energyController.setSwitch(device, false);
							energyController.setOtherSwitch(device,false);
						}else {
							energyController.setSwitch(device, true);

							energyController.setOtherSwitch(device,true);
							energyController.setPumpSetRate(device, true);

						}
					}
			);
		} catch (Exception e) {
			XLog.e("EnergyPolicy process exception->", e);
		}
		return true;
	}
}
