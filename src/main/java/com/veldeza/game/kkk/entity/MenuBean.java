/*
 * Holds one menu entry as an id, a display name and img, each set and read through plain
 * accessors.
 */
package com.veldeza.game.kkk.entity;

/**
 * One menu of the platform's init reply; img is a drawable name.
 */
public class MenuBean {

    /**
     * Reads 0 until it is set.
     */
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
