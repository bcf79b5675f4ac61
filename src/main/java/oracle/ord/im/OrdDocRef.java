package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

/** 
 * interMedia: OrdDoc Reference Type
 */
public class OrdDocRef implements ORAData, ORADataFactory {

	/** OrdDocRef Oracle object name */
	public static final String _SQL_BASETYPE = "ORDSYS.ORDDOC";
	/** OrdDocRef type code */
	public static final int _SQL_TYPECODE = OracleTypes.REF;
	/** REF instance variable */
	REF _ref;

	/**
	 * Static instance variable
	 */
	private static final OrdDocRef _OrdDocRefFactory = new OrdDocRef();

	/**
	 * Get factory method
	 * 
	 * @return an ORADataFactory for OrdDocRef
	 */
	public static ORADataFactory getORADataFactory() {
		// The shared instance only creates other instances, and its own _ref stays null.
		return _OrdDocRefFactory;
	}

	/**
	 * Constructor
	 */
	OrdDocRef() {
		super();
	}

	/**
	 * Convert a OrdDocRef instance to a Datum object
	 * 
	 * @param conn
	 *            JDBC connection object
	 * 
	 * @return a REF Datum object
	 */
	@Override
	public Datum toDatum(Connection conn) throws SQLException {
		// Hands back the wrapped REF as is; conn plays no part, so cast may pass null.
		return _ref;
	}

	/**
	 * Create a OrdDocRef instance from a REF Datum object containing a
	 * OrdDocRef
	 * 
	 * @param d
	 *            the REF object
	 * 
	 * @param sqlType
	 *            the SQL type code for the returned ORAData instance This
	 *            creator method is used when repopulating OrdDocRef from the
	 *            database
	 */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// Null in gives null out, so no wrapper ever holds a null REF.
		if (d == null)
			return null;
		OrdDocRef a = new OrdDocRef();
		// Throws ClassCastException unless d is a REF. The sqlType argument is ignored.
		a._ref = (REF) d;
		return a;
	}

	/**
	 * Cast a input object to OrdDocRef Object
	 * 
	 * @param o
	 *            input object
	 * 
	 * @return a OrdDocRef object
	 */
	static OrdDocRef cast(ORAData o) throws SQLException {
		if (o == null)
			return null;
		try {
			// Any error, such as a datum that is not a REF, becomes an SQLException that names the
			// class of o.
			return (OrdDocRef) getORADataFactory().create(o.toDatum(null),
					OracleTypes.REF);
		} catch (Exception exn) {
			throw new SQLException("Unable to convert "
					+ o.getClass().getName() + " to OrdDocRef: "
					+ exn.toString());
		}
	}

	/**
	 * Dereference a REF to an OrdDoc object
	 * 
	 * @return the OrdDoc object
	 */
	OrdDoc getValue() throws SQLException {
		return (OrdDoc) OrdDoc.getORADataFactory().create(
				_ref.getSTRUCT(), _SQL_TYPECODE);
	}

	/**
	 * Update a persistent REF to refer to another OrdDoc object
	 * 
	 * @param c
	 *            the OrdDoc object
	 */
	void setValue(OrdDoc c) throws SQLException {
		// Needs a REF; the new value is converted using the connection the REF came from.
		_ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
	}
}
