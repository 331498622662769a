/*
 * Holds one proxy endpoint as an immutable value: a hostname that is never null, plus an optional
 * port, username and password, all set through the nested Builder. store turns the value into a
 * flat Store keyed by the Values enum, and restore reads such a Store back through
 * Builder.restore, so the two are meant to round-trip. The password is written only when store is
 * called with includePrivateData, and then as BASE64 text made from PbChars.convertToUtf8 of it.
 * toString passes false, so its text never carries the password. Builders compare, hash and print
 * by building a fresh instance on each call.
 */
package de.galberex.xzwo.ana_admin;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public class AnaAdminProxyData {

    /**
     * Shared empty value: hostname "" and every optional empty, as set by the no-argument Builder
     * constructor.
     */
    private static final AnaAdminProxyData DEFAULT_INSTANCE =
            new AnaAdminProxyData(Builder.newInstance());

    private final String hostname;
    private final Optional<TcpPort> port;
    private final Optional<String> username;
    private final Optional<String> password;

    private int hash; // cached hashCode(), 0 until computed

    public static AnaAdminProxyData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnaAdminProxyData restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Copies the builder's fields as they stand; none is null, because the builder starts from
     * non-null defaults and each setter passes its value to Arguments.checkNotNull.
     */
    private AnaAdminProxyData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        hostname = builder.hostname;
        port = builder.port;
        username = builder.username;
        password = builder.password;
    }

    public String getHostname() {
        return hostname;
    }

    public Optional<TcpPort> getPort() {
        return port;
    }

    public Optional<String> getUsername() {
        return username;
    }

    public Optional<String> getPassword() {
        return password;
    }

    /**
     * Hostname is written every time, even as the empty default, while the port, username and
     * password keys are written only for present values, so a reader must treat a missing key as
     * empty.
     */
    public Store store(boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.HOSTNAME.getAddress(), hostname);

        if (port.isPresent()) {
            storeBuilder.setValueInt(Values.PORT.getAddress(), port.get().intValue());
        }

        if (username.isPresent()) {
            storeBuilder.setValue(Values.USERNAME.getAddress(), username.get());
        }

        // Without includePrivateData the password is dropped entirely rather than masked, and the
        // plain PASSWORD key is never written here, only PASSWORD_BASE_64.
        if (password.isPresent() && includePrivateData) {
            String passwordBase64 = RfcBaseEncode.encodeToString(
                    Buffer.copyOf(PbChars.convertToUtf8(password.get())),
                    RfcBaseEncoding.BASE64
            );
            storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // A computed hash that happens to be 0 looks the same as "not yet computed", so such a
        // value is recomputed on every call.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            // Folds the fields in a fixed order with multiplier 31; with two fields of hashes a
            // and b the result would be 31 * (31 * 1 + a) + b.
            result = prime * result + hostname.hashCode();
            result = prime * result + port.hashCode();
            result = prime * result + username.hashCode();
            result = prime * result + password.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AnaAdminProxyData))
            return false;
        AnaAdminProxyData other = (AnaAdminProxyData) obj;
        // Cached hashes are compared only when both sides have computed theirs; differing hashes
        // prove inequality, while equal ones still fall through to the field checks.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash)
                return false;
        }
        if (!hostname.equals(other.hostname))
            return false;
        if (!port.equals(other.port))
            return false;
        if (!username.equals(other.username))
            return false;
        if (!password.equals(other.password))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(AnaAdminProxyData source) {
            return new Builder(source);
        }

        /**
         * Reads each key on its own, so a Store missing any key leaves the Builder default for
         * that field: "" for the hostname, empty for the rest, and the caller can still adjust the
         * builder before build.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            Optional<String> hostname = store.getValue(Values.HOSTNAME.getAddress());
            if (hostname.isPresent()) {
                builder.setHostname(hostname.get());
            }

            // The int read from the port key goes through TcpPort.fromInt; when that yields no
            // port the builder keeps its empty port.
            Optional<TcpPort> port = TcpPort.fromInt(store.getValueInt(Values.PORT.getAddress()));
            if (port.isPresent()) {
                builder.setPort(port);
            }

            Optional<String> username = store.getValue(Values.USERNAME.getAddress());
            if (username.isPresent()) {
                builder.setUsername(username.get());
            }

            // passwordBase64 takes precedence: when it is present the plain password key is never
            // read, even if decoding fails and the password stays empty; the plain key is used
            // only when passwordBase64 is absent.
            Optional<String> passwordBase64 = store.getValue(Values.PASSWORD_BASE_64.getAddress());
            if (passwordBase64.isPresent()) {
                try {
                    Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
                    builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
                } catch (ParsingException e) {
                    // Invalid BASE64 is ignored.
                }
            } else {
                Optional<String> password = store.getValue(Values.PASSWORD.getAddress());
                if (password.isPresent()) {
                    builder.setPassword(password.get());
                }
            }

            return builder;
        }

        /**
         * Mutable working copy of the four fields; newInstance starts it from the defaults below,
         * copyOf from an existing value.
         */
        private String hostname;
        private Optional<TcpPort> port;
        private Optional<String> username;
        private Optional<String> password;

        private Builder() {
            hostname = "";
            port = Optional.empty();
            username = Optional.empty();
            password = Optional.empty();
        }

        private Builder(AnaAdminProxyData source) {
            Arguments.checkNotNull(source, "source");
            hostname = source.hostname;
            port = source.port;
            username = source.username;
            password = source.password;
        }

        public AnaAdminProxyData build() {
            return new AnaAdminProxyData(this);
        }

        public String getHostname() {
            return hostname;
        }

        public Builder setHostname(String hostname) {
            Arguments.checkNotNull(hostname, "hostname");
            this.hostname = hostname;
            return this;
        }

        public Optional<TcpPort> getPort() {
            return port;
        }

        /**
         * Passing Optional.empty() clears a previously set port; the TcpPort overload below wraps
         * its argument with Optional.of.
         */
        public Builder setPort(Optional<TcpPort> port) {
            Arguments.checkNotNull(port, "port");
            this.port = port;
            return this;
        }

        public Builder setPort(TcpPort port) {
            return setPort(Optional.of(port));
        }

        public Optional<String> getUsername() {
            return username;
        }

        public Builder setUsername(Optional<String> username) {
            Arguments.checkNotNull(username, "username");
            this.username = username;
            return this;
        }

        public Builder setUsername(String username) {
            return setUsername(Optional.of(username));
        }

        public Optional<String> getPassword() {
            return password;
        }

        public Builder setPassword(Optional<String> password) {
            Arguments.checkNotNull(password, "password");
            this.password = password;
            return this;
        }

        public Builder setPassword(String password) {
            return setPassword(Optional.of(password));
        }

        /**
         * Builds a new instance on each call, so the Store reflects the builder's fields at that
         * moment.
         */
        public Store store(boolean includePrivateData) {
            return build().store(includePrivateData);
        }

        /**
         * Builders keep no cached hash; the result follows the current fields and changes after
         * any setter call, so a builder must not be changed while used as a hash key.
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Store keys shared by store and Builder.restore; PASSWORD is only read by restore, never
     * written by store.
     */
    private static enum Values implements StoreField {

        HOSTNAME("hostname"),
        PORT("port"),
        USERNAME("username"),
        PASSWORD("password"),
        PASSWORD_BASE_64("passwordBase64")
        ;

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
}
