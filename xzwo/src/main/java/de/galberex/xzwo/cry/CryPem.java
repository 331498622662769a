package de.galberex.xzwo.cry;

import com.google.common.annotations.GwtIncompatible;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Bytes;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StringList;
import de.galberex.base.Strings;
import de.galberex.xzwo.pb.PbNlfFlag;
import de.galberex.xzwo.pb.PbString;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;
import de.galberex.xzwo.rfc.RfcBaseFlag;
import de.galberex.xzwo.rfc.RfcBaseOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A PEM block: a label plus decoded binary data. Ordering is by label first, then by data compared
 * as unsigned bytes.
 */
public final class CryPem
        implements Comparable<CryPem> {
    /**
     * Empty label and empty data; serialises as "-----BEGIN -----" and "-----END -----" around no
     * content lines.
     */
    private static final CryPem EMPTY_INSTANCE = new CryPem(CryPemLabel.getEmptyInstance(), Buffer.getEmptyInstance());

    private static final String HEADER_PREFIX = "-----BEGIN ";
    private static final String HEADER_SUFFIX = "-----";
    private static final String FOOTER_PREFIX = "-----END ";
    private static final String FOOTER_SUFFIX = "-----";

    private final CryPemLabel label;
    private final Buffer data;

    //
    // Static methods

    /**
     * Returns the singleton empty instance.
     */
    public static CryPem getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new instance.
     *
     * @param label a non-null label
     * @return      a new instance with empty data
     * @throws    NullPointerException if {@code label} is null
     */
    public static CryPem newInstance(CryPemLabel label) {
        return newInstance(label, Buffer.getEmptyInstance());
    }

    /**
     * Creates a new instance.
     *
     * @param data  non-null data
     * @return      a new instance with an empty label
     * @throws    NullPointerException if {@code data} is null
     */
    public static CryPem newInstance(Buffer data) {
        return newInstance(CryPemLabel.getEmptyInstance(), data);
    }

    /**
     * Creates a new instance.
     *
     * @param label a non-null label
     * @param data  non-null data
     * @return      a new instance
     * @throws    NullPointerException if {@code label} or {@code data} is null
     */
    public static CryPem newInstance(CryPemLabel label, Buffer data) {
        return new CryPem(label, data);
    }

    /**
     * Creates a new instance from a buffer.
     *
     * @param     buffer a non-null buffer
     * @return    a <em>non-null</em> instance
     * @throws    NullPointerException if {@code buffer} is null
     * @throws    ParsingException if {@code buffer} does not contain a non-null PEM object
     */
    public static CryPem newInstanceFromBuffer(Buffer buffer) throws ParsingException {
        Arguments.checkNotNull(buffer, "buffer");

        // Bytes are read as ASCII; non-ASCII content is not handled by the PEM parser.
        return newInstanceFromString(Strings.fromAsciiBytes(buffer.toByteArray()));
    }

    /**
     * Creates a new instance from a PEM block presented as a StringList.
     *
     * The complete PEM block including headers and footers must be represented by the lines.
     *
     * @param     lines a non-null lines object
     * @return    a <em>non-null</em> instance
     * @throws    NullPointerException if lines is null
     * @throws    ParsingException if lines does not contain a non-null PEM object
     */
    public static CryPem newInstanceFromStringList(StringList lines) throws ParsingException {
        Arguments.checkNotNull(lines, "lines");

        Optional<CryPem> pem = decodeFromStringList(lines);
        if (!pem.isPresent()) {
            throw ParsingException.newInstance("Lines do not contain a PEM block.");
        }
        return pem.get();
    }

    /**
     * Decodes a PEM block from a string list.
     *
     * The PEM block including headers and footers is extracted from the given lines
     * and decoded. No lines may follow the block.
     *
     * @param     lines a non-null lines object
     * @return    a <em>non-null</em> PEM object or {@link Optional#empty() empty} PEM object
     * @throws    NullPointerException if {@code lines} is null
     * @throws    ParsingException if a PEM block could not be parsed or has not been fully consumed
     */
    public static Optional<CryPem> decodeFromStringList(StringList lines) throws ParsingException {
        Arguments.checkNotNull(lines, "lines");

        StringList.Builder linesBuilder = lines.newBuilder();
        Optional<CryPem> result = decodeFromStringListImpl(linesBuilder);
        // A present block followed by any remaining non-blank line is rejected, so input may hold
        // exactly one PEM block.
        if (result.isPresent() && !linesBuilder.isEmpty()) {
            throw ParsingException.newInstance("PEM lines were not been fully consumed");
        }
        return result;
    }

    /**
     * Creates a new instance from a PEM block presented as a String.
     *
     * The complete PEM block including headers and footers must be presented by the string.
     *
     * @param     s a non-null String
     * @return    a <em>non-null</em> instance
     * @throws    NullPointerException if {@code s} is null
     * @throws    ParsingException if {@code s} does not contain a non-null PEM object
     */
    public static CryPem newInstanceFromString(String s) throws ParsingException {
        Arguments.checkNotNull(s, "s");

        // Splits on CRLF, LF or lone CR so mixed line endings parse the same way.
        return newInstanceFromStringList(StringList.newInstance(s.split("\\r?\\n|\\r")));
    }

    /**
     * Restores objects from a {@link Store}.
     *
     * @param     store a non-null address-store typically retrieved via {@link #store()}
     * @return    a new instance
     * @throws    NullPointerException if {@code store} is null
     * @throws    PbRestorationException if the restoration failed.
     * @see      #store()
     */
    public static CryPem restore(Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // Restores from the value list written by store(), one PEM line per value.
        StringList.Builder lines = StringList.Builder.newInstance(store.length());
        for (String line: store.values()) {
            lines.add(line);
        }

        try {
            return newInstanceFromStringList(lines.build());
        } catch (ParsingException e) {
            throw PbRestorationException.newInstance(e);
        }
    }

    /**
     * Reads a stream to get a PEM object.
     *
     * Note that the stream must contain US-ASCII charset data only!
     * The PEM object must be a proper PEM object determined by header/footer lines and
     * its related content.
     *
     * @param     in a 7bit ASCII InputStream
     * @return    a <em>non-null</em> instance
     * @throws    NullPointerException if {@code in} is null
     * @throws    ParsingException if {@code in} does not contain a non-null PEM object
     */
    @GwtIncompatible(value = "InputStream")
    public static CryPem readFromStream(InputStream in) throws ParsingException {
        Arguments.checkNotNull(in, "in");

        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch cannot occur.
            throw new AssertionError(e);
        }
        StringList.Builder lines = StringList.Builder.newInstance();
        String line;
        try {
            // Reads the whole stream before parsing; a stream holding anything after the block
            // fails parsing.
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw ParsingException.newInstance(e);
        }
        return newInstanceFromStringList(lines.build());
    }

    /**
     * The variant of {@link #newInstanceFromString(String)} performing lenient parsing.
     *
     * @param     s a possibly absent string
     * @return    a present Pem instance or {@link Optional#empty() empty} if parsing fails or
     *            the string was absent.
     * @throws    NullPointerException if {@code s} is null
     */
    public static Optional<CryPem> fromString(Optional<String> s) {
        Arguments.checkNotNull(s, "s");

        if (s.isPresent()) {
            return fromString(s.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * The variant of {@link #newInstanceFromString(String)} performing lenient parsing.
     *
     * @param     s a non-null string
     * @return    a present Pem instance or {@link Optional#empty() empty} if parsing fails.
     * @throws    NullPointerException if {@code s} is null
     */
    public static Optional<CryPem> fromString(String s) {
        Arguments.checkNotNull(s, "s");

        try {
            return Optional.of(newInstanceFromString(s));
        } catch (ParsingException e) {
            return Optional.empty();
        }
    }

    //
    // Implementation Methods

    static Optional<CryPem> decodeFromStringListImpl(StringList.Builder lines) throws ParsingException {
        // Trims every line and removes blank ones in place, mutating the caller's builder. After a
        // decode, the consumed lines are removed from its front.
        Arguments.checkNotNull(lines, "lines");

        int length = lines.size();
        for (int i = 0; i < length; i++) {
            String line = PbString.trim(lines.get(i));
            if (line.isEmpty()) {
                lines.remove(i);
                // Steps the index and bound back so the line that slid into the removed slot is
                // also examined.
                --i;
                --length;
            } else {
                lines.set(i, line);
            }
        }

        // Input holding only blank lines means "no PEM block", not an error.
        if (lines.isEmpty()) {
            return Optional.empty();
        }

        // A header and footer need at least two lines; a single non-blank line is an error.
        if (lines.size() < 2) {
            throw ParsingException.newInstance("At least two PEM lines expected.");
        }

        int i = 0;
        try {
            // Parse header line
            String headerLine = lines.get(i++);
            if (!headerLine.startsWith(HEADER_PREFIX) || !headerLine.endsWith(HEADER_SUFFIX)) {
                throw ParsingException.newInstance("The encapsulation boundary of the first line is invalid. Line: " + headerLine);
            }
            // The label is whatever lies between the boundary markers, e.g. "-----BEGIN
            // CERTIFICATE-----" gives "CERTIFICATE".
            String headerLabelStr = headerLine.substring(
                    HEADER_PREFIX.length(), headerLine.length() - HEADER_SUFFIX.length());
            Optional<CryPemLabel> headerLabel = CryPemLabel.fromString(headerLabelStr);
            if (!headerLabel.isPresent()) {
                throw ParsingException.newInstance("PEM label is invalid. Label: " + headerLabelStr);
            }

            // Parse content
            Buffer.Builder encodedData = Buffer.Builder.newInstance();
            while (i < lines.size()) {
                String line = lines.get(i++);
                // Any line that is not a footer is taken as Base64 content, including a second
                // header.
                if (!line.startsWith(FOOTER_PREFIX) || !line.endsWith(FOOTER_SUFFIX)) {
                    encodedData.append(Strings.toAsciiBytes(line));
                    continue;
                }
                String footerLabelStr = line.substring(
                        FOOTER_PREFIX.length(), line.length() - FOOTER_SUFFIX.length());

                // Labels are compared as raw strings, and must match exactly.
                if (!headerLabelStr.equals(footerLabelStr)) {
                    throw ParsingException.newInstance(
                            "The PEM labels of the first and the last line are not equal." +
                            " FirstLabel: " + headerLabelStr + "; LastLabel: " + footerLabelStr);
                }

                Buffer data = RfcBaseDecode.decode_(encodedData.build(), RfcBaseEncoding.BASE64);
                return Optional.of(CryPem.newInstance(headerLabel.get(), data));
            }
            // A header with no footer yields empty, not an error, after consuming all lines.
            return Optional.empty();
        } finally {
            // Runs on success and failure alike, dropping every line read so far, so the caller's
            // builder keeps only lines after the block.
            lines.remove(0, i);
        }
    }

    //
    // Construction

    private CryPem(CryPemLabel label, Buffer data) {
        Arguments.checkNotNull(label, "label");
        Arguments.checkNotNull(data, "data");

        this.label = label;
        this.data = data;
    }

    //
    // Accessors

    public CryPemLabel getLabel() {
        return label;
    }

    public Buffer getData() {
        return data;
    }

    //
    // Methods

    /**
     * Writes the PEM object to a stream using CRLF line-endings.
     *
     * @param     out a non-null output stream
     * @throws    NullPointerException if {@code out} is null
     * @throws    IOException if an I/O error occurs.
     */
    @GwtIncompatible(value = "OutputStream")
    public void writeToStream(OutputStream out) throws IOException {
        Arguments.checkNotNull(out, "out");

        // Output always uses CRLF, whatever line endings the input had.
        byte[] crlf = new byte[] { '\r', '\n' };

        // Write headers
        out.write(getHeader());
        out.write(crlf);

        // Write content
        RfcBaseOptions.Builder baseOptions = RfcBaseOptions.Builder.newInstance();
        baseOptions.setFlags(RfcBaseFlag.ENCODE_ENSURE_TRAILING_NLF);
        // Base64 content wrapped at 64 characters per line, with a line break guaranteed after the
        // last one so the footer starts on its own line.
        baseOptions.setOutputLineLength(64);
        baseOptions.setOutputNlf(PbNlfFlag.CRLF);
        Buffer encodedContentBuffer = RfcBaseEncode.encodeWithOptions(this.data, RfcBaseEncoding.BASE64, baseOptions.build());
        encodedContentBuffer.read(out);

        // write footers
        out.write(getFooter());
        out.write(crlf);
    }

    /**
     * Creates a new buffer from this PEM object.
     *
     * @return    a non-null byte buffer
     */
    public Buffer toBuffer() {
        Buffer.Builder builder = Buffer.Builder.newInstance();

        byte[] crlf = new byte[] { '\r', '\n' };

        // Write headers
        builder.append(getHeader());
        builder.append(crlf);

        // Write content
        RfcBaseOptions.Builder baseOptions = RfcBaseOptions.Builder.newInstance();
        baseOptions.setFlags(RfcBaseFlag.ENCODE_ENSURE_TRAILING_NLF);
        baseOptions.setOutputLineLength(64);
        baseOptions.setOutputNlf(PbNlfFlag.CRLF);
        Buffer encodedContentBuffer = RfcBaseEncode.encodeWithOptions(this.data, RfcBaseEncoding.BASE64, baseOptions.build());
        builder.append(encodedContentBuffer);

        // write footers
        builder.append(getFooter());
        builder.append(crlf);

        return builder.build();
    }

    private String generateString() {
        Buffer buffer = toBuffer();
        return Strings.fromAsciiBytes(buffer.toByteArray());
    }

    public StringList toStringList() {
        // The trailing CRLF gives no empty final element because split drops trailing empty
        // strings.
        return StringList.newInstance(generateString().split("\\r?\\n|\\r"));
    }

    private byte[] getHeader() {
        String header = HEADER_PREFIX + label + HEADER_SUFFIX;
        return Strings.toAsciiBytes(header);
    }

    private byte[] getFooter() {
        String footer = FOOTER_PREFIX + label + FOOTER_SUFFIX;
        return Strings.toAsciiBytes(footer);
    }

    /**
     * Stores objects in a {@link Store}.
     *
     * The PEM object's StringList representation is stored via {@link Store.Builder#setValueList(StringList)}.
     *
     * @return    a non-null store with string values
     * @see      #restore(Store)
     */    
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueList(toStringList());
        return storeBuilder.build();
    }

    //
    // Hashcode / Equals / String methods

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + label.hashCode();
        result = prime * result + data.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryPem)) {
            return false;
        }
        final CryPem other = (CryPem) obj;
        if (!label.equals(other.label)) {
            return false;
        }
        if (!data.equals(other.data)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return generateString();
    }

    @Override
    public int compareTo(CryPem other) {
        int result = label.compareTo(other.label);
        if (result == 0) {
            // Unsigned comparison, so byte 0x80 orders after 0x7F.
            result = Bytes.compareUnsigned(this.data.toByteArray(), other.data.toByteArray());
        }
        return result;
    }
}
