/*
 * Lists the three SILK complexity levels, each with a display name returned by toString and a
 * numeric id running from 0 for LOW to 2 for HIGH. Parsing from a string, plain or optional, is
 * handed to IdEnums over all constants.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MediaAudioSilkComplexity implements IdEnum {
	LOW("MEDIA_AUDIO_SILK_COMPLEXITY_LOW", 0),
	MEDIUM("MEDIA_AUDIO_SILK_COMPLEXITY_MEDIUM", 1),
	HIGH("MEDIA_AUDIO_SILK_COMPLEXITY_HIGH", 2);

	private final String name;

	private final long id;

	private MediaAudioSilkComplexity(String name, long id) {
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

	public static Optional<MediaAudioSilkComplexity> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<MediaAudioSilkComplexity> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

}
