package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorRecordingMode {

    /**
     * Wire strings use camelCase, e.g. "fileSessionBoth" and "telSessBoth"; fromString matches
     * these exactly, so changing one breaks parsing.
     */
    NONE("none"),
    FILE_ALL("fileAll"),
    FILE_SEND("fileSend"),
    FILE_RECEIVE("fileReceive"),
    FILE_MASTER("fileMaster"),
    FILE_SLAVE("fileSlave"),
    FILE_SESSION_BOTH("fileSessionBoth"),
    FILE_SESSION_MASTER("fileSessionMaster"),
    FILE_SESSION_SLAVE("fileSessionSlave"),
    TEL_MIX_SEND("telMixSend"),
    TEL_MIX_RECEIVE("telMixReceive"),
    TEL_MIX_MASTER("telMixMaster"),
    TEL_MIX_SLAVE("telMixSlave"),
    /**
     * The TEL_SESS_* strings use "Sess" while the FILE_SESSION_* strings use "Session"; both must
     * be kept exactly as they are to keep matching.
     */
    TEL_SESS_BOTH("telSessBoth"),
    TEL_SESS_MASTER("telSessMaster"),
    TEL_SESS_SLAVE("telSessSlave"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorRecordingMode(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string, not the constant identifier, so the output round-trips through
        // fromString.
        return name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string representation of an enumeration instance.
     * @return The enumeration instance the given string represents.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorRecordingMode> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorRecordingMode> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
