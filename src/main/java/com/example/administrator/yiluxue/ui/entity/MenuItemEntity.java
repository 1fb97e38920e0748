/*
 * Pairs an id with a name. toString returns only the name, so any view that renders items through
 * toString shows the bare name.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 菜单项（单位）：id 和名称
 */
public class MenuItemEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
