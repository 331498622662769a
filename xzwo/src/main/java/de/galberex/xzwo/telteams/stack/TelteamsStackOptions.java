/*
 * Holds a Teams stack's cloud and survivable branch appliance settings as an immutable value of
 * six optional entries and converts it to and from a flat Store. Builder.restore parses each known
 * key into a fresh Builder, build copies the Builder fields into the final fields, and store
 * writes every present field back under the same key. Keys not listed in Values pass from restore
 * to store unchanged through unknownOptions. hashCode caches its result, and equals uses that
 * cache to reject unequal pairs early.
 */
package de.galberex.xzwo.telteams.stack;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The settings of a Teams stack: how calls reach the cloud (route mode, environment, explicit
 * route or SIP telephony stack) and the explicit route and SIP telephony stack of the survivable
 * branch appliance. Stored entries this class does not know are kept in unknownOptions.
 */
public final class TelteamsStackOptions {

	/**
	 * Built from a fresh builder, so it carries every builder default.
	 */
	private static final TelteamsStackOptions DEFAULT_INSTANCE = new TelteamsStackOptions(Builder.newInstance());

	public static TelteamsStackOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
	 */
	public static TelteamsStackOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Route mode and environment are parsed by their own fromString methods; the four name fields
	 * below are CsObjectRecordName values parsed by CsObjectRecordName.fromString.
	 */
	private final Optional<TelteamsStackCloudRoute> cloudRoute;
	private final Optional<TelteamsStackCloudEnvironment> cloudEnvironment;
	private final Optional<CsObjectRecordName> cloudExplicitRouteName;
	private final Optional<CsObjectRecordName> cloudTelsipStackName;
	private final Optional<CsObjectRecordName> sbaExplicitRouteName;
	private final Optional<CsObjectRecordName> sbaTelsipStackName;

	/** Options from the store that are not known here */
	private final Store unknownOptions;

	/**
	 * Lazily filled cache for hashCode, where 0 means not computed yet, so a real hash of 0 is
	 * recomputed on every call.
	 */
	private int hash;

	/**
	 * Takes over the builder's current field values; builder setters replace their fields rather
	 * than changing them, so later builder changes do not reach this instance.
	 */
	private TelteamsStackOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		cloudRoute = builder.cloudRoute;
		cloudEnvironment = builder.cloudEnvironment;
		cloudExplicitRouteName = builder.cloudExplicitRouteName;
		cloudTelsipStackName = builder.cloudTelsipStackName;
		sbaExplicitRouteName = builder.sbaExplicitRouteName;
		sbaTelsipStackName = builder.sbaTelsipStackName;
		unknownOptions = builder.unknownOptions;
	}

	public Optional<TelteamsStackCloudRoute> getCloudRoute() {
		return cloudRoute;
	}

	public Optional<TelteamsStackCloudEnvironment> getCloudEnvironment() {
		return cloudEnvironment;
	}

	public Optional<CsObjectRecordName> getCloudExplicitRouteName() {
		return cloudExplicitRouteName;
	}

	public Optional<CsObjectRecordName> getCloudTelsipStackName() {
		return cloudTelsipStackName;
	}

	public Optional<CsObjectRecordName> getSbaExplicitRouteName() {
		return sbaExplicitRouteName;
	}

	public Optional<CsObjectRecordName> getSbaTelsipStackName() {
		return sbaTelsipStackName;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Optional fields are written only when present, sets and lists only when not empty,
	 * and fields with a default only when they differ from it or defaults are asked for.
	 * Restore reads an omitted entry as the builder default.
	 */
	public Store store(final boolean includeDefaults) {
		// Each present field is written as a plain value under its key in a flat store; with all
		// six fields empty and no unknown options the result is an empty store.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (cloudRoute.isPresent()) {
			storeBuilder.setValue(Values.CLOUD_ROUTE.getAddress(), cloudRoute.get());
		}
		if (cloudEnvironment.isPresent()) {
			storeBuilder.setValue(Values.CLOUD_ENVIRONMENT.getAddress(), cloudEnvironment.get());
		}
		if (cloudExplicitRouteName.isPresent()) {
			storeBuilder.setValue(Values.CLOUD_EXPLICIT_ROUTE_NAME.getAddress(), cloudExplicitRouteName.get());
		}
		if (cloudTelsipStackName.isPresent()) {
			storeBuilder.setValue(Values.CLOUD_TELSIP_STACK_NAME.getAddress(), cloudTelsipStackName.get());
		}
		if (sbaExplicitRouteName.isPresent()) {
			storeBuilder.setValue(Values.SBA_EXPLICIT_ROUTE_NAME.getAddress(), sbaExplicitRouteName.get());
		}
		if (sbaTelsipStackName.isPresent()) {
			storeBuilder.setValue(Values.SBA_TELSIP_STACK_NAME.getAddress(), sbaTelsipStackName.get());
		}
		// Unknown options are merged last, after every known field has been written.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Combines the seven field hashes with the 31 multiplier in declaration order, in wrapping int
	 * arithmetic. If every field hash were 0, the result would be 31^7 = 27512614111, which wraps
	 * to 1742810335 in an int. The value is then kept in hash for later calls.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + cloudRoute.hashCode();
			result = prime * result + cloudEnvironment.hashCode();
			result = prime * result + cloudExplicitRouteName.hashCode();
			result = prime * result + cloudTelsipStackName.hashCode();
			result = prime * result + sbaExplicitRouteName.hashCode();
			result = prime * result + sbaTelsipStackName.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	/**
	 * Checks the same seven fields as hashCode, in the same order; the cached-hash test returns
	 * false only when both hashes are cached and differ, and otherwise the field comparison
	 * decides.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelteamsStackOptions)) {
			return false;
		}
		final TelteamsStackOptions other = (TelteamsStackOptions) obj;
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!cloudRoute.equals(other.cloudRoute)) {
			return false;
		}
		if (!cloudEnvironment.equals(other.cloudEnvironment)) {
			return false;
		}
		if (!cloudExplicitRouteName.equals(other.cloudExplicitRouteName)) {
			return false;
		}
		if (!cloudTelsipStackName.equals(other.cloudTelsipStackName)) {
			return false;
		}
		if (!sbaExplicitRouteName.equals(other.sbaExplicitRouteName)) {
			return false;
		}
		if (!sbaTelsipStackName.equals(other.sbaTelsipStackName)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses store(false), so the text shows only the present fields and the unknown options.
	 */
	@Override
	public String toString() {
		return store(false).toString();
	}

	/**
	 * One key per field; restore removes each with delValue. Since every entry here is a plain
	 * value, restore needs no delStore step.
	 */
	private enum Values implements StoreField {
		CLOUD_ROUTE("cloudRoute"),
		CLOUD_ENVIRONMENT("cloudEnvironment"),
		CLOUD_EXPLICIT_ROUTE_NAME("cloudExplicitRouteName"),
		CLOUD_TELSIP_STACK_NAME("cloudTelsipStackName"),
		SBA_EXPLICIT_ROUTE_NAME("sbaExplicitRouteName"),
		SBA_TELSIP_STACK_NAME("sbaTelsipStackName");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Mutable counterpart used to assemble new options and as the target of restore; each setter
	 * checks for null and returns the builder for chaining.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Starts from the given options' current values, so one field can be changed while the
		 * others and the unknown options are carried over.
		 */
		public static Builder copyOf(final TelteamsStackOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from a copy of the whole store and removes every known key, so only the
		 * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
		 * the builder default in place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// The unknown set starts as a copy of the whole input, and the loop strips the six
			// known keys, so every other entry survives.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// A parsed route is set through the plain overload after get; the name fields below
			// pass their Optional on directly, and both paths end in the same Optional field.
			final Optional<TelteamsStackCloudRoute> cloudRoute = TelteamsStackCloudRoute.fromString(store.getValue(Values.CLOUD_ROUTE.getAddress()));
			if (cloudRoute.isPresent()) {
				builder.setCloudRoute(cloudRoute.get());
			}
			final Optional<TelteamsStackCloudEnvironment> cloudEnvironment = TelteamsStackCloudEnvironment.fromString(store.getValue(Values.CLOUD_ENVIRONMENT.getAddress()));
			if (cloudEnvironment.isPresent()) {
				builder.setCloudEnvironment(cloudEnvironment.get());
			}
			// Only a present parse result is set, so a missing or unparsable name leaves the field
			// at its empty default.
			final Optional<CsObjectRecordName> cloudExplicitRouteName = CsObjectRecordName.fromString(store.getValue(Values.CLOUD_EXPLICIT_ROUTE_NAME.getAddress()));
			if (cloudExplicitRouteName.isPresent()) {
				builder.setCloudExplicitRouteName(cloudExplicitRouteName);
			}
			final Optional<CsObjectRecordName> cloudTelsipStackName = CsObjectRecordName.fromString(store.getValue(Values.CLOUD_TELSIP_STACK_NAME.getAddress()));
			if (cloudTelsipStackName.isPresent()) {
				builder.setCloudTelsipStackName(cloudTelsipStackName);
			}
			final Optional<CsObjectRecordName> sbaExplicitRouteName = CsObjectRecordName.fromString(store.getValue(Values.SBA_EXPLICIT_ROUTE_NAME.getAddress()));
			if (sbaExplicitRouteName.isPresent()) {
				builder.setSbaExplicitRouteName(sbaExplicitRouteName);
			}
			final Optional<CsObjectRecordName> sbaTelsipStackName = CsObjectRecordName.fromString(store.getValue(Values.SBA_TELSIP_STACK_NAME.getAddress()));
			if (sbaTelsipStackName.isPresent()) {
				builder.setSbaTelsipStackName(sbaTelsipStackName);
			}

			// Set last, once all known keys have been removed from the copy.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		/**
		 * Defaults of a fresh builder; DEFAULT_INSTANCE and any key that restore does not find
		 * take these values.
		 */
		private Optional<TelteamsStackCloudRoute> cloudRoute = Optional.empty();
		private Optional<TelteamsStackCloudEnvironment> cloudEnvironment = Optional.empty();
		private Optional<CsObjectRecordName> cloudExplicitRouteName = Optional.empty();
		private Optional<CsObjectRecordName> cloudTelsipStackName = Optional.empty();
		private Optional<CsObjectRecordName> sbaExplicitRouteName = Optional.empty();
		private Optional<CsObjectRecordName> sbaTelsipStackName = Optional.empty();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		/**
		 * Copies all seven values from the source, including its unknown options, so store on the
		 * rebuilt instance writes those entries back too.
		 */
		private Builder(final TelteamsStackOptions source) {
			Arguments.checkNotNull(source, "source");
			cloudRoute = source.cloudRoute;
			cloudEnvironment = source.cloudEnvironment;
			cloudExplicitRouteName = source.cloudExplicitRouteName;
			cloudTelsipStackName = source.cloudTelsipStackName;
			sbaExplicitRouteName = source.sbaExplicitRouteName;
			sbaTelsipStackName = source.sbaTelsipStackName;
			unknownOptions = source.unknownOptions;
		}

		public Optional<TelteamsStackCloudRoute> getCloudRoute() {
			return cloudRoute;
		}

		/**
		 * An empty Optional clears the route; null is rejected.
		 */
		public Builder setCloudRoute(final Optional<TelteamsStackCloudRoute> cloudRoute) {
			Arguments.checkNotNull(cloudRoute, "cloudRoute");
			this.cloudRoute = cloudRoute;
			return this;
		}

		/**
		 * Wraps the value as present, so this overload can set a route but not clear it.
		 */
		public Builder setCloudRoute(final TelteamsStackCloudRoute cloudRoute) {
			return setCloudRoute(Optional.of(cloudRoute));
		}

		public Optional<TelteamsStackCloudEnvironment> getCloudEnvironment() {
			return cloudEnvironment;
		}

		public Builder setCloudEnvironment(final Optional<TelteamsStackCloudEnvironment> cloudEnvironment) {
			Arguments.checkNotNull(cloudEnvironment, "cloudEnvironment");
			this.cloudEnvironment = cloudEnvironment;
			return this;
		}

		/**
		 * Wraps the value as present; clearing the environment needs the Optional overload with an
		 * empty Optional.
		 */
		public Builder setCloudEnvironment(final TelteamsStackCloudEnvironment cloudEnvironment) {
			return setCloudEnvironment(Optional.of(cloudEnvironment));
		}

		public Optional<CsObjectRecordName> getCloudExplicitRouteName() {
			return cloudExplicitRouteName;
		}

		public Builder setCloudExplicitRouteName(final Optional<CsObjectRecordName> cloudExplicitRouteName) {
			Arguments.checkNotNull(cloudExplicitRouteName, "cloudExplicitRouteName");
			this.cloudExplicitRouteName = cloudExplicitRouteName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setCloudExplicitRouteName(final CsObjectRecordName cloudExplicitRouteName) {
			return setCloudExplicitRouteName(Optional.of(cloudExplicitRouteName));
		}

		/**
		 * Converts the text through CsObjectRecordName.newInstance and wraps it as present, so a
		 * string can set a name but never clear it.
		 */
		public Builder setCloudExplicitRouteName(final String cloudExplicitRouteName) {
			return setCloudExplicitRouteName(CsObjectRecordName.newInstance(cloudExplicitRouteName));
		}

		public Optional<CsObjectRecordName> getCloudTelsipStackName() {
			return cloudTelsipStackName;
		}

		public Builder setCloudTelsipStackName(final Optional<CsObjectRecordName> cloudTelsipStackName) {
			Arguments.checkNotNull(cloudTelsipStackName, "cloudTelsipStackName");
			this.cloudTelsipStackName = cloudTelsipStackName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setCloudTelsipStackName(final CsObjectRecordName cloudTelsipStackName) {
			return setCloudTelsipStackName(Optional.of(cloudTelsipStackName));
		}

		/**
		 * Same conversion as the other string overloads; the result ends in the cloud telephony
		 * stack field.
		 */
		public Builder setCloudTelsipStackName(final String cloudTelsipStackName) {
			return setCloudTelsipStackName(CsObjectRecordName.newInstance(cloudTelsipStackName));
		}

		public Optional<CsObjectRecordName> getSbaExplicitRouteName() {
			return sbaExplicitRouteName;
		}

		public Builder setSbaExplicitRouteName(final Optional<CsObjectRecordName> sbaExplicitRouteName) {
			Arguments.checkNotNull(sbaExplicitRouteName, "sbaExplicitRouteName");
			this.sbaExplicitRouteName = sbaExplicitRouteName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setSbaExplicitRouteName(final CsObjectRecordName sbaExplicitRouteName) {
			return setSbaExplicitRouteName(Optional.of(sbaExplicitRouteName));
		}

		/**
		 * Same conversion as the other string overloads, applied to the survivable branch route
		 * name.
		 */
		public Builder setSbaExplicitRouteName(final String sbaExplicitRouteName) {
			return setSbaExplicitRouteName(CsObjectRecordName.newInstance(sbaExplicitRouteName));
		}

		public Optional<CsObjectRecordName> getSbaTelsipStackName() {
			return sbaTelsipStackName;
		}

		public Builder setSbaTelsipStackName(final Optional<CsObjectRecordName> sbaTelsipStackName) {
			Arguments.checkNotNull(sbaTelsipStackName, "sbaTelsipStackName");
			this.sbaTelsipStackName = sbaTelsipStackName;
			return this;
		}

		/**
		 * Wraps a present name; only the Optional overload can clear it.
		 */
		public Builder setSbaTelsipStackName(final CsObjectRecordName sbaTelsipStackName) {
			return setSbaTelsipStackName(Optional.of(sbaTelsipStackName));
		}

		public Builder setSbaTelsipStackName(final String sbaTelsipStackName) {
			return setSbaTelsipStackName(CsObjectRecordName.newInstance(sbaTelsipStackName));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces the whole carried-over set, which store merges after the known fields.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call returns a new instance whose hash cache starts at 0.
		 */
		public TelteamsStackOptions build() {
			return new TelteamsStackOptions(this);
		}

		/**
		 * Builds a new instance on each call, so the stored form always matches the builder's
		 * current fields.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash and equality are those of a freshly built instance, so they change whenever the
		 * builder is changed.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Two distinct builders are equal when they would build equal options.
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
			return build().equals(other.build());
		}

		/**
		 * Delegates to the built instance, so the text matches that of the options it would build.
		 */
		@Override
		public String toString() {
			return build().toString();
		}
	}
}
