package de.galberex.xzwo.build;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Strings;
import de.galberex.xzwo.pb.runtime.PbRuntimeHardware;
import de.galberex.xzwo.pb.runtime.PbRuntimeOs;
import de.galberex.xzwo.pb.runtime.PbRuntimeVariant;

/**
 * Checked exception for a combination of operating system, hardware, variant and cross flag that
 * is no valid build target.
 *
 * @see ConversionException
 * @see BuildTarget
 */
public class BuildTargetInvalidException extends ConversionException {

    public static BuildTargetInvalidException newInstance(final PbRuntimeOs os, final PbRuntimeHardware hardware,
            final PbRuntimeVariant variant, final boolean cross) {
        // Used by BuildTarget.fromValuesOrFail when isOk rejects a combination.
        return new BuildTargetInvalidException(os, hardware, variant, cross);
    }

    protected BuildTargetInvalidException(final PbRuntimeOs os, final PbRuntimeHardware hardware,
            final PbRuntimeVariant variant, final boolean cross) {
        // The null checks sit inside the super call so that they run before the message is built.
        // A null argument throws there instead of producing an exception.
        super(Strings.format("The build target is invalid. Os: %s, Hardware: %s, Variant: %s, Cross: %s",
                Arguments.checkNotNull(os, "os"), Arguments.checkNotNull(hardware, "hardware"),
                Arguments.checkNotNull(variant, "variant"), cross));
    }

}
