/*
 * Immutable pairing of a tag with an optional comment and an optional color, created only through
 * its Builder. Every newInstance overload ends in the one taking two Optionals, which fills a
 * fresh Builder and calls build. store writes the fields into a Store under the addresses of the
 * private Values enum, and restore reads them back through Builder.restore, so both sides depend
 * on the same three addresses. Ordering looks at the tag alone, while equality and hashing also
 * include comment and color.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The definition for a tag contains optional comment and color which can be
 * applied to the tag.
 *
 */
public class PbTagDefinition implements Comparable<PbTagDefinition> {

    /* static access */

    private static final PbTagDefinition DEFAULT_INSTANCE = new PbTagDefinition(
            PbTagDefinition.Builder.newInstance());

    public static PbTagDefinition newInstance(
            final PbTag tag) {
        return newInstance(tag, Optional.empty(), Optional.empty());
    }

    public static PbTagDefinition newInstance(
            final PbTag tag,
            final String comment,
            final PbTagColor color) {
        return newInstance(tag, comment, Optional.of(color));
    }

    public static PbTagDefinition newInstance(
            final PbTag tag,
            final Optional<String> comment,
            final PbTagColor color) {
        return newInstance(tag, comment, Optional.of(color));
    }

    public static PbTagDefinition newInstance(
            final PbTag tag,
            final String comment,
            final Optional<PbTagColor> color) {
        return newInstance(tag, Optional.of(comment), color);
    }

    /**
     * Color is set before tag and comment, but the order does not matter because each setter only
     * overwrites its own field.
     */
    public static PbTagDefinition newInstance(
            final PbTag tag,
            final Optional<String> comment,
            final Optional<PbTagColor> color) {
        return PbTagDefinition.Builder.newInstance()
                .setColor(color)
                .setTag(tag)
                .setComment(comment)
                .build();
    }

    /**
     * Returns the shared instance built from an untouched Builder: tag "default", no comment, no
     * color. It is created during class initialization, so that literal must pass PbTag's name
     * check or loading this class fails with IllegalArgumentException.
     */
    public static PbTagDefinition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Missing keys or values that do not parse leave the Builder defaults in place, so the result
     * always has a tag, "default" when none was readable.
     */
    public static PbTagDefinition restore(final Store store) {
        return PbTagDefinition.Builder.restore(store).build();
    }

    /* public */

    public PbTag getTag() {
        return tag;
    }

    public Optional<String> getComment() {
        return comment;
    }

    public Optional<PbTagColor> getColor() {
        return color;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The tag is written in every case; comment and color are written only when present, so an
        // absent one leaves no entry and restores as empty.
        storeBuilder.setValue(PbTagDefinition.Values.TAG.getAddress(), tag);

        if (comment.isPresent()) {
            storeBuilder.setValue(
                    PbTagDefinition.Values.COMMENT.getAddress(), comment.get());
        }

        if (color.isPresent()) {
            storeBuilder.setValue(PbTagDefinition.Values.COLOR.getAddress(), color.get());
        }

        return storeBuilder.build();
    }

    public PbTagDefinition.Builder newBuilder() {
        return PbTagDefinition.Builder.copyOf(this);
    }

    /* non-public */

    private PbTagDefinition(
            final PbTagDefinition.Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.tag = builder.getTag();
        this.comment = builder.getComment();
        this.color = builder.getColor();
    }

    /* implementations */

    @Override
    public int hashCode() {
        // The hash is cached lazily in a non-final field, with 0 meaning not yet computed; a
        // definition whose real hash is 0 simply recomputes it on each call. All three fields are
        // final, so the cached value never goes stale.
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + tag.hashCode();
            result = prime * result + comment.hashCode();
            result = prime * result + color.hashCode();
            hash = result;
        }

        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PbTagDefinition)) {
            return false;
        }

        final var other = (PbTagDefinition) obj;
        // This is a shortcut used only when both sides have already cached a hash: differing
        // hashes prove the two are unequal, while equal or uncomputed hashes fall through to the
        // field comparison.
        if ((hash != 0) && (other.hash != 0)
                && (hash != other.hash)) {
            return false;
        }

        {
            if (!tag.equals(other.tag)) {
                return false;
            }

            if (!comment.equals(other.comment)) {
                return false;
            }

            if (!color.equals(other.color)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        // Built from the stored form, so the text shows only the fields that store writes.
        return store().toString();
    }

    @Override
    public int compareTo(final PbTagDefinition o) {
        // Compares tags only, so two definitions with the same tag but a different comment or
        // color order as equal even though equals says otherwise. A sorted set of definitions
        // therefore keeps one entry per tag.
        return tag.compareTo(o.tag);
    }

    /* private */

    private int hash;

    private final PbTag tag;

    private final Optional<String> comment;

    private final Optional<PbTagColor> color;

    /* Class PbTagDefinition.Builder */

    public static final class Builder {

        /* static access */

        public static PbTagDefinition.Builder newInstance() {
            return new PbTagDefinition.Builder();
        }

        public static PbTagDefinition.Builder copyOf(
                final PbTagDefinition source) {
            return new PbTagDefinition.Builder(source);
        }

        public static PbTagDefinition.Builder restore(
                final Store store) {
            Arguments.checkNotNull(store, "store");
            final var builder = newInstance();

            {
                // An unreadable tag string is dropped without being reported, keeping the default
                // tag set by the constructor.
                final var tag = PbTag.fromString(
                        store.getValue(PbTagDefinition.Values.TAG.getAddress()));

                if (tag.isPresent()) {
                    builder.setTag(tag.get());
                }
            }

            {
                // The comment is taken verbatim, without any validation.
                final var comment = store.getValue(
                        PbTagDefinition.Values.COMMENT.getAddress());

                if (comment.isPresent()) {
                    builder.setComment(comment);
                }
            }

            {
                // When parsing yields no constant, the color stays empty.
                final var color = PbTagColor.fromString(
                        store.getValue(PbTagDefinition.Values.COLOR.getAddress()));

                if (color.isPresent()) {
                    builder.setColor(color);
                }
            }

            return builder;
        }

        /* implementations */

        @Override
        public int hashCode() {
            // Builds a fresh definition on each call, so hashCode, equals and toString follow the
            // current field values and change after any setter call. A Builder used as a hash key
            // must therefore not be modified.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PbTagDefinition.Builder)) {
                return false;
            }
            final var other = (PbTagDefinition.Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

        /* public */

        public PbTag getTag() {
            return tag;
        }

        public PbTagDefinition.Builder setTag(
                final PbTag tag) {
            Arguments.checkNotNull(tag, "tag");
            this.tag = tag;
            return this;
        }

        public Optional<String> getComment() {
            return comment;
        }

        public PbTagDefinition.Builder setComment(
                final Optional<String> comment) {
            Arguments.checkNotNull(comment, "comment");
            this.comment = comment;
            return this;
        }

        public
        PbTagDefinition.Builder setComment(
                final String comment) {
            return setComment(Optional.of(comment));
        }

        public Optional<PbTagColor> getColor() {
            return color;
        }

        public
        PbTagDefinition.Builder setColor(
                final Optional<PbTagColor> color) {
            Arguments.checkNotNull(color, "color");
            this.color = color;
            return this;
        }

        public
        PbTagDefinition.Builder setColor(
                final PbTagColor color) {
            return setColor(Optional.of(color));
        }

        public PbTagDefinition build() {
            return new PbTagDefinition(this);
        }

        public Store store() {
            return build().store();
        }

        /* non-public */

        private Builder() {
            // Every Builder starts with a valid placeholder tag, so build never sees a null tag
            // even if setTag is never called.
            tag = PbTag.newInstance("default");
            comment = Optional.empty();
            color = Optional.empty();
        }

        private Builder(
                final PbTagDefinition source) {
            Arguments.checkNotNull(source, "source");
            // Takes over the fields of an already built definition directly; later setter calls
            // replace the Builder's fields and leave the source untouched.
            tag = source.tag;
            comment = source.comment;
            color = source.color;
        }

        /* private */

        private PbTag tag;

        private Optional<String> comment;

        private Optional<PbTagColor> color;

    }

    /* Enum PbTagDefinition.Values */

    private static enum Values
            implements StoreField {

    /* values */

        TAG("tag"),
        COMMENT("comment"),
        COLOR("color");

        /* non-public */

        private Values(final String address) {
            // Gives the addresses shared by store and Builder.restore. Renaming one changes the
            // stored format, and stores written with the old name then restore to defaults for
            // that field.
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

    /* implementations */

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    /* private */

        private final StoreAddress address;

    }

}
