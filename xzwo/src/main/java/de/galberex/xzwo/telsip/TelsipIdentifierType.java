/*
 * Declares four constants: NONE, CALL_ID_AND_TAGS, SDP_ORIGIN and SDP_M_LINE. Each has a name
 * returned by toString and an id from 0 to 3. Both fromString overloads resolve a constant through
 * IdEnums over values(), from a plain or an optional string.
 */
package de.galberex.xzwo.telsip;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelsipIdentifierType
	implements IdEnum
{
	/**
	 * Ids run in declaration order, starting at 0.
	 */
	NONE("TELSIP_IDENTIFIER_TYPE_NONE", 0),
	CALL_ID_AND_TAGS("TELSIP_IDENTIFIER_TYPE_CALL_ID_AND_TAGS", 1),
	SDP_ORIGIN("TELSIP_IDENTIFIER_TYPE_SDP_ORIGIN", 2),
	SDP_M_LINE("TELSIP_IDENTIFIER_TYPE_SDP_M_LINE", 3);

	private final String	m_Name;
	private final long		m_Id;



	private TelsipIdentifierType( String _Name, long _Id )
	{
		m_Name = _Name;
		m_Id = _Id;
	}



	@Override
	public String
	toString()
	{
		return m_Name;
	}



	@Override
	public long
	id()
	{
		return m_Id;
	}



	public static Optional< TelsipIdentifierType >
	fromString( String _String )
	{
		return IdEnums.fromString( _String, values() );
	}



	public static Optional< TelsipIdentifierType >
	fromString( Optional< String > _String )
	{
		return IdEnums.fromString( _String, values() );
	}

}
