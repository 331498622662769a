/*
 * Represents the comfort-noise RTP capability, which carries nothing beyond its type, so one
 * shared instance built on the comfort-noise format serves every caller. restore only checks that
 * the stored type is COMFORT_NOISE and returns that instance, and store writes nothing but the
 * type.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MnsPayloadRtpCapabilityComfortNoise extends MnsPayloadRtpCapability {

    /**
     * Built once at class initialization from the shared comfort-noise format; the constructor is
     * private, so it is the only instance.
     */
    private static final MnsPayloadRtpCapabilityComfortNoise INSTANCE = new MnsPayloadRtpCapabilityComfortNoise (MnsPayloadRtpFormatComfortNoise.getInstance());

    public static MnsPayloadRtpCapabilityComfortNoise getInstance() {
        return MnsPayloadRtpCapabilityComfortNoise.INSTANCE;
    }

    public static MnsPayloadRtpCapabilityComfortNoise restore (final Store store) throws PbRestorationException {
        final MnsPayloadRtpType type = restoreType (store);
        if (type != MnsPayloadRtpType.COMFORT_NOISE) {
            throw PbRestorationException.newInstance ("Invalid type: " + type);
        }
        // No fields are read back, so any other keys in the store are ignored.
        return MnsPayloadRtpCapabilityComfortNoise.getInstance();
    }

    private final MnsPayloadRtpFormatComfortNoise format;

    private int hash;

    private MnsPayloadRtpCapabilityComfortNoise (final MnsPayloadRtpFormatComfortNoise format) {
        super();
        Arguments.checkNotNull (format, "format");
        this.format = format;
    }

    @Override
    protected MnsPayloadRtpFormatComfortNoise getFormat() {
        return this.format;
    }

    @Override
    public Store store (final StoreOptions storeOptions) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        super.storeType (storeBuilder);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // With no fields mixed in, the hash depends only on the class, so every instance
            // hashes alike.
            result = prime * result + MnsPayloadRtpCapabilityComfortNoise.class.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals (final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MnsPayloadRtpCapabilityComfortNoise)) {
            return false;
        }
        final MnsPayloadRtpCapabilityComfortNoise other = (MnsPayloadRtpCapabilityComfortNoise) object;
        // Instances hold no data besides the shared format, so past this point any two are equal.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        return true;
    }

}
