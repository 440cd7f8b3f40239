package com.google.common.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The bundled copy of Guava's Objects (part sdk-other), which takes the place of the served one: its toString helper. */
public class ObjectsTest {
    @Test
    public void toStringHelperNamesTheClassAndOmitsNullsWhenAskedEvenForEarlierEntries() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this).add("x", 1).addValue(null).add("y", (Object) null);
        assertEquals("ObjectsTest{x=1, null, y=null}", helper.toString());
        assertEquals("ObjectsTest{x=1}", helper.omitNullValues().toString());
    }
}
