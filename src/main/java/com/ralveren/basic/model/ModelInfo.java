/*
 * Holds a title and a subtitle as plain strings; both stay null until set, and the class extends
 * BaseModel.
 */
package com.ralveren.basic.model;

public class ModelInfo extends BaseModel {

    private String title;
    private String subtitle;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
