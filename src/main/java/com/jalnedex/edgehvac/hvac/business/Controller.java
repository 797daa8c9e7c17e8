/*
 * Base for HVAC controllers that turn requested states, such as on/off, operating mode and
 * capability values, into WritePropertyCommand messages posted through EventBusUtil. Each control
 * helper records the requested value with setSValue on the property and then posts a command
 * carrying that property. Most of them go through sendWriteCommand, which can redirect the write
 * via a linked device. Mode type, system state, product service and the global device registry
 * come from static ReallinksEventBus calls. Subclasses supply their own device map, scene handling
 * and open, close and sync steps.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.elvishew.xlog.XLog;
import com.jalnedex.edgehvac.core.common.ErrorType;
import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.core.device.WritePropertyCommand;
import com.jalnedex.edgehvac.core.metadata.CapacityMetadata;
import com.jalnedex.edgehvac.core.metadata.MetaDataType;
import com.jalnedex.edgehvac.core.metadata.PropertyMetadata;
import com.jalnedex.edgehvac.core.metadata.types.BooleanType;
import com.jalnedex.edgehvac.core.metadata.types.EnumType;
import com.jalnedex.edgehvac.core.utils.EventBusUtil;
import com.jalnedex.edgehvac.hvac.business.scene.Scene;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.common.model.ProductService;
import com.jalnedex.edgehvac.hvac.common.model.SystemState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Controller {

    /**
     * Set and read through the accessors below; switching scenes is left to changeScene in
     * subclasses.
     */
    protected Scene currentScene;

    public void setCurrentScene(Scene currentScene) {
        this.currentScene = currentScene;
    }

    public Scene getCurrentScene() {
        return currentScene;
    }

    protected static ModeType getCurrentModeType() {
        return ReallinksEventBus.getCurrentModeType();
    }

    protected SystemState getCurrentSysState() {
        return ReallinksEventBus.getSystemState();
    }

    protected static ProductService getProductService() {
        return ReallinksEventBus.getProductService();
    }

    /**
     * Both act on the subclass's getDevices map keyed by device id; adding a device whose id is
     * already present replaces it.
     */
    public void removeDeviceWithId(String deviceId){
        getDevices().remove(deviceId);
    }

    public void addDevice(Device device) {
        getDevices().put(device.getDeviceId(),device);
    }

    /**
     * The device's "bind" expand may list a relevancy entry with a non-empty deviceId and an
     * sPropertyId equal to this property's id, for a device in the ReallinksEventBus registry.
     * Then the command keeps the original device id, names that device as referDeviceId and uses
     * its protocol. Otherwise a plain command goes to the device itself. Example: property
     * "switch", relevancy {deviceId "d2", sPropertyId "switch"}, d2 registered: referDeviceId is
     * "d2".
     */
    private static void sendWriteCommand(Device device, PropertyMetadata property) {
        if (device.getMetaExpand("bind").isPresent()){
            LinkedHashMap bindMap = (LinkedHashMap) device.getMetaExpand("bind").get();
            // A missing "relevancy" list leaves the loop empty, so the command falls through to
            // the device itself.
            List<LinkedHashMap> relevancys =  bindMap.get("relevancy") != null ? (ArrayList) bindMap.get("relevancy") :new ArrayList();

            for (LinkedHashMap ls :relevancys){
                String deviceId = ls.get("deviceId") != null ? ls.get("deviceId").toString() : "";
                String sPropertyId = ls.get("sPropertyId") != null ? ls.get("sPropertyId").toString() : "";

                if (!deviceId.isEmpty() && Objects.equals(property.getId(),sPropertyId)){
                    Optional<Device> hookDevice = ReallinksEventBus.getDevices().get(deviceId) != null ? Optional.ofNullable(ReallinksEventBus.getDevices().get(deviceId)) : Optional.empty();
                    if (hookDevice.isPresent()){
                        WritePropertyCommand command = WritePropertyCommand.of(null,device.getDeviceId(),deviceId,hookDevice.get().getProtocol().get());
                        command.addProperty(property);
                        EventBusUtil.post(command);
                        return;
                    }
                    // only the first matching relevancy is considered
                    break;
                }
            }
        }

        WritePropertyCommand command = WritePropertyCommand.of(null,device.getDeviceId(),null,device.getProtocol().get());
        command.addProperty(property);
        EventBusUtil.post(command);
    }

    /**
     * Sends only when all of these hold: bool is non-null, it differs from the current value (not
     * from the last requested SValue), the property is writable and the device reports
     * ErrorType.NONE. On a device error it only logs. Example: value false, bool true writes true.
     */
    public static void controlBoolTypeProperty(Device device, PropertyMetadata property,Boolean bool){
        if (bool != null && !Objects.equals(property.getValue(),bool)  && property.isWritable()){
            XLog.i("controlBoolTypeProperty id->"+property.getId()+" value->"+property.getValue()+" svalue->"+bool);
            if (device.getErrorType().equal(ErrorType.NONE)){
                // Set before sending, because the command carries this property object and the
                // requested value travels in its SValue.
                property.setSValue(bool);
                sendWriteCommand(device,property);
            }else{
                XLog.e("controlBoolTypeProperty failure, because device code->"+device.getErrorType().code);
            }
        }
    }

    /**
     * Same as controlBoolTypeProperty but without the null and same-value checks, so it writes
     * even when the value already matches and passes a null bool through.
     */
    public static void controlBoolTypePropertyWithNoCheck(Device device, PropertyMetadata property,Boolean bool){
        if (property.isWritable()){
            XLog.i("controlBoolTypePropertyWithNoCheck id->"+property.getId()+" value->"+property.getValue()+" svalue->"+bool);
            if (device.getErrorType().equal(ErrorType.NONE)){
                property.setSValue(bool);
                sendWriteCommand(device,property);
            }else{
                XLog.e("controlBoolTypePropertyWithNoCheck failure, because device code->"+device.getErrorType().code);
            }
        }
    }

    /**
     * Writes the stored value of the element whose key equals key. Does nothing for non-enum or
     * non-writable properties or when no key matches. Every element sharing the key is handled, so
     * duplicate keys can post several commands.
     */
    public static void controlEnumTypeProperty(Device device, PropertyMetadata property,String key){
        if (property.getMetaDataType() instanceof EnumType){
            EnumType enumType = (EnumType) property.getMetaDataType();
            if (property.isWritable()){
                enumType.getElements().stream().filter(dt -> dt.getKey().equals(key)).forEach(dt->{
                    // Returns from the lambda only, skipping this element when the current value
                    // already equals it. The comparison uses String.equals, so a current value of
                    // another type never counts as equal.
                    if (dt.getValue().equals(property.getValue())) return;

                    XLog.i("controlEnumTypeProperty id->"+property.getId()+" value->"+property.getValue()+" svalue->"+dt.getValue());
                    if (device.getErrorType().equal(ErrorType.NONE)){
                        property.setSValue(dt.getValue());
                        sendWriteCommand(device,property);
                    }else{
                        XLog.e("controlEnumTypeProperty failure, because device code->"+device.getErrorType().code);
                    }
                });
            }
        }
    }

    public static void controlNumTypeProperty(Device device, PropertyMetadata property,Object value){
        if (value != null && !Objects.equals(property.getValue(),value)  && property.isWritable()){
            XLog.i("controlNumTypeProperty id->"+property.getId()+" value->"+property.getValue()+" svalue->"+value);
            if (device.getErrorType().equal(ErrorType.NONE)){
                property.setSValue(value);
                sendWriteCommand(device,property);
            }else{
                XLog.e("controlNumTypeProperty failure, because device code->"+device.getErrorType().code);
            }
        }
    }

    /**
     * With a current value and an index, the current value is treated as a list of bit strings.
     * The entry at index is replaced by value, and the joined string is parsed as base 2. Example:
     * ["1","0","1"], index 1, value "1" gives "111" and sends 7. Otherwise value is sent
     * unchanged.
     */
    public static void controlArrayTypeProperty(Device device, PropertyMetadata property,Object value,Integer index){
        if (value != null && !value.equals(property.getValue()) && property.isWritable()){
            if (device.getErrorType().equal(ErrorType.NONE)){

                if (property.getValue() != null && index!=null){
                    List list = (List) property.getValue();
                    list.set(index,value);

                    // String.join needs CharSequence entries, and Integer.valueOf accepts only
                    // binary digits here, so value must be a string such as "0" or "1".
                    value = Integer.valueOf(String.join("", list),2);
                }
                property.setSValue(value);
                sendWriteCommand(device,property);
            }else{
                XLog.e("controlArrayTypeProperty failure, because device code->"+device.getErrorType().code);
            }
        }
    }

    /*设置物模型的能力**/
    public static void controlCapabilitie(Device device, PropertyMetadata property,String capabilityId,Object capabilityValue){
        // Uses the device's property with the same id, so only the argument's id matters. Returns
        // early when that property has no value yet or lacks the capability. The requested value
        // is translated by the capability's data type and compared as text with the capability
        // value derived from the current value. A command with capabilityId and csvalue expands is
        // posted only when the two differ. Writability, device error and bind routing are not
        // checked here.
        device.getPropertyMetadataWithId(property.getId()).ifPresent(propertyMetadata -> {
            if (propertyMetadata.getValue() == null) return;

            Map<String, CapacityMetadata>  capabilities = propertyMetadata.getCapabilities();
            CapacityMetadata capab = capabilities.get(capabilityId);
            if (capab == null) return;

            MetaDataType metaDataType = capab.getMetaDataType();
            if (metaDataType instanceof BooleanType){
                if (capabilityValue instanceof Boolean){
                    BooleanType booleanType = (BooleanType) metaDataType;
                    propertyMetadata.setSValue((boolean) capabilityValue ? booleanType.getTrueValue() : booleanType.getFalseValue());
                }
            }else if (metaDataType instanceof EnumType){
                EnumType enumType = (EnumType) metaDataType;
                // An unknown key makes getElementValue return null, so the SValue becomes null.
                propertyMetadata.setSValue(enumType.getElementValue(String.valueOf(capabilityValue)));
            }else{
                propertyMetadata.setSValue(capabilityValue);
            }

            // String.valueOf makes Integer 2 and "2" compare equal, and two nulls both compare as
            // "null".
            if (Objects.equals(String.valueOf(capab.getValue(propertyMetadata.getValue())),String.valueOf(propertyMetadata.getSValue()))) return;

            WritePropertyCommand command = WritePropertyCommand.of(null,device.getDeviceId(),null,device.getProtocol().get());

                if (capabilityId != null){
                    command.getExpands().put("capabilityId",capabilityId);
                    if (propertyMetadata.getSValue() != null){
                        command.getExpands().put("csvalue", propertyMetadata.getSValue());
                    }
                }

            command.addProperty(propertyMetadata);
            EventBusUtil.post(command);
        });
    }

    /**
     * When switchFdbk has a value, the feedback decides: if it differs from bool, "switch" is
     * written without the same-value check, since its own value may already equal bool. Otherwise
     * every writable property whose id contains "switch" and does not end in "Fdbk" is written.
     * Example: "switch" and "switch2" are written, "switchFdbk" is not.
     */
    public void setSwitch(Device device, Boolean bool){
        if (device.getPropertyMetadataWithId("switchFdbk").isPresent() && device.getPropertyMetadataWithId("switchFdbk").get().getValue() != null){
            Object switchFdbk = device.getPropertyMetadataWithId("switchFdbk").get().getValue();

            device.getPropertyMetadataWithId("switch").ifPresent(propertyMetadata -> {
                if(!Objects.equals(switchFdbk,bool)){
                    controlBoolTypePropertyWithNoCheck(device,propertyMetadata,bool);
                }
            });
        }else {
            device.getProperties().stream().filter(dt->{
                return dt.getId().contains("switch") && !dt.getId().endsWith("Fdbk")&& dt.isWritable();
            }).forEach(dt -> controlBoolTypeProperty(device,dt,bool));
        }
    }

    /**
     * Writes each writable, non-feedback property whose id contains "mode", unless the key of its
     * current enum value already contains the requested string. A null key, from a non-enum type
     * or an unmatched value, lets the property through. Because the test is a substring match, a
     * key that merely includes the text counts as already set. The coolMode, heatMode and ventMode
     * flags are updated afterwards.
     */
    public void setMode(Device device, ModeType modeType){
        device.getProperties().stream().filter(dt -> {
            String elementKey = dt.getMetaDataType() instanceof EnumType ? ((EnumType) dt.getMetaDataType()).getElementKey(dt.getValue()) : null;

            return (elementKey == null || !elementKey.contains(Objects.requireNonNull(modeType.toStr()))) && dt.getId().contains("mode") && !dt.getId().endsWith("Fdbk")  && dt.isWritable();
        }).forEach(dt -> controlEnumTypeProperty(device,dt,modeType.toStr()));

        setColiMode(device,modeType.toStr());
    }

    public void setMode(Device device, String mode){
        device.getProperties().stream().filter(dt -> {
            String elementKey = dt.getMetaDataType() instanceof EnumType ? ((EnumType) dt.getMetaDataType()).getElementKey(dt.getValue()) : null;
            return (elementKey == null || !elementKey.contains(Objects.requireNonNull(mode))) && dt.getId().contains("mode") && !dt.getId().endsWith("Fdbk")  && dt.isWritable();
        }).forEach(dt -> controlEnumTypeProperty(device,dt,mode));
    }

    /**
     * Each of coolMode, heatMode and ventMode that exists and is writable is requested true only
     * for its matching mode and false otherwise, so at most one is requested true.
     */
    public void setColiMode(Device device, String mode){
        device.getPropertyMetadataWithId("coolMode").ifPresent(propertyMetadata -> {
            if (!propertyMetadata.isWritable()) return;
            controlBoolTypeProperty(device,propertyMetadata, mode.equals(ModeType.REFRIGERATION.toStr()));
        });

        device.getPropertyMetadataWithId("heatMode").ifPresent(propertyMetadata -> {
            if (!propertyMetadata.isWritable()) return;
            controlBoolTypeProperty(device,propertyMetadata, mode.equals(ModeType.HEATING.toStr()));
        });

        device.getPropertyMetadataWithId("ventMode").ifPresent(propertyMetadata -> {
            if (!propertyMetadata.isWritable()) return;
            controlBoolTypeProperty(device,propertyMetadata, mode.equals(ModeType.VENTILATE.toStr()));
        });
    }

    /**
     * Reads modeFdbk when present, else mode, and writes mode only when no key for the current
     * value contains the requested string. A null value gives a null key list, which lets the
     * write through. The chosen property must use EnumType or the cast fails. The boolean mode
     * flags are updated in every case.
     */
    public void syncMode(Device device, String mode){
        device.getPropertyMetadataWithId(!device.getPropertyMetadataWithId("modeFdbk").isPresent() ? "mode":"modeFdbk").filter(dt -> {

            boolean should = true;
            List<String> elementKeys = ((EnumType)dt.getMetaDataType()).getElementKeys(dt.getValue());
            if (elementKeys == null) return should;

            for (String elementKey: elementKeys){
                if (elementKey.contains(mode)){
                    should = false;
                    break;
                }
            }

            return should;
        }).ifPresent(propertyMetadata -> {
            device.getPropertyMetadataWithId("mode").ifPresent(dt -> {
                controlEnumTypeProperty(device,dt,mode);
            });
        });

        setColiMode(device, mode);
    }

    /**
     * Like syncMode, but the current value's first matching key must equal mode exactly instead of
     * containing it.
     */
    public void syncModeWithOutContains(Device device, String mode){
        device.getPropertyMetadataWithId(!device.getPropertyMetadataWithId("modeFdbk").isPresent() ? "mode":"modeFdbk").filter(dt -> {
            String value = ((EnumType)dt.getMetaDataType()).getElementKey(dt.getValue());
            return  (value == null || !value.equals(mode));
        }).ifPresent(propertyMetadata -> {
            device.getPropertyMetadataWithId("mode").ifPresent(dt -> {
                controlEnumTypeProperty(device,dt,mode);
            });
        });

        setColiMode(device, mode);
    }

    /**
     * Picks a key that contains every requested string from the enum of modeFdbk, or of mode when
     * the device has no modeFdbk, and writes it to mode. With no matching key nothing is written,
     * and the boolean flags are never touched. Example: modes {"a","b"} over keys "a", "ab", "ba"
     * selects "ba". An empty modes array matches every element, so the last key is chosen.
     */
    public void syncMode(Device device, String[] modes){
        boolean hasFdbk = device.getPropertyMetadataWithId("modeFdbk").isPresent();

        AtomicReference<String> key = new AtomicReference<>();

        device.getPropertyMetadataWithId(!hasFdbk ? "mode":"modeFdbk").filter(dt -> {
            EnumType etype = (EnumType)dt.getMetaDataType();
            List<EnumType.Element> elements = etype.getElements();

            // the last element whose key contains every requested mode wins
            for (EnumType.Element element:elements){
                boolean result = true;
                for (String s :modes){
                    if (!element.getKey().contains(s)){
                        result = false;
                        break;
                    }
                }

                if (result){
                    key.set(element.getKey());
                }
            }

            return  key.get() != null;
        }).ifPresent(propertyMetadata -> {
            device.getPropertyMetadataWithId("mode").ifPresent(dt -> {
                controlEnumTypeProperty(device,dt,key.get());
            });
        });
    }

    public abstract void createBaseSceneConfig();

    public abstract void syncRunProperties();

    protected abstract void close();

    public abstract void syncStopProperties();

    public abstract void changeScene(Scene scene);

    protected abstract void open(ModeType currentModeType);

    /**
     * The map that addDevice and removeDeviceWithId modify, keyed by device id.
     */
    public abstract Map<String,Device> getDevices();

    protected abstract String getControllerType();

    protected abstract void updateDeviceState(Device device,Boolean bool);
}
