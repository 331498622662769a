package de.galberex.xzwo.mns.payload;

import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Defines the format if RTP is {@link MnsPayloadRtpType#COMFORT_NOISE}.
 * Carries no data besides its type.
 */
public final class MnsPayloadRtpFormatComfortNoise
		extends MnsPayloadRtpFormat {
	//#########################################################
	//#### INSTANCE
	//#########################################################
	private final static MnsPayloadRtpFormatComfortNoise INSTANCE = new MnsPayloadRtpFormatComfortNoise();
	//#########################################################
	/**
	 * Returns an instance of this class.
	 *
	 * @return an instance
	 */
	public static MnsPayloadRtpFormatComfortNoise getInstance() {
		// The constructor is private, so this shared object is the only instance; callers may
		// compare by identity.
		return INSTANCE;
	}
	//#########################################################
	//#########################################################
	//#### RESTORE STATIC METHODS
	//#########################################################
	/**
	 * Returns an MnsPayloadRtpFormatComfortNoise instance, if type is
	 * {@link MnsPayloadRtpType#COMFORT_NOISE}, otherwise throws an exception
	 * @param store a store
	 * @return an MnsPayloadRtpFormatComfortNoise instance
	 * @throws PbRestorationException if type is NOT
	 * {@link MnsPayloadRtpType#COMFORT_NOISE}
	 */
	static public MnsPayloadRtpFormatComfortNoise restore(Store store) throws PbRestorationException {
		// The stored type is read before anything else, so a store written for another format is
		// rejected here instead of being mistaken for this one.
		MnsPayloadRtpType type = restoreType(store);
		if (type != MnsPayloadRtpType.COMFORT_NOISE) {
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
	private MnsPayloadRtpFormatComfortNoise() {
		super();
	}
	//#########################################################
	//#########################################################
	//#### CALLBACKS
	//#########################################################
	@Override
	public MnsPayloadRtpType getType() {
		return MnsPayloadRtpType.COMFORT_NOISE;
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
		return MnsPayloadRtpFormatComfortNoise.class.hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MnsPayloadRtpFormatComfortNoise)) {
			return false;
		}
		// Any other object of this class is equal, as it carries no state beyond its type.
		return true;
	}
	//#########################################################
}
