package com.lannedor.myprayer.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class RouteMap {

    private String distance;
    private String duration;
    private ArrayList<LatLng> direction;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<LatLng> getDirection() {
        return direction;
    }

    public void setDirection(ArrayList<LatLng> direction) {
        this.direction = direction;
    }

}
