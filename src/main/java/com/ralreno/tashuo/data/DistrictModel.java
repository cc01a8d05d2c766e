/*
 * Holds a district's name and postal code, the leaf level under a city's district list.
 */
package com.ralreno.tashuo.data;

public class DistrictModel {

	private String name; // 地区名称
	private String zipcode; // 邮政编码

	public DistrictModel() {
		super();
	}

	public DistrictModel(String name, String zipcode) {
		super();
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * A CityModel prints its list through this method, so this text appears inside the city's
	 * output.
	 */
	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}
}
