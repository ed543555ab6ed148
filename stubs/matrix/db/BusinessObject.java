/*
 * Stand-in for the ENOVIA ADK's BusinessObject (not the real library): it holds the object id it
 * was made with. A real installation puts the ADK on the classpath instead.
 */
package matrix.db;

import matrix.util.MatrixException;

public class BusinessObject {

	private String objectId;

	public BusinessObject(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId(Context ctx) throws MatrixException {
		return objectId;
	}
}
