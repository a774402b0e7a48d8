/*
 * Plain mutable holder with public fields: two ints, three strings and two string arrays of tags.
 */
package com.zentafen.ui.evaluate.bean;

public class EvaluationInfo {
    public int count;
    public String name;
    public String comment;
    public String[] positiveTags;
    public String content;
    public int score;
    public String[] negativeTags;

}
