/*
 * Keeps one shared set of HVAC policies in four groups (running, protect, stop and global), each
 * held both in a map keyed by PolicyMode and in its own RuleEngine. The constructor builds every
 * default policy once, so each map value is the same object registered in that group's engine.
 * Each execute method passes every key of one map to that group's engine; the shown policies test
 * the key's PolicyType in matches(). After construction only the protect group changes, through
 * enableRule and disableRule, which update its map and engine together.
 */
package com.jalnedex.edgehvac.hvac.computation.policy;

import com.jalnedex.edgehvac.core.rule.RuleEngine;
import com.jalnedex.edgehvac.core.utils.EventBusUtil;
import com.jalnedex.edgehvac.hvac.computation.policy.action.AutoRestartPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.CarPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.EnergyPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.FreezeProPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.FreshAirCoPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.FreshAirHePolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.HMIAuxiliaryPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.HMIPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.HexPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.IntelRunPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.MasterSlavePolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.Policy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.RestorePolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.SmartHomePolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.SprayPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.SuppliesPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.SysProtectPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.action.UpdateWeatherPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PolicyManage {
	/**
	 * volatile so that a thread reading it outside the synchronized block in getInstance never
	 * sees a reference to a half-built object.
	 */
	private static volatile PolicyManage instance;
	/**
	 * Keys are new PolicyMode objects, one per PolicyType. The lookups in this class scan keys by
	 * getType(), so they do not depend on how PolicyMode defines equality.
	 */
	private final Map<PolicyMode, Policy> runningRules = new ConcurrentHashMap<>();
	private final Map<PolicyMode, Policy> protectRules = new ConcurrentHashMap<>();
	private final Map<PolicyMode, Policy> stopRules = new ConcurrentHashMap<>();
	private final Map<PolicyMode, Policy> globalRules = new ConcurrentHashMap<>();
	/**
	 * Each engine holds the same policy instances as the map of its group; protectRuleEngine
	 * starts empty until enableRule adds to it.
	 */
	private final RuleEngine runningRuleEngine;
	private final RuleEngine protectRuleEngine;
	private final RuleEngine stopRuleEngine;
	private final RuleEngine globalRuleEngine;

	private PolicyManage() {
		// 注册默认规则
		HMIPolicy hmiPolicy = new HMIPolicy();
		FreshAirCoPolicy freshAirCoPolicy = new FreshAirCoPolicy();
		FreshAirHePolicy freshAirHePolicy = new FreshAirHePolicy();
		HexPolicy hexPolicy = new HexPolicy();
		SuppliesPolicy supplies = new SuppliesPolicy();
		SmartHomePolicy smartHomePolicy = new SmartHomePolicy();
		EnergyPolicy energyPolicy = new EnergyPolicy();
		HMIAuxiliaryPolicy hmiAuxiliaryPolicy = new HMIAuxiliaryPolicy();
		AutoRestartPolicy autoRestartPolicy = new AutoRestartPolicy();
		CarPolicy carPolicy = new CarPolicy();
		// CarPolicy is the only policy here that is also registered with the event bus, besides
		// being placed in the global engine.
		EventBusUtil.register(carPolicy);
		SprayPolicy sprayPolicy = new SprayPolicy();
		MasterSlavePolicy masterSlavePolicy = new MasterSlavePolicy();
		IntelRunPolicy intelRunPolicy = new IntelRunPolicy();
		UpdateWeatherPolicy updateWeatherPolicy = new UpdateWeatherPolicy();
		SysProtectPolicy sysProtectPolicy = new SysProtectPolicy();
		RestorePolicy restorePolicy = new RestorePolicy();

		this.runningRuleEngine = new RuleEngine();
		runningRuleEngine.registerRule(freshAirCoPolicy).registerRule(freshAirHePolicy).registerRule(hexPolicy).registerRule(hmiPolicy).registerRule(hmiAuxiliaryPolicy).registerRule(supplies).registerRule(smartHomePolicy).registerRule(energyPolicy);
		this.protectRuleEngine = new RuleEngine();
		this.stopRuleEngine = new RuleEngine();
		stopRuleEngine.registerRule(autoRestartPolicy);
		this.globalRuleEngine = new RuleEngine();
		globalRuleEngine.registerRule(carPolicy).registerRule(sprayPolicy).registerRule(masterSlavePolicy).registerRule(intelRunPolicy).registerRule(updateWeatherPolicy).registerRule(sysProtectPolicy).registerRule(restorePolicy);

		// Every policy registered in an engine above also gets a map entry, because the execute
		// methods give the engines only keys taken from these maps.
		runningRules.put(new PolicyMode(PolicyType.ENERGY), energyPolicy);
		runningRules.put(new PolicyMode(PolicyType.FRESHAIRCO), freshAirCoPolicy);
		runningRules.put(new PolicyMode(PolicyType.FRESHAIRHE), freshAirHePolicy);
		runningRules.put(new PolicyMode(PolicyType.HMI), hmiPolicy);
		runningRules.put(new PolicyMode(PolicyType.HMIAUXILIARY), hmiAuxiliaryPolicy);
		runningRules.put(new PolicyMode(PolicyType.HEX), hexPolicy);
		runningRules.put(new PolicyMode(PolicyType.SUPPLIES), supplies);
		runningRules.put(new PolicyMode(PolicyType.SH), smartHomePolicy);
		stopRules.put(new PolicyMode(PolicyType.RESTART), autoRestartPolicy);
		globalRules.put(new PolicyMode(PolicyType.CAR), carPolicy);
		globalRules.put(new PolicyMode(PolicyType.SPRAY), sprayPolicy);


		globalRules.put(new PolicyMode(PolicyType.MS), masterSlavePolicy);
		globalRules.put(new PolicyMode(PolicyType.INTELRUN), intelRunPolicy);
		globalRules.put(new PolicyMode(PolicyType.WEATHER), updateWeatherPolicy);
		globalRules.put(new PolicyMode(PolicyType.PROTECT), sysProtectPolicy);
		globalRules.put(new PolicyMode(PolicyType.RESTORE), restorePolicy);
	}

	public static PolicyManage getInstance() {
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (PolicyManage.class) {
				if (instance == null) {
					instance = new PolicyManage();
				}
			}
		}
		return instance;
	}
	/**
	 * Scans for the PROTECT key, casts its value to SysProtectPolicy and returns its flag. It
	 * falls through to false only if no PROTECT key exists, and the constructor always adds one.
	 */
	public boolean getIsProtected(){
		for (PolicyMode policyMode : globalRules.keySet()) {
			if (policyMode.getType().equals(PolicyType.PROTECT)) {
				SysProtectPolicy policy = (SysProtectPolicy) globalRules.get(policyMode);
				return policy.isProtected();
			}

		}
		return false;
	}
	/**
	 * Only FREEZEPRO is acted on; every other type reaches default and does nothing. The exists
	 * scan makes repeated calls harmless, so at most one FreezeProPolicy sits in the map and
	 * engine.
	 */
	public void enableRule(PolicyType policyType) {
		boolean exists = false;
		for (PolicyMode policyMode : protectRules.keySet()) {
			if (policyMode.getType().equals(policyType)) {
				exists = true;
				break;
			}
		}
		switch (policyType) {
			case FREEZEPRO:
				if (!exists) {
					FreezeProPolicy policy = new FreezeProPolicy();
					protectRules.put(new PolicyMode(PolicyType.FREEZEPRO), policy);
					protectRuleEngine.registerRule(policy);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Removes every protect entry of the given type from both the engine and the map. Removing
	 * while iterating is allowed because ConcurrentHashMap iterators are weakly consistent. An
	 * absent type does nothing.
	 */
	public void disableRule(PolicyType policyType) {
		for (PolicyMode policyMode : protectRules.keySet()) {
			if (policyMode.getType().equals(policyType)) {
				Policy policy = protectRules.get(policyMode);
				protectRuleEngine.unregisterRule(policy);
				protectRules.remove(policyMode);
			}
		}
	}
	/**
	 * Only running policies are stopped; for EnergyPolicy this clears its throttle timer.
	 */
	public void stop() {
		for (Policy policy : runningRules.values()) {
			policy.stop();
		}
	}

	/**
	 * The protect, stop and global variants below follow the same shape, each with its own map and
	 * engine.
	 */
	public void executeRunningRule() {

		this.runningRules.keySet().forEach(policyMode -> runningRuleEngine.rule(policyMode));
	}

	public void executeProtectRule() {

		this.protectRules.keySet().forEach(policyMode -> protectRuleEngine.rule(policyMode));
	}
	public void executeStopRule() {

		this.stopRules.keySet().forEach(policyMode -> stopRuleEngine.rule(policyMode));
	}

	public void executeGlobalRule() {

		this.globalRules.keySet().forEach(policyMode -> globalRuleEngine.rule(policyMode));
	}
}
