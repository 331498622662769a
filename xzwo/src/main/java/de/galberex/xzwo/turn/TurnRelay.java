/*
 * Describes a relay server as an optional host, UDP port, username and password, all empty by
 * default, built only through the nested Builder. store() writes only the present fields, and
 * writes the password only when the options allow private data, as Base64 of its UTF-8 bytes under
 * passwordBase64. Builder.restore reads the same keys, tries passwordBase64 first and falls back
 * to a plain password key, which store() never writes. Equality and the lazily cached hash cover
 * all four fields, password included, even when the store used by toString leaves the password
 * out.
 */
package de.galberex.xzwo.turn;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.in.udp.UdpPort;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;
import de.galberex.xzwo.stun.StunValueUsername;

public final class TurnRelay
{
    public static TurnRelay getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static TurnRelay restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * PASSWORD is read only by restore; store() writes PASSWORD_BASE_64 in its place.
     */
    private enum Values implements StoreField
    {
        HOST("host"),
        UDP_PORT("udpPort"),
        USERNAME("username"),
        PASSWORD("password"),
        PASSWORD_BASE_64("passwordBase64");

        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }

        private final StoreAddress address;
    }

    /**
     * Takes the builder's references as they are, so a built relay is not changed by later builder
     * calls.
     */
    private TurnRelay(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.host = builder.host;
        this.udpPort = builder.udpPort;
        this.username = builder.username;
        this.password = builder.password;
    }

    public Optional<IdnaDomainName> getHost()
    {
        return host;
    }

    public Optional<UdpPort> getUdpPort()
    {
        return udpPort;
    }

    public Optional<StunValueUsername> getUsername()
    {
        return username;
    }

    public Optional<String> getPassword()
    {
        return password;
    }

    public Store store(final StoreOptions storeOptions)
    {
        Arguments.checkNotNull(storeOptions, "storeOptions");

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (this.host.isPresent())
        {
            storeBuilder.setValue(Values.HOST.getAddress(), this.host.get());
        }

        if (this.udpPort.isPresent())
        {
            // Written as an int through intValue; restore reads it back with getValueInt and
            // UdpPort.fromInt.
            storeBuilder.setValueInt(Values.UDP_PORT.getAddress(), this.udpPort.get().intValue());
        }

        if (this.username.isPresent())
        {
            storeBuilder.setValue(Values.USERNAME.getAddress(), this.username.get());
        }

        // Both conditions must hold; with private data excluded the password is dropped, so
        // restoring that store gives a relay with no password that is not equal to this one.
        if (this.password.isPresent() && storeOptions.isIncludePrivateData())
        {
            // The password is converted to UTF-8 bytes and then to Base64 text; for example "ab"
            // becomes bytes 0x61 0x62 and then "YWI=".
            final Buffer passwordBuf = Buffer.copyOf(PbChars
                    .convertToUtf8(this.password.get()));

            final String passwordBase64 = RfcBaseEncode.encodeToString(
                    passwordBuf,
                    RfcBaseEncoding.BASE64);

            storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
        }

        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // Same lazy caching as in TurnOptions: 0 means not yet computed.
        int result = this.hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;

            result = prime * result + this.host.hashCode();
            result = prime * result + this.udpPort.hashCode();
            result = prime * result + this.username.hashCode();
            // The password takes part in the hash and in equals although store() may leave it out.
            result = prime * result + this.password.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof TurnRelay))
        {
            return false;
        }
        final TurnRelay other = (TurnRelay) obj;
        // Only when both cached hashes are non-zero and differ can the field comparisons be
        // skipped.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
        {
            return false;
        }

        if (!this.host.equals(other.host))
        {
            return false;
        }
        if (!this.udpPort.equals(other.udpPort))
        {
            return false;
        }
        if (!this.username.equals(other.username))
        {
            return false;
        }
        if (!this.password.equals(other.password))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // Goes through store(), so the password appears only if the to-string options include
        // private data.
        return this.store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(TurnRelay source)
        {
            return new Builder(source);
        }

        /**
         * Each field is read in its own block; a key that is missing, or that the type's
         * fromString or fromInt turns into an empty Optional, leaves that field empty.
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            {
                final Optional<IdnaDomainName> host = IdnaDomainName
                        .fromString(store.getValue(Values.HOST.getAddress()));

                if (host.isPresent())
                {
                    // The Optional itself is passed, so the Optional overload is used and no
                    // second wrap is made.
                    builder.setHost(host);
                }
            }

            {
                final Optional<UdpPort> udpPort = UdpPort
                        .fromInt(store.getValueInt(Values.UDP_PORT.getAddress()));

                if (udpPort.isPresent())
                {
                    builder.setUdpPort(udpPort);
                }
            }

            {
                final Optional<StunValueUsername> username = StunValueUsername
                        .fromString(store.getValue(Values.USERNAME.getAddress()));

                if (username.isPresent())
                {
                    builder.setUsername(username);
                }
            }

            {
                final Optional<String> passwordBase64 = store
                        .getValue(Values.PASSWORD_BASE_64.getAddress());

                // When the Base64 key exists the plain key is never consulted, even if decoding
                // fails and the password stays unset.
                if (passwordBase64.isPresent())
                {
                    try
                    {
                        // Invalid Base64 raises ParsingException, which is caught below so that
                        // the rest of the relay still restores.
                        final Buffer buf = RfcBaseDecode.decodeString_(
                                passwordBase64.get(),
                                RfcBaseEncoding.BASE64);

                        // Decodes the bytes as UTF-8, reversing the conversion done in store().
                        builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
                    }
                    catch (ParsingException e)
                    {
                        /*
                         * Invalid Base64: the password stays unset.
                         */
                    }
                }
                else
                {
                    // The plain-text key is only a fallback when no Base64 entry exists.
                    final Optional<String> password = store
                            .getValue(Values.PASSWORD.getAddress());

                    if (password.isPresent())
                    {
                        builder.setPassword(password.get());
                    }
                }
            }

            return builder;
        }

        private Builder()
        {
            // nothing
        }

        private Builder(TurnRelay source)
        {
            Arguments.checkNotNull(source, "source");

            this.host = source.host;
            this.udpPort = source.udpPort;
            this.username = source.username;
            this.password = source.password;
        }

        public Optional<IdnaDomainName> getHost()
        {
            return host;
        }

        public Builder setHost(Optional<IdnaDomainName> host)
        {
            Arguments.checkNotNull(host, "host");

            this.host = host;
            return this;
        }

        public Builder setHost(IdnaDomainName host)
        {
            return this.setHost(Optional.of(host));
        }

        /**
         * Converts through IdnaDomainName.newInstance, whereas restore uses fromString and skips a
         * value that gives an empty result.
         */
        public Builder setHost(String host)
        {
            return this.setHost(IdnaDomainName.newInstance(host));
        }

        public Optional<UdpPort> getUdpPort()
        {
            return udpPort;
        }

        public Builder setUdpPort(Optional<UdpPort> udpPort)
        {
            Arguments.checkNotNull(udpPort, "udpPort");

            this.udpPort = udpPort;
            return this;
        }

        public Builder setUdpPort(UdpPort udpPort)
        {
            return this.setUdpPort(Optional.of(udpPort));
        }

        /**
         * Converts through UdpPort.newInstance, whereas restore uses UdpPort.fromInt and skips an
         * empty result.
         */
        public Builder setUdpPort(int udpPort)
        {
            return this.setUdpPort(UdpPort.newInstance(udpPort));
        }

        public Optional<StunValueUsername> getUsername()
        {
            return username;
        }

        public Builder setUsername(Optional<StunValueUsername> username)
        {
            Arguments.checkNotNull(username, "username");

            this.username = username;
            return this;
        }

        public Builder setUsername(StunValueUsername username)
        {
            return this.setUsername(Optional.of(username));
        }

        public Builder setUsername(String username)
        {
            return this.setUsername(StunValueUsername.newInstance(username));
        }

        public Optional<String> getPassword()
        {
            return password;
        }

        public Builder setPassword(Optional<String> password)
        {
            Arguments.checkNotNull(password, "password");

            this.password = password;
            return this;
        }

        public Builder setPassword(String password)
        {
            return this.setPassword(Optional.of(password));
        }

        /**
         * Each call makes a new relay from the current fields, so later setters do not affect
         * relays already built.
         */
        public TurnRelay build()
        {
            return new TurnRelay(this);
        }

        public Store store(StoreOptions storeOptions)
        {
            return build().store(storeOptions);
        }

        @Override
        public int hashCode()
        {
            // Builds a new relay on every call, so the hash follows the current builder state and
            // changes after any setter.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof Builder))
            {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

        /**
         * All four start empty, matching DEFAULT_INSTANCE and what restore keeps for missing keys.
         */
        private Optional<IdnaDomainName> host = Optional.empty();
        private Optional<UdpPort> udpPort = Optional.empty();
        private Optional<StunValueUsername> username = Optional.empty();
        private Optional<String> password = Optional.empty();
    }

    private static final TurnRelay DEFAULT_INSTANCE = new TurnRelay(Builder.newInstance());

    private final Optional<IdnaDomainName> host;
    private final Optional<UdpPort> udpPort;
    private final Optional<StunValueUsername> username;
    private final Optional<String> password;
    /**
     * Filled by hashCode on first use; equals reads it only for its quick mismatch check.
     */
    private int hash;
}
