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
 * interMedia: OrdAudio Reference Type
 */
public class OrdAudioRef implements ORAData, ORADataFactory {

	/** OrdAudioRef Oracle object name */
	public static final String _SQL_BASETYPE = "ORDSYS.ORDAUDIO";
	/** OrdAudioRef type code */
	public static final int _SQL_TYPECODE = OracleTypes.REF;
	/** REF instance variable */
	REF _ref;

	/**
	 * Static instance variable
	 */
	private static final OrdAudioRef _OrdAudioRefFactory = new OrdAudioRef();

	/**
	 * Get factory method
	 * 
	 * @return an ORADataFactory for OrdAudioRef
	 */
	public static ORADataFactory getORADataFactory() {
		// One shared instance serves only as the factory; its _ref is never set.
		return _OrdAudioRefFactory;
	}

	/**
	 * Constructor
	 */
	OrdAudioRef() {
		super();
	}

	/**
	 * Convert a OrdAudioRef instance to a Datum object
	 * 
	 * @param conn
	 *            JDBC connection object
	 * 
	 * @return a REF Datum object
	 */
	@Override
	public Datum toDatum(Connection conn) throws SQLException {
		// The connection is ignored, which lets cast pass null.
		return _ref;
	}

	/**
	 * Create a OrdAudioRef instance from a REF Datum object containing a
	 * OrdAudioRef
	 * 
	 * @param d
	 *            the REF object
	 * 
	 * @param sqlType
	 *            the SQL type code for the returned ORAData instance This
	 *            creator method is used when repopulating OrdAudioRef from the
	 *            database
	 */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// A null datum yields null, not a wrapper around a null REF.
		if (d == null)
			return null;
		OrdAudioRef a = new OrdAudioRef();
		// A datum that is not a REF fails here with ClassCastException; sqlType is not used.
		a._ref = (REF) d;
		return a;
	}

	/**
	 * Cast a input object to OrdAudioRef Object
	 * 
	 * @param o
	 *            input object
	 * 
	 * @return a OrdAudioRef object
	 */
	static OrdAudioRef cast(ORAData o) throws SQLException {
		if (o == null)
			return null;
		try {
			// Any failure is rethrown as SQLException naming the source class.
			return (OrdAudioRef) getORADataFactory().create(o.toDatum(null),
					OracleTypes.REF);
		} catch (Exception exn) {
			throw new SQLException("Unable to convert "
					+ o.getClass().getName() + " to OrdAudioRef: "
					+ exn.toString());
		}
	}

	/**
	 * Dereference a REF to an OrdAudio object
	 * 
	 * @return the OrdAudio object
	 */
	OrdAudio getValue() throws SQLException {
		return (OrdAudio) OrdAudio.getORADataFactory().create(
				_ref.getSTRUCT(), _SQL_TYPECODE);
	}

	/**
	 * Update a persistent REF to refer to another OrdAudio object
	 * 
	 * @param c
	 *            the OrdAudio object
	 */
	void setValue(OrdAudio c) throws SQLException {
		// Writes c into the object the REF points to, converted on the REF's own connection. This
		// needs a non-null _ref.
		_ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
	}
}
