/*
 * An immutable map from SipsnStatusCodeFrom300To699 keys to TelStatusNoSuccess values, kept in
 * sorted order, with a mutable Builder and conversion to and from a Store. store() writes one
 * value per entry, using the key's toString as the address. Builder.restore reads entries back by
 * parsing each address as an integer, and it quietly skips any entry that does not yield both a
 * valid key and a valid value. Every empty map collapses to one shared instance. The base class
 * calls the copyOfImpl and copyToBuilderImpl hooks to create objects of this concrete type.
 */
package de.galberex.xzwo.tel;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseTreeMap;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom300To699;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A map of {@link SipsnStatusCodeFrom300To699} to {@link TelStatusNoSuccess} pairs sorted by their {@link Comparable natural ordering}.
 *
 * @see Map
 * @see SipsnStatusCodeFrom300To699
 * @see TelStatusNoSuccess
 */
public final class SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap
        extends
            BaseTreeMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess, SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.Builder, SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap> {
    /**
     * A shared empty instance that copyOf and Builder.build return for empty input, so empty maps
     * do not create new objects.
     */
    private static final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap EMPTY_INSTANCE = new SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap(ImmutableSortedMap.of());

    public static SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap copyOf(final SortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
        Arguments.checkNotNull(map, "map");
        if (map.isEmpty()) {
            return getEmptyInstance();
        }
        // copyOfSorted keeps the source map's ordering rather than sorting the entries again.
        return new SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap(ImmutableSortedMap.copyOfSorted(map));
    }

    public static SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap(ImmutableSortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
        super(map);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        for (Map.Entry<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> entry : entrySet()) {
            // The entry value is handed to setValue as it is, and the key's text form becomes its
            // address.
            storeBuilder.setValue(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue());
        }
        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // The text comes from the stored form, so each call builds a new Store.
        return store().toString();
    }

    @Override
    protected SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap copyOfImpl(ImmutableSortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
        return new SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap(map);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
        return new Builder(map);
    }

    /**
     * A builder for {@link SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap}.
     */
    public static final class Builder
            extends
                BaseTreeMap.Builder<SipsnStatusCodeFrom300To699, TelStatusNoSuccess, SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
            return new Builder(map);
        }

        public static Builder copyOf(final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            for (Store.Entry entry : store.entries()) {
                // Entries that carry no value cannot hold a status, so they are skipped.
                if (!entry.hasValue()) {
                    continue;
                }
                final String addressStr = entry.getAddress().toString();
                final Optional<Integers.ParseResult> parseResult = Integers.parse(addressStr);
                // The whole address must be numeric. For example, if a parse of "404x" reads only
                // 3 of its 4 characters, the check fails and the entry is dropped instead of being
                // read as 404.
                if (!parseResult.isPresent() || parseResult.get().getCharsRead() != addressStr.length()) {
                    continue;
                }
                // fromInt gives empty for integers it does not accept, and those entries are
                // dropped.
                final Optional<SipsnStatusCodeFrom300To699> statusCode = SipsnStatusCodeFrom300To699.fromInt(parseResult.get().intValue());
                if (!statusCode.isPresent()) {
                    continue;
                }
                // The stored text must match a TelStatusNoSuccess, or the entry is dropped.
                final Optional<TelStatusNoSuccess> status = TelStatusNoSuccess.fromString(entry.getValue());
                if (!status.isPresent()) {
                    continue;
                }
                builder.put(statusCode.get(), status.get());
            }
            // Bad entries are skipped and never cause an exception, so the result can hold fewer
            // entries than the store.
            return builder;
        }

        private Builder() {}

        private Builder(final SortedMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
            super(map);
        }

        private Builder(final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap source) {
            super(source);
        }

        public Store store() {
            // Builds a complete immutable map on every call.
            return build().store();
        }

        @Override
        protected SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap copyOfImpl(TreeMap<SipsnStatusCodeFrom300To699, TelStatusNoSuccess> map) {
            // Goes through the outer copyOf, so an empty builder produces the shared empty
            // instance.
            return SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.copyOf(map);
        }
    }
}
