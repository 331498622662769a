/*
 * Describes one operand of a condition rule: optional module, object and status item names plus a
 * text default value, held immutably and converted to and from a Store of flat values. The nested
 * Builder is the only way to create instances; its restore reads each of the four addresses named
 * in Values, and store() writes them back under the same addresses. The three names are written
 * only when present, while the default value is always written and starts as an empty string.
 * Convenience setters accept raw strings and numbers and convert them into the stored types.
 */
package de.galberex.xzwo.cs.condition;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.pb.PbModuleName;

public final class CsConditionRuleOperand {

	/**
	 * Addresses of the four flat entries; operand data is stored only as values, never as nested
	 * stores.
	 */
	private static enum Values implements StoreField {

		MODULE_NAME("moduleName"),
		OBJECT_NAME("objectName"),
		STATUS_ITEM_NAME("statusItemName"),
		DEFAULT_VALUE("defaultValue"),
		;

		Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;

	}

	public static CsConditionRuleOperand getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CsConditionRuleOperand restore(final Store store) {
		return Builder.restore(store).build();
	}

	private CsConditionRuleOperand(final Builder builder) {
		super();
		checkNotNull(builder, "builder");
		moduleName = builder.moduleName;
		objectName = builder.objectName;
		statusItemName = builder.statusItemName;
		defaultValue = builder.defaultValue;
	}

	public Optional<PbModuleName> getModuleName() {
		return moduleName;
	}

	public Optional<CsObjectRecordName> getObjectName() {
		return objectName;
	}

	public Optional<CsStatusItemName> getStatusItemName() {
		return statusItemName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Only the default value is written unconditionally, so a stored operand always has at least
	 * that one entry.
	 */
	public Store store() {
		final Store.Builder storeBuilder;
		storeBuilder = Store.Builder.newInstance();
		if (moduleName.isPresent())
			storeBuilder.setValue(Values.MODULE_NAME.getAddress(), moduleName.get());
		if (objectName.isPresent())
			storeBuilder.setValue(Values.OBJECT_NAME.getAddress(), objectName.get());
		if (statusItemName.isPresent())
			storeBuilder.setValue(Values.STATUS_ITEM_NAME.getAddress(), statusItemName.get());
		storeBuilder.setValue(Values.DEFAULT_VALUE.getAddress(), defaultValue);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Same caching as the rule: zero marks an uncomputed hash, and the four fields are mixed in a
	 * fixed order with the multiplier 31.
	 */
	@Override
	public int hashCode() {
		int result;
		result = hash;
		if (result == 0) {
			final int prime;
			prime = 31;
			result = 1;
			result = prime * result + moduleName.hashCode();
			result = prime * result + objectName.hashCode();
			result = prime * result + statusItemName.hashCode();
			result = prime * result + defaultValue.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CsConditionRuleOperand))
			return false;
		final CsConditionRuleOperand other;
		other = (CsConditionRuleOperand) obj;
		// Differing cached hashes settle inequality only when both hashes have already been
		// computed.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
			return false;
		if (!moduleName.equals(other.moduleName))
			return false;
		if (!objectName.equals(other.objectName))
			return false;
		if (!statusItemName.equals(other.statusItemName))
			return false;
		if (!defaultValue.equals(other.defaultValue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * Holds three empty names and an empty default value, the state of a fresh Builder.
	 */
	private static final CsConditionRuleOperand DEFAULT_INSTANCE;

	static {
		DEFAULT_INSTANCE = new CsConditionRuleOperand(
			Builder.newInstance()
		);
	}

	private final Optional<PbModuleName> moduleName;
	private final Optional<CsObjectRecordName> objectName;
	private final Optional<CsStatusItemName> statusItemName;
	private final String defaultValue;

	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final CsConditionRuleOperand source) {
			return new Builder(source);
		}

		/**
		 * Each name is parsed with its type's fromString, and an entry that is missing or yields
		 * empty leaves that field empty; a missing default value leaves the builder's empty string
		 * in place. The Optional-taking setters are used, so each parsed Optional is stored as it
		 * is.
		 */
		public static Builder restore(final Store store) {
			final Builder builder;
			final Optional<PbModuleName> moduleName;
			final Optional<CsObjectRecordName> csObjectName;
			final Optional<CsStatusItemName> statusItemName;
			final Optional<String> defaultValue;
			checkNotNull(store, "store");
			builder = newInstance();
			moduleName = PbModuleName.fromString(
				store.getValue(Values.MODULE_NAME.getAddress())
			);
			if (moduleName.isPresent())
				builder.setModuleName(moduleName);
			csObjectName = CsObjectRecordName.fromString(
				store.getValue(Values.OBJECT_NAME.getAddress())
			);
			if (csObjectName.isPresent())
				builder.setObjectName(csObjectName);
			statusItemName = CsStatusItemName.fromString(
				store.getValue(Values.STATUS_ITEM_NAME.getAddress())
			);
			if (statusItemName.isPresent())
				builder.setStatusItemName(statusItemName);
			defaultValue = store.getValue(Values.DEFAULT_VALUE.getAddress());
			if (defaultValue.isPresent())
				builder.setDefaultValue(defaultValue.get());
			return builder;
		}

		private Builder() {
			super();
			moduleName = Optional.empty();
			objectName = Optional.empty();
			statusItemName = Optional.empty();
			defaultValue = "";
		}

		/**
		 * Shares the source's field values; setters replace the builder's references and leave the
		 * source unchanged.
		 */
		private Builder(final CsConditionRuleOperand source) {
			super();
			checkNotNull(source, "source");
			moduleName = source.moduleName;
			objectName = source.objectName;
			statusItemName = source.statusItemName;
			defaultValue = source.defaultValue;
		}

		public Optional<PbModuleName> getModuleName() {
			return moduleName;
		}

		public Builder setModuleName(final Optional<PbModuleName> moduleName) {
			checkNotNull(moduleName, "moduleName");
			this.moduleName = moduleName;
			return this;
		}

		public Builder setModuleName(final PbModuleName moduleName) {
			return setModuleName(Optional.of(moduleName));
		}

		/**
		 * Always makes the name present; to clear it, pass Optional.empty() to the Optional
		 * overload.
		 */
		public Builder setModuleName(final String moduleName) {
			return setModuleName(PbModuleName.newInstance(moduleName));
		}

		public Optional<CsObjectRecordName> getObjectName() {
			return objectName;
		}

		public Builder setObjectName(final Optional<CsObjectRecordName> objectName) {
			checkNotNull(objectName, "objectName");
			this.objectName = objectName;
			return this;
		}

		public Builder setObjectName(final CsObjectRecordName objectName) {
			return setObjectName(Optional.of(objectName));
		}

		public Builder setObjectName(final String objectName) {
			return setObjectName(CsObjectRecordName.newInstance(objectName));
		}

		public Optional<CsStatusItemName> getStatusItemName() {
			return statusItemName;
		}

		public Builder setStatusItemName(final Optional<CsStatusItemName> statusItemName) {
			checkNotNull(statusItemName, "statusItemName");
			this.statusItemName = statusItemName;
			return this;
		}

		public Builder setStatusItemName(final CsStatusItemName statusItemName) {
			return setStatusItemName(Optional.of(statusItemName));
		}

		public Builder setStatusItemName(final String statusItemName) {
			return setStatusItemName(CsStatusItemName.newInstance(statusItemName));
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		/**
		 * Null is rejected, so the default value is never null, which hashCode, equals and store()
		 * depend on.
		 */
		public Builder setDefaultValue(final String defaultValue) {
			checkNotNull(defaultValue, "defaultValue");
			this.defaultValue = defaultValue;
			return this;
		}

		/**
		 * Numbers are kept as their decimal text: setDefaultValue(-42L) stores "-42", and the int
		 * overload gives the same text for the same number.
		 */
		public Builder setDefaultValue(final long defaultValue) {
			return setDefaultValue(Long.toString(defaultValue));
		}

		public Builder setDefaultValue(final int defaultValue) {
			return setDefaultValue(Integer.toString(defaultValue));
		}

		/**
		 * Booleans become the literal text "true" or "false".
		 */
		public Builder setDefaultValue(final boolean defaultValue) {
			return setDefaultValue(defaultValue ? "true" : "false");
		}

		public CsConditionRuleOperand build() {
			return new CsConditionRuleOperand(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a new operand on every call, so the result follows the builder's current state.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			final Builder other;
			other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

		private Optional<PbModuleName> moduleName;
		private Optional<CsObjectRecordName> objectName;
		private Optional<CsStatusItemName> statusItemName;
		private String defaultValue;

	}

}
