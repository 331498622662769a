/*
 * Holds a group's display name and whether it is a team as an immutable value that round-trips
 * through a Store under the addresses displayName and isTeam. A Builder holds the mutable fields,
 * copies from an instance or restores from a store, and build freezes them. The Builder's own
 * equals, hashCode, toString and store all go through a fresh build. Equality compares both
 * fields, and the hash is computed lazily and then cached.
 */
package de.galberex.xzwo.usraad;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class UsraadGroupInfo {

    /**
     * Store keys for the two fields. Both store and Builder.restore read their addresses from
     * here, so renaming one changes the stored format.
     */
    private enum Values implements StoreField {

        DISPLAY_NAME("displayName"),

        IS_TEAM("isTeam");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Built from an untouched Builder, so it has an empty display name and isTeam false.
     */
    private static final UsraadGroupInfo DEFAULT_INSTANCE = new UsraadGroupInfo(UsraadGroupInfo.Builder.newInstance());

    public static UsraadGroupInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Throws if either field is missing; see Builder.restore.
     */
    public static UsraadGroupInfo restore(Store store) throws PbRestorationException {
        return UsraadGroupInfo.Builder.restore(store).build();
    }

    private final String displayName;
    private final boolean isTeam;

    private UsraadGroupInfo(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        displayName = builder.displayName;
        isTeam = builder.isTeam;
    }

    public boolean isTeam() {
        return isTeam;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), displayName);
        storeBuilder.setValueBool(Values.IS_TEAM.getAddress(), isTeam);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Zero means not yet computed. A real hash of zero is simply recomputed on each call, which
     * costs time but gives the same value; concurrent threads may both compute it and write the
     * same result.
     */
    private int hash = 0;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + displayName.hashCode();
            result = prime * result + Booleans.hashCode(isTeam);

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UsraadGroupInfo))
            return false;

        final UsraadGroupInfo other = (UsraadGroupInfo) obj;

        // Two cached hashes that differ prove inequality without comparing strings; if either is
        // still zero, the fields decide.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;

        if (!displayName.equals(other.displayName))
            return false;
        if (isTeam != other.isTeam)
            return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(UsraadGroupInfo source) {
            return new Builder(source);
        }

        /**
         * The display name is checked first, so a store missing both fields reports the
         * displayName address. An isTeam value present without a name is still rejected.
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            final Optional<String> name = store.getValue(Values.DISPLAY_NAME.getAddress());
            if (name.isPresent()) {
                builder.setDisplayName(name.get());

                final Optional<Boolean> team = store.getValueBool(Values.IS_TEAM.getAddress());

                if (team.isPresent()) {
                    builder.setTeam(team.get());
                } else {
                    throw PbRestorationException.newMissingAddressInstance(Values.IS_TEAM.getAddress());
                }
            } else {
                throw PbRestorationException.newMissingAddressInstance(Values.DISPLAY_NAME.getAddress());
            }


            return builder;
        }

        /**
         * These defaults match DEFAULT_INSTANCE. The name is empty rather than null because the
         * instance's hashCode and equals call methods on displayName.
         */
        private String displayName = "";
        private boolean isTeam = false;

        private Builder() {
        }

        private Builder(UsraadGroupInfo source) {
            Arguments.checkNotNull(source, "source");

            displayName = source.displayName;
            isTeam = source.isTeam;
        }

        public UsraadGroupInfo build() {
            return new UsraadGroupInfo(this);
        }

        public String getDisplayName() {
            return displayName;
        }

        public Builder setDisplayName(String displayName) {
            Arguments.checkNotNull(displayName, "displayName");

            this.displayName = displayName;

            return this;
        }

        public boolean isTeam() {
            return isTeam;
        }

        public Builder setTeam(boolean team) {
            isTeam = team;

            return this;
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance on each call, so the value follows the builder's current fields. A
         * builder changed after going into a hash-based collection will not be found under its new
         * hash.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder))
                return false;

            final Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
