/*
 * Wraps a value that is either a decoded PbTagSet or a UsrdbValueToken column reference, never
 * both. The string factory picks the column form when UsrdbValueToken.isOk accepts the text and
 * otherwise decodes it as a tag set. Each factory fills exactly one Optional, so toString can
 * render whichever side is present.
 */
package de.galberex.xzwo.usrdb.tel.match;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.UnreachableCodeError;
import de.galberex.xzwo.pb.tag.PbTagSet;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.UsrdbValueToken;

public class UsrdbPbTagSetOrColumn {

    /**
     * The token check runs first, so a string that both forms could accept is read as a column;
     * any other string goes to PbTagSet.decode.
     */
    public static UsrdbPbTagSetOrColumn newInstance(String str, UsrdbMarker usrdbMarker) {
        Arguments.checkNotNull(str, "str");
        if (UsrdbValueToken.isOk(str, usrdbMarker)) {
            return newInstance(UsrdbValueToken.newInstance(str, usrdbMarker));
        }
        return newInstance(PbTagSet.decode(str));
    }

    public static UsrdbPbTagSetOrColumn newInstance(UsrdbValueToken column) {
        return new UsrdbPbTagSetOrColumn(Optional.empty(), Optional.of(column));
    }

    public static UsrdbPbTagSetOrColumn newInstance(PbTagSet tagSet) {
        return new UsrdbPbTagSetOrColumn(Optional.of(tagSet), Optional.empty());
    }

    private final Optional<PbTagSet> tagSet;
    private final Optional<UsrdbValueToken> column;

    private UsrdbPbTagSetOrColumn(Optional<PbTagSet> tagSet, Optional<UsrdbValueToken> column) {
        Arguments.checkNotNull(tagSet, "tagSet");
        Arguments.checkNotNull(column, "column");
        this.tagSet = tagSet;
        this.column = column;
    }

    public Optional<PbTagSet> getTagSet() {
        return tagSet;
    }

    public Optional<UsrdbValueToken> getColumn() {
        return column;
    }

    @Override
    public int hashCode() {
        // Combines both Optionals with factor 31, so equal pairs produce equal hashes as equals
        // requires.
        return 31 * tagSet.hashCode() + column.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbPbTagSetOrColumn)) {
            return false;
        }
        final UsrdbPbTagSetOrColumn other = (UsrdbPbTagSetOrColumn) obj;
        return tagSet.equals(other.tagSet) && column.equals(other.column);
    }

    @Override
    public String toString() {
        // The column is checked first and rendered with its own toString; a tag set is rendered
        // through encode().
        if (column.isPresent()) {
            return column.get().toString();
        }
        if (tagSet.isPresent()) {
            return tagSet.get().encode();
        }
        // Reached only if neither side is present, which the two private-constructor factories
        // never produce.
        throw new UnreachableCodeError();
    }

}
