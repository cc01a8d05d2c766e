/*
 * Models a city as a name plus its list of districts, the middle level of the province, city and
 * district tree.
 */
package com.ralreno.tashuo.data;

import java.util.List;

public class CityModel {
	private String name; // 城市名称
	private List<DistrictModel> districtList; //城市下的区县列表

	public CityModel() {
		super();
	}

	public CityModel(String name, List<DistrictModel> districtList) {
		super();
		this.name = name;
		this.districtList = districtList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this city.
	 */
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}
}
