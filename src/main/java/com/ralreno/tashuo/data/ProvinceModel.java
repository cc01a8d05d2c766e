/*
 * Top of the province, city and district tree: a province name with its list of cities, each
 * holding its own districts.
 */
package com.ralreno.tashuo.data;

import java.util.List;

public class ProvinceModel {
	private String name; //省份名称
	private List<CityModel> cityList; //省份下的城市列表

	public ProvinceModel() {
		super();
	}

	public ProvinceModel(String name, List<CityModel> cityList) {
		super();
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	/**
	 * Printing a province prints every city and, through each city, every district.
	 */
	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

}
