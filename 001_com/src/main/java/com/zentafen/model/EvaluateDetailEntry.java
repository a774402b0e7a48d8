/*
 * Plain holder for one evaluation. It is filled through setters and read through getters, with no
 * checks or conversion.
 */
package com.zentafen.model;

/**
 * One passenger evaluation of the driver: text, 1 good / other bad, tags, order and time (seconds).
 */
public class EvaluateDetailEntry {

    private String content;
    /**
     * 0 when never set, which the class rule counts as bad.
     */
    private int evaluation;
    private String order_id;
    /**
     * A single string, not a list. Its format is whatever the code filling it uses.
     */
    private String tags;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
