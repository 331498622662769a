/*
 * Holds one REST header as a name and value pair of strings and converts it to and from a Store
 * under the keys "name" and "value". Instances come only from the Builder, whose defaults are two
 * empty strings; restore starts from those and replaces each string whose key is present. Equality
 * and hashing use both strings, with the same cached-hash shortcut as CdrhookOptions.
 */
package de.galberex.xzwo.cdrhook;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class CdrhookRestAuthenticationHeader {

	private static final CdrhookRestAuthenticationHeader DEFAULT_INSTANCE =
		new CdrhookRestAuthenticationHeader(Builder.newInstance());

	public static CdrhookRestAuthenticationHeader getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Missing keys do not fail: for example, a Store without a "value" entry gives a header whose
	 * value is the empty string.
	 */
	public static CdrhookRestAuthenticationHeader restore(Store store) {
		return Builder.restore(store).build();
	}

	private CdrhookRestAuthenticationHeader(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		name = builder.name;
		value = builder.value;
	}

	private final String name;

	private final String value;

	/**
	 * Always writes both entries, even when they are empty, so restoring the result gives back an
	 * equal header.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.NAME.getAddress(), name);
		storeBuilder.setValue(Values.VALUE.getAddress(), value);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 0 means not yet computed; equals compares cached values only when both sides are non-zero.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + name.hashCode();
			result = prime * result + value.hashCode();
			hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CdrhookRestAuthenticationHeader)) {
			return false;
		}

		CdrhookRestAuthenticationHeader other = (CdrhookRestAuthenticationHeader) obj;

		if (!(hash == 0) && !(other.hash == 0) && !(hash == other.hash)) {
			return false;
		}

		if (!name.equals(other.name)) {
			return false;
		}

		if (!value.equals(other.value)) {
			return false;
		}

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

		public static Builder copyOf(CdrhookRestAuthenticationHeader source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			Optional<String> name = store.getValue(Values.NAME.getAddress());
			if (name.isPresent()) {
				builder.setName(name.get());
			}

			Optional<String> value = store.getValue(Values.VALUE.getAddress());
			if (value.isPresent()) {
				builder.setValue(value.get());
			}

			return builder;
		}

		private String name;

		public String getName() {
			return name;
		}

		public Builder setName(String name) {
			Arguments.checkNotNull(name, "name");
			this.name = name;
			return this;
		}

		private String value;

		public String getValue() {
			return value;
		}

		public Builder setValue(String value) {
			Arguments.checkNotNull(value, "value");
			this.value = value;
			return this;
		}

		/**
		 * Empty strings rather than null keep both fields non-null, which hashCode and equals rely
		 * on; DEFAULT_INSTANCE is built from this state.
		 */
		private Builder() {
			name = "";
			value = "";
		}

		private Builder(CdrhookRestAuthenticationHeader source) {
			Arguments.checkNotNull(source, "source");
			name = source.name;
			value = source.value;
		}

		public CdrhookRestAuthenticationHeader build() {
			return new CdrhookRestAuthenticationHeader(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}

			Builder other = (Builder) obj;

			// Compares built instances, so two distinct builders holding the same name and value
			// are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	private enum Values implements StoreField {

		NAME("name"),
		VALUE("value");

		Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}
}
