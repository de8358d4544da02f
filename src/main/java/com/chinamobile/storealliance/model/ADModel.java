package com.chinamobile.storealliance.model;

/**
 * One advertisement of a home or channel banner: its picture, the event it opens and the banner type.
 */
public class ADModel {

    private String id;
    private String name;
    private String path;
    private String event_id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
