/*
 * Pairs a contact's fixed id and changeable name with the contact's numbers.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

/** One person of the device's contacts with all of their phone numbers. */
public class Contacts {
    private String id;
    private String name;
    /**
     * Starts empty, so numbers can be added through getList at once; getList returns this live
     * list, not a copy.
     */
    private ArrayList<MultipleContactInfo> list = new ArrayList<>();

    public Contacts(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MultipleContactInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MultipleContactInfo> list) {
        this.list = list;
    }
}
