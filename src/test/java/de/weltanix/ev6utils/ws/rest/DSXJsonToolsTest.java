/*
 * Checks the JSON that DSXJsonTools builds: a root with context and executeOperations, each
 * operation holding an action and an object made of properties, tables and structures, compared
 * with expected JSON parsed from text.
 */
package de.weltanix.ev6utils.ws.rest;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.weltanix.ev6utils.ws.model.DSXStructure;
import de.weltanix.ev6utils.ws.model.DSXTable;

public class DSXJsonToolsTest {

	@Test
	public void createJsonDSXRootGivesDocumentedShape() {
		DSXJsonTools tools = new DSXJsonTools();
		DSXTable table = new DSXTable("BOM", null);
		table.addRow(Collections.singletonMap("child", "P-2"));

		// A structure with an empty name and a table with a null name are dropped; null structure
		// content gives {}, a table without rows gives [], and values become strings, so weight 5
		// turns into '5'.
		JsonObject root = tools.createJsonDSXRoot(
				tools.createContext(Collections.singletonMap("user", "creator")),
				Arrays.asList(tools.createExecuteOperation("create",
						Collections.singletonMap("name", "P-1"),
						Arrays.asList(new DSXStructure("attributes", Collections.singletonMap("weight", 5)),
								new DSXStructure("", Collections.singletonMap("lost", "x")),
								new DSXStructure("empty", null)),
						Arrays.asList(table, new DSXTable(null, null), new DSXTable("none", null)))));

		// Gson parses this lenient text with unquoted names and single quotes, and JsonObject
		// equality ignores member order.
		assertEquals(JsonParser.parseString("{context:{user:'creator'}, executeOperations:[{action:'create', object:{"
				+ "properties:{name:'P-1'}, tables:{BOM:[{child:'P-2'}], none:[]},"
				+ " structures:{attributes:{weight:'5'}, empty:{}}}}]}"), root);
	}

	@Test
	public void nullPartsBecomeEmptyObjects() {
		DSXJsonTools tools = new DSXJsonTools();
		// A null context, properties, tables or structures each come out as an empty object, never
		// left out or null.
		JsonObject root = tools.createJsonDSXRoot(null,
				Arrays.asList(tools.createExecuteOperationFromJSONObjects("delete", null, null, null)));
		assertEquals(JsonParser.parseString("{context:{}, executeOperations:[{action:'delete', object:{"
				+ "properties:{}, tables:{}, structures:{}}}]}"), root);
	}
}
