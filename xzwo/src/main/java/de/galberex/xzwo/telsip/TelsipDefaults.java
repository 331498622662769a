/*
 * Declares two constants, STANDARD and MICROSOFT_TEAMS. Each has a name returned by toString and
 * an id of 0 or 1. Both fromString overloads, one for a plain string and one for an optional
 * string, resolve a constant through IdEnums over values().
 */
package de.galberex.xzwo.telsip;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelsipDefaults
	implements IdEnum
{
	STANDARD("TELSIP_DEFAULTS_STANDARD", 0),
	MICROSOFT_TEAMS("TELSIP_DEFAULTS_MICROSOFT_TEAMS", 1);

	private final String	m_Name;
	private final long		m_Id;



	private TelsipDefaults( String _Name, long _Id )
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



	public static Optional< TelsipDefaults >
	fromString( String _String )
	{
		return IdEnums.fromString( _String, values() );
	}



	public static Optional< TelsipDefaults >
	fromString( Optional< String > _String )
	{
		return IdEnums.fromString( _String, values() );
	}
}
