package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rtp.RtpPayloadType;

/**
 * <p>
 * An RTP payload type together with its capability.</p>
 */
public final class MnsPayloadRtpMapEntry {
	//#########################################################
	//#### STATIC METHODS
	//#########################################################
	/**
	 * Returns a new instance from given data.
	 *
	 * @param payloadType RTP payload type
	 * @param capability capability of the payload type
	 * @return a new instance
	 */
	public static MnsPayloadRtpMapEntry newInstance(RtpPayloadType payloadType, MnsPayloadRtpCapability capability) {
		return new MnsPayloadRtpMapEntry(payloadType, capability);
	}
	//#########################################################
	/**
	 * Returns a new instance from given store.
	 *
	 * @param store ASN store to restore from
	 * @return a new instance from given store.
	 * @throws PbRestorationException if restoration failed.
	 */
	public static MnsPayloadRtpMapEntry restore(Store store)
			throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		// A payload type that is absent or that fromInt does not accept is reported as a missing
		// address.
		Optional<RtpPayloadType> oPayloadType = RtpPayloadType.fromInt(store.getValueInt(Values.PAYLOAD_TYPE.getAddress()));
		if (!oPayloadType.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.PAYLOAD_TYPE.getAddress());
		}
		Optional<Store> oCapabilityStore = store.getStore(Stores.CAPABILITY.getAddress());
		if (!oCapabilityStore.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Stores.CAPABILITY.getAddress());
		}
		// A failure while restoring the capability is passed on to the caller.
		return newInstance(oPayloadType.get(), MnsPayloadRtpCapability.restore(oCapabilityStore.get()));
	}
	//#########################################################
	//#########################################################
	//#### MEMBERS
	//#########################################################
	private final RtpPayloadType payloadType;
	private final MnsPayloadRtpCapability capability;
	/**
	 * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
	 */
	private int hash;
	//#########################################################
	//#########################################################
	//#### CONSTRUCTOR
	//#########################################################
	/**
	 * Constructor with all values.
	 *
	 * @param payloadType RTP payload type
	 * @param capability capability of the payload type
	 */
	private MnsPayloadRtpMapEntry(RtpPayloadType payloadType, MnsPayloadRtpCapability capability) {
		super();
		// Neither field may be null; hashCode, equals and store rely on this.
		Arguments.checkNotNull(payloadType, "payloadType");
		Arguments.checkNotNull(capability, "capability");
		this.payloadType = payloadType;
		this.capability = capability;
	}
	//#########################################################
	//#########################################################
	//#### STORE
	//#########################################################
	private static enum Values
			implements StoreField {
		PAYLOAD_TYPE("payloadType");
		//#####################################################
		private final StoreAddress address;
		//#####################################################
		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
		//#####################################################
	}
	private static enum Stores
			implements StoreField {
		CAPABILITY("capability");
		//#####################################################
		private final StoreAddress address;
		//#####################################################
		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
		//#####################################################
	}
	/**
	 * Corresponding ASN store.
	 *
	 * @param storeOptions options for store generaton
	 * @return corresponding ASN store.
	 */
	public Store store(StoreOptions storeOptions) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// The payload type is stored as its integer value and read back with
		// RtpPayloadType.fromInt in restore.
		storeBuilder.setValueInt(Values.PAYLOAD_TYPE.getAddress(), this.payloadType.intValue());
		storeBuilder.setStore(Stores.CAPABILITY.getAddress(), this.capability.store(storeOptions));
		return storeBuilder.build();
	}
	//#########################################################
	//#########################################################
	//#### ACCESSORS
	//#########################################################
	/**
	 * Returns the RTP payload type
	 *
	 * @return the RTP payload type
	 */
	public RtpPayloadType getPayloadType() {
		return this.payloadType;
	}
	//#########################################################
	/**
	 * Returns the capability of the payload type
	 *
	 * @return the capability of the payload type
	 */
	public MnsPayloadRtpCapability getCapability() {
		return this.capability;
	}
	//####################################################
	//#########################################################
	//#### HASHCODE/EQUALS
	//#########################################################
	@Override
	public int hashCode() {
		// the hash is cached; 0 means not yet computed
		int result = this.hash;
		if (result == 0) {
			// Standard 31-based combination of the two fields, in the same order as equals
			// compares them.
			final int prime = 31;
			result = 1;
			result = (prime * result) + this.payloadType.hashCode();
			result = (prime * result) + this.capability.hashCode();
			this.hash = result;
		}
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof MnsPayloadRtpMapEntry)) { return false; }
		MnsPayloadRtpMapEntry other = (MnsPayloadRtpMapEntry) obj;
		// Shortcut: two different cached hashes prove the entries differ. A hash of 0 means not
		// computed, so no conclusion is drawn from it.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) { return false; }
		if (!this.payloadType.equals(other.payloadType)) { return false; }
		if (!this.capability.equals(other.capability)) { return false; }
		return true;
	}
	//#########################################################
	//#########################################################
	//#### TO STRING
	//#########################################################
	/**
	 * <p>
	 * beautiful to string.</p>
	 *
	 * @return a beautiful to string.
	 */
	@Override
	public String toString() {
		return this.store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	//#########################################################
	//#########################################################
}
