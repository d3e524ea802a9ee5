package com.lannedor.myprayer.models;

public class Athan {

    private int id;
    private String title;
    private String value;
    private boolean played;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setIsPlayed(boolean played) {
        this.played = played;
    }

}
