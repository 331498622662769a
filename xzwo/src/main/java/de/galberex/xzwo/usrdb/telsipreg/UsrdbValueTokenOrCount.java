package de.galberex.xzwo.usrdb.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.UsrdbValueToken;

/** A class that represents a value consisting of a USRDB value token or a Count that are not mutable! */
public class UsrdbValueTokenOrCount {

    /** The empty instance. */
    private static final UsrdbValueTokenOrCount EMPTY_INSTANCE =
        new UsrdbValueTokenOrCount(Optional.<UsrdbValueToken> empty(), Optional.<Count> empty());

    /** Returns the empty instance. */
    public static UsrdbValueTokenOrCount getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /** Creates a new instance from the given integer literal. */
    public static UsrdbValueTokenOrCount valueOf(int intValue) {
        return newInstance(Count.valueOf(intValue));
    }

    /** Creates a new instance from the given String. */
    public static UsrdbValueTokenOrCount newInstance(String columnName, UsrdbMarker usrdbMarker) {
        return newInstance(UsrdbValueToken.newInstance(columnName, usrdbMarker));
    }

    /** Creates a new instance from the given value token. */
    public static UsrdbValueTokenOrCount newInstance(UsrdbValueToken columnName) {
        // Exactly one of the two optionals is set by this and the Count factory; only the empty
        // instance has both absent.
        return new UsrdbValueTokenOrCount(Optional.<UsrdbValueToken> of(columnName), Optional.<Count> empty());
    }

    /** Creates a new instance from the given count. */
    public static UsrdbValueTokenOrCount newInstance(Count count) {
        return new UsrdbValueTokenOrCount(Optional.<UsrdbValueToken> empty(), Optional.<Count> of(count));
    }

    /** Creates a new instance from the given String. */
    public static Optional<UsrdbValueTokenOrCount> fromString(Optional<String> str, UsrdbMarker usrdbMarker) {
        Arguments.checkNotNull(str, "str");

        if (str.isPresent()) {
            return fromString(str.get(), usrdbMarker);
        }

        return Optional.empty();
    }

    /** Creates a new instance from the given String. */
    public static Optional<UsrdbValueTokenOrCount> fromString(String str, UsrdbMarker usrdbMarker) {
        Arguments.checkNotNull(str, "str");

        // The value token check runs first, so a string accepted by both checks becomes a value
        // token, never a count.
        if (UsrdbValueToken.isOk(str, usrdbMarker)) {
            return Optional.of(newInstance(UsrdbValueToken.newInstance(str, usrdbMarker)));
        } else if (Count.isOk(str)) {
            // get() is reached only after Count.isOk accepted the string.
            return Optional.of(newInstance(Count.fromString(str).get()));
        }

        // A string that neither check accepts gives an empty result, not an exception.
        return Optional.empty();
    }

    /** Checks if the given String touple is ok for creating a new instance. */
    public static boolean isOk(String str, UsrdbMarker usrdbMarker) {
        // Uses the same two checks as fromString, so whenever this returns true fromString returns
        // a present value.
        return UsrdbValueToken.isOk(str, usrdbMarker) || Count.isOk(str);
    }

    /** The value token reference. */
    private final Optional<UsrdbValueToken> columnName;
    /** The value. */
    private final Optional<Count> count;

    /** Constructs a new instance. */
    private UsrdbValueTokenOrCount(Optional<UsrdbValueToken> columnName, final Optional<Count> count) {
        Arguments.checkNotNull(columnName, "columnName");
        Arguments.checkNotNull(count, "count");

        this.columnName = columnName;
        this.count = count;
    }

    /** Returns the value token. */
    public Optional<UsrdbValueToken> getColumnName() {
        return columnName;
    }

    /** Returns the value. */
    public Optional<Count> getCount() {
        return count;
    }

    /** Returns the string representation of this instance. */
    @Override
    public int hashCode() {
        return 31 * columnName.hashCode() + count.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbValueTokenOrCount)) {
            return false;
        }
        final UsrdbValueTokenOrCount other = (UsrdbValueTokenOrCount) obj;
        return columnName.equals(other.columnName) && count.equals(other.count);
    }

    @Override
    public String toString() {
        // The value token wins when set; the empty instance prints as an empty string.
        if (columnName.isPresent()) {
            return columnName.get().toString();
        } else if (count.isPresent()) {
            return count.get().toString();
        }

        return "";
    }

}
