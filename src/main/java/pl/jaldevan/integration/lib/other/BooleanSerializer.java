/*
 * Reads and writes Boolean values for Gson. Reading goes through the element's string form, so
 * text, a JSON number and a JSON boolean all pass the same check, while writing always emits a
 * JSON boolean.
 */
package pl.jaldevan.integration.lib.other;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for the device's boolean attributes, which come as text: "true" or "1" is true,
 * anything else false.
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final String value = json.getAsString();
        // Only the exact text "1" counts as a number, so "01" or 1.0 read false, while "TRUE"
        // reads true through the case-insensitive match.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
