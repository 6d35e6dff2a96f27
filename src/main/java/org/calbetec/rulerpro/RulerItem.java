/*
 * A plain holder for one saved measurement. The save button builds it from the values shown on the
 * ruler screen and the current time. Only the id and title can be changed afterwards.
 */
package org.calbetec.rulerpro;

import java.util.Date;

/**
 * One saved measurement. A height of 0 marks a single length.
 */
public class RulerItem {
    private int id;
    private String title;
    private EMeasure measure;
    /**
     * Both values are in this item's own measure, as the ruler screen computed them.
     */
    private float width, height;
    /**
     * Package-private, so classes in this package can read the date without the getter.
     */
    Date date;

    public RulerItem(int id, String title, EMeasure measure, float width, float height, Date date) {
        this.id = id;
        this.title = title;
        this.measure = measure;
        this.width = width;
        this.height = height;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EMeasure getMeasure() {
        return measure;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Date getDate() {
        return date;
    }
}
