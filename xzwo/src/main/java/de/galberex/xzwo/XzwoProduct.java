/*
 * Enumerates products, each carrying a short machine name and a human-readable friendly name.
 * toString yields the short name, and fromString maps text back to a constant through
 * Enums.fromString. The GwtIncompatible methods work only on the server side. They pass both names
 * to CsConfigUtils or IpcAccessUtils to find a configuration directory, or to save or load IPC
 * access data.
 */
package de.galberex.xzwo;

import com.google.gwt.core.shared.GwtIncompatible;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.CsConfigDomain;
import de.galberex.xzwo.cs.CsConfigName;
import de.galberex.xzwo.cs.CsConfigUtils;
import de.galberex.xzwo.ipc.access.IpcAccessProbeResult;
import de.galberex.xzwo.ipc.access.IpcAccessUtils;

import java.io.File;
import java.io.IOException;

public enum XzwoProduct
{

    /**
     * For each constant, the first argument is the short name returned by getName and toString,
     * and the second is the friendly name.
     */
    ANYNODE( "anynode", "anynode" ), ANYNODEMON( "anynodemon", "anynode monitor" ),
    ANYNODEUCMA("anynodeucma","anynode ucma"), ANYNODEAD( "anynodead", "anynode administration" ),
    ANYNODEFE("anynodefe", "anynode Frontend");

    // -----------------------------------------------------------------------------------------------------------------

    private final String name;

    private final String friendlyName;

    // -----------------------------------------------------------------------------------------------------------------

    XzwoProduct( String name, String friendlyName )
    {

        // The null checks run during enum class initialization, so a constant declared with a null
        // name would make the whole enum fail to load.
        Arguments.checkNotNull( name, "name" );
        Arguments.checkNotNull( friendlyName, "friendlyName" );

        this.name = name;

        this.friendlyName = friendlyName;

    }

    // -----------------------------------------------------------------------------------------------------------------

    public String getName()
    {

        return name;

    }

    public String getFriendlyName()
    {

        return friendlyName;

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public String toString()
    {

        // Returns the lowercase short name given to the constructor, not the upper-case constant
        // identifier that name() would give.
        return name;

    }

    // -----------------------------------------------------------------------------------------------------------------

    public static Optional<XzwoProduct> fromString( String value )
    {

        // values() returns a fresh array on each call. The matching rules and the result for
        // unknown text are those of Enums.fromString.
        return Enums.fromString( value, values() );

    }

    // -----------------------------------------------------------------------------------------------------------------

    public static Optional<XzwoProduct> fromString( Optional<String> value )
    {

        return Enums.fromString( value, values() );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @GwtIncompatible
    public File getConfigurationDirectory( CsConfigDomain domain )
    {

        // Same lookup as the overload below, but without the explicit windowsOs flag;
        // CsConfigUtils decides how to handle that case.
        return CsConfigUtils.getConfigDirectory( domain, name, friendlyName );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @GwtIncompatible
    public File getConfigurationDirectory( CsConfigDomain domain, boolean windowsOs )
    {

        // windowsOs is forwarded unchanged to CsConfigUtils together with both product names.
        return CsConfigUtils.getConfigDirectory( domain, name, friendlyName, windowsOs );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @GwtIncompatible
    public void saveIpcAccess( CsConfigDomain domain,
            Optional<CsConfigName> name,
            IpcAccessProbeResult ipcAccessData )
            throws IOException
    {

        // The parameter name shadows the field. this.name is this product's short name, while name
        // is the optional configuration name chosen by the caller.
        IpcAccessUtils.saveIpcAccess( domain, name, this.name, friendlyName, ipcAccessData );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @GwtIncompatible
    public IpcAccessProbeResult loadIpcAccess( CsConfigDomain domain,
            Optional<CsConfigName> name )
            throws IOException
    {

        // Reads the data written by saveIpcAccess, using the same domain, optional configuration
        // name and product names. Any I/O failure propagates to the caller.
        return IpcAccessUtils.loadIpcAccess( domain, name, this.name, friendlyName );

    }

}
