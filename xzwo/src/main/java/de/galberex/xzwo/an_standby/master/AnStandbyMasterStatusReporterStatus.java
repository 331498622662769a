/*
 * Holds an immutable snapshot of an AN-Standby master's link status, up status and slave up status
 * flags, and converts it to and from a CsStatus of three string items. A Builder starts from
 * defaults (link DISABLED, up ACTIVE, no flags) and build copies its fields into a new instance.
 * storeToCsStatus writes each field's toString under its Items name, and store wraps that CsStatus
 * as a Store. restoreFromCsStatus reads the items back leniently, keeping a builder default
 * wherever an item is absent or unusable. The hash is computed once and cached.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveUpStatusFlag;
import de.galberex.xzwo.cs.status.CsStatus;
import de.galberex.xzwo.cs.status.CsStatusItem;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemString;
import de.galberex.xzwo.pb.PbFlagSet;

public final class AnStandbyMasterStatusReporterStatus {

	/**
	 * Built from a fresh builder, so it carries exactly the builder defaults: link DISABLED, up
	 * ACTIVE and an empty flag set.
	 */
	private static final AnStandbyMasterStatusReporterStatus DEFAULT_INSTANCE =
		new AnStandbyMasterStatusReporterStatus(AnStandbyMasterStatusReporterStatus.Builder.newInstance());

	public static AnStandbyMasterStatusReporterStatus getDefaultInstance() {
		return DEFAULT_INSTANCE;
	} // getDefaultInstance()

	public static AnStandbyMasterStatusReporterStatus restore(Store store) {
		return AnStandbyMasterStatusReporterStatus.Builder.restore(store).build();
	} // restore()

	public static AnStandbyMasterStatusReporterStatus restoreFromCsStatus(CsStatus status) {
		return AnStandbyMasterStatusReporterStatus.Builder.restoreFromCsStatus(status).build();
	} // restoreFromCsStatus()

	/**
	 * The builder's fields start non-null and its setters reject null, so every instance has
	 * non-null fields that hashCode, equals and storeToCsStatus use directly.
	 */
	private AnStandbyMasterStatusReporterStatus(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		linkStatus = builder.linkStatus;
		upStatus = builder.upStatus;
		slaveUpStatusFlags = builder.slaveUpStatusFlags;
	} // AnStandbyMasterStatusReporterStatus()

	public AnStandbyMasterLinkStatus getLinkStatus() {
		return linkStatus;
	} // getLinkStatus()

	public AnStandbyMasterUpStatus getUpStatus() {
		return upStatus;
	} // getUpStatus()

	public PbFlagSet<AnStandbySlaveUpStatusFlag> getSlaveUpStatusFlags() {
		return slaveUpStatusFlags;
	} // getSlaveUpStatusFlags()

	public Store store() {
		return storeToCsStatus().store();
	} // store()

	/**
	 * Every field is written as a string item whose text is the field's toString, so
	 * restoreFromCsStatus has to parse text back into enums and a flag set.
	 */
	public CsStatus storeToCsStatus() {
		CsStatus.Builder statusBuilder = CsStatus.Builder.newInstance();
		statusBuilder.put(Items.LINK_STATUS.getName(), CsStatusItemString.newInstance(linkStatus.toString()));
		statusBuilder.put(Items.UP_STATUS.getName(), CsStatusItemString.newInstance(upStatus.toString()));
		statusBuilder.put(Items.SLAVE_UP_STATUS_FLAGS.getName(), CsStatusItemString.newInstance(slaveUpStatusFlags.toString()));
		return statusBuilder.build();
	} // storeToCsStatus()

	public AnStandbyMasterStatusReporterStatus.Builder newBuilder() {
		// The builder receives the same three field values; later setter calls on it replace its
		// own fields and leave this instance unchanged.
		return AnStandbyMasterStatusReporterStatus.Builder.copyOf(this);
	} // newBuilder()

	@Override
	public int hashCode() {
		// Same lazy caching as elsewhere: 0 marks an uncomputed hash, and a genuine 0 result is
		// recomputed on every call.
		int result = hash;
		if(result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + linkStatus.hashCode();
			result = prime * result + upStatus.hashCode();
			result = prime * result + slaveUpStatusFlags.hashCode();
			hash = result;
		} // if
		return result;
	} // hashCode()

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(!(obj instanceof AnStandbyMasterStatusReporterStatus)) return false;
		AnStandbyMasterStatusReporterStatus other = (AnStandbyMasterStatusReporterStatus)obj;
		// Differing cached hashes end the comparison early; equal or uncomputed hashes fall
		// through to the three field comparisons.
		if((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;
		if(!linkStatus.equals(other.linkStatus)) return false;
		if(!upStatus.equals(other.upStatus)) return false;
		if(!slaveUpStatusFlags.equals(other.slaveUpStatusFlags)) return false;
		return true;
	} // equals()

	@Override
	public String toString() {
		return store().toString();
	} // toString()

	/**
	 * These item names are the keys shared by storeToCsStatus and restoreFromCsStatus; renaming
	 * one means a status stored under the old name restores with the default for that field,
	 * because lookups by the new name find nothing.
	 */
	public enum Items {

		LINK_STATUS("anStandbyMasterLinkStatus"),

		UP_STATUS("anStandbyMasterUpStatus"),

		SLAVE_UP_STATUS_FLAGS("anStandbyMasterSlaveUpStatusFlags");

		private Items(String name) {
			Arguments.checkNotNull(name, "name");
			this.name = CsStatusItemName.newInstance(name);
		} // Items()

		public CsStatusItemName getName() {
			return name;
		} // getName()

		private final CsStatusItemName name;

	} // Items

	private final AnStandbyMasterLinkStatus linkStatus;
	private final AnStandbyMasterUpStatus upStatus;
	private final PbFlagSet<AnStandbySlaveUpStatusFlag> slaveUpStatusFlags;
	private int hash;

	public static final class Builder {

		public static AnStandbyMasterStatusReporterStatus.Builder newInstance() {
			return new AnStandbyMasterStatusReporterStatus.Builder();
		} // newInstance()

		public static AnStandbyMasterStatusReporterStatus.Builder copyOf(AnStandbyMasterStatusReporterStatus source) {
			return new AnStandbyMasterStatusReporterStatus.Builder(source);
		} // copyOf()

		public static AnStandbyMasterStatusReporterStatus.Builder restore(Store store) {
			// Goes through CsStatus.restore and then the same lenient item reading as
			// restoreFromCsStatus.
			return AnStandbyMasterStatusReporterStatus.Builder.restoreFromCsStatus(CsStatus.restore(store));
		} // restore()

		public static AnStandbyMasterStatusReporterStatus.Builder restoreFromCsStatus(CsStatus status) {
			// Each field is read on its own; a missing item, a non-string item, or text that the
			// enum's fromString does not recognize leaves that field at its default. For example,
			// an up status item holding unknown text yields ACTIVE. The flags item is handed to
			// PbFlagSet.parse whenever it is a string, with no Optional check.
			Arguments.checkNotNull(status, "status");
			AnStandbyMasterStatusReporterStatus.Builder builder = newInstance();
			{ // linkStatus
				Optional<CsStatusItem> item = status.get(Items.LINK_STATUS.getName());
				if(item.isPresent() && item.get().isItemString()) {
					Optional<AnStandbyMasterLinkStatus> enumValue =
						AnStandbyMasterLinkStatus.fromString(item.get().asItemString().getValue());
					if(enumValue.isPresent()) builder.setLinkStatus(enumValue.get());
				} // if
			} // linkStatus
			{ // upStatus
				Optional<CsStatusItem> item = status.get(Items.UP_STATUS.getName());
				if(item.isPresent() && item.get().isItemString()) {
					Optional<AnStandbyMasterUpStatus> enumValue =
						AnStandbyMasterUpStatus.fromString(item.get().asItemString().getValue());
					if(enumValue.isPresent()) builder.setUpStatus(enumValue.get());
				} // if
			} // upStatus
			{ // slaveUpStatusFlags
				Optional<CsStatusItem> item = status.get(Items.SLAVE_UP_STATUS_FLAGS.getName());
				if(item.isPresent() && item.get().isItemString()) {
					builder.setSlaveUpStatusFlags(PbFlagSet.parse(item.get().asItemString().getValue(),
						AnStandbySlaveUpStatusFlag.values(), AnStandbySlaveUpStatusFlag.class));
				} // if
			} // slaveUpStatusFlags
			return builder;
		} // restoreFromCsStatus()

		private Builder() {
		} // Builder()

		private Builder(AnStandbyMasterStatusReporterStatus source) {
			Arguments.checkNotNull(source, "source");
			linkStatus = source.linkStatus;
			upStatus = source.upStatus;
			slaveUpStatusFlags = source.slaveUpStatusFlags;
		} // Builder()

		public AnStandbyMasterLinkStatus getLinkStatus() {
			return linkStatus;
		} // getLinkStatus()

		public AnStandbyMasterStatusReporterStatus.Builder setLinkStatus(AnStandbyMasterLinkStatus linkStatus) {
			Arguments.checkNotNull(linkStatus, "linkStatus");
			this.linkStatus = linkStatus;
			return this;
		} // setLinkStatus()

		public AnStandbyMasterUpStatus getUpStatus() {
			return upStatus;
		} // getUpStatus()

		public AnStandbyMasterStatusReporterStatus.Builder setUpStatus(AnStandbyMasterUpStatus upStatus) {
			Arguments.checkNotNull(upStatus, "upStatus");
			this.upStatus = upStatus;
			return this;
		} // setUpStatus()

		public PbFlagSet<AnStandbySlaveUpStatusFlag> getSlaveUpStatusFlags() {
			return slaveUpStatusFlags;
		} // getSlaveUpStatusFlags()

		public AnStandbyMasterStatusReporterStatus.Builder setSlaveUpStatusFlags(PbFlagSet<AnStandbySlaveUpStatusFlag> slaveUpStatusFlags) {
			Arguments.checkNotNull(slaveUpStatusFlags, "slaveUpStatusFlags");
			this.slaveUpStatusFlags = slaveUpStatusFlags;
			return this;
		} // setSlaveUpStatusFlags()

		/**
		 * Needs at least one flag by its signature; to clear the flags use the PbFlagSet overload,
		 * for example with PbFlagSet.getEmptyInstance().
		 */
		public AnStandbyMasterStatusReporterStatus.Builder setSlaveUpStatusFlags(AnStandbySlaveUpStatusFlag firstFlag,
			AnStandbySlaveUpStatusFlag... slaveUpStatusFlags) {
			return setSlaveUpStatusFlags(PbFlagSet.of(firstFlag, slaveUpStatusFlags));
		} // setSlaveUpStatusFlags()

		public AnStandbyMasterStatusReporterStatus build() {
			return new AnStandbyMasterStatusReporterStatus(this);
		} // build()

		public Store store() {
			return build().store();
		} // store()

		@Override
		public int hashCode() {
			return build().hashCode();
		} // hashCode()

		@Override
		public boolean equals(Object obj) {
			if(this == obj) return true;
			if(!(obj instanceof AnStandbyMasterStatusReporterStatus.Builder)) return false;
			AnStandbyMasterStatusReporterStatus.Builder other = (AnStandbyMasterStatusReporterStatus.Builder)obj;
			return build().equals(other.build());
		} // equals()

		@Override
		public String toString() {
			return build().toString();
		} // toString()

		/**
		 * Defaults kept by any field the builder is not given a value for, including fields
		 * skipped during lenient restoration.
		 */
		private AnStandbyMasterLinkStatus linkStatus = AnStandbyMasterLinkStatus.DISABLED;
		private AnStandbyMasterUpStatus upStatus = AnStandbyMasterUpStatus.ACTIVE;
		private PbFlagSet<AnStandbySlaveUpStatusFlag> slaveUpStatusFlags = PbFlagSet.getEmptyInstance();

	} // Builder

} // AnStandbyMasterStatusReporterStatus
