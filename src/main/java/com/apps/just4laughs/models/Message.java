/*
 * Carries an action, an error text and a user message, plus an open map of extra named values that
 * are added one at a time.
 */
package com.apps.just4laughs.models;

import java.util.HashMap;
import java.util.Map;

public class Message {

    public String userAction;
    /**
     * Starts as an empty string, so getError returns a non-null value until setError is given
     * null.
     */
    private String error = "";
    private String userMessage;
    private final Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * HashMap.put replaces any earlier value stored under the same name.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Returns the live map, so changes made through it alter this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getError() {
        return error;
    }

    public String getUserAction() {
        return userAction;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
