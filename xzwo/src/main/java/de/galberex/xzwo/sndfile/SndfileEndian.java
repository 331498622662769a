/*
 * Enumerates the four byte-order choices, each pairing a display string that toString returns with
 * a numeric id from 0 to 3. Both fromString overloads pass the input and values() to IdEnums for
 * matching.
 */
package de.galberex.xzwo.sndfile;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SndfileEndian implements IdEnum {
	FILE("SNDFILE_ENDIAN_FILE", 0),
	LITTLE("SNDFILE_ENDIAN_LITTLE", 1),
	BIG("SNDFILE_ENDIAN_BIG", 2),
	CPU("SNDFILE_ENDIAN_CPU", 3);

	private final String name;
	private final long id;

	private SndfileEndian(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<SndfileEndian> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Overload for input that may itself be absent; same lookup as the String form.
	 */
	public static Optional<SndfileEndian> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
