/*
 * Defines five fixed record names, each with a predicate that tests a given name for equality
 * against it; isObject reports whether a name is any of the five. Every predicate checks the name
 * for null before comparing.
 */
package de.galberex.xzwo.ipc.access;

import de.galberex.base.Arguments;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class IpcAccessToolInitialize {

	public final static CsObjectRecordName DEPRECATED_TLS_STACK = CsObjectRecordName.newInstance("ipcAccessToolInitializeTlsStack");

	public final static CsObjectRecordName INS_STACK = CsObjectRecordName.newInstance("ipcAccessToolInitializeInsStack");

	public final static CsObjectRecordName CRY_X509_STACK = CsObjectRecordName.newInstance("ipcAccessToolInitializeCryX509Stack");

	public final static CsObjectRecordName IN_STACK = CsObjectRecordName.newInstance("ipcAccessToolInitializeInStack");

	public final static CsObjectRecordName IPC_SERVER = CsObjectRecordName.newInstance("ipcAccessToolInitializeIpcServer");

	public static boolean isDeprecatedTlsStack(CsObjectRecordName name) {
		Arguments.checkNotNull(name, "name");
		return DEPRECATED_TLS_STACK.equals(name);
	}

	public static boolean isInsStack(CsObjectRecordName name) {
		Arguments.checkNotNull(name, "name");
		return INS_STACK.equals(name);
	}

	public static boolean isCryX509Stack(CsObjectRecordName name) {
		Arguments.checkNotNull(name, "name");
		return CRY_X509_STACK.equals(name);
	}

	public static boolean isInStack(CsObjectRecordName name) {
		Arguments.checkNotNull(name, "name");
		return IN_STACK.equals(name);
	}

	public static boolean isIpcServer(CsObjectRecordName name) {
		Arguments.checkNotNull(name, "name");
		return IPC_SERVER.equals(name);
	}


	/**
	 * A null name is rejected by the check in isDeprecatedTlsStack before any comparison.
	 * Otherwise the checks stop at the first match.
	 */
	public static boolean isObject(CsObjectRecordName name) {
		return isDeprecatedTlsStack(name) || isInsStack(name) || isCryX509Stack(name) || isInStack(name) || isIpcServer(name);
	}

	/**
	 * Private and empty, so the class is used only through its static members.
	 */
	private IpcAccessToolInitialize() {
	}
}
