package com.rennenor.smsmessages.database;

import java.io.Serializable;

/**
 * One row of smsCategoryTable. Flags are held as the strings "true" or "false" because the table
 * stores them in text columns and the queries compare against those strings.
 */
public final class SmsCategoryTableRowStructure implements Serializable {

	String category_id = "";
	String category_name = "";
	String category_icon = "";
	String category_json = "";
	/**
	 * Set through setCategoryCountry. country, isCountryFiltered and dbIndex have no getters, so
	 * they are read only inside this package.
	 */
	String country = "";
	String isCategoryFiltered = "false";// indicates whether category filtered
										// or not ("true" or "false")
	String isNewCategory = "false";// indicates whether category is a new one or
									// not ("true" or "false")
	String visible=""; // indicates whether category is visible or not ("true" or "false")
	/**
	 * Mirrors the CategoryCountryFilter column, which updateCountryFiltertoCategory sets for every
	 * category of a country at once.
	 */
	String isCountryFiltered = "false";
	/**
	 * Stays -1 until it is filled from the _id column when the row is read from the table.
	 */
	int dbIndex = -1;

	/**
	 * @return category_icon
	 */
	public String getCategoryIcon() {
		return category_icon;
	}

	/**
	 * @return category_id
	 */
	public String getCategoryId() {
		return category_id;
	}

	/**
	 * @return category_json
	 */
	public String getCategoryJson() {
		return category_json;
	}

	/**
	 * @return category_name
	 */
	public String getCategoryName() {
		return category_name;
	}

	/**
	 * @return isNewCategory
	 */
	public String getIsNewCategory() {
		return isNewCategory;
	}
	/**
	 * @return visible
	 */
	public String getVisible() {
		return visible;
	}


	/**
	 * @return isCategoryFiltered
	 */
	public String getisCategoryFiltered() {
		return isCategoryFiltered;
	}

	/**
	 * @param country
	 */
	public void setCategoryCountry(String country) {
		this.country = country;
	}

	/**
	 * @param category_icon
	 */
	public void setCategoryIcon(String category_icon) {
		this.category_icon = category_icon;
	}

	/**
	 * @param category_id
	 */
	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}

	/**
	 * @param category_json
	 */
	public void setCategoryJson(String category_json) {
		this.category_json = category_json;
	}

	/**
	 * @param category_name
	 */
	public void setCategoryName(String category_name) {
		this.category_name = category_name;
	}
	
	/**
	 * @param isCountryFiltered
	 */
	public void setIsCountryFiltered(String isCountryFiltered) {
		this.isCountryFiltered = isCountryFiltered;
	}
	/**
	 * @param isNewCategory
	 */
	public void setIsNewCategory(String isNewCategory){
		this.isNewCategory=isNewCategory;
	}
	/**
	 * @param visible
	 */
	public void setVisible(String visible){
		this.visible=visible;
	}
	/**
	 * @param dbIndex
	 */
	public void setdbIndex(int dbIndex) {
		this.dbIndex = dbIndex;
	}

	/**
	 * @param isCategoryFiltered
	 */
	public void setisCategoryFiltered(String isCategoryFiltered) {
		this.isCategoryFiltered = isCategoryFiltered;
	}

}
