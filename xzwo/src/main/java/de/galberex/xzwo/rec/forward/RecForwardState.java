/*
 * Holds four forwarding flags (active, mute, terminating and end) as an immutable value with a
 * mutable Builder. It converts them to and from a Store, where each flag sits at the address given
 * by the private Values enum. On restore a missing flag keeps the builder default of false, so an
 * empty Store gives a state equal to getDefaultInstance. Equality and hashing compare the four
 * flags. The Builder gets its equals, hashCode, toString and store by building a fresh immutable
 * state on every call.
 */
package de.galberex.xzwo.rec.forward;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable set of flags describing a forwarding state.
 */
public final class RecForwardState {
	/**
	 * Maps each flag to its Store key. store and Builder.restore both read these entries, so
	 * renaming an address changes how states saved under the old key are read back.
	 */
	private static enum Values implements StoreField {
		ACTIVE("active"),
		MUTE("mute"),
		TERMINATING("terminating"),
		END("end");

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
	 * Built from a fresh Builder, so all four flags are false.
	 */
	private static final RecForwardState DEFAULT_INSTANCE = new RecForwardState(Builder.newInstance());

	public static RecForwardState getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static RecForwardState restore(Store store) {
		return Builder.restore(store).build();
	}

	private final boolean active;
	private final boolean mute;
	private final boolean terminating;
	private final boolean end;

	/**
	 * Lazily cached result of hashCode, where 0 means not yet computed. A state whose computed
	 * hash really is 0 is recomputed on every call. The value comes only from final fields, so any
	 * thread that computes it writes the same number.
	 */
	private int hash;

	private RecForwardState(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		active = builder.active;
		mute = builder.mute;
		terminating = builder.terminating;
		end = builder.end;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isMute() {
		return mute;
	}

	public boolean isTerminating() {
		return terminating;
	}

	public boolean isEnd() {
		return end;
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValueBool(Values.ACTIVE.getAddress(), active);
		storeBuilder.setValueBool(Values.MUTE.getAddress(), mute);
		storeBuilder.setValueBool(Values.TERMINATING.getAddress(), terminating);
		storeBuilder.setValueBool(Values.END.getAddress(), end);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + Booleans.hashCode(active);
			result = prime * result + Booleans.hashCode(mute);
			result = prime * result + Booleans.hashCode(terminating);
			result = prime * result + Booleans.hashCode(end);
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RecForwardState))
			return false;
		RecForwardState other = (RecForwardState) obj;
		// Shortcut: when both hashes are already cached and they differ, the states cannot be
		// equal. If either hash is uncomputed or the two match, the field comparison below
		// decides.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		if (active != other.active)
			return false;
		if (mute != other.mute)
			return false;
		if (terminating != other.terminating)
			return false;
		if (end != other.end)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Renders the Store form, so the output lists all four flags by their store addresses.
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(RecForwardState source) {
			return new Builder(source);
		}

		/**
		 * Sets only the flags found in the store, and each missing flag keeps false. A Store
		 * holding just active=true therefore restores with mute, terminating and end all false.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Optional<Boolean> active = store.getValueBool(Values.ACTIVE.getAddress());
			if (active.isPresent())
				builder.setActive(active.get());

			Optional<Boolean> mute = store.getValueBool(Values.MUTE.getAddress());
			if (mute.isPresent())
				builder.setMute(mute.get());

			Optional<Boolean> terminating = store.getValueBool(Values.TERMINATING.getAddress());
			if (terminating.isPresent())
				builder.setTerminating(terminating.get());

			Optional<Boolean> end = store.getValueBool(Values.END.getAddress());
			if (end.isPresent())
				builder.setEnd(end.get());

			return builder;
		}

		private boolean active;
		private boolean mute;
		private boolean terminating;
		private boolean end;

		/**
		 * All four flags start false, the same state as the default instance.
		 */
		private Builder() {
			// do nothing
		}

		private Builder(RecForwardState source) {
			Arguments.checkNotNull(source, "source");
			active = source.active;
			mute = source.mute;
			terminating = source.terminating;
			end = source.end;
		}

		public boolean isActive() {
			return active;
		}

		public Builder setActive(boolean active) {
			this.active = active;
			return this;
		}

		public boolean isMute() {
			return mute;
		}

		public Builder setMute(boolean mute) {
			this.mute = mute;
			return this;
		}

		public boolean isTerminating() {
			return terminating;
		}

		public Builder setTerminating(boolean terminating) {
			this.terminating = terminating;
			return this;
		}

		public boolean isEnd() {
			return end;
		}

		public Builder setEnd(boolean end) {
			this.end = end;
			return this;
		}

		public RecForwardState build() {
			return new RecForwardState(this);
		}

		/**
		 * Builds a new immutable state each time, so the result reflects the flags at the moment
		 * of the call.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * Follows the current flags, so changing a builder after putting it in a hash-based
		 * collection changes its hash.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			Builder other = (Builder) obj;
			// Two builders are equal when their built states have the same four flags. A Builder
			// is never equal to a RecForwardState, because of the instanceof check above.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
