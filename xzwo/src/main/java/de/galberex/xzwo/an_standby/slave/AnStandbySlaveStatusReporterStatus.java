package de.galberex.xzwo.an_standby.slave;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterUpStatus;
import de.galberex.xzwo.cs.status.CsStatus;
import de.galberex.xzwo.cs.status.CsStatusItem;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemString;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * The status of an <code>AN_STANDBY_SLAVE_STATUS_REPORTER</code> (the
 * <code>AN_STANDBY_SLAVE</code> link status, the <code>AN_STANDBY_SLAVE</code> up status flags, and the
 * <code>AN_STANDBY_MASTER</code> up status).
 * 
 */
public final class AnStandbySlaveStatusReporterStatus {

    /**
     * Enumeration of {@linkplain CsStatusItemName status item names}.
     * 
     */
    public enum Items {

        /**
         * The {@link CsStatusItemName status item name} of the <code>AN_STANDBY_SLAVE</code> link status.
         * 
         */
        LINK_STATUS("anStandbySlaveLinkStatus"),

        /**
         * The {@link CsStatusItemName status item name} of the <code>AN_STANDBY_SLAVE</code> up status flags.
         * 
         */
        UP_STATUS_FLAGS("anStandbySlaveUpStatusFlags"),

        /**
         * The {@link CsStatusItemName status item name} of the <code>AN_STANDBY_MASTER</code> up status.
         * 
         */
        MASTER_UP_STATUS("anStandbySlaveMasterUpStatus");

        /**
         * Built once per constant from the string literal, so every caller shares the same status
         * item name instance.
         */
        private final CsStatusItemName name;

        /**
         * @param name the status item name.
         */
        private Items(final String name) {
            // The constructor runs only for the three literals above, so this check fails at class
            // initialization if a literal is ever removed.
            Arguments.checkNotNull(name, "name");
            this.name = CsStatusItemName.newInstance(name);
        }

        /**
         * Return the {@linkplain CsStatusItemName status item name}.
         * 
         * @return the name.
         */
        public CsStatusItemName getName() {
            return this.name;
        }
    }

    /**
     * The default instance.
     * 
     */
    private static final AnStandbySlaveStatusReporterStatus DEFAULT_INSTANCE = new AnStandbySlaveStatusReporterStatus(
            Builder.newInstance());

    /**
     * Return the {@linkplain AnStandbySlaveStatusReporterStatus default instance}.
     * 
     * <p>
     * The <code>AN_STANDBY_SLAVE</code> link status will be <code>DISABLED</code> and the
     * <code>AN_STANDBY_SLAVE</code> up status flags will be the empty set.
     * 
     * @return the default instance.
     */
    public static AnStandbySlaveStatusReporterStatus getDefaultInstance() {
        // Always the same shared instance; it is immutable, so returning it without copying is
        // fine.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore an {@link AnStandbySlaveStatusReporterStatus} from a {@link Store}.
     * 
     * @param store a {@link Store} containing an {@link CsStatus}.
     * @return a status.
     */
    public static AnStandbySlaveStatusReporterStatus restore(final Store store) {
        // Items that are missing or cannot be parsed keep the builder defaults instead of failing
        // the restore.
        return Builder.restore(store).build();
    }

    /**
     * Restore an {@link AnStandbySlaveStatusReporterStatus} from an {@link CsStatus}.
     * 
     * @param status an {@link CsStatus} containing an {@link AnStandbySlaveStatusReporterStatus}.
     * @return a status.
     */
    public static AnStandbySlaveStatusReporterStatus restoreFromCsStatus(final CsStatus status) {
        // Same lenient rules as restore(Store); an empty status gives an instance equal to the
        // default instance.
        return Builder.restoreFromCsStatus(status).build();
    }

    /**
     * The <code>AN_STANDBY_SLAVE</code> link status.
     * 
     */
    private final AnStandbySlaveLinkStatus linkStatus;

    /**
     * The <code>AN_STANDBY_SLAVE</code> up status flags.
     * 
     */
    private final PbFlagSet<AnStandbySlaveUpStatusFlag> upStatusFlags;

    /**
     * The <code>AN_STANDBY_MASTER</code> up status reported by the <code>AN_STANDBY_SLAVE</code>.
     * 
     */
    private final Optional<AnStandbyMasterUpStatus> masterUpStatus;

    /**
     * The cached hash code.
     * 
     */
    private int hash;

    /**
     * Construct an {@link AnStandbySlaveStatusReporterStatus}.
     * 
     * @param builder a {@link Builder}.
     */
    private AnStandbySlaveStatusReporterStatus(final Builder builder) {
        // The fields are copied from the builder, so later changes to the builder do not affect
        // this instance.
        Arguments.checkNotNull(builder, "builder");
        this.linkStatus = builder.linkStatus;
        this.upStatusFlags = builder.upStatusFlags;
        // The Optional is never null here because the builder rejects null in setMasterUpStatus.
        this.masterUpStatus = builder.masterUpStatus;
    }

    /**
     * Return the <code>AN_STANDBY_SLAVE</code> link status.
     * 
     * @return the <code>AN_STANDBY_SLAVE</code> link status.
     */
    public AnStandbySlaveLinkStatus getLinkStatus() {
        return this.linkStatus;
    }

    /**
     * Return the <code>AN_STANDBY_SLAVE</code> up status flags.
     * 
     * @return the <code>AN_STANDBY_SLAVE</code> up status flags.
     */
    public PbFlagSet<AnStandbySlaveUpStatusFlag> getUpStatusFlags() {
        return this.upStatusFlags;
    }

    /**
     * Return the <code>AN_STANDBY_MASTER</code> up status.
     * 
     * @return the <code>AN_STANDBY_MASTER</code> up status.
     */
    public Optional<AnStandbyMasterUpStatus> getMasterUpStatus() {
        return this.masterUpStatus;
    }

    /**
     * Store an {@link AnStandbySlaveStatusReporterStatus} to a {@link Store}.
     * 
     * @return a {@link Store} containing an {@link CsStatus} containing an {@link AnStandbySlaveStatusReporterStatus}.
     */
    public Store store() {
        // The Store form is derived from the status form, so both always hold the same three item
        // names.
        return storeToCsStatus().store();
    }

    /**
     * Store an {@link AnStandbySlaveStatusReporterStatus} to a {@link CsStatus}.
     * 
     * @return an {@link CsStatus} containing an {@link AnStandbySlaveStatusReporterStatus}.
     */
    public CsStatus storeToCsStatus() {

        final CsStatus.Builder statusBuilder = CsStatus.Builder.newInstance();

        // Values are written with toString() because restoreFromCsStatus reads them back with
        // fromString/parse; a change to either side breaks the round trip.
        statusBuilder.put(Items.LINK_STATUS.getName(),
            CsStatusItemString.newInstance(this.linkStatus.toString()));

        // The flag set is written in its string form, which PbFlagSet.parse reads back during
        // restore.
        statusBuilder.put(Items.UP_STATUS_FLAGS.getName(),
            CsStatusItemString.newInstance(this.upStatusFlags.toString()));

        // An absent master up status writes no item at all; on restore a missing item gives
        // Optional.empty(), so absence survives the round trip.
        if (this.masterUpStatus.isPresent()) {
            statusBuilder.put(Items.MASTER_UP_STATUS.getName(),
                CsStatusItemString.newInstance(this.masterUpStatus.get().toString()));
        }

        return statusBuilder.build();
    }

    /**
     * Return a new {@link Builder} initialized with this object.
     * 
     * @return a new {@link Builder} initialized with this object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash is cached lazily; 0 means not computed yet, so a real hash of 0 is simply
        // recomputed on every call.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // All three fields are non-null by construction, so no null checks are needed in the
            // hash.
            result = prime * result + this.linkStatus.hashCode();
            result = prime * result + this.upStatusFlags.hashCode();
            result = prime * result + this.masterUpStatus.hashCode();
            // The write is not synchronized, but a racing thread can only compute and store the
            // same value, so this is harmless.
            this.hash = result;
        }
        return result;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnStandbySlaveStatusReporterStatus)) {
            return false;
        }
        final AnStandbySlaveStatusReporterStatus other = (AnStandbySlaveStatusReporterStatus) obj;
        // This is only a fast path: when both cached hashes are known and differ, the objects
        // cannot be equal; a 0 means not cached and gives no answer.
        if (this.hash != 0) {
            if (other.hash != 0 && this.hash != other.hash) {
                return false;
            }
        }
        // The field comparison must match the fields used in hashCode, or equal objects could have
        // different hashes.
        if (!this.linkStatus.equals(other.linkStatus)) {
            return false;
        }
        if (!this.upStatusFlags.equals(other.upStatusFlags)) {
            return false;
        }
        if (!this.masterUpStatus.equals(other.masterUpStatus)) {
            return false;
        }
        return true;
    }

    /**
     * Return a readable {@link String} representation of this object.
     * 
     * @return a readable {@link String} representation of this object.
     * 
     * @see Store#toString()
     * 
     */
    @Override
    public String toString() {
        // The text form is the Store form, so it also leaves out an absent master up status.
        return this.store().toString();
    }

    /**
     * Builder for an {@link AnStandbySlaveStatusReporterStatus}.
     * 
     */
    public static final class Builder {

        /**
         * Return a new {@link Builder}.
         * 
         * @return a new {@link Builder}.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Return a new {@link Builder} initialized with an {@link AnStandbySlaveStatusReporterStatus}.
         * 
         * @param source an {@link AnStandbySlaveStatusReporterStatus}.
         * @return a new {@link Builder} initialized with the argument.
         */
        public static Builder copyOf(final AnStandbySlaveStatusReporterStatus source) {
            return new Builder(source);
        }

        /**
         * Return a new {@link Builder} initialized with an {@link AnStandbySlaveStatusReporterStatus} restored from a
         * {@link Store}.
         * 
         * @param store a {@link Store} containing an {@link CsStatus} containing an {@link AnStandbySlaveStatusReporterStatus}.
         * @return a new {@link Builder} initialized with an {@link AnStandbySlaveStatusReporterStatus} restored from the argument.
         */
        public static Builder restore(final Store store) {
            // Parsing of the Store is left to CsStatus.restore; the item rules are those of
            // restoreFromCsStatus.
            return restoreFromCsStatus(CsStatus.restore(store));
        }

        /**
         * Return a new {@link Builder} initialized with an {@link AnStandbySlaveStatusReporterStatus} restored from an
         * {@link CsStatus}.
         * 
         * @param status an {@link CsStatus} containing an {@link AnStandbySlaveStatusReporterStatus}.
         * @return a new {@link Builder} initialized with an {@link AnStandbySlaveStatusReporterStatus} restored from the argument.
         */
        public static Builder restoreFromCsStatus(final CsStatus status) {
            // A null status is rejected, but missing or malformed items are not errors.
            Arguments.checkNotNull(status, "status");

            final Builder builder = Builder.newInstance();

            {
                final Optional<CsStatusItem> linkStatusItem = status.get(Items.LINK_STATUS.getName());
                // Items that are missing or not strings are ignored, and the link status stays
                // DISABLED.
                if (linkStatusItem.isPresent() && linkStatusItem.get().isItemString()) {

                    final Optional<AnStandbySlaveLinkStatus> linkStatus = AnStandbySlaveLinkStatus.fromString(
                        linkStatusItem.get().asItemString().getValue());

                    // An unknown link status string is dropped silently rather than failing the
                    // restore.
                    if (linkStatus.isPresent()) {
                        builder.setLinkStatus(linkStatus.get());
                    }
                }
            }

            {
                final Optional<CsStatusItem> upStatusFlags = status.get(Items.UP_STATUS_FLAGS.getName());
                if (upStatusFlags.isPresent() && upStatusFlags.get().isItemString()) {
                    // Unlike the other items, the parsed flag set is set as is, with no presence
                    // check, so parse decides how bad input is handled.
                    builder.setUpStatusFlags(PbFlagSet.parse(upStatusFlags.get().asItemString().getValue(),
                        AnStandbySlaveUpStatusFlag.values(), AnStandbySlaveUpStatusFlag.class));
                }
            }

            {
                final Optional<CsStatusItem> masterUpStatusItem = status.get(Items.MASTER_UP_STATUS.getName());
                if (masterUpStatusItem.isPresent() && masterUpStatusItem.get().isItemString()) {

                    final Optional<AnStandbyMasterUpStatus> masterUpStatus = AnStandbyMasterUpStatus.fromString(
                        masterUpStatusItem.get().asItemString().getValue());

                    // The Optional is passed on as is; this check only skips a call that would set
                    // it to empty again.
                    if (masterUpStatus.isPresent()) {
                        builder.setMasterUpStatus(masterUpStatus);
                    }
                }
            }

            return builder;
        }

        /**
         * The <code>AN_STANDBY_SLAVE</code> link status.
         * 
         */
        private AnStandbySlaveLinkStatus linkStatus = AnStandbySlaveLinkStatus.DISABLED;

        /**
         * The <code>AN_STANDBY_SLAVE</code> up status flags.
         * 
         */
        private PbFlagSet<AnStandbySlaveUpStatusFlag> upStatusFlags = PbFlagSet.getEmptyInstance();

        /**
         * The <code>AN_STANDBY_MASTER</code> up status reported by the <code>AN_STANDBY_SLAVE</code>.
         * 
         */
        private Optional<AnStandbyMasterUpStatus> masterUpStatus = Optional.empty();

        /**
         * Construct an empty {@link Builder}.
         * 
         */
        private Builder() {
            // empty
        }

        /**
         * Construct a {@link Builder} from an {@link AnStandbySlaveStatusReporterStatus}.
         * 
         * @param source an {@link AnStandbySlaveStatusReporterStatus} with which this builder is initialized.
         */
        private Builder(final AnStandbySlaveStatusReporterStatus source) {
            // Sharing the fields is safe because the enum, PbFlagSet and Optional values are held
            // as immutable values here.
            Arguments.checkNotNull(source, "source");
            this.linkStatus = source.linkStatus;
            this.upStatusFlags = source.upStatusFlags;
            this.masterUpStatus = source.masterUpStatus;
        }

        /**
         * Return the <code>AN_STANDBY_SLAVE</code> link status.
         * 
         * @return this builder's <code>AN_STANDBY_SLAVE</code> link status.
         */
        public AnStandbySlaveLinkStatus getLinkStatus() {
            return this.linkStatus;
        }

        /**
         * Set the <code>AN_STANDBY_SLAVE</code> link status.
         * 
         * @param linkStatus a <code>AN_STANDBY_SLAVE</code> link status.
         * @return this builder.
         */
        public Builder setLinkStatus(final AnStandbySlaveLinkStatus linkStatus) {
            Arguments.checkNotNull(linkStatus, "linkStatus");
            this.linkStatus = linkStatus;
            return this;
        }

        /**
         * Return the <code>AN_STANDBY_SLAVE</code> up status flags.
         * 
         * @return this builder's <code>AN_STANDBY_SLAVE</code> up status flags.
         */
        public PbFlagSet<AnStandbySlaveUpStatusFlag> getUpStatusFlags() {
            return this.upStatusFlags;
        }

        /**
         * Set the <code>AN_STANDBY_SLAVE</code> up status flags.
         * 
         * @param upStatusFlags the <code>AN_STANDBY_SLAVE</code> up status flags.
         * @return this builder.
         */
        public Builder setUpStatusFlags(final PbFlagSet<AnStandbySlaveUpStatusFlag> upStatusFlags) {
            Arguments.checkNotNull(upStatusFlags, "upStatusFlags");
            this.upStatusFlags = upStatusFlags;
            return this;
        }

        /**
         * Set the <code>AN_STANDBY_SLAVE</code> up status flags.
         * 
         * @param upStatusFlag an <code>AN_STANDBY_SLAVE</code> up status flag.
         * @param upStatusFlags more <code>AN_STANDBY_SLAVE</code> up status flags.
         * @return this builder.
         */
        public Builder setUpStatusFlags(final AnStandbySlaveUpStatusFlag upStatusFlag,
            final AnStandbySlaveUpStatusFlag... upStatusFlags) {
            // The first flag is a separate parameter, so this overload can never be called with no
            // flags; an empty set goes through the other overload.
            return this.setUpStatusFlags(PbFlagSet.of(upStatusFlag, upStatusFlags));
        }

        /**
         * Return the <code>AN_STANDBY_MASTER</code> up status.
         * 
         * @return this builder's <code>AN_STANDBY_MASTER</code> up status.
         */
        public Optional<AnStandbyMasterUpStatus> getMasterUpStatus() {
            return this.masterUpStatus;
        }

        /**
         * Set the <code>AN_STANDBY_MASTER</code> up status.
         * 
         * @param masterUpStatus the <code>AN_STANDBY_MASTER</code> up status.
         * @return this builder.
         */
        public Builder setMasterUpStatus(final Optional<AnStandbyMasterUpStatus> masterUpStatus) {
            Arguments.checkNotNull(masterUpStatus, "masterUpStatus");
            this.masterUpStatus = masterUpStatus;
            return this;
        }

        /**
         * Set the <code>AN_STANDBY_MASTER</code> up status.
         * 
         * @param masterUpStatus the <code>AN_STANDBY_MASTER</code> up status.
         * @return this builder.
         */
        public Builder setMasterUpStatus(final AnStandbyMasterUpStatus masterUpStatus) {
            // The single-value form wraps the value; clearing the master up status needs the
            // Optional overload with Optional.empty().
            return this.setMasterUpStatus(Optional.of(masterUpStatus));
        }

        /**
         * Return a new {@link AnStandbySlaveStatusReporterStatus} initialized with the state of this builder.
         * 
         * @return a new {@link AnStandbySlaveStatusReporterStatus} initialized with the state of this builder.
         */
        public AnStandbySlaveStatusReporterStatus build() {
            return new AnStandbySlaveStatusReporterStatus(this);
        }

        /**
         * Store the state of this builder to a {@link Store}.
         * 
         * @return a {@link Store} containing this builder.
         * 
         * @see AnStandbySlaveStatusReporterStatus#store()
         * 
         */
        public Store store() {
            return this.build().store();
        }

        /**
         * @see AnStandbySlaveStatusReporterStatus#hashCode()
         * 
         */
        @Override
        public int hashCode() {
            // Builds a snapshot on each call, so the hash follows the builder's current state; a
            // builder used as a hash key breaks once it is changed.
            return this.build().hashCode();
        }

        /**
         * @see AnStandbySlaveStatusReporterStatus#equals(Object)
         * 
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Two builders are equal when they would build equal statuses, so equality is decided
            // by the built status, not by builder identity.
            return this.build().equals(other.build());
        }

        /**
         * @see AnStandbySlaveStatusReporterStatus#toString()
         * 
         */
        @Override
        public String toString() {
            return this.build().toString();
        }
    }
}
