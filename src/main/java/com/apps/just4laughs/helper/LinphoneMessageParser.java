package com.apps.just4laughs.helper;

import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.utils.DebugLogManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Reads a text message received in a call into a {@link Message}. A JSON object gives its
 * "userAction", "error" and "userMessage" fields (any other field becomes an additional property);
 * plain text becomes the user message, with no action.
 */
public class LinphoneMessageParser {

    private static final String TAG = "LinphoneMessageParser::";

    public Message parseMessage(String text) {
        Message message = new Message();
        JsonObject json = null;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "not JSON: " + text);
        }
        if (json == null) {
            message.setUserMessage(text);
            return message;
        }
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            String string = value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            switch (entry.getKey()) {
                case "userAction":
                    message.setUserAction(string);
                    break;
                case "error":
                    message.setError(string);
                    break;
                case "userMessage":
                    message.setUserMessage(string);
                    break;
                default:
                    message.setAdditionalProperty(entry.getKey(), string);
            }
        }
        return message;
    }
}
