/*
 * Checks the SDK's Json wrapper. A subclass's public fields, together with values added through
 * put, appear in asMap, toString and as(); transient and private fields are left out. The static
 * parse, serialize and from methods turn strings into objects and back, and numbers read through a
 * map come back as doubles.
 */
package com.fendavan.sdk.json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    public static class Payload extends Json {
        public String name = "chat";
        transient int skipped = 1;
        private int hidden = 2;
    }

    public static class Target implements Serializable {
        String name;
        int count;
    }

    @Test
    public void fieldsAndPutValuesMakeTheMapStringAndObject() {
        Json json = new Payload().put("count", 3);
        Map<String, Serializable> map = json.asMap();

        assertEquals("chat", map.get("name"));
        assertFalse(map.containsKey("skipped") || map.containsKey("hidden"));
        // count, added through put, comes before the field name in the output string.
        assertEquals("{\"count\":3,\"name\":\"chat\"}", json.toString());
        Target target = json.as(Target.class);
        assertEquals("chat", target.name);
        assertEquals(3, target.count);
    }

    @Test
    public void parsesAndSerializesStrings() {
        Map nested = (Map) Json.from("{\"a\":{\"b\":2}}").asMap().get("a");
        // The nested number comes back as the Double 2.0, not the Integer 2.
        assertEquals(2.0, nested.get("b"));
        Target target = Json.parse("{\"name\":\"x\",\"count\":7}", Target.class);
        assertEquals(7, target.count);
        assertEquals("{\"name\":\"x\",\"count\":7}", Json.serialize(target));
        // Numbers of an object read through the map come back as doubles.
        assertEquals(7.0, new Json(target).asMap().get("count"));
    }
}
