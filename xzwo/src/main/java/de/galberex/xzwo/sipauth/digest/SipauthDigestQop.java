/*
 * Lists the quality-of-protection choices for SIP digest authentication, each with a prefixed
 * string name and a numeric id; parsing goes through IdEnums over values(), and normalize builds
 * an immutable enum set.
 */
package de.galberex.xzwo.sipauth.digest;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipauthDigestQop implements IdEnum {

    /**
     * NONE takes id 0, so the two protection levels hold ids 1 and 2.
     */
    NONE("SIPAUTH_DIGEST_QOP_NONE", 0),
    AUTH("SIPAUTH_DIGEST_QOP_AUTH", 1),
    AUTH_INT("SIPAUTH_DIGEST_QOP_AUTH_INT", 2);
    
    private final String name;
    private final long id;
        
    private SipauthDigestQop(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<SipauthDigestQop> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<SipauthDigestQop> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Duplicates collapse into declaration order, e.g. [AUTH_INT, AUTH, AUTH] gives {AUTH,
     * AUTH_INT}.
     */
    public static ImmutableSet<SipauthDigestQop> normalize(Iterable<SipauthDigestQop> values) {
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
