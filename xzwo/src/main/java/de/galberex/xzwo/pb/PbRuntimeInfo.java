/*
 * Holds a set of optional fields describing a running program and its host (platform strings, a
 * version string and a major/minor/release triple, build and start times, a compatibility code,
 * host details) plus a nested user-information list, and converts it to and from a key-value
 * Store. Instances come only from the nested Builder: setters fill the Builder's fields, build()
 * copies them into a new instance, and newBuilder()/copyOf go the other way to produce edited
 * copies. store() writes each present field under the key of its Values constant and the user list
 * under the Stores key, while Builder.restore reads the same keys back into a fresh Builder whose
 * untouched fields stay empty. The version checks compare the triple component by component, and
 * each check returns a caller-supplied fallback whenever any of the six components is missing.
 * hashCode caches its result in a mutable field that equals also consults.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The class is final and its constructor private, so Builder.build (reached directly or through
 * restore) and the default instance are the only ways to obtain an instance.
 */
@SuppressWarnings({"PMD.TooManyStaticImports", "PMD.ClassNamingConventions",
				   "PMD.LinguisticNaming", "PMD.GodClass"})
public final class PbRuntimeInfo {

	// The only compatibility code isCompatible accepts; a present compatibility passes only when
	// it equals this Count, so a restored 0 passes while 1 fails.
	public static final Count EXPECTED_COMPATIBILITY = Count.valueOf( 0 );

	// Built from an untouched Builder, so every optional field is empty and the user list is
	// PbUserInformationList's empty instance; it is created during class initialization, before
	// any caller can reach getDefaultInstance.
	private static final PbRuntimeInfo DEFAULT_INSTANCE = new PbRuntimeInfo( Builder.newInstance() );

	/******************************************************************************************************************\
	|* Static Methods
	\******************************************************************************************************************/

	public static PbRuntimeInfo getDefaultInstance() {
		// Returns the same shared object on every call; callers that need different values must go
		// through newBuilder and build a new instance.
		return DEFAULT_INSTANCE;
	}

	public static PbRuntimeInfo restore( final Store store ) {
		// Delegates to Builder.restore and builds at once, so fields that restore does not set
		// keep the same empty defaults as the default instance; a null store is rejected inside
		// Builder.restore.
		return Builder.restore( store ).build();
	}

	/******************************************************************************************************************\
	|* Constructor
	\******************************************************************************************************************/

	private PbRuntimeInfo( final Builder builder ) {
		// Copies each field by reference; later setter calls on the same Builder reassign only the
		// Builder's own fields, so this instance does not change. The Builder setters reject null,
		// which lets hashCode, equals and store call methods on every field without null checks.
		Arguments.checkNotNull( builder, "builder" );
		this.os                      = builder.os;
		this.hardware                = builder.hardware;
		this.variant                 = builder.variant;
		this.product                 = builder.product;
		this.friendlyName            = builder.friendlyName;
		this.version                 = builder.version;
		this.versionMajor            = builder.versionMajor;
		this.versionMinor            = builder.versionMinor;
		this.versionRelease          = builder.versionRelease;
		this.buildTime               = builder.buildTime;
		this.compatibility           = builder.compatibility;
		this.applicationIdentifier   = builder.applicationIdentifier;
		this.applicationFriendlyName = builder.applicationFriendlyName;
		this.applicationVersion      = builder.applicationVersion;
		this.computerName            = builder.computerName;
		this.operatingSystemInfo     = builder.operatingSystemInfo;
		this.cpuInfo                 = builder.cpuInfo;
		this.startTime               = builder.startTime;
		this.userInformation         = builder.userInformation;
	}

	/******************************************************************************************************************\
	|* Fields and Getter
	\******************************************************************************************************************/

	private final Optional<String> os;

	public Optional<String> getOs() {
		return this.os;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> hardware;

	public Optional<String> getHardware() {
		return this.hardware;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> variant;

	public Optional<String> getVariant() {
		return this.variant;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> product;

	public Optional<String> getProduct() {
		return this.product;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> friendlyName;

	public Optional<String> getFriendlyName() {
		return this.friendlyName;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> version;

	public Optional<String> getVersion() {
		return this.version;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<Count> versionMajor;

	// Major, minor and release are separate Counts and are not kept in step with getVersion's
	// string; only Builder.setVersionFromComponents derives that string from them.
	public Optional<Count> getVersionMajor() {
		return this.versionMajor;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<Count> versionMinor;

	public Optional<Count> getVersionMinor() {
		return this.versionMinor;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<Count> versionRelease;

	public Optional<Count> getVersionRelease() {
		return this.versionRelease;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<DateTime> buildTime;

	// Written to the store through the DateTime overload of setValue and read back by parsing the
	// stored string with DateTime.fromString.
	public Optional<DateTime> getBuildTime() {
		return this.buildTime;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<Count> compatibility;

	// Empty when no value was set or restore found none; isCompatible then returns its argument
	// instead of comparing.
	public Optional<Count> getCompatibility() {
		return this.compatibility;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> applicationIdentifier;

	public Optional<String> getApplicationIdentifier() {
		return this.applicationIdentifier;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> applicationFriendlyName;

	public Optional<String> getApplicationFriendlyName() {
		return this.applicationFriendlyName;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> applicationVersion;

	public Optional<String> getApplicationVersion() {
		return this.applicationVersion;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> computerName;

	public Optional<String> getComputerName() {
		return this.computerName;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> operatingSystemInfo;

	public Optional<String> getOperatingSystemInfo() {
		return this.operatingSystemInfo;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<String> cpuInfo;

	public Optional<String> getCpuInfo() {
		return this.cpuInfo;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final Optional<DateTime> startTime;

	public Optional<DateTime> getStartTime() {
		return this.startTime;
	}

	//------------------------------------------------------------------------------------------------------------------

	private final PbUserInformationList userInformation;

	// Not optional like the other fields: it defaults to PbUserInformationList's empty instance,
	// and store() writes it as a nested store on every call.
	public PbUserInformationList getUserInformation() {
		return this.userInformation;
	}

	/******************************************************************************************************************\
	|* Methods
	\******************************************************************************************************************/

	/**
	 * Returns {@code true} if the {@link #getCompatibility() compatibility} indicator matches {@link
	 * #EXPECTED_COMPATIBILITY}.
	 *
	 * <p>If the {@link #getCompatibility() compatibility} is not known then returns the value of {@code
	 * acceptUnknownCompatibility}.</p>
	 *
	 * @param acceptUnknownCompatibility {@code true} to accept {@link #getCompatibility() compatibility} information if
	 *                                   not available: Otherwise {@link #getCompatibility() compatibility} information
	 *                                   must be available to be accepted.
	 *
	 * @return {@code true} or {@code false}
	 */
	public boolean isCompatible( final boolean acceptUnknownCompatibility ) {
		// A present value is tested with equals, not ordered, so any code other than exactly
		// EXPECTED_COMPATIBILITY fails, higher or lower. Example: compatibility 0 with
		// acceptUnknownCompatibility false gives true; compatibility unset with the same argument
		// gives false.
		if ( this.compatibility.isPresent() ) {
			return this.compatibility.get().equals( EXPECTED_COMPATIBILITY );
			}
		else {
			return acceptUnknownCompatibility;
			}
		}

	/**
	 * Returns {@code true} if this instance and {@code other} have the same {@link #getVersionMajor() version.major},
	 * {@link #getVersionMinor() version.minor}, and {@link #getVersionRelease() version.release} tuples.
	 * 
	 * <p>If any of these version components is missing in any of the two instances, then the value of {@code
	 * fallbackValue} is returned.</p>
	 * 
	 * @param other The runtime information instance to compare.
	 * @param fallbackValue The <i>fallback</i> return value to be used if version information is missing somehow.
	 * 
	 * @return {@code true} or {@code false} (or the value of {@code fallbackValue} if version information is missing)
	 * 
	 * @throws NullPointerException If {@code other} is {@code null}.
	 */
	public boolean isVersionEqual( final PbRuntimeInfo other, final boolean fallbackValue ) {

		// The null check runs before any presence check, so a null other throws even when this
		// instance has no version and the fallback would otherwise be returned.
		Arguments.checkNotNull( other, "other" );

		// All six presence checks run before any comparison, so a triple missing just one part,
		// such as major 1 and minor 2 with no release, yields fallbackValue rather than a partial
		// answer.
		if ( !this.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		// The other side is checked only after this side is complete; a gap on either side yields
		// the same fallbackValue, so it does not matter which side lacks data.
		if ( !other.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		// Example: 1.2.3 against 1.2.3 gives true; 1.2.3 against 1.2.4 fails on the release term
		// and gives false, with no fallback involved because all six parts are present.
		return
			this.versionMajor.get().equals( other.versionMajor.get() ) &&
			this.versionMinor.get().equals( other.versionMinor.get() ) &&
			this.versionRelease.get().equals( other.versionRelease.get() );
		}

	/**
	 * Returns {@code true} if this instance is <i>greater than or equal to</i> {@code other}, {@code false} otherwise.
	 *
	 * <p>This checks the {@link #getVersionMajor()}, {@link #getVersionMinor()}, and {@link #getVersionRelease()} parts
	 * of this instance and {@code other}.</p>
	 *
	 * <p>If any of the version components is not available, then the value of {@code fallbackValue} is returned.</p>
	 *
	 * @param other         The runtime information to compare to this instance.
	 * @param fallbackValue The value to be returned if any of the version components is not available in this instance
	 *                      or {@code other}.
	 *
	 * @return {@code true} or {@code false}
	 *
	 * @throws NullPointerException If {@code other} is {@code null}.
	 */
	public boolean isVersionGreaterOrEqualThan( final PbRuntimeInfo other, final boolean fallbackValue ) {

		// Same argument rule as isVersionEqual: a null other throws before the version parts are
		// looked at.
		Arguments.checkNotNull( other, "other" );

		// Missing parts short-circuit to fallbackValue before any comparison, so comparing against
		// getDefaultInstance() always returns fallbackValue, since the default has no version
		// parts.
		if ( !this.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		{
			// Major decides unless the two are equal: a positive compareTo means this triple is
			// higher and returns true without looking at minor or release. Example: 2.0.0 against
			// 1.9.9 returns true here even though both lower parts are smaller.
			final int cmp = this.versionMajor.get().compareTo( other.versionMajor.get() );
			if ( cmp > 0 ) {
				return true;
				}
			if ( cmp < 0 ) {
				return false;
				}
		}

		{
			// Reached only when the majors compare equal; minor then decides the same way, so
			// 1.3.0 against 1.2.9 returns true here.
			final int cmp = this.versionMinor.get().compareTo( other.versionMinor.get() );
			if ( cmp > 0 ) {
				return true;
				}
			if ( cmp < 0 ) {
				return false;
				}
		}

		// Majors and minors are both equal, so release alone settles it; the >= makes identical
		// triples count, e.g. 1.2.3 against 1.2.3 gives true.
		return this.versionRelease.get().compareTo( other.versionRelease.get() ) >= 0;
		}

	/**
	 * Returns {@code true} if this instance is <i>greater than</i> {@code other}, {@code false} otherwise.
	 *
	 * <p>This checks the {@link #getVersionMajor()}, {@link #getVersionMinor()}, and {@link #getVersionRelease()} parts
	 * of this instance and {@code other}.</p>
	 *
	 * <p>If any of the version components is not available, then the value of {@code fallbackValue} is returned.</p>
	 *
	 * @param other         The runtime information to compare to this instance.
	 * @param fallbackValue The value to be returned if any of the version components is not available in this instance
	 *                      or {@code other}.
	 *
	 * @return {@code true} or {@code false}
	 *
	 * @throws NullPointerException If {@code other} is {@code null}.
	 */
	public boolean isVersionGreaterThan( final PbRuntimeInfo other, final boolean fallbackValue ) {

		// A null other throws here, before the presence checks can return the fallback.
		Arguments.checkNotNull( other, "other" );

		// The same six presence checks as isVersionGreaterOrEqualThan; any missing part on either
		// side returns fallbackValue.
		if ( !this.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !this.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionMajor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionMinor.isPresent() ) {
			return fallbackValue;
			}

		if ( !other.versionRelease.isPresent() ) {
			return fallbackValue;
			}

		{
			// Same major-then-minor walk as isVersionGreaterOrEqualThan; only the final release
			// test differs.
			final int cmp = this.versionMajor.get().compareTo( other.versionMajor.get() );
			if ( cmp > 0 ) {
				return true;
				}
			if ( cmp < 0 ) {
				return false;
				}
		}

		{
			final int cmp = this.versionMinor.get().compareTo( other.versionMinor.get() );
			if ( cmp > 0 ) {
				return true;
				}
			if ( cmp < 0 ) {
				return false;
				}
		}

		// Strict > means identical triples give false: 1.2.3 against 1.2.3 is false here but true
		// in isVersionGreaterOrEqualThan, while 1.2.4 against 1.2.3 is true in both.
		return this.versionRelease.get().compareTo( other.versionRelease.get() ) > 0;
		}

	/******************************************************************************************************************\
	|* Store Fields and Serialization
	\******************************************************************************************************************/

	public enum Values implements StoreField {
		/**
		 * Each constant's string becomes the StoreAddress that store() writes and Builder.restore
		 * reads for one field; changing a string moves that key, so both sides must keep the same
		 * string for data written earlier to be found again.
		 */
		OS                      ( "os" ),

		HARDWARE                ( "hardware" ),

		VARIANT                 ( "variant" ),

		PRODUCT                 ( "product" ),

		FRIENDLY_NAME           ( "friendlyName" ),

		VERSION                 ( "version" ),

		VERSION_MAJOR           ( "versionMajor" ),

		VERSION_MINOR           ( "versionMinor" ),

		VERSION_RELEASE         ( "versionRelease" ),

		BUILD_TIME              ( "buildTime" ),

		@SuppressWarnings( "PMD.FieldNamingConventions" )
		COMPATIBILITY           ( "compatibility" ),

		APPLICATION_IDENTIFIER  ( "applicationIdentifier" ),

		APPLICATION_FRIENDLY_NAME( "applicationFriendlyName" ),

		APPLICATION_VERSION     ( "applicationVersion" ),

		COMPUTER_NAME           ( "computerName" ),

		OPERATING_SYSTEM_INFO   ( "operatingSystemInfo" ),

		CPU_INFO                ( "cpuInfo" ),

		START_TIME              ( "startTime" ),

		;

		//--------------------------------------------------------------------------------------------------------------

		private final StoreAddress address;

		@Override
		public StoreAddress getAddress() {
			return this.address;
			}

		//--------------------------------------------------------------------------------------------------------------

		private Values( final String address ) {
			// The address is built once per constant when the enum is initialized and reused by
			// every store and restore call.
			Arguments.checkNotNull( address, "address" );
			this.address = StoreAddress.newInstance( address );
			}

		}

	//------------------------------------------------------------------------------------------------------------------

	private enum Stores implements StoreField {
		/**
		 * The key of the nested user-information store, kept apart from Values because it is
		 * written with setStore and read with getStore rather than through the value setters and
		 * getters.
		 */
		USER_INFORMATION( "userInformation" );

		//--------------------------------------------------------------------------------------------------------------

		private final StoreAddress address;

		@Override
		public StoreAddress getAddress() {
			return this.address;
			}

		//--------------------------------------------------------------------------------------------------------------

		private Stores( final String address ) {
			Arguments.checkNotNull( address, "address" );
			// As in Values, the address is created once at enum initialization and shared by
			// store() and Builder.restore.
			this.address = StoreAddress.newInstance( address );
			}

		}

	public Store store() {

		// A fresh Store.Builder per call, so every call returns a new Store; toString and
		// Builder.store rebuild it each time they are called.
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Only present fields are written; an absent field leaves its key out of the store
		// entirely rather than writing a placeholder.
		if ( this.os.isPresent() ) {
			storeBuilder.setValue( Values.OS.getAddress(), this.os.get() );
			}

		if ( this.hardware.isPresent() ) {
			storeBuilder.setValue( Values.HARDWARE.getAddress(), this.hardware.get() );
			}

		if ( this.variant.isPresent() ) {
			storeBuilder.setValue( Values.VARIANT.getAddress(), this.variant.get() );
			}

		if ( this.product.isPresent() ) {
			storeBuilder.setValue( Values.PRODUCT.getAddress(), this.product.get() );
			}

		if ( this.friendlyName.isPresent() ) {
			storeBuilder.setValue( Values.FRIENDLY_NAME.getAddress(), this.friendlyName.get() );
			}

		if ( this.version.isPresent() ) {
			storeBuilder.setValue( Values.VERSION.getAddress(), this.version.get() );
			}

		if ( this.versionMajor.isPresent() ) {
			// Count components are written as plain ints through intValue and turned back into
			// Counts by Count.fromInt on restore.
			storeBuilder.setValueInt( Values.VERSION_MAJOR.getAddress(), this.versionMajor.get().intValue() );
			}

		if ( this.versionMinor.isPresent() ) {
			storeBuilder.setValueInt( Values.VERSION_MINOR.getAddress(), this.versionMinor.get().intValue() );
			}

		if ( this.versionRelease.isPresent() ) {
			storeBuilder.setValueInt( Values.VERSION_RELEASE.getAddress(), this.versionRelease.get().intValue() );
			}

		if ( this.buildTime.isPresent() ) {
			// Uses the DateTime overload of setValue; restore reads the same key with the string
			// getter and parses it with DateTime.fromString.
			storeBuilder.setValue( Values.BUILD_TIME.getAddress(), this.buildTime.get() );
			}

		if ( this.compatibility.isPresent() ) {
			// Stored as an int like the version parts, so a restored compatibility goes through
			// Count.fromInt before isCompatible compares it.
			storeBuilder.setValueInt( Values.COMPATIBILITY.getAddress(), this.compatibility.get().intValue() );
			}

		if ( this.applicationIdentifier.isPresent() ) {
			storeBuilder.setValue( Values.APPLICATION_IDENTIFIER.getAddress(), this.applicationIdentifier.get() );
			}

		if ( this.applicationFriendlyName.isPresent() ) {
			storeBuilder.setValue( Values.APPLICATION_FRIENDLY_NAME.getAddress(), this.applicationFriendlyName.get() );
			}

		if ( this.applicationVersion.isPresent() ) {
			storeBuilder.setValue( Values.APPLICATION_VERSION.getAddress(), this.applicationVersion.get() );
			}

		if ( this.computerName.isPresent() ) {
			storeBuilder.setValue( Values.COMPUTER_NAME.getAddress(), this.computerName.get() );
			}

		if ( this.operatingSystemInfo.isPresent() ) {
			storeBuilder.setValue( Values.OPERATING_SYSTEM_INFO.getAddress(), this.operatingSystemInfo.get() );
			}

		if ( this.cpuInfo.isPresent() ) {
			storeBuilder.setValue( Values.CPU_INFO.getAddress(), this.cpuInfo.get() );
			}

		if ( this.startTime.isPresent() ) {
			storeBuilder.setValue( Values.START_TIME.getAddress(), this.startTime.get() );
			}

		// Written without a presence check, so even an empty user list produces a nested store
		// under this key.
		storeBuilder.setStore( Stores.USER_INFORMATION.getAddress(), this.userInformation.store() );

		return storeBuilder.build();
		}

	public Builder newBuilder() {
		// Starts a Builder holding this instance's current field references; changing one field
		// and calling build yields an edited copy while this instance stays as it is.
		return Builder.copyOf( this );
		}

	/******************************************************************************************************************\
	|* Hash, equals and toString
	\******************************************************************************************************************/

	private int hash;

	@Override
	public int hashCode() {
		// hash doubles as a cache in which 0 means not yet computed; a result that really comes
		// out as 0 is recomputed on each call, which costs time but gives the same value.
		int result = this.hash;
		if ( result == 0 ) {
			// Folds all 19 fields with the usual multiply-by-31 step, in the same order that
			// equals compares them, so equal instances always get equal hashes.
			final int prime = 31;
			result = 1;
			result = prime * result + this.os.hashCode();
			result = prime * result + this.hardware.hashCode();
			result = prime * result + this.variant.hashCode();
			result = prime * result + this.product.hashCode();
			result = prime * result + this.friendlyName.hashCode();
			result = prime * result + this.version.hashCode();
			result = prime * result + this.versionMajor.hashCode();
			result = prime * result + this.versionMinor.hashCode();
			result = prime * result + this.versionRelease.hashCode();
			result = prime * result + this.buildTime.hashCode();
			result = prime * result + this.compatibility.hashCode();
			result = prime * result + this.applicationIdentifier.hashCode();
			result = prime * result + this.applicationFriendlyName.hashCode();
			result = prime * result + this.applicationVersion.hashCode();
			result = prime * result + this.computerName.hashCode();
			result = prime * result + this.operatingSystemInfo.hashCode();
			result = prime * result + this.cpuInfo.hashCode();
			result = prime * result + this.startTime.hashCode();
			result = prime * result + this.userInformation.hashCode();
			// Stored only after the whole fold, so the cache never holds a partly computed value.
			this.hash = result;
			}
		return result;
		}

	//----------------------------------------------------------------------------------------------------------------------

	// CHECKSTYLE.OFF: FinalParameters
	// CHECKSTYLE.OFF: NPathComplexity
	// CHECKSTYLE.OFF: ReturnCount
	@Override
	public boolean equals( final Object obj ) {

		if ( this == obj ) {
			return true;
			}
		// instanceof also rejects null, and because the class is final no subclass instance can
		// reach the field comparison.
		if ( !( obj instanceof PbRuntimeInfo ) ) {
			return false;
			}

		final PbRuntimeInfo other = (PbRuntimeInfo) obj;

		// Shortcut that fires only when both sides have already cached a hash: different hashes
		// prove the instances differ, since equal instances fold to the same value. If either hash
		// is still 0, the full field comparison runs.
		if ( ( this.hash != 0 ) && ( other.hash != 0 ) && ( this.hash != other.hash ) ) {
			return false;
			}

		// Fields are compared in the same order as hashCode folds them; the first mismatch returns
		// false.
		if ( !this.os.equals( other.os ) ) {
			return false;
			}

		if ( !this.hardware.equals( other.hardware ) ) {
			return false;
			}

		if ( !this.variant.equals( other.variant ) ) {
			return false;
			}

		if ( !this.product.equals( other.product ) ) {
			return false;
			}

		if ( !this.friendlyName.equals( other.friendlyName ) ) {
			return false;
			}

		if ( !this.version.equals( other.version ) ) {
			return false;
			}

		if ( !this.versionMajor.equals( other.versionMajor ) ) {
			return false;
			}

		if ( !this.versionMinor.equals( other.versionMinor ) ) {
			return false;
			}

		if ( !this.versionRelease.equals( other.versionRelease ) ) {
			return false;
			}

		if ( !this.buildTime.equals( other.buildTime ) ) {
			return false;
			}

		if ( !this.compatibility.equals( other.compatibility ) ) {
			return false;
			}

		if ( !this.applicationIdentifier.equals( other.applicationIdentifier ) ) {
			return false;
			}

		if ( !this.applicationFriendlyName.equals( other.applicationFriendlyName ) ) {
			return false;
			}

		if ( !this.applicationVersion.equals( other.applicationVersion ) ) {
			return false;
			}

		if ( !this.computerName.equals( other.computerName ) ) {
			return false;
			}

		if ( !this.operatingSystemInfo.equals( other.operatingSystemInfo ) ) {
			return false;
			}

		if ( !this.cpuInfo.equals( other.cpuInfo ) ) {
			return false;
			}

		if ( !this.startTime.equals( other.startTime ) ) {
			return false;
			}

		// The nested list is compared last, through its own equals.
		if ( !this.userInformation.equals( other.userInformation ) ) {
			return false;
			}

		return true;
		}
	// CHECKSTYLE.ON: ReturnCount
	// CHECKSTYLE.ON: NPathComplexity
	// CHECKSTYLE.ON: FinalParameters

	//----------------------------------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		// Shows the serialized Store rather than the fields, so absent fields do not appear at
		// all, and every call builds a complete Store.
		return this.store().toString();
		}

	/******************************************************************************************************************\
	|* Builder
	\******************************************************************************************************************/

	public static final class Builder {

		/**
		 * Starting state for newInstance and restore: every optional field empty and the user list
		 * set to its empty instance, the same values getDefaultInstance was built from.
		 */
		private Builder() {
			this.os                      = Optional.empty();
			this.hardware                = Optional.empty();
			this.variant                 = Optional.empty();
			this.product                 = Optional.empty();
			this.friendlyName            = Optional.empty();
			this.version                 = Optional.empty();
			this.versionMajor            = Optional.empty();
			this.versionMinor            = Optional.empty();
			this.versionRelease          = Optional.empty();
			this.buildTime               = Optional.empty();
			this.compatibility           = Optional.empty();
			this.applicationIdentifier   = Optional.empty();
			this.applicationFriendlyName = Optional.empty();
			this.applicationVersion      = Optional.empty();
			this.computerName            = Optional.empty();
			this.operatingSystemInfo     = Optional.empty();
			this.cpuInfo                 = Optional.empty();
			this.startTime               = Optional.empty();
			this.userInformation         = PbUserInformationList.getEmptyInstance();
		}

		/**************************************************************************************************************\
		|* Static Methods
		\**************************************************************************************************************/

		public static Builder newInstance() {
			// Each call returns a separate Builder with the all-empty starting state.
			return new Builder();
		}

		public static Builder copyOf( final PbRuntimeInfo source ) {
			// Delegates to the copying constructor, which rejects a null source.
			return new Builder( source );
		}

		public static Builder restore( final Store store ) {

			Arguments.checkNotNull( store, "store" );

			// Starts from the all-empty defaults and overwrites a field only when the store yields
			// a present value, so the absent branch simply keeps the default.
			final Builder builder = Builder.newInstance();

			{
				// String fields are read with the plain getter and passed on as the Optional it
				// returns, using the Optional setter overload.
				final Optional<String> os = store.getValue( Values.OS.getAddress() );
				if ( os.isPresent() ) {
					builder.setOs( os );
				}
			}

			{
				final Optional<String> hardware = store.getValue( Values.HARDWARE.getAddress() );
				if ( hardware.isPresent() ) {
					builder.setHardware( hardware );
				}
			}

			{
				final Optional<String> variant = store.getValue( Values.VARIANT.getAddress() );
				if ( variant.isPresent() ) {
					builder.setVariant( variant );
					}
			}

			{
				final Optional<String> product = store.getValue( Values.PRODUCT.getAddress() );
				if ( product.isPresent() ) {
					builder.setProduct( product );
					}
			}

			{
				final Optional<String> friendlyName = store.getValue( Values.FRIENDLY_NAME.getAddress() );
				if ( friendlyName.isPresent() ) {
					builder.setFriendlyName( friendlyName );
					}
			}

			{
				final Optional<String> version = store.getValue( Values.VERSION.getAddress() );
				if ( version.isPresent() ) {
					builder.setVersion( version );
					}
			}

			{
				// Count.fromInt turns the int lookup for this key into an Optional Count; only a
				// present result replaces the empty default.
				final Optional<Count> versionMajor = Count.fromInt( store.getValueInt( Values.VERSION_MAJOR.getAddress() ) );
				if ( versionMajor.isPresent() ) {
					builder.setVersionMajor( versionMajor );
					}
			}

			{
				final Optional<Count> versionMinor = Count.fromInt( store.getValueInt( Values.VERSION_MINOR.getAddress() ) );
				if ( versionMinor.isPresent() ) {
					builder.setVersionMinor( versionMinor );
					}
			}

			{
				final Optional<Count> versionRelease = Count.fromInt( store.getValueInt( Values.VERSION_RELEASE.getAddress() ) );
				if ( versionRelease.isPresent() ) {
					builder.setVersionRelease( versionRelease );
					}
			}

			{
				// The build time is read as a string and parsed by DateTime.fromString; only a
				// present parse result is kept.
				final Optional<DateTime> buildTime = DateTime.fromString( store.getValue( Values.BUILD_TIME.getAddress() ) );
				if ( buildTime.isPresent() ) {
					builder.setBuildTime( buildTime );
					}
			}

			{
				// Read as an int like the version parts; if no Count results, the field stays
				// empty and isCompatible falls back to its argument.
				final Optional<Count> compatibility = Count.fromInt( store.getValueInt( Values.COMPATIBILITY.getAddress() ) );
				if ( compatibility.isPresent() ) {
					builder.setCompatibility( compatibility );
					}
			}

			{
				final Optional<String> applicationIdentifier = store.getValue( Values.APPLICATION_IDENTIFIER.getAddress() );
				if ( applicationIdentifier.isPresent() ) {
					builder.setApplicationIdentifier( applicationIdentifier );
					}
			}

			{
				final Optional<String> applicationFriendlyName = store.getValue( Values.APPLICATION_FRIENDLY_NAME.getAddress() );
				if ( applicationFriendlyName.isPresent() ) {
					builder.setApplicationFriendlyName( applicationFriendlyName );
					}
			}

			{
				final Optional<String> applicationVersion = store.getValue( Values.APPLICATION_VERSION.getAddress() );
				if ( applicationVersion.isPresent() ) {
					builder.setApplicationVersion( applicationVersion );
					}
			}

			{
				final Optional<String> computerName = store.getValue( Values.COMPUTER_NAME.getAddress() );
				if ( computerName.isPresent() ) {
					builder.setComputerName( computerName );
					}
			}

			{
				final Optional<String> operatingSystemInfo = store.getValue( Values.OPERATING_SYSTEM_INFO.getAddress() );
				if ( operatingSystemInfo.isPresent() ) {
					builder.setOperatingSystemInfo( operatingSystemInfo );
					}
			}

			{
				final Optional<String> cpuInfo = store.getValue( Values.CPU_INFO.getAddress() );
				if ( cpuInfo.isPresent() ) {
					builder.setCpuInfo( cpuInfo );
					}
			}

			{
				// Parsed the same way as the build time.
				final Optional<DateTime> startTime = DateTime.fromString( store.getValue( Values.START_TIME.getAddress() ) );
				if ( startTime.isPresent() ) {
					builder.setStartTime( startTime );
					}
			}

			{
				// Nested store read with getStore; when it is absent the Builder keeps
				// PbUserInformationList's empty instance, so a restored object never ends up with
				// a null list.
				final Optional<Store> userInformationStore = store.getStore( Stores.USER_INFORMATION.getAddress() );
				if ( userInformationStore.isPresent() ) {
					builder.setUserInformation( PbUserInformationList.restore( userInformationStore.get() ) );
					}
			}
			// Returned unbuilt so callers can adjust fields before build; PbRuntimeInfo.restore
			// builds it at once.
			return builder;
			}

		/**************************************************************************************************************\
		|* Constructor
		\**************************************************************************************************************/

		private Builder( final PbRuntimeInfo source ) {
			// Copies the field references of source one by one; used by copyOf and through it by
			// newBuilder.
			Arguments.checkNotNull( source, "source" );
			this.os                      = source.os;
			this.hardware                = source.hardware;
			this.variant                 = source.variant;
			this.product                 = source.product;
			this.friendlyName            = source.friendlyName;
			this.version                 = source.version;
			this.versionMajor            = source.versionMajor;
			this.versionMinor            = source.versionMinor;
			this.versionRelease          = source.versionRelease;
			this.buildTime               = source.buildTime;
			this.compatibility           = source.compatibility;
			this.applicationIdentifier   = source.applicationIdentifier;
			this.applicationFriendlyName = source.applicationFriendlyName;
			this.applicationVersion      = source.applicationVersion;
			this.computerName            = source.computerName;
			this.operatingSystemInfo     = source.operatingSystemInfo;
			this.cpuInfo                 = source.cpuInfo;
			this.startTime               = source.startTime;
			this.userInformation         = source.userInformation;
			}

		/**************************************************************************************************************\
		|* Fields and Getter/Setter
		\**************************************************************************************************************/

		private Optional<String> os;

		public Optional<String> getOs() {
			return this.os;
			}

		public Builder setOs( final Optional<String> os ) {
			// Accepts an empty Optional to clear the field; only a null Optional is rejected here.
			Arguments.checkNotNull( os, "os" );
			this.os = os;
			return this;
			}

		public Builder setOs( final String os ) {
			// Wraps the plain value with Optional.of and delegates, so the Optional setter's check
			// and assignment apply to both overloads; the other string fields follow the same
			// pattern.
			return this.setOs( Optional.of( os ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> hardware;

		public Optional<String> getHardware() {
			return this.hardware;
			}

		public Builder setHardware( final Optional<String> hardware ) {
			Arguments.checkNotNull( hardware, "hardware" );
			this.hardware = hardware;
			return this;
			}

		public Builder setHardware( final String hardware ) {
			return this.setHardware( Optional.of( hardware ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> variant;

		public Optional<String> getVariant() {
			return this.variant;
			}

		public Builder setVariant( final Optional<String> variant ) {
			Arguments.checkNotNull( variant, "variant" );
			this.variant = variant;
			return this;
			}

		public Builder setVariant( final String variant ) {
			return this.setVariant( Optional.of( variant ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> product;

		public Optional<String> getProduct() {
			return this.product;
			}

		public Builder setProduct( final Optional<String> product ) {
			Arguments.checkNotNull( product, "product" );
			this.product = product;
			return this;
			}

		public Builder setProduct( final String product ) {
			return this.setProduct( Optional.of( product ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> friendlyName;

		public Optional<String> getFriendlyName() {
			return this.friendlyName;
			}

		public Builder setFriendlyName( final Optional<String> friendlyName ) {
			Arguments.checkNotNull( friendlyName, "friendlyName" );
			this.friendlyName = friendlyName;
			return this;
			}

		public Builder setFriendlyName( final String friendlyName ) {
			return this.setFriendlyName( Optional.of( friendlyName ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> version;

		public Optional<String> getVersion() {
			return this.version;
			}

		public Builder setVersion( final Optional<String> version ) {
			Arguments.checkNotNull( version, "version" );
			this.version = version;
			return this;
			}

		public Builder setVersion( final String version ) {
			return this.setVersion( Optional.of( version ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<Count> versionMajor;

		public Optional<Count> getVersionMajor() {
			return this.versionMajor;
			}

		public Builder setVersionMajor( final Optional<Count> versionMajor ) {
			Arguments.checkNotNull( versionMajor, "versionMajor" );
			this.versionMajor = versionMajor;
			return this;
			}

		public Builder setVersionMajor( final Count versionMajor ) {
			return this.setVersionMajor( Optional.of( versionMajor ) );
			}

		/**
		 * The int overload goes through Count.valueOf to the Count overload and from there to the
		 * Optional setter, the same chain used for minor, release and compatibility.
		 */
		public Builder setVersionMajor( final int versionMajor ) {
			return this.setVersionMajor( Count.valueOf( versionMajor ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<Count> versionMinor;

		public Optional<Count> getVersionMinor() {
			return this.versionMinor;
			}

		public Builder setVersionMinor( final Optional<Count> versionMinor ) {
			Arguments.checkNotNull( versionMinor, "versionMinor" );
			this.versionMinor = versionMinor;
			return this;
			}

		public Builder setVersionMinor( final Count versionMinor ) {
			return this.setVersionMinor( Optional.of( versionMinor ) );
			}

		public Builder setVersionMinor( final int versionMinor ) {
			return this.setVersionMinor( Count.valueOf( versionMinor ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<Count> versionRelease;

		public Optional<Count> getVersionRelease() {
			return this.versionRelease;
			}

		public Builder setVersionRelease( final Optional<Count> versionRelease ) {
			Arguments.checkNotNull( versionRelease, "versionRelease" );
			this.versionRelease = versionRelease;
			return this;
			}

		public Builder setVersionRelease( final Count versionRelease ) {
			return this.setVersionRelease( Optional.of( versionRelease ) );
			}

		public Builder setVersionRelease( final int versionRelease ) {
			return this.setVersionRelease( Count.valueOf( versionRelease ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<DateTime> buildTime;

		public Optional<DateTime> getBuildTime() {
			return this.buildTime;
			}

		public Builder setBuildTime( final Optional<DateTime> buildTime ) {
			Arguments.checkNotNull( buildTime, "buildTime" );
			this.buildTime = buildTime;
			return this;
			}

		public Builder setBuildTime( final DateTime buildTime ) {
			return this.setBuildTime( Optional.of( buildTime ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<Count> compatibility;

		public Optional<Count> getCompatibility() {
			return this.compatibility;
			}

		public Builder setCompatibility( final Optional<Count> compatibility ) {
			Arguments.checkNotNull( compatibility, "compatibility" );
			this.compatibility = compatibility;
			return this;
			}

		public Builder setCompatibility( final Count compatibility ) {
			return this.setCompatibility( Optional.of( compatibility ) );
			}

		/**
		 * setCompatibility(0) passes through the same Count.valueOf(0) call that defines
		 * EXPECTED_COMPATIBILITY.
		 */
		public Builder setCompatibility( final int compatibility ) {
			return this.setCompatibility( Count.valueOf( compatibility ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> applicationIdentifier;

		public Optional<String> getApplicationIdentifier() {
			return this.applicationIdentifier;
			}

		public Builder setApplicationIdentifier( final Optional<String> applicationIdentifier ) {
			Arguments.checkNotNull( applicationIdentifier, "applicationIdentifier" );
			this.applicationIdentifier = applicationIdentifier;
			return this;
			}

		public Builder setApplicationIdentifier( final String applicationIdentifier ) {
			return this.setApplicationIdentifier( Optional.of( applicationIdentifier ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> applicationFriendlyName;

		public Optional<String> getApplicationFriendlyName() {
			return this.applicationFriendlyName;
			}

		public Builder setApplicationFriendlyName( final Optional<String> applicationFriendlyName ) {
			Arguments.checkNotNull( applicationFriendlyName, "applicationFriendlyName" );
			this.applicationFriendlyName = applicationFriendlyName;
			return this;
			}

		public Builder setApplicationFriendlyName( final String applicationFriendlyName ) {
			return this.setApplicationFriendlyName( Optional.of( applicationFriendlyName ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> applicationVersion;

		public Optional<String> getApplicationVersion() {
			return this.applicationVersion;
			}

		public Builder setApplicationVersion( final Optional<String> applicationVersion ) {
			Arguments.checkNotNull( applicationVersion, "applicationVersion" );
			this.applicationVersion = applicationVersion;
			return this;
			}

		public Builder setApplicationVersion( final String applicationVersion ) {
			return this.setApplicationVersion( Optional.of( applicationVersion ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> computerName;

		public Optional<String> getComputerName() {
			return this.computerName;
			}

		public Builder setComputerName( final Optional<String> computerName ) {
			Arguments.checkNotNull( computerName, "computerName" );
			this.computerName = computerName;
			return this;
			}

		public Builder setComputerName( final String computerName ) {
			return this.setComputerName( Optional.of( computerName ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> operatingSystemInfo;

		public Optional<String> getOperatingSystemInfo() {
			return this.operatingSystemInfo;
			}

		public Builder setOperatingSystemInfo( final Optional<String> operatingSystemInfo ) {
			Arguments.checkNotNull( operatingSystemInfo, "operatingSystemInfo" );
			this.operatingSystemInfo = operatingSystemInfo;
			return this;
			}

		public Builder setOperatingSystemInfo( final String operatingSystemInfo ) {
			return this.setOperatingSystemInfo( Optional.of( operatingSystemInfo ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<String> cpuInfo;

		public Optional<String> getCpuInfo() {
			return this.cpuInfo;
			}

		public Builder setCpuInfo( final Optional<String> cpuInfo ) {
			Arguments.checkNotNull( cpuInfo, "cpuInfo" );
			this.cpuInfo = cpuInfo;
			return this;
			}

		public Builder setCpuInfo( final String cpuInfo ) {
			return this.setCpuInfo( Optional.of( cpuInfo ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private Optional<DateTime> startTime;

		public Optional<DateTime> getStartTime() {
			return this.startTime;
			}

		public Builder setStartTime( final Optional<DateTime> startTime ) {
			Arguments.checkNotNull( startTime, "startTime" );
			this.startTime = startTime;
			return this;
			}

		public Builder setStartTime( final DateTime startTime ) {
			return this.setStartTime( Optional.of( startTime ) );
			}

		//--------------------------------------------------------------------------------------------------------------

		private PbUserInformationList userInformation;

		public PbUserInformationList getUserInformation() {
			return this.userInformation;
			}

		public Builder setUserInformation( final PbUserInformationList userInformation ) {
			// Unlike the other fields, the list is not optional: null is rejected, and an empty
			// list is expressed by passing PbUserInformationList's empty instance.
			Arguments.checkNotNull( userInformation, "userInformation" );
			this.userInformation = userInformation;
			return this;
			}

		/**************************************************************************************************************\
		|* Methods
		\**************************************************************************************************************/

		public Builder setVersionFromComponents() {

			// All three components must already be set; the checks run major, minor, release in
			// order, so with only major set the exception names the minor version.
			if ( !this.versionMajor.isPresent() ) {
				throw new IllegalStateException( "Unknown major version." );
				}

			if ( !this.versionMinor.isPresent() ) {
				throw new IllegalStateException( "Unknown minor version." );
				}

			if ( !this.versionRelease.isPresent() ) {
				throw new IllegalStateException( "Unknown release version." );
				}

			// Joins the string forms of the three Counts with dots and overwrites any version
			// string set before; nothing keeps the version in step afterwards, so set the
			// components first and call this last.
			return this.setVersion(
				this.versionMajor.get()   + "." +
				this.versionMinor.get()   + "." +
				this.versionRelease.get()
				);
			}

		//--------------------------------------------------------------------------------------------------------------

		public PbRuntimeInfo build() {
			// Each call creates a new instance from the current fields; the Builder can keep
			// changing and be built again without affecting earlier results.
			return new PbRuntimeInfo( this );
			}

		public Store store() {
			// Builds a throwaway instance only to serialize it, so the result matches what
			// build().store() would give.
			return this.build().store();
			}

		/**************************************************************************************************************\
		|* Hash, equals, and toString
		\**************************************************************************************************************/

		@Override
		public int hashCode() {
			// Derived from a freshly built instance, so the value changes whenever a setter
			// changes a field; a Builder used as a hash key must not be changed while it is
			// stored.
			return this.build().hashCode();
			}

		// CHECKSTYLE.OFF: FinalParameters
		@Override
		public boolean equals( final Object obj ) {
			if ( this == obj ) {
				return true;
				}
			// Builders are compared only with Builders; a PbRuntimeInfo with the same fields is
			// still not equal to a Builder.
			if ( !( obj instanceof Builder ) ) {
				return false;
				}
			final Builder other = (Builder) obj;
			// Two distinct Builders are equal when the instances they would build are equal, so
			// equality follows their current contents rather than identity.
			return this.build().equals( other.build() );
			}
		// CHECKSTYLE.ON: FinalParameters

		@Override
		public String toString() {
			// Gives the same text as the built instance's toString, i.e. the string form of its
			// serialized Store.
			return this.build().toString();
			}

		}

	}
