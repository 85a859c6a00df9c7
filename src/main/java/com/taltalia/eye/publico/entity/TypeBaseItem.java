/*
 * Name and code pair; neither field has a setter.
 */
package com.taltalia.eye.publico.entity;

/**
 * One row of a type list: its shown name and its type code.
 */
public class TypeBaseItem {
    private String name;
    private int type;

    public TypeBaseItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
