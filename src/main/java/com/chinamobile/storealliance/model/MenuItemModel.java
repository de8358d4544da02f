/*
 * A holder of menu-item strings filled through setters. Position is text, so ordering or indexing
 * by it needs parsing first. Color and size can be set but are not read back through this class.
 */
package com.chinamobile.storealliance.model;

/**
 * One entry of the sliding menu: its icon, name, the event it opens and its position.
 */
public class MenuItemModel {

    private String id;
    private String icon;
    private String name;
    /**
     * Kept as the raw string the menu entry carries. Nothing here checks it against known events.
     */
    private String eventId;
    private String position;
    private String color;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
