/*
 * Holds one gift package as plain fields filled by setters; times and price stay as the strings
 * received, with no parsing.
 */
package com.veldeza.game.kkk.entity;

/**
 * One gift package of the console's gift list.
 */
public class GiftBean {

    /**
     * An int, the same type GiftCodeRequest.setGiftId takes when the player asks for a code.
     */
    private int id;
    private String name;
    private String content;
    private String desc;
    private String price;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String startTime;
    private String endTime;
    /**
     * leftCount and totalCount read 0 until they are set.
     */
    private int leftCount;
    private int totalCount;
    /**
     * An int from the server; its values are not interpreted here.
     */
    private int status;
    private String availableTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }
}
