/*
 * Holds one SMS message's fields as strings, plus the integer row index, in a Serializable object.
 * Setters write the fields, and only some of them have getters. Every string field starts
 * non-null.
 */
package com.rennenor.smsmessages.database;

import java.io.Serializable;

public final class SmsTableRowStructure implements Serializable {

	String message_id = "";
	String category_id = "";
	String category_name = "";
	String content = "";
	String language_id = "";
	String language = "";
	String rating = "";
	String country = "";
	String tags = "";
	String version = "";
	String visible = "";
	/**
	 * Empty until setisFavorite is called. Unlike the filter flags, it has no "false" default.
	 */
	String isFavorite = "";
	/**
	 * Defaults to "false", the same value new category rows get in SmsCategoryTable.
	 */
	String isCategoryFiltered="false";// indicates whether category filtered or not ("true" or "false")
	/**
	 * Defaults to "true", the same value new language rows get in SmsLanguageTable.
	 */
	String isLanguageFiltered="true";
	/**
	 * Stays -1 until setdbIndex stores a row index.
	 */
	int dbIndex = -1;

	/**
	 * @return category_name
	 */
	public String getCategoryName() {
		return category_name;
	}

	/**
	 * @return content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return message_id
	 */
	public String getMessageId() {
		return message_id;
	}

	public String getVersion() {
		return version;
	}

	public int getdbIndex() {
		return dbIndex;
	}

	public String getisFavorite() {
		return isFavorite;
	}

	/**
	 * @param category_id
	 */
	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}

	/**
	 * @param category_name
	 */
	public void setCategoryName(String category_name) {
		this.category_name = category_name;
	}

	/**
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @param language_id
	 */
	public void setLanguageId(String language_id) {
		this.language_id = language_id;
	}
	
	/**
	 * @param message_id
	 */
	public void setMessageId(String message_id) {
		this.message_id = message_id;
	}
	/**
	 * @param rating
	 */
	public void setRatings(String rating) {
		this.rating = rating;
	}
	/**
	 * @param tags
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * The value is returned unchanged by getdbIndex.
	 */
	public void setdbIndex(int dbIndex) {
		this.dbIndex = dbIndex;
	}

	public void setisFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	/**
	 * @param isCategoryFiltered
	 */
	public void setisCategoryFiltered(String isCategoryFiltered) {
		this.isCategoryFiltered=isCategoryFiltered;
	}

	
	
	/**
	 * @param isLanguageFiltered
	 */
	public void setisLanguageFiltered(String isLanguageFiltered) {
		this.isLanguageFiltered=isLanguageFiltered;
	}


}
