package de.galberex.xzwo.mns.payload;

import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Defines the format if RTP is {@link MnsPayloadRtpType#TELEPHONE_EVENT}.
 * Carries no data besides its type.
 */
public final class MnsPayloadRtpFormatTelephoneEvent
		extends MnsPayloadRtpFormat {
	//#########################################################
	//#### INSTANCE
	//#########################################################
	private final static MnsPayloadRtpFormatTelephoneEvent INSTANCE = new MnsPayloadRtpFormatTelephoneEvent();
	//#########################################################
	/**
	 * Returns an instance of this class.
	 *
	 * @return an instance
	 */
	public static MnsPayloadRtpFormatTelephoneEvent getInstance() {
		// The constructor is private, so this shared object is the only instance; callers may
		// compare by identity.
		return INSTANCE;
	}
	//#########################################################
	//#########################################################
	//#### RESTORE STATIC METHODS
	//#########################################################
	/**
	 * Returns an MnsPayloadRtpFormatTelephoneEvent instance, if type is
	 * {@link MnsPayloadRtpType#TELEPHONE_EVENT}, otherwise throws an exception
	 * @param store a store
	 * @return an MnsPayloadRtpFormatTelephoneEvent instance
	 * @throws PbRestorationException if type is NOT
	 * {@link MnsPayloadRtpType#TELEPHONE_EVENT}
	 */
	static public MnsPayloadRtpFormatTelephoneEvent restore(Store store) throws PbRestorationException {
		// The stored type is read before anything else, so a store written for another format is
		// rejected here instead of being mistaken for this one.
		MnsPayloadRtpType type = restoreType(store);
		if (type != MnsPayloadRtpType.TELEPHONE_EVENT) {
			throw PbRestorationException.newInstance("Invalid type: " + type);
		}
		// Nothing beyond the type is stored, so the shared instance stands for every restored
		// value.
		return getInstance();
	}
	//#########################################################
	//#########################################################
	//#### CONSTRUCTOR
	//#########################################################
	private MnsPayloadRtpFormatTelephoneEvent() {
		super();
	}
	//#########################################################
	//#########################################################
	//#### CALLBACKS
	//#########################################################
	@Override
	public MnsPayloadRtpType getType() {
		return MnsPayloadRtpType.TELEPHONE_EVENT;
	}
	//#########################################################
	//#########################################################
	//#### STORE
	//#########################################################
	@Override
	public Store store() {
		// The store holds only the type field, which restore reads back and checks.
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// 0: FormatType
		storeType(storeBuilder);
		return storeBuilder.build();
	}
	//#########################################################
	//#########################################################
	//#### HASHCODE/EQUALS
	//#########################################################
	@Override
	public int hashCode() {
		// All instances are equal, so the hash depends only on the class.
		return MnsPayloadRtpFormatTelephoneEvent.class.hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MnsPayloadRtpFormatTelephoneEvent)) {
			return false;
		}
		// Any other object of this class is equal, as it carries no state beyond its type.
		return true;
	}
	//#########################################################
}
