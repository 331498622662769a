package de.galberex.xzwo.maint.sndfile;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The conversion result with error code in case any error has occurred.
 */
public enum MaintSndfileError implements IdEnum {
	
	/**
	 * The ids, not the ordinals, are the persistent values; existing ids must not be reused or
	 * renumbered, and new constants need a fresh id.
	 */
	NO_ERROR("MAINT_SNDFILE_ERROR_NO_ERROR", 0),
	GENERIC("MAINT_SNDFILE_ERROR_GENERIC", 1),
	INVALID_PARAM("MAINT_SNDFILE_ERROR_INVALID_PARAM", 2),
	OPEN_SOURCE("MAINT_SNDFILE_ERROR_OPEN_SOURCE", 3),
	READ_SOURCE("MAINT_SNDFILE_ERROR_READ_SOURCE", 4),
	OPEN_DEST("MAINT_SNDFILE_ERROR_OPEN_DEST", 5),
	WRITE_DEST("MAINT_SNDFILE_ERROR_WRITE_DEST", 6)
	;
	
	private MaintSndfileError(final String name, final long id) {
		// The name string is the text written by toString and is expected to be what fromString
		// parses.
		this.name = name;
		this.id = id;
	}
	
	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() { return this.name; }
	private final String name;
	
	/**
	 * The unique ID of this enum.
	 * 
	 * <p>This ID should be used for persistence layers,
	 * as the {@code ordinal()} value of the enum may change,
	 * while the {@code id()} value remains.</p>
	 * 
	 * @return the unique ID of this enum.
	 */
	@Override
	public long id() { return this.id; }
	private final long id;
	
	/**
	 * Tries to determine the enum value from the given String value.
	 * Returns {@link Optional#empty()}, if no matching enum can be found.
	 * 
	 * @param value the String value to parse.
	 * @return Optional of the IdEnum, might be empty.
	 */
	public static Optional<MaintSndfileError> fromString(final String value) {
		// Returns an empty Optional when no constant matches, so callers pick the fallback.
		return IdEnums.fromString(value, MaintSndfileError.values());
	}
	
	/**
	 * Tries to determine the enum value from the given String value.
	 * Returns {@link Optional#empty()}, if no matching enum can be found.
	 * 
	 * @param value the String value to parse, might be empty.
	 * @return Optional of the IdEnum, might be empty.
	 */
	public static Optional<MaintSndfileError> fromString(final Optional<String> value) {
		// This overload accepts a Store lookup result directly, so a missing entry gives an empty
		// Optional.
		return IdEnums.fromString(value, MaintSndfileError.values());
	}
	
}
