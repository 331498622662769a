/*
 * Flags for a media setup, each carrying a prefixed string name and a numeric id exposed through
 * IdEnum, with parsing by string delegated to IdEnums. normalize drops UNPROCESSED_ONLY whenever
 * UNPROCESSED is absent and returns an immutable enum set.
 */
package de.galberex.xzwo.media;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MediaSetupFlag implements IdEnum {
	UNPROCESSED("MEDIA_SETUP_FLAG_UNPROCESSED", 0x01),
	
	/**
	 * Only kept together with {@link #UNPROCESSED}, see {@link #normalize(Iterable)}.
	 */
	UNPROCESSED_ONLY("MEDIA_SETUP_FLAG_UNPROCESSED_ONLY", 0x02),
	
	;
	
	private final String name;
	private final long id;
	
	MediaSetupFlag(final String name, final long id) {
		this.name = name;
		this.id = id;
	}
	
	@Override
	public String toString() {
		// Returns the prefixed name given in the constructor rather than the enum constant name.
		return this.name;
	}
	
	@Override
	public long id() {
		return this.id;
	}
	
	public static Optional<MediaSetupFlag> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<MediaSetupFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
	
	public static ImmutableSet<MediaSetupFlag> normalize(final Iterable<MediaSetupFlag> values) {
		checkNotNull(values, "values");
		
		final EnumSet<MediaSetupFlag> newValues = EnumSets.copyOf(values, MediaSetupFlag.class);
		// For example {UNPROCESSED_ONLY} becomes empty, while {UNPROCESSED, UNPROCESSED_ONLY}
		// stays unchanged.
		if (!newValues.contains(MediaSetupFlag.UNPROCESSED)) {
			newValues.remove(MediaSetupFlag.UNPROCESSED_ONLY);
		}
		
		// When nothing was removed the input itself is turned into the immutable set; otherwise
		// the pruned copy is.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
