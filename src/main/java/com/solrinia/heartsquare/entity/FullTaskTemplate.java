/*
 * Pairs a task template with its template items, read from the JSON keys template and items. Only
 * the items are exposed.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class FullTaskTemplate {
    
    @SerializedName("template")
    private TaskTemplate taskTemplate;
    
    @SerializedName("items")
    private TaskTemplateItems templateItems;

    public TaskTemplateItems getTemplateItems() {
        return templateItems;
    }

}
