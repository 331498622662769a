package de.galberex.xzwo.media.process;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/** Flags for the silence media process. **/
public enum MediaProcessSilenceFlag implements IdEnum {

	/** Generate silence where no packets are received. **/
	GENERATE_SILENCE("MEDIA_PROCESS_SILENCE_FLAG_GENERATE_SILENCE", 0x1),
	/** Generate noise where no packets are received. **/
	GENERATE_NOISE("MEDIA_PROCESS_SILENCE_FLAG_GENERATE_NOISE", 0x2),
	/** Generate events where no packets are received. **/
	GENERATE_EVENT("MEDIA_PROCESS_SILENCE_FLAG_GENERATE_EVENT", 0x4);

	private final String name;
	private final long id;

	MediaProcessSilenceFlag(final String name, final long id) {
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

	/** Converts a value to an {@link MediaProcessSilenceFlag}.
	 * 
	 * @param value
	 *            a string value
	 * @return a present {@link MediaProcessSilenceFlag} if <code>value</code> is valid for this {@link Enum}; otherwise an absent value **/
	public static Optional<MediaProcessSilenceFlag> fromString(final String value) {
		return IdEnums.fromString(value, MediaProcessSilenceFlag.values());
	}

	/** Converts an optional value to an {@link MediaProcessSilenceFlag}.
	 * 
	 * @param value
	 *            a present or absent string value
	 * @return a present {@link MediaProcessSilenceFlag} if <code>value</code> is present and valid for this {@link Enum}; otherwise an absent value **/
	public static Optional<MediaProcessSilenceFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, MediaProcessSilenceFlag.values());
	}

	/** Normalizes set of flags.
	 * 
	 * @return normalized set of <code>values</code>, that is, if <code>GENERATE_EVENT</code> is present, then <code>GENERATE_SILENCE</code> and <code>GENERATE_NOISE</code> are removed; otherwise, if
	 *         <code>GENERATE_NOISE</code> is present, then <code>GENERATE_SILENCE</code> is removed **/
	public static ImmutableSet<MediaProcessSilenceFlag> normalize(final Iterable<MediaProcessSilenceFlag> values) {

		Arguments.checkNotNull(values, "values");

		// Work on a copy so the caller's iterable is never modified. An empty input yields an
		// empty set.
		EnumSet<MediaProcessSilenceFlag> newValues = EnumSets.copyOf(values, MediaProcessSilenceFlag.class);

		// Precedence is GENERATE_EVENT over GENERATE_NOISE over GENERATE_SILENCE, so only the
		// strongest flag survives. Example: {SILENCE, NOISE} becomes {NOISE}; {SILENCE, NOISE,
		// EVENT} becomes {EVENT}. Flags other than these three are kept.
		if (newValues.contains(GENERATE_EVENT)) {
			newValues.remove(GENERATE_SILENCE);
			newValues.remove(GENERATE_NOISE);
		} else if (newValues.contains(GENERATE_NOISE)) {
			newValues.remove(GENERATE_SILENCE);
		} else if (newValues.contains(GENERATE_SILENCE)) {
			// do nothing
		}

		// When nothing was removed the original iterable is passed on, so an input that is already
		// an immutable enum set can be returned as is rather than copied again.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
