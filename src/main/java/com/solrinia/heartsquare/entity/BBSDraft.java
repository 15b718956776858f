/*
 * Forum draft row cached locally through ORMLite. The database generates the id on insert, and
 * only title and content can be read or changed.
 */
package com.solrinia.heartsquare.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * 缓存论坛草稿
 */
public class BBSDraft{

    /**
     * generatedId lets the database assign this on create; no setter exists, so code never sets it
     * by hand.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "content")
    private String content;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
