/*
 * Enumeration data type built from a JSON node with an "elements" array, where each element pairs
 * a stored value with a display text and a lookup key. Callers translate between keys and stored
 * values with getElementKey, getElementKeys and getElementValue. Value lookups compare the text
 * form of the value, so a numeric value finds the element whose value string is equal.
 */
package com.jalnedex.edgehvac.core.metadata.types;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnedex.edgehvac.core.metadata.MetaDataType;
import com.jalnedex.edgehvac.core.metadata.ValidateResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * 枚举物模型，不支持自定义格式化
 *
 */
public class EnumType implements MetaDataType {

    public static final String TYPE = "enum";

    /**
     * Null until the first addElement; of() creates it, so an enum read with no elements finds no match.
     */
    private volatile List<Element> elements = null;//双重检查+同步代码块

    public List<Element> getElements() {
        return elements;
    }

    /**
     * Each item in the "elements" array must have "value" and "text", because Jackson's get
     * returns null for a missing field and the next call then throws a NullPointerException. A
     * missing "key" becomes an empty string.
     */
    public static EnumType of(JsonNode jsonNode) {
        EnumType metadata = new EnumType();
        metadata.elements = new ArrayList<>();
        Iterator<JsonNode> it =  jsonNode.get("elements").elements();

        while (it.hasNext()){
            JsonNode node = it.next();
            Element element = new Element();
            element.setValue(node.get("value").asText());
            element.setKey(node.get("key") != null ? node.get("key").asText() : "");
            element.setText(node.get("text").asText());
            metadata.addElement(element);
        }
        return metadata;

    }

    /**
     * Ignores the first two arguments; a null value yields the string "null".
     */
    public String convert(Object hex, Object m, Object value) {
        return String.valueOf(value);
    }

    /**
     * The volatile field and the synchronized re-check create the list at most once even when
     * several threads arrive together.
     */
    public void addElement(Element element) {
        if (elements == null) {
            synchronized (this){
                if(elements == null){
                    elements = new ArrayList<>();
                }
            }
        }
        elements.add(element);
    }

    /**
     * Example: Integer 2 becomes "2" and matches an element with value "2"; returns the first such
     * element's key, or null when none matches.
     */
    public String getElementKey(Object value){
        if (value == null) return null;
        AtomicReference<String> data = new AtomicReference<>();
        elements.stream().filter(dt->dt.getValue().equals(String.valueOf(value))).findFirst().ifPresent(element -> data.set(element.getKey()));
        return data.get();
    }

    /**
     * Returns every matching key in list order, an empty list when nothing matches, and null only
     * for a null value.
     */
    public List<String> getElementKeys(Object value){
        if (value == null) return null;
        return elements.stream().filter(dt->dt.getValue().equals(String.valueOf(value))).map(Element::getKey).collect(Collectors.toList());
    }

    public String getElementValue(String key){
        if (key == null) return null;
        AtomicReference<String> data = new AtomicReference<>();
        elements.stream().filter(dt->dt.getKey().equals(key)).findFirst().ifPresent(element -> data.set(element.getValue()));
        return data.get();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public ValidateResult validate(Object value) {
        return null;
    }

    /**
     * 枚举项
     *
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Element {
        private String value;
        private String text;
        private String key;

        /**
         * The arguments come in the order value, key, text, unlike the generated all-args
         * constructor, which takes value, text, key in field order.
         */
        public static Element of(String value, String key, String text) {
            Element element = new Element();
            element.setKey(key);
            element.setText(text);
            element.setValue(value);
            return element;
        }
    }
}
