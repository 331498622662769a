package de.galberex.xzwo.usrdb.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.UnreachableCodeError;
import de.galberex.xzwo.pb.tag.PbTag;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.UsrdbValueToken;

/**
 * Holds either a tag or a column token, never both, as the factories set exactly one of the two.
 */
public final class UsrdbPbTagOrColumn implements Comparable<UsrdbPbTagOrColumn>
{
	public final static UsrdbPbTagOrColumn newInstance(final PbTag tag)
	{
		Arguments.checkNotNull(tag, "tag");

		return new UsrdbPbTagOrColumn(Optional.of(tag), Optional.<UsrdbValueToken> empty());
	}

	public final static UsrdbPbTagOrColumn newInstance(final UsrdbValueToken column)
	{
		Arguments.checkNotNull(column, "column");

		return new UsrdbPbTagOrColumn(Optional.<PbTag> empty(), Optional.of(column));
	}

	/**
	 * Text accepted as a value token becomes a column; any other text must be a valid tag. Text
	 * that is neither gives an empty result, not an exception.
	 */
	public final static Optional<UsrdbPbTagOrColumn> fromString(final String str, final UsrdbMarker usrdbMarker)
	{
		// usrdbMarker is checked by isOk, so a null marker still throws, before any tag parsing.
		Arguments.checkNotNull(str, "str");

		// The token check comes first, so text that would be valid both as a value token and as a
		// tag becomes a column.
		if (UsrdbValueToken.isOk(str, usrdbMarker)) { return Optional.of(newInstance(UsrdbValueToken.newInstance(str, usrdbMarker))); }

		final Optional<PbTag> tag = PbTag.fromString(str);
		if (tag.isPresent()) { return Optional.of(newInstance(tag.get())); }

		return Optional.empty();
	}

	public final static Optional<UsrdbPbTagOrColumn> fromString(final Optional<String> str, final UsrdbMarker usrdbMarker)
	{
		// A null Optional throws, while an empty one gives an empty result.
		Arguments.checkNotNull(str, "str");

		if (str.isPresent()) { return fromString(str.get(), usrdbMarker); }

		return Optional.empty();
	}

	private final Optional<PbTag> tag;
	private final Optional<UsrdbValueToken> column;

	private UsrdbPbTagOrColumn(final Optional<PbTag> tag, final Optional<UsrdbValueToken> column)
	{
		Arguments.checkNotNull(tag, "tag");
		Arguments.checkNotNull(column, "column");

		this.tag = tag;
		this.column = column;
	}

	public Optional<PbTag> getTag() {
		return tag;
	}

	public Optional<UsrdbValueToken> getColumn() {
		return column;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + tag.hashCode();
		result = prime * result + column.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) { return true; }
		if (!(obj instanceof UsrdbPbTagOrColumn)) { return false; }

		final UsrdbPbTagOrColumn other = (UsrdbPbTagOrColumn) obj;

		// Tag and column are compared separately, so a tag and a column token with the same text
		// are unequal here, unlike in UsrdbPbTagMatch, which compares text.
		if (!tag.equals(other.tag)) { return false; }
		if (!column.equals(other.column)) { return false; }

		return true;
	}

	/**
	 * The column token text or the tag name; fromString reads either back with the same marker.
	 */
	@Override
	public String toString()
	{
		if (column.isPresent()) { return column.get().toString(); }
		if (tag.isPresent()) { return tag.get().toString(); }

		// Reached only if neither value is present, which the factories never produce.
		throw new UnreachableCodeError();
	}

	/**
	 * Tags sort before columns. Two of the same kind compare by their own ordering.
	 */
	@Override
	public int compareTo(final UsrdbPbTagOrColumn other)
	{
		if (tag.isPresent() && other.tag.isPresent()) { return tag.get().compareTo(other.tag.get()); }
		if (column.isPresent() && other.column.isPresent()) { return column.get().compareTo(other.column.get()); }
		// With mixed kinds, the side holding the tag sorts first; for example, a tag against
		// "$phone" gives -1.
		if (tag.isPresent()) { return -1; }
		if (other.tag.isPresent()) { return 1; }

		// Both sides are empty, which the factories never produce.
		return 0;
	}
}
