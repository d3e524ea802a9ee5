/*
 * Holds one mosque's id, coordinates, name, vicinity and distance, and lets it pass between
 * Android components as a Parcelable and be sorted by distance through Comparable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: id, name, vicinity,
 * latitude, longitude, distance. The two must change together. CREATOR rebuilds instances through
 * that constructor.
 */
package com.lannedor.myprayer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Mosque implements Parcelable, Comparable<Mosque> {
	
	String id;
	double latitude;
	double longitude;
	String name;
	String vicinity;
	float distance;

    public Mosque() {}
	
	public Mosque(String id, double latitude, double longitude, String name, String vicinity, float distance) {
		super();		
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.vicinity = vicinity;
		this.distance = distance;
	}
	
	/**
	 * Reads the three strings, then the two doubles, then the float. Any mismatch with
	 * writeToParcel's order would put values into the wrong fields or misread the parcel.
	 */
	public Mosque(Parcel parcel) {
		id = parcel.readString();
		name = parcel.readString();
		vicinity = parcel.readString();
		latitude = parcel.readDouble();
		longitude = parcel.readDouble();
		distance = parcel.readFloat();
	}

	public static Creator<Mosque> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(vicinity);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(distance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final static Creator<Mosque> CREATOR = new Creator<Mosque>() {

		@Override
		public Mosque createFromParcel(Parcel source) {
            return new Mosque(source);
		}

		@Override
		public Mosque[] newArray(int size) {
			return new Mosque[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	@Override
	public String toString() {
		return "Mosque [id=" + id + ", latitude=" + latitude + ", longitude="
				+ longitude + ", name=" + name + ", vicinity=" + vicinity
				+ ", distance=" + distance + "]";
	}

	@Override
	public int compareTo(Mosque another) {
		// Nearest first, also for distances less than 1 apart: 2.1 comes before 2.7
		return Double.compare(this.distance, another.getDistance());
	}
	
	
	
}
