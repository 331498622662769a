/*
 * Maps single option characters to options in a sorted tree map built through the nested builder,
 * and answers the short-option lookup that parsing uses for each character of a bundle. Both the
 * map and its builder render themselves as a store, the builder by building a map first.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Optional;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.maps.BaseTreeMap;

import java.util.Map;
import java.util.SortedMap;

public abstract class PbOptShortMap< OPT extends Enum<OPT>, B extends PbOptShortMap.Builder<OPT, ?, B>, M extends PbOptShortMap<OPT, B, M>>

    extends BaseTreeMap<Character, OPT, B, M>

    implements
    Storable
    {


    protected PbOptShortMap(final ImmutableSortedMap<Character, OPT> map) {
        super(map);
    }

    /**
     * Boxes the character and looks it up; an undefined character gives empty.
     */
    public final Optional<OPT> match(final char optChar) {
        return get(Character.valueOf(optChar));
    }

    public final Store store(final StoreOptions options) {
        Store.Builder output = Store.Builder.newInstance();
        // Each entry becomes a sub-store addressed by the character's string form and holding both
        // the character and its option, so character 'v' is stored under address "v".
        for (Map.Entry<Character, OPT> entry : entrySet()) {
            Store.Builder entryStore = Store.Builder.newInstance(2);
            entryStore.setValue("optChar", entry.getKey());
            entryStore.setValue("opt",     entry.getValue());
            output.setStore(StoreAddress.newInstance(entry.getKey().toString()), entryStore.build());
        }
        return output.build();
    }

    @Override
    public final String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    // nested classes

    public static abstract class Builder<OPT extends Enum<OPT>, M extends PbOptShortMap<OPT, ?, M>, B extends PbOptShortMap.Builder<OPT, M, B>>

        extends BaseTreeMap.Builder<Character, OPT, M, B>

        implements
        Storable
        {

        protected Builder() {
            super();
        }

        protected Builder(final M source) {
            super(source);
        }

        protected Builder(final SortedMap<Character, OPT> m) {
            super(m);
        }

        public final Store store(final StoreOptions options) {
            // Builds a fresh map on every call and stores that.
            return build().store(options);
        }

        @Override
        public final String toString() {
            return build().toString();
        }
    }
}
