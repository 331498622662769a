/*
 * Enumerates 25 container formats with ids 0 through 24 in declaration order. Each constant
 * carries a display string that toString returns instead of the constant name. Both fromString
 * overloads hand the input and values() to IdEnums, which does the matching and returns an
 * Optional. Adding a constant here therefore also makes it reachable from those lookups.
 */
package de.galberex.xzwo.sndfile;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SndfileFormat implements IdEnum {
	WAV("SNDFILE_FORMAT_WAV", 0),
	AIFF("SNDFILE_FORMAT_AIFF", 1),
	AU("SNDFILE_FORMAT_AU", 2),
	RAW("SNDFILE_FORMAT_RAW", 3),
	PAF("SNDFILE_FORMAT_PAF", 4),
	SVX("SNDFILE_FORMAT_SVX", 5),
	NIST("SNDFILE_FORMAT_NIST", 6),
	VOC("SNDFILE_FORMAT_VOC", 7),
	IRCAM("SNDFILE_FORMAT_IRCAM", 8),
	W64("SNDFILE_FORMAT_W64", 9),
	MAT4("SNDFILE_FORMAT_MAT4", 10),
	MAT5("SNDFILE_FORMAT_MAT5", 11),
	PVF("SNDFILE_FORMAT_PVF", 12),
	XI("SNDFILE_FORMAT_XI", 13),
	HTK("SNDFILE_FORMAT_HTK", 14),
	SDS("SNDFILE_FORMAT_SDS", 15),
	AVR("SNDFILE_FORMAT_AVR", 16),
	WAVEX("SNDFILE_FORMAT_WAVEX", 17),
	SD2("SNDFILE_FORMAT_SD2", 18),
	FLAC("SNDFILE_FORMAT_FLAC", 19),
	CAF("SNDFILE_FORMAT_CAF", 20),
	WVE("SNDFILE_FORMAT_WVE", 21),
	OGG("SNDFILE_FORMAT_OGG", 22),
	MPC2K("SNDFILE_FORMAT_MPC2K", 23),
	RF64("SNDFILE_FORMAT_RF64", 24);

	private final String name;
	/**
	 * Numeric code exposed through id(); for every constant here it equals the ordinal, from 0 to
	 * 24.
	 */
	private final long id;

	private SndfileFormat(String name, long id) {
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

	public static Optional<SndfileFormat> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<SndfileFormat> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
