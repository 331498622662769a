/*
 * Represents a contiguous block of TCP ports as first port, last port and count. It is built
 * either from a first port and a count, or from two ports in any order, from which the count
 * follows. store writes only the first port and the count, and restore reads them back through the
 * first-plus-count path. Equality and hashing use first port and count, while ordering uses first
 * and last port.
 */
package de.galberex.xzwo.in.tcp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InTcpPortRange implements Comparable<InTcpPortRange>
{
	public static boolean isCountOk(final int count)
	{
		return 0 <= count && count <= 0xFFFF;
	}


	public static InTcpPortRange newInstance(final TcpPort firstPort, final int count)
	{
		return new InTcpPortRange(firstPort, count);
	}


	public static InTcpPortRange newInstance(final TcpPort port1, final TcpPort port2)
	{
		return new InTcpPortRange(port1, port2);
	}


	/**
	 * Throws the missing-address exception both when a value is absent and when it is out of
	 * range, for example a stored first port of 0 or a count of 70000.
	 */
	public static InTcpPortRange restore(final Store store)
		throws PbRestorationException
	{
		Arguments.checkNotNull(store, "store");

		final Optional<TcpPort> firstPort = TcpPort.fromInt(store.getValueInt(Values.FIRST_PORT.getAddress()));
		if (firstPort.isPresent() == false)
		{
			throw PbRestorationException.newMissingAddressInstance(Values.FIRST_PORT.getAddress());
		}

		final Integer count = store.valueInt(Values.COUNT.getAddress());
		if ((count == null) || (isCountOk(count) == false))
		{
			throw PbRestorationException.newMissingAddressInstance(Values.COUNT.getAddress());
		}

		return newInstance(firstPort.get(), count.intValue());
	}


	private final TcpPort firstPort;


	private final TcpPort lastPort;


	private final int count;


	private InTcpPortRange(final TcpPort firstPort, final int count)
	{
		Arguments.checkNotNull(firstPort, "firstPort");
		if(isCountOk(count) == false)
		{
			throw new IllegalArgumentException("Illegal count: " + count);
		}

		this.firstPort = firstPort;
		this.count = count;

		// Example: first port 65000 with count 1000 gives 65999, which isOk rejects, so the last
		// port becomes 65535 while count stays 1000.
		int lastPortInt = firstPort.intValue() + count - 1;
		// Out-of-range last ports are clamped to the highest port
		if (TcpPort.isOk(lastPortInt) == false)
		{
			lastPortInt = 0xFFFF;
		}
		this.lastPort = TcpPort.newInstance(lastPortInt);
	}


	/**
	 * Example: ports 8080 and 8000 give first 8000, last 8080 and count 81. Any two valid ports
	 * give a count between 1 and 65535, which isCountOk accepts.
	 */
	private InTcpPortRange(final TcpPort port1, final TcpPort port2)
	{
		Arguments.checkNotNull(port1, "port1");
		Arguments.checkNotNull(port2, "port2");

		if (port1.compareTo(port2) <= 0)
		{
			this.firstPort = port1;
			this.lastPort = port2;
		}
		else
		{
			this.firstPort = port2;
			this.lastPort = port1;
		}
		this.count = this.lastPort.intValue() - this.firstPort.intValue() + 1;
		if(isCountOk(this.count) == false)
		{
			throw new AssertionError("Invalid count: isCountOk(count)");
		}
	}


	public TcpPort getFirstPort()
	{
		return firstPort;
	}


	public TcpPort getLastPort()
	{
		return lastPort;
	}


	public int getCount()
	{
		return count;
	}


	/**
	 * The last port is not written; restore recomputes it from first port and count, including the
	 * limit at 0xFFFF.
	 */
	public Store store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValueInt(Values.FIRST_PORT.getAddress(), getFirstPort().intValue());
		storeBuilder.setValueInt(Values.COUNT.getAddress(), getCount());
		return storeBuilder.build();
	}


	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + this.firstPort.hashCode();
		result = prime * result + this.count;
		return result;
	}


	@Override
	public final boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if ((obj instanceof InTcpPortRange) == false)
		{
			return false;
		}
		final InTcpPortRange other = (InTcpPortRange) obj;

		if (this.firstPort.equals(other.firstPort) == false)
		{
			return false;
		}
		if (this.count != other.count)
		{
			return false;
		}
		return true;
	}


	/**
	 * Compares by first port, then by last port; count is not consulted.
	 */
	@Override
	public final int compareTo(final InTcpPortRange other)
	{
		int result = this.firstPort.compareTo(other.firstPort);
		if (result != 0)
		{
			return result;
		}

		result = this.lastPort.compareTo(other.lastPort);
		if (result != 0)
		{
			return result;
		}

		return 0;
	}


	@Override
	public String toString()
	{
		return store().toString();
	}


	private static enum Values implements StoreField
	{

		FIRST_PORT("firstPort"),

		COUNT("count");


		private final StoreAddress address;


		private Values(final String address)
		{
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}


		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}
}
