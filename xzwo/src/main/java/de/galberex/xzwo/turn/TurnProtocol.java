/*
 * Names the two TURN protocol variants, each with a display string returned by toString and a
 * numeric id. Both fromString overloads look a constant up through IdEnums over values() and
 * return an Optional, which TurnOptions uses to read a protocol back from a store.
 */
package de.galberex.xzwo.turn;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TurnProtocol implements IdEnum
{
    TURN("TURN_PROTOCOL_TURN", 0x00L),
    MSTURN("TURN_PROTOCOL_MSTURN", 0x01L);

    private TurnProtocol(String name, long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    public static Optional<TurnProtocol> fromString(String value)
    {
        return IdEnums.<TurnProtocol>fromString(value, TurnProtocol.values());
    }

    public static Optional<TurnProtocol> fromString(Optional<String> value)
    {
        return IdEnums.<TurnProtocol>fromString(value, TurnProtocol.values());
    }

    private final String name;
    private final long id;
}
