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
 * interMedia: OrdImage Reference Type
 */
public class OrdImageRef implements ORAData, ORADataFactory {

	/** OrdImageRef Oracle object name */
	public static final String _SQL_BASETYPE = "ORDSYS.ORDIMAGE";
	/** OrdImageRef type code */
	public static final int _SQL_TYPECODE = OracleTypes.REF;
	/** REF instance variable */
	REF _ref;

	/**
	 * Static instance variable
	 */
	private static final OrdImageRef _OrdImageRefFactory = new OrdImageRef();

	/**
	 * Get factory method
	 * 
	 * @return an ORADataFactory for OrdImageRef
	 */
	public static ORADataFactory getORADataFactory() {
		// This instance exists only to act as the factory, so its _ref remains null.
		return _OrdImageRefFactory;
	}

	/**
	 * Constructor
	 */
	OrdImageRef() {
		super();
	}

	/**
	 * Convert a OrdImageRef instance to a Datum object
	 * 
	 * @param conn
	 *            JDBC connection object
	 * 
	 * @return a REF Datum object
	 */
	@Override
	public Datum toDatum(Connection conn) throws SQLException {
		// Returns the wrapped REF and never reads conn, which is why cast can supply null.
		return _ref;
	}

	/**
	 * Create a OrdImageRef instance from a REF Datum object containing a
	 * OrdImageRef
	 * 
	 * @param d
	 *            the REF object
	 * 
	 * @param sqlType
	 *            the SQL type code for the returned ORAData instance This
	 *            creator method is used when repopulating OrdImageRef from the
	 *            database
	 */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// A null datum maps to null instead of an instance with an empty REF.
		if (d == null)
			return null;
		OrdImageRef a = new OrdImageRef();
		// A non-REF datum throws ClassCastException; the sqlType value is unused.
		a._ref = (REF) d;
		return a;
	}

	/**
	 * Cast a input object to OrdImageRef Object
	 * 
	 * @param o
	 *            input object
	 * 
	 * @return a OrdImageRef object
	 */
	static OrdImageRef cast(ORAData o) throws SQLException {
		if (o == null)
			return null;
		try {
			// Any exception is turned into an SQLException that names the class of the input.
			return (OrdImageRef) getORADataFactory().create(o.toDatum(null),
					OracleTypes.REF);
		} catch (Exception exn) {
			throw new SQLException("Unable to convert "
					+ o.getClass().getName() + " to OrdImageRef: "
					+ exn.toString());
		}
	}

	/**
	 * Dereference a REF to an OrdImage object
	 * 
	 * @return the OrdImage object
	 */
	OrdImage getValue() throws SQLException {
		// Reads the referenced object through the REF and turns it into an OrdImage.
		return (OrdImage) OrdImage.getORADataFactory().create(
				_ref.getSTRUCT(), _SQL_TYPECODE);
	}

	/**
	 * Update a persistent REF to refer to another OrdImage object
	 * 
	 * @param c
	 *            the OrdImage object
	 */
	void setValue(OrdImage c) throws SQLException {
		// Replaces the referenced object with c, converted on the REF's own connection; fails on
		// the factory instance, whose _ref is null.
		_ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
	}
}
