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
 * interMedia: OrdImageSignature Reference Type
 */
public class OrdImageSignatureRef implements
		ORAData, ORADataFactory {

	/** OrdImageSignatureRef Oracle object name */
	public static final String _SQL_BASETYPE = "ORDSYS.ORDIMAGESIGNATURE";
	/** OrdImageSignatureRef type code */
	public static final int _SQL_TYPECODE = OracleTypes.REF;
	/** REF instance variable */
	REF _ref;

	/**
	 * Static instance variable
	 */
	private static final OrdImageSignatureRef _OrdImageSignatureRefFactory = new OrdImageSignatureRef();

	/**
	 * Get factory method
	 * 
	 * @return an ORADataFactory for OrdImageSignatureRef
	 */
	public static ORADataFactory getORADataFactory() {
		// The shared factory instance is used only to create others, so its _ref is never
		// assigned.
		return _OrdImageSignatureRefFactory;
	}

	/**
	 * Constructor
	 */
	OrdImageSignatureRef() {
		super();
	}

	/**
	 * Convert a OrdImageSignatureRef instance to a Datum object
	 * 
	 * @param conn
	 *            JDBC connection object
	 * 
	 * @return a REF Datum object
	 */
	@Override
	public Datum toDatum(Connection conn) throws SQLException {
		// Returns the wrapped REF unchanged; since conn is not read, cast may pass null.
		return _ref;
	}

	/**
	 * Create a OrdImageSignatureRef instance from a REF Datum object containing a
	 * OrdImageSignatureRef
	 * 
	 * @param d
	 *            the REF object
	 * 
	 * @param sqlType
	 *            the SQL type code for the returned ORAData instance This
	 *            creator method is used when repopulating OrdImageSignatureRef
	 *            from the database
	 */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// A null datum returns null, so no instance ever wraps a null REF.
		if (d == null)
			return null;
		OrdImageSignatureRef a = new OrdImageSignatureRef();
		// Any datum other than a REF raises ClassCastException; sqlType has no effect.
		a._ref = (REF) d;
		return a;
	}

	/**
	 * Cast a input object to OrdImageSignatureRef Object
	 * 
	 * @param o
	 *            input object
	 * 
	 * @return a OrdImageSignatureRef object
	 */
	static OrdImageSignatureRef cast(ORAData o) throws SQLException {
		if (o == null)
			return null;
		try {
			// Every failure, including a datum that is not a REF, is rethrown as SQLException with
			// the class name of o.
			return (OrdImageSignatureRef) getORADataFactory().create(
					o.toDatum(null), OracleTypes.REF);
		} catch (Exception exn) {
			throw new SQLException("Unable to convert "
					+ o.getClass().getName() + " to OrdImageSignatureRef: "
					+ exn.toString());
		}
	}

	/**
	 * Dereference a REF to an OrdImageSignature object
	 * 
	 * @return the OrdImageSignature object
	 */
	OrdImageSignature getValue() throws SQLException {
		return (OrdImageSignature) OrdImageSignature.getORADataFactory().create(
				_ref.getSTRUCT(), _SQL_TYPECODE);
	}

	/**
	 * Update a persistent REF to refer to another OrdImageSignature object
	 * 
	 * @param c
	 *            the OrdImageSignature object
	 */
	void setValue(OrdImageSignature c) throws SQLException {
		// Overwrites the referenced object with c, converted on the REF's own connection. This
		// must not be called on the factory instance.
		_ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
	}
}
