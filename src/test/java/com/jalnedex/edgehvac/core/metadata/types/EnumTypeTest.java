/*
 * Checks EnumType lookups on elements where two share value 1 and one has no key.
 */
package com.jalnedex.edgehvac.core.metadata.types;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class EnumTypeTest {

    @Test
    void readsElementsFromJsonAndLooksUpKeysAndValues() throws Exception {
        EnumType type = EnumType.of(new ObjectMapper().readTree("{\"type\":\"enum\",\"elements\":["
                + "{\"value\":\"1\",\"key\":\"cool\",\"text\":\"Cool\"},{\"value\":\"1\",\"key\":\"auto_cool\",\"text\":\"Auto\"},"
                + "{\"value\":\"2\",\"text\":\"No key\"}]}"));

        // A lookup by value returns the first matching key, cool, even when given the number 1.
        // getElementKeys returns every match in order.
        assertEquals("cool", type.getElementKey(1));
        assertEquals(Arrays.asList("cool", "auto_cool"), type.getElementKeys("1"));
        assertEquals(Collections.emptyList(), type.getElementKeys("9"));
        // An element without a key yields the empty string. An unknown key or a null value yields
        // null.
        assertEquals("", type.getElementKey("2"));
        assertEquals("1", type.getElementValue("auto_cool"));
        assertNull(type.getElementValue("heat"));
        assertNull(type.getElementKey(null));
    }
}
