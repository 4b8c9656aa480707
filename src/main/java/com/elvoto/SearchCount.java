package com.elvoto;

/**
 * One row of the search counting list: a translator, its table and the number of verses found.
 */
public class SearchCount {

	private String details;
	private String foundcount;
	private String tableName;
	private String numberCounting;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getFoundcount() {
		return foundcount;
	}

	public void setFoundcount(String foundcount) {
		this.foundcount = foundcount;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getNumberCounting() {
		return numberCounting;
	}

	public void setNumberCounting(String numberCounting) {
		this.numberCounting = numberCounting;
	}
}
