package de.weltanix.ev6utils.dsx;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Wrapper für die Arbeit mit der DSXInterface_Klasse eines DSX-Moduls
 */
public class DSXInterfaceUtils {

	/**
	 * Bereitet den Parameter "OBJECTID" vor
	 * @param ctx Context
	 * @param bus BusinessObject
	 * @return Map mit Wert für den Parameter "OBJECTID"
	 * @throws MatrixException DSX-Exception
	 */
	public Map createObjectIDMap(Context ctx, BusinessObject bus) throws MatrixException {

		// Holds the single key "OBJECTID" with the object id read through ctx.
		Map objectIDMap = new HashMap();
		String sObjectID = bus.getObjectId(ctx);
		objectIDMap.put("OBJECTID", sObjectID);

		return objectIDMap;
	}

	/**
	 * Bereitet eine Parameter-Tabelle mit einem Eintrag vor.
	 * Ist parameters null, wird eine leere Map geliefert.
	 * 
	 * @param tablename Name der Tabelle
	 * @param parameters Parameter des Eintrags
	 * @return Map
	 */
	public Map createAdditionalParameterTable(String tablename, Map parameters) {
		
		Map tParameter = new HashMap();
		// Null parameters yield an empty map, not a table entry with an empty Vector.
		if (parameters != null) {
			Vector vAdditionalParameters = new Vector();
			
			// The table maps its name to a Vector whose only row is this parameter map.
			vAdditionalParameters.add(parameters);
			tParameter.put(tablename, vAdditionalParameters);
		}
		return tParameter;
	}

}
