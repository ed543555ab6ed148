/*
 * Builds a Gson request tree. Property, context, structure and table maps become JSON objects
 * whose keys and values are the entries' toString text. An execute operation nests properties,
 * tables and structures under an object key next to the action name. The root holds a context and
 * an array of such operations. Null inputs become empty objects, so every key stays present.
 */
package de.weltanix.ev6utils.ws.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.weltanix.ev6utils.ws.model.DSXStructure;
import de.weltanix.ev6utils.ws.model.DSXTable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DSXJsonTools {

	public JsonObject createProperties(Map mObjectProperties) {
		
		JsonObject jsonProperties = new JsonObject();
		
		if (mObjectProperties != null) {
		
			Iterator<?> itProp = mObjectProperties.entrySet().iterator();
			while (itProp.hasNext()) {
				
				Map.Entry pairs = (Map.Entry) itProp.next();
				// Every value is stored as a JSON string, so the Integer 5 becomes "5". A null key
				// or value throws NullPointerException.
				jsonProperties.addProperty(pairs.getKey().toString(), pairs.getValue().toString());
			}
		}

		return jsonProperties;
	}
	
	public JsonObject createStructures(List<DSXStructure> structures) {
		
		JsonObject jsonStructures = new JsonObject();
		
		if (structures != null) {
			for (DSXStructure dsxStruct: structures) {

				// A structure without a name produces no entry at all.
				if (dsxStruct.getStructureName() == null || dsxStruct.getStructureName().isEmpty()) {
					continue;
				}
				
				JsonObject jsonStructure = new JsonObject();
				// A named structure with null data still appears as an empty object, e.g.
				// "addr":{}. A later structure with the same name replaces the earlier one.
				jsonStructures.add(dsxStruct.getStructureName(), jsonStructure);
				
				if (dsxStruct.getStructureData() == null) {
					continue;
				}
				
				Iterator<?> itStruct = dsxStruct.getStructureData().entrySet().iterator();
				while (itStruct.hasNext()) {
					
					Map.Entry pairs = (Map.Entry) itStruct.next();
					jsonStructure.addProperty(pairs.getKey().toString(), pairs.getValue().toString());
				}
			}
		}
		
		return jsonStructures;
	}
	
	public JsonObject createTables(List<DSXTable> tables) {
		
		JsonObject jsonTables = new JsonObject();
		
		if (tables != null) {
			for (DSXTable table: tables) {
				
				if (table.getTableName() == null || table.getTableName().isEmpty()) {
					continue;
				}
				
				JsonArray arrJsonTables = new JsonArray();	
				// Added before the rows are checked, so a named table with null rows yields an
				// empty array.
				jsonTables.add(table.getTableName(), arrJsonTables);

				if (table.getRows() == null) {
					continue;
				}
				
				for (Map row: table.getRows()) {
					
					JsonObject jsonTable = new JsonObject();	
					
					Iterator<?> itRow = row.entrySet().iterator();
					while (itRow.hasNext()) {
						
						Map.Entry<?,?> pairs = (Map.Entry<?,?>) itRow.next();
						jsonTable.addProperty(pairs.getKey().toString(), pairs.getValue().toString());
					}	
					
					// For example, rows {a=1} and {a=2} in table t give "t":[{"a":"1"},{"a":"2"}].
					arrJsonTables.add(jsonTable);
				}		
			}
		}
		
		return jsonTables;
	}

	public JsonObject createExecuteOperation(
			String operationName,
			Map mObjectProperties,
			List<DSXStructure> structures,
			List<DSXTable> tables) {

		return createExecuteOperationFromJSONObjects(operationName, createProperties(mObjectProperties), createStructures(structures), createTables(tables));
	}
	
	public JsonObject createExecuteOperationFromJSONObjects(
			String operationName,
			JsonObject properties,
			JsonObject structures,
			JsonObject tables
			) {
		
		// Supplies the default key names for the nested layout.
		return createExecuteOperationFromJSONObjects("object", "action", "properties", "tables", "structures", operationName, properties, structures, tables);
	}
			
	public JsonObject createExecuteOperationFromJSONObjects(
			String jsonKeyObject,
			String jsonKeyActionName,
			String jsonKeyProperties,
			String jsonKeyTables,
			String jsonKeyStructures,
			
			String operationName,
			JsonObject properties,
			JsonObject structures,
			JsonObject tables
			) {
		
		JsonObject executeOperation = new JsonObject();
	
		JsonObject jsonObject = new JsonObject();
		// Resulting shape:
		// {"action":operationName,"object":{"properties":{},"tables":{},"structures":{}}}.
		executeOperation.addProperty(jsonKeyActionName, operationName);

		executeOperation.add(jsonKeyObject, jsonObject);
		
		// Null parts are replaced with empty objects so that the properties, tables and structures
		// keys are always written.
		if (properties == null) {
			properties = createProperties(null);
		}
		jsonObject.add(jsonKeyProperties, properties);
		
		if (tables == null) {
			tables = createTables(null);
		}
		jsonObject.add(jsonKeyTables, tables);
		
		if (structures == null) {
			structures = createStructures(null);
		}
		jsonObject.add(jsonKeyStructures, structures);
		
		return executeOperation;
	}

	public JsonObject createContext(Map mContext) {
		
		JsonObject jsonContext = new JsonObject();

		if (mContext != null) {
		
			Iterator<?> itContext = mContext.entrySet().iterator();
			while (itContext.hasNext()) {
				
				Map.Entry pairs = (Map.Entry) itContext.next();
				jsonContext.addProperty(pairs.getKey().toString(), pairs.getValue().toString());
			}
		}

		return jsonContext;
	}

	public JsonObject createJsonDSXRoot(JsonObject context, List<JsonObject> executeOperations) {
		// Uses "context" and "executeOperations" as the root keys.
		return createJsonDSXRoot("context", "executeOperations", context, executeOperations);
	}
	
	public JsonObject createJsonDSXRoot(String jsonKeyContext, String jsonKeyExecuteOperations, JsonObject context, List<JsonObject> executeOperations) {
		
		JsonObject jsonRoot = new JsonObject();
		JsonArray aExecuteOperations = new JsonArray();

		if (context == null) {
			context = createContext(null);
		}
		
		jsonRoot.add(jsonKeyContext, context);
        jsonRoot.add(jsonKeyExecuteOperations, aExecuteOperations);
		
        // executeOperations must not be null, since iterating it throws NullPointerException.
        // Operations keep their list order in the array.
        for(JsonElement executeOperation :executeOperations) {
        	aExecuteOperations.add(executeOperation);
        }
		
		return jsonRoot;
	}
}
