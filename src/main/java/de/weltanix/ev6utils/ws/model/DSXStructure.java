/*
 * Pairs a name with a map of values. DSXJsonTools turns it into a JSON object under that name and
 * skips it when the name is null or empty.
 */
package de.weltanix.ev6utils.ws.model;

import java.util.Map;

public class DSXStructure {
	
	private String structureName;
	private Map structureData;

	public DSXStructure(String structureName, Map structureData) {
		this.setStructureName(structureName);
		this.setStructureData(structureData);
	}

	public void setStructureName(String structure) {
		this.structureName = structure;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureData(Map data) {
		this.structureData = data;
	}

	public Map getStructureData() {
		return structureData;
	}
}
