package de.galberex.xzwo.ipc.transport;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Each constant pairs a display text, returned by toString, with a numeric id. Both are looked up
 * by IdEnums, so neither may be changed or shared with another constant without breaking stored or
 * parsed values.
 */
public enum IpcTransport implements IdEnum
{
    TLS("IPC_TRANSPORT_TLS", 0L),
    TCP("IPC_TRANSPORT_TCP", 1L),
    ;

    private final String display;
    private final long id;

    private IpcTransport(String display, long id)
    {
        this.display = display;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return display;
    }


    @Override
    public long id()
    {
        return id;
    }

    /**
     * @return Optional containing the matching IpcTransport or empty if the input was not recognized
     */
    public static Optional<IpcTransport> fromString(String transport)
    {
        // Matching is delegated to IdEnums over all constants. An unknown string gives an empty
        // result, not an exception.
        return IdEnums.fromString(transport, IpcTransport.values());
    }

    /**
     * @return Optional containing the matching IpcTransport or empty if the input was not recognized or if the input is empty
     */
    public static Optional<IpcTransport> fromString(Optional<String> transport)
    {
        return IdEnums.fromString(transport, IpcTransport.values());
    }
}
