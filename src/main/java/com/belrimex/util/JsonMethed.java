package com.belrimex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Null-tolerant access to parsed JSON.
 */
public class JsonMethed {

    /**
     * The parsed text, or null when it is null or not valid JSON.
     */
    public static JsonElement getJsonElement(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The element as an object, or null when it is null or not an object.
     */
    public static JsonObject getJsonObject(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return element.getAsJsonObject();
    }

    /**
     * The element's text: "" for a missing or JSON null element, the value of a primitive, the
     * JSON text of an object or array.
     */
    public static String getJsonString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
