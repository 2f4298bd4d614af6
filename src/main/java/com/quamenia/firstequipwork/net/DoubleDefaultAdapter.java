/*
 * A Gson deserializer for Double values. It maps an empty string or the text "null" to 0 and
 * otherwise parses the value normally.
 */
package com.quamenia.firstequipwork.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 后台返回空字符串或"null"时按0处理，其他非数字仍然报错
 */
public class DoubleDefaultAdapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only primitives get the text check. "" gives 0.0, while "3.5" and 3.5 both fall through
        // to getAsDouble and give 3.5.
        if (json.isJsonPrimitive()) {
            String value = json.getAsString();
            if ("".equals(value) || "null".equals(value)) {
                return 0d;
            }
        }
        try {
            return json.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
