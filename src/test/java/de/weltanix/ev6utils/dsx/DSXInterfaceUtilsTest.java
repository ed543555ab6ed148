/*
 * Checks two map builders of DSXInterfaceUtils: the id map keyed OBJECTID for a BusinessObject,
 * and a table that wraps a parameter map in a one-element list under the given key, or stays empty
 * for null parameters.
 */
package de.weltanix.ev6utils.dsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DSXInterfaceUtilsTest {

	@Test
	public void createObjectIDMapHoldsObjectId() throws Exception {
		Map objectIDMap = new DSXInterfaceUtils().createObjectIDMap(new Context("http://127.0.0.1"), new BusinessObject("1234.5678.9"));
		assertEquals(Collections.singletonMap("OBJECTID", "1234.5678.9"), objectIDMap);
	}

	@Test
	public void createAdditionalParameterTableWrapsParameters() {
		Map parameters = Collections.singletonMap("mode", "release");
		Map table = new DSXInterfaceUtils().createAdditionalParameterTable("params", parameters);
		// The toString form {params=[{mode=release}]} shows the map wrapped in a list.
		assertEquals("{params=[{mode=release}]}", table.toString());
		assertTrue(new DSXInterfaceUtils().createAdditionalParameterTable("params", null).isEmpty());
	}
}
