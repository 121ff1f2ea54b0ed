/*
 * Bundles a content string with two string lists, list and names, set once by the constructor;
 * getters return the same list objects that were passed in, so later changes by either side show
 * through.
 */
package com.bravevel.patie.event;

import java.util.ArrayList;

public class ContentBundle {
    private String content;
    private ArrayList<String> list;
    private ArrayList<String> names;

    public ContentBundle(String content, ArrayList<String> list, ArrayList<String> names) {
        this.content = content;
        this.list = list;
        this.names = names;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
