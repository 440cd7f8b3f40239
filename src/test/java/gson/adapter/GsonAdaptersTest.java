/*
 * Exercises two Gson adapters on their own builders. EnumTypeAdapter.FACTORY maps enum constants
 * to and from their SerializedName values. JsonElementTypeAdapter.INSTANCE parses JSON into a tree
 * and writes it back unchanged.
 */
package gson.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import org.junit.Test;

/** The bundled Gson adapters (part sdk-other; nothing in the app installs them): enums by their wire name, JSON trees read iteratively. */
public class GsonAdaptersTest {
    enum Kind {
        /**
         * ECS writes as ecs and reads from ecs or the alternate vm. RDS has no annotation, so its
         * constant name is used both ways.
         */
        @SerializedName(value = "ecs", alternate = {"vm"}) ECS,
        RDS
    }

    @Test
    public void enumsGoByTheirWireNameAnAlternateReadsAndAnUnknownNameIsNull() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(EnumTypeAdapter.FACTORY).create();
        assertEquals("\"ecs\"", gson.toJson(Kind.ECS));
        assertEquals(Kind.ECS, gson.fromJson("\"vm\"", Kind.class));
        assertEquals(Kind.RDS, gson.fromJson("\"RDS\"", Kind.class));
        // A name that matches no constant and no alternate gives null, not an exception.
        assertNull(gson.fromJson("\"oss\"", Kind.class));
    }

    @Test
    public void aNestedTreeReadsBackAsWritten() {
        Gson gson = new GsonBuilder().registerTypeAdapter(JsonElement.class, JsonElementTypeAdapter.INSTANCE).create();
        // The sample mixes a nested object, an empty array, a null and a boolean, and the round
        // trip must reproduce it character for character.
        String json = "{\"a\":[1,{\"c\":\"x\"},[],null],\"d\":true}";
        assertEquals(json, gson.toJson(gson.fromJson(json, JsonElement.class)));
    }
}
