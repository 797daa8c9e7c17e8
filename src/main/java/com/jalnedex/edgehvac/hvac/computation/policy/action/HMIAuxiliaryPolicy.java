/*
 * Makes auxiliary fan units follow the air conditioners in their area. HMI devices are grouped by
 * their areaPath expansion. For each group, a switch state, wind speed and temperature setpoint
 * are gathered from its available devices and written to each available device in that group whose
 * deviceType is auxiliarySensor. The group map is a field, rebuilt from scratch on every process
 * call.
 */
package com.jalnedex.edgehvac.hvac.computation.policy.action;

import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.core.metadata.types.EnumType;
import com.jalnedex.edgehvac.hvac.business.HMIController;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyMode;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HMIAuxiliaryPolicy extends Policy{
	private static final Logger LOG = LoggerFactory.getLogger(HMIPolicy.class);

	private final HashMap<String, ArrayList<Device>> group = new HashMap<>();

	@Override
	public boolean matches(PolicyMode input) {
		// Runs only with a known mode that is neither ventilation nor exactly dehumidify, and only
		// while the system switch is on.
		return  input.getType().equals(PolicyType.HMIAUXILIARY)
				&& getCurrentModeType() != null
				&& !getCurrentModeType().getMain().equals(ModeType.VENTILATE.getMain())
				&& !Objects.equals(getCurrentModeType().toStr(), ModeType.DEHUMIDITY.toStr())
				&& getCurrentSysSwitch();
	}

	@Override
	public Boolean process(PolicyMode input) {
		// Cleared first so that devices removed, or moved to another area, since the last pass do
		// not linger.
		group.clear();
		// Devices without an areaPath are never grouped, so this policy never touches them.
		try {
			HMIController hmiController = (HMIController) getHMIController();
			for (Device device : hmiController.getDevices().values()) {
				device.getDeviceExpand("areaPath").ifPresent(o -> {
					String areaPath = String.valueOf(o);
					ArrayList<Device> devices = group.get(areaPath);
					if(devices != null) {
						devices.add(device);
					}
					else {
						ArrayList<Device> deviceList = new ArrayList<>();
						deviceList.add(device);
						group.put(areaPath, deviceList);
					}
				});
			}
			for (Map.Entry<String, ArrayList<Device>> entry : group.entrySet()) {
				ArrayList<Device> devices = entry.getValue();
				// Per-area results, held in atomic wrappers because the lambdas below can capture
				// only effectively final locals.
				AtomicBoolean fanSwitch = new AtomicBoolean(false);// 风机开关
				AtomicReference<Object> fanWindSpeed = new AtomicReference<>();// 风机风速
				AtomicReference<Object> fanTempSet = new AtomicReference<>();// 风机设定温度
				// Every available device in the area is read in turn, fans included. A later
				// device's setpoint or wind speed overwrites an earlier one, so the last device
				// that supplies a value wins; a device without a value leaves the earlier one in
				// place.
				devices.stream().filter(device -> device.isAvailable(getCurrentModeType().toStr())).forEach(device -> {// 遍历同区域的所有空调
					boolean tempSetExist = device.getPropertyMetadataWithId("tempSet").isPresent();// 制冷/制热设定温度
					boolean coTempSetExist = device.getPropertyMetadataWithId("coTempSet").isPresent();// 制冷设定温度
					boolean heTempSetExist = device.getPropertyMetadataWithId("heTempSet").isPresent();// 制热设定温度
					boolean windSpeedSetExist = device.getPropertyMetadataWithId("windSpeedSet").isPresent();// 制冷/制热风速
					boolean coWindSpeedSetExist = device.getPropertyMetadataWithId("coWindSpeedSet").isPresent();// 制冷风速
					boolean heWindSpeedSetExist = device.getPropertyMetadataWithId("heWindSpeedSet").isPresent();// 制热风速
					AtomicBoolean controlSwitch = new AtomicBoolean(false);// 联动风机开关
					device.getPropertyMetadataWithId("switch").ifPresent(propertyMetadata -> {// 风机控制开关
						if (propertyMetadata.getValue() != null && Boolean.parseBoolean(String.valueOf(propertyMetadata.getValue()))) {
							controlSwitch.set(true);
						}
					});
					// The mode-specific setpoint is preferred and tempSet is the fallback. For
					// example, in cooling a device that has both coTempSet and tempSet contributes
					// coTempSet.
					if (getCurrentModeType().getMain().equals(ModeType.REFRIGERATION.getMain()) && coTempSetExist) {
						fanTempSet.set(device.getPropertyMetadataWithId("coTempSet").get().getValue());
					} else if (getCurrentModeType().getMain().equals(ModeType.HEATING.getMain()) && heTempSetExist) {
						fanTempSet.set(device.getPropertyMetadataWithId("heTempSet").get().getValue());
					} else if (tempSetExist) {
						fanTempSet.set(device.getPropertyMetadataWithId("tempSet").get().getValue());
					}
					if (getCurrentModeType().getMain().equals(ModeType.REFRIGERATION.getMain()) && coWindSpeedSetExist) {
						device.getPropertyMetadataWithId("coWindSpeedSet").ifPresent(propertyMetadata -> {
							if (propertyMetadata.getValue() != null && propertyMetadata.getMetaDataType() instanceof EnumType) {
								// Stores the enum's element key for the raw value rather than the
								// value itself, and only when the metadata type is EnumType.
								fanWindSpeed.set(((EnumType) propertyMetadata.getMetaDataType()).getElementKey(propertyMetadata.getValue()));
							}
						});
					} else if (getCurrentModeType().getMain().equals(ModeType.HEATING.getMain()) && heWindSpeedSetExist) {
						device.getPropertyMetadataWithId("heWindSpeedSet").ifPresent(propertyMetadata -> {
							if (propertyMetadata.getValue() != null && propertyMetadata.getMetaDataType() instanceof EnumType) {
								fanWindSpeed.set(((EnumType) propertyMetadata.getMetaDataType()).getElementKey(propertyMetadata.getValue()));
							}
						});
					} else if (windSpeedSetExist){
						device.getPropertyMetadataWithId("windSpeedSet").ifPresent(propertyMetadata -> {
							if (propertyMetadata.getValue() != null && propertyMetadata.getMetaDataType() instanceof EnumType) {
								fanWindSpeed.set(((EnumType) propertyMetadata.getMetaDataType()).getElementKey(propertyMetadata.getValue()));
							}
						});
					}
					// fanSwitch only ever goes from false to true. It turns on once any device has
					// its switch on while the wind speed gathered so far is not close. Example:
					// AC1 with its switch on and key low turns it on; with key close it stays off.
					if (controlSwitch.get()) {
						if (!Objects.equals(fanWindSpeed.get(), "close")) {
							fanSwitch.set(controlSwitch.get());
						}
					}
				});
				// Fans are picked by the deviceType meta expansion, so a fan is both a source in
				// the loop above and a target here.
				devices.stream().filter(deviceItem -> {// 过滤风机
					return deviceItem.isAvailable(getCurrentModeType().toStr()) && deviceItem.getMetaExpand("deviceType").isPresent() && Objects.equals(deviceItem.getMetaExpand("deviceType").get(), "auxiliarySensor");
				}).forEach(fan -> {
					// 风机联动空调
					hmiController.setFanSwitch(fan, fanSwitch.get());
					// If no device in the area supplied a wind speed or setpoint, null is passed
					// for it.
					hmiController.setFanMode(fan, getCurrentModeType().toStr());
					hmiController.setFanWindSpeed(fan, (String) fanWindSpeed.get());
					hmiController.setFanTempSet(fan, fanTempSet.get());
				});
			}
		} catch (Exception e) {
			// Any exception ends the pass for all remaining areas, and process still returns true.
			LOG.error("HMIPolicy process exception->", e);
		}
		return true;
	}
}
