/*
 * Enumerates 23 sample encodings with ids 0 through 22 in declaration order. Each constant carries
 * a display string that toString returns instead of the constant name. Both fromString overloads
 * pass the input and values() to IdEnums for matching and return an Optional. SndfileOptions uses
 * those lookups to turn the stored subFormat text back into a constant.
 */
package de.galberex.xzwo.sndfile;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SndfileSubFormat implements IdEnum {
	PCM_S8("SNDFILE_SUB_FORMAT_PCM_S8", 0),
	PCM_16("SNDFILE_SUB_FORMAT_PCM_16", 1),
	PCM_24("SNDFILE_SUB_FORMAT_PCM_24", 2),
	PCM_32("SNDFILE_SUB_FORMAT_PCM_32", 3),
	PCM_U8("SNDFILE_SUB_FORMAT_PCM_U8", 4),
	FLOAT("SNDFILE_SUB_FORMAT_FLOAT", 5),
	DOUBLE("SNDFILE_SUB_FORMAT_DOUBLE", 6),
	ULAW("SNDFILE_SUB_FORMAT_ULAW", 7),
	ALAW("SNDFILE_SUB_FORMAT_ALAW", 8),
	IMA_ADPCM("SNDFILE_SUB_FORMAT_IMA_ADPCM", 9),
	MS_ADPCM("SNDFILE_SUB_FORMAT_MS_ADPCM", 10),
	GSM610("SNDFILE_SUB_FORMAT_GSM610", 11),
	ADPCM("SNDFILE_SUB_FORMAT_VOX_ADPCM", 12),
	G721_32("SNDFILE_SUB_FORMAT_G721_32", 13),
	G724_24("SNDFILE_SUB_FORMAT_G723_24", 14),
	G723_40("SNDFILE_SUB_FORMAT_G723_40", 15),
	DWVW_12("SNDFILE_SUB_FORMAT_DWVW_12", 16),
	DWVW_16("SNDFILE_SUB_FORMAT_DWVW_16", 17),
	DWVW_24("SNDFILE_SUB_FORMAT_DWVW_24", 18),
	DWVW_N("SNDFILE_SUB_FORMAT_DWVW_N", 19),
	DPCM_8("SNDFILE_SUB_FORMAT_DPCM_8", 20),
	DPCM_16("SNDFILE_SUB_FORMAT_DPCM_16", 21),
	VORBIS("SNDFILE_SUB_FORMAT_VORBIS", 22);

	private final String name;
	/**
	 * Numeric code exposed through id(); for every constant here it equals the ordinal, from 0 to
	 * 22.
	 */
	private final long id;

	private SndfileSubFormat(String name, long id) {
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

	/**
	 * Delegates to IdEnums with every constant; an input that matches none is handled there.
	 */
	public static Optional<SndfileSubFormat> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Overload for input that may itself be absent, as produced by Store.getValue in
	 * SndfileOptions.
	 */
	public static Optional<SndfileSubFormat> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
