/*
 * Pairs a name with a list of row maps. DSXJsonTools turns each row into one JSON object in an
 * array under the table name.
 */
package de.weltanix.ev6utils.ws.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DSXTable {

	private String tableName;
	private List<Map> rows;
	
	public DSXTable(String tableName, List<Map> rows) {
		this.setTableName(tableName);
		this.setRows(rows);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String name) {
		this.tableName = name;
	}

	public List<Map> getRows() {
		return rows;
	}

	public void setRows(List<Map> rows) {
		this.rows = rows;
	}

	/**
	 * Creates the list on first use, so a table constructed with null rows can still collect rows.
	 */
	public void addRow(Map row) {
		
		if (getRows() == null) {
			setRows(new ArrayList<Map>());
		}
		getRows().add(row);
	}
}
