/*
 * Task-progress item that reuses the day and flags pair of TaskTemplateItem unchanged.
 */
package com.solrinia.heartsquare.entity;

public class TaskItem extends TaskTemplateItem {
}
