// Stands in for the Baidu location SDK's BDLocation (a fix, with its address when asked for).
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	float radius;
	String city, district, street, streetNumber, addrStr;

	BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
