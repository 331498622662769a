/*
 * Names the digest algorithms that SIP digest authentication can select, each pairing a prefixed
 * string name with a numeric id. Text is turned into a constant by passing it and values() to
 * IdEnums, and normalize turns any iterable of constants into an immutable enum set.
 */
package de.galberex.xzwo.sipauth.digest;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipauthDigestAlgorithm implements IdEnum {

    /**
     * Ids run from 0 to 11 in declaration order: each plain algorithm has an even id and its _SESS
     * variant takes the next odd id, e.g. SHA256 is 6 and SHA256_SESS is 7.
     */
    MD5("SIPAUTH_DIGEST_ALGORITHM_MD5", 0),
    MD5_SESS("SIPAUTH_DIGEST_ALGORITHM_MD5_SESS", 1),
    SHA1("SIPAUTH_DIGEST_ALGORITHM_SHA1", 2),
    SHA1_SESS("SIPAUTH_DIGEST_ALGORITHM_SHA1_SESS", 3),
    SHA224("SIPAUTH_DIGEST_ALGORITHM_SHA224", 4),
    SHA224_SESS("SIPAUTH_DIGEST_ALGORITHM_SHA224_SESS", 5),
    SHA256("SIPAUTH_DIGEST_ALGORITHM_SHA256", 6),
    SHA256_SESS("SIPAUTH_DIGEST_ALGORITHM_SHA256_SESS", 7),
    SHA384("SIPAUTH_DIGEST_ALGORITHM_SHA384", 8),
    SHA384_SESS("SIPAUTH_DIGEST_ALGORITHM_SHA384_SESS", 9),
    SHA512("SIPAUTH_DIGEST_ALGORITHM_SHA512", 10),
    SHA512_SESS("SIPAUTH_DIGEST_ALGORITHM_SHA512_SESS", 11);
    
    private final String name;
    private final long id;
        
    private SipauthDigestAlgorithm(String name, long id) {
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

    public static Optional<SipauthDigestAlgorithm> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<SipauthDigestAlgorithm> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Guava's immutableEnumSet drops duplicates and iterates in declaration order, so [SHA256,
     * MD5, SHA256] becomes {MD5, SHA256}.
     */
    public static ImmutableSet<SipauthDigestAlgorithm> normalize(Iterable<SipauthDigestAlgorithm> values) {
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
