package com.rennenor.smsmessages.database;

import java.io.Serializable;

/**
 * One row of smsLanguageTable, with the filter flag held as the string "true" or "false".
 */
public final class SmsLanguageTableRowStructure implements Serializable {

	String language_id = "";
	String language_name = "";
	/**
	 * Defaults to "true", the same value addNewLanguages writes for every new language.
	 */
	String islanguageFiltered = "true";// indicates whether language filtered or not ("true" or "false")
	/**
	 * Stays -1 until it is filled from the _id column.
	 */
	int dbIndex = -1;

	/**
	 * @return language_id
	 */
	public String getLanguageId() {
		return language_id;
	}
	
	/**
	 * @return language_name
	 */
	public String getLanguageName() {
		return language_name;
	}

	/**
	 * @return islanguageFiltered
	 */
	public String getisLanguageFiltered() {
		return islanguageFiltered;
	}

	
	/**
	 * @param language_id
	 */
	public void setLanguageId(String language_id) {
		this.language_id = language_id;
	}

	/**
	 * @param language_name
	 */
	public void setLanguageName(String language_name) {
		this.language_name = language_name;
	}
	/**
	 * @param dbIndex
	 */
	public void setdbIndex(int dbIndex) {
		this.dbIndex = dbIndex;
	}
	
	/**
	 * @param islanguageFiltered
	 */
	public void setisLanguageFiltered(String islanguageFiltered) {
		this.islanguageFiltered = islanguageFiltered;
	}

	
}
