package de.galberex.xzwo.pb;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Charset identifiers, each with its name and numeric id.
 */
public enum PbCharset implements IdEnum {

    /**
     * This charset identifier specify the <code>ASCII</code> charset encoding.
     */
    ASCII("PB_CHARSET_ASCII", 0x00),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-1</code> charset encoding.
     */
    ISO_8859_1("PB_CHARSET_ISO_8859_1", 0x01),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-2</code> charset encoding.
     */
    ISO_8859_2("PB_CHARSET_ISO_8859_2", 0x02),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-3</code> charset encoding.
     */
    ISO_8859_3("PB_CHARSET_ISO_8859_3", 0x03),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-4</code> charset encoding.
     */
    ISO_8859_4("PB_CHARSET_ISO_8859_4", 0x04),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-5</code> charset encoding.
     */
    ISO_8859_5("PB_CHARSET_ISO_8859_5", 0x05),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-6</code> charset encoding.
     */
    ISO_8859_6("PB_CHARSET_ISO_8859_6", 0x06),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-7</code> charset encoding.
     */
    ISO_8859_7("PB_CHARSET_ISO_8859_7", 0x07),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-8</code> charset encoding.
     */
    ISO_8859_8("PB_CHARSET_ISO_8859_8", 0x08),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-9</code> charset encoding.
     */
    ISO_8859_9("PB_CHARSET_ISO_8859_9", 0x09),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-10</code> charset encoding.
     */
    ISO_8859_10("PB_CHARSET_ISO_8859_10", 0x0A),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-11</code> charset encoding.
     */
    ISO_8859_11("PB_CHARSET_ISO_8859_11", 0x0B),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-13</code> charset encoding.
     */
    ISO_8859_13("PB_CHARSET_ISO_8859_13", 0x0C),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-14</code> charset encoding.
     */
    ISO_8859_14("PB_CHARSET_ISO_8859_14", 0x0D),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-15</code> charset encoding.
     */
    ISO_8859_15("PB_CHARSET_ISO_8859_15", 0x0E),

    /**
     * This charset identifier specify the <code>ISO/IEC 8859-16</code> charset encoding.
     */
    ISO_8859_16("PB_CHARSET_ISO_8859_16", 0x0F),

    /**
     * This charset identifier specify the <code>KOI-8R</code> charset encoding.
     */
    KOI_8R("PB_CHARSET_KOI_8R", 0x10),

    /**
     * This charset identifier specify the <code>MSFT CP037</code> charset encoding.
     */
    MSFT_CP037("PB_CHARSET_MSFT_CP037", 0x11),

    /**
     * This charset identifier specify the <code>MSFT CP437</code> charset encoding.
     */
    MSFT_CP437("PB_CHARSET_MSFT_CP437", 0x12),

    /**
     * This charset identifier specify the <code>MSFT CP500</code> charset encoding.
     */
    MSFT_CP500("PB_CHARSET_MSFT_CP500", 0x13),

    /**
     * This charset identifier specify the <code>MSFT CP850</code> charset encoding.
     */
    MSFT_CP850("PB_CHARSET_MSFT_CP850", 0x14),

    /**
     * This charset identifier specify the <code>MSFT CP852</code> charset encoding.
     */
    MSFT_CP852("PB_CHARSET_MSFT_CP852", 0x15),

    /**
     * This charset identifier specify the <code>MSFT CP855</code> charset encoding.
     */
    MSFT_CP855("PB_CHARSET_MSFT_CP855", 0x16),

    /**
     * This charset identifier specify the <code>MSFT CP857</code> charset encoding.
     */
    MSFT_CP857("PB_CHARSET_MSFT_CP857", 0x17),

    /**
     * This charset identifier specify the <code>MSFT CP860</code> charset encoding.
     */
    MSFT_CP860("PB_CHARSET_MSFT_CP860", 0x18),

    /**
     * This charset identifier specify the <code>MSFT CP861</code> charset encoding.
     */
    MSFT_CP861("PB_CHARSET_MSFT_CP861", 0x19),

    /**
     * This charset identifier specify the <code>MSFT CP862</code> charset encoding.
     */
    MSFT_CP862("PB_CHARSET_MSFT_CP862", 0x1A),

    /**
     * This charset identifier specify the <code>MSFT CP863</code> charset encoding.
     */
    MSFT_CP863("PB_CHARSET_MSFT_CP863", 0x1B),

    /**
     * This charset identifier specify the <code>MSFT CP864</code> charset encoding.
     */
    MSFT_CP864("PB_CHARSET_MSFT_CP864", 0x1C),

    /**
     * This charset identifier specify the <code>MSFT CP865</code> charset encoding.
     */
    MSFT_CP865("PB_CHARSET_MSFT_CP865", 0x1D),

    /**
     * This charset identifier specify the <code>MSFT CP866</code> charset encoding.
     */
    MSFT_CP866("PB_CHARSET_MSFT_CP866", 0x1E),

    /**
     * This charset identifier specify the <code>MSFT CP869</code> charset encoding.
     */
    MSFT_CP869("PB_CHARSET_MSFT_CP869", 0x1F),

    /**
     * This charset identifier specify the <code>MSFT CP874</code> charset encoding.
     */
    MSFT_CP874("PB_CHARSET_MSFT_CP874", 0x20),

    /**
     * This charset identifier specify the <code>MSFT CP875</code> charset encoding.
     */
    MSFT_CP875("PB_CHARSET_MSFT_CP875", 0x21),

    /**
     * This charset identifier specify the <code>MSFT CP1026</code> charset encoding.
     */
    MSFT_CP1026("PB_CHARSET_MSFT_CP1026", 0x22),

    /**
     * This charset identifier specify the <code>MSFT CP1250</code> charset encoding.
     */
    MSFT_CP1250("PB_CHARSET_MSFT_CP1250", 0x23),

    /**
     * This charset identifier specify the <code>MSFT CP1251</code> charset encoding.
     */
    MSFT_CP1251("PB_CHARSET_MSFT_CP1251", 0x24),

    /**
     * This charset identifier specify the <code>MSFT CP1252</code> charset encoding.
     */
    MSFT_CP1252("PB_CHARSET_MSFT_CP1252", 0x25),

    /**
     * This charset identifier specify the <code>MSFT CP1253</code> charset encoding.
     */
    MSFT_CP1253("PB_CHARSET_MSFT_CP1253", 0x26),

    /**
     * This charset identifier specify the <code>MSFT CP1254</code> charset encoding.
     */
    MSFT_CP1254("PB_CHARSET_MSFT_CP1254", 0x27),

    /**
     * This charset identifier specify the <code>MSFT CP1255</code> charset encoding.
     */
    MSFT_CP1255("PB_CHARSET_MSFT_CP1255", 0x28),

    /**
     * This charset identifier specify the <code>MSFT CP1256</code> charset encoding.
     */
    MSFT_CP1256("PB_CHARSET_MSFT_CP1256", 0x29),

    /**
     * This charset identifier specify the <code>MSFT CP1257</code> charset encoding.
     */
    MSFT_CP1257("PB_CHARSET_MSFT_CP1257", 0x2A),

    /**
     * This charset identifier specify the <code>MSFT CP1258</code> charset encoding.
     */
    MSFT_CP1258("PB_CHARSET_MSFT_CP1258", 0x2B),

    /**
     * This charset identifier specify the <code>Unicode UTF-8</code> charset encoding.
     */
    UTF_8("PB_CHARSET_UTF_8", 0x2C),

    /**
     * This charset identifier specify the <code>Unicode UTF-16</code> charset encoding.
     */
    UTF_16("PB_CHARSET_UTF_16", 0x2D),

    /**
     * This charset identifier specify the <code>Unicode UTF-16 big endian</code> charset encoding.
     */
    UTF_16_BE("PB_CHARSET_UTF_16_BE", 0x2E),

    /**
     * This charset identifier specify the <code>Unicode UTF-16 little endian</code> charset encoding.
     */
    UTF_16_LE("PB_CHARSET_UTF_16_LE", 0x2F),

    /**
     * This charset identifier specify the <code>Unicode UTF-32</code> charset encoding.
     */
    UTF_32("PB_CHARSET_UTF_32", 0x30),

    /**
     * This charset identifier specify the <code>Unicode UTF-32 big endian</code> charset encoding.
     */
    UTF_32_BE("PB_CHARSET_UTF_32_BE", 0x31),

    /**
     * This charset identifier specify the <code>Unicode UTF-32 little endian</code> charset encoding.
     */
    UTF_32_LE("PB_CHARSET_UTF_32_LE", 0x32);

    /**
     * The name is the string form used for parsing and printing, kept apart from the Java constant
     * name so the wire name can carry the PB_CHARSET_ prefix.
     */
    private final String name;

    /**
     * The identifier of the type.
     */
    private final long id;

    /**
     * Create a new instance.
     *
     * @param name the name to use.
     * @param id the id to use.
     */
    private PbCharset(final String name, final long id) {
        // Names and ids must stay unique across the constants, because lookups by name or id would
        // otherwise match the wrong constant.
        this.name = name;
        // Ids run consecutively from 0x00 to 0x32 in declaration order; a new constant needs a new
        // id, and existing ids must not be renumbered while stored or exchanged values still use
        // them.
        this.id = id;
    }

    /**
     * Returns the prefixed name, not the constant name, so toString output goes back through
     * fromString unchanged.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the numeric id of this charset, which is independent of the ordinal even though the
     * two currently match.
     */
    @Override
    public long id() {
        return id;
    }

    /**
     * Determine the instance assignable to the provided name.
     * <p>
     * If no object is assignable to the name, an empty optional will returned.
     *
     * @param value to parse.
     * @return the parsed object otherwise the optional will be empty.
     */
    public static Optional<PbCharset> fromString(final String value) {
        // Matches the string against the members of values(); a string naming no charset gives an
        // empty optional rather than an exception.
        return IdEnums.fromString(value, values());
    }

    /**
     * Determine the instance assignable to the provided name.
     * <p>
     * If no object is assignable to the name, an empty optional will returned.
     *
     * @param value to parse.
     * @return the parsed object otherwise the optional will be empty.
     */
    public static Optional<PbCharset> fromString(final Optional<String> value) {
        // An absent input gives an empty result, the same as an unknown name, so callers cannot
        // tell the two apart.
        return IdEnums.fromString(value, values());
    }

}
