/*
 * Holds one immutable telsip route: a TelMatch, an optional TelRewriteTable and an optional siprt
 * route name. Routes are created through Builder, either fresh or copied from a route via
 * newBuilder. They convert to and from a Store keyed by the private Stores and public Values
 * enums, so store and Builder.restore must keep using the same addresses. Equality and hashing
 * cover all three fields, and the hash is cached after its first computation.
 */
package de.galberex.xzwo.telsip;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.rewrite.TelRewriteTable;

public final class TelsipRoute
{
	/**
	 * Built from an empty builder, so it matches always and has neither a rewrite table nor a
	 * siprt route name.
	 */
	private static final TelsipRoute DEFAULT_INSTANCE = new TelsipRoute( Builder.newInstance() );

	private final TelMatch						match;
	private final Optional< TelRewriteTable >	rewriteTable;
	private final Optional< CsObjectRecordName >	siprtRouteName;
	/**
	 * Cached hash where 0 means not yet computed, so a route whose hash really is 0 recomputes it
	 * on every call.
	 */
	private int										hash;



	public static TelsipRoute
	getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}



	public static TelsipRoute
	restore( Store _Store )
	{
		return Builder.restore( _Store ).build();
	}



	private TelsipRoute( Builder _Builder )
	{
		Arguments.checkNotNull( _Builder, "builder" );
		this.match = _Builder.match;
		this.rewriteTable = _Builder.rewriteTable;
		this.siprtRouteName = _Builder.siprtRouteName;
	}



	public TelMatch
	getMatch()
	{
		return this.match;
	}



	public Optional< TelRewriteTable >
	getRewriteTable()
	{
		return this.rewriteTable;
	}



	public Optional< CsObjectRecordName >
	getSiprtRouteName()
	{
		return this.siprtRouteName;
	}



	public Store
	store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// The match is always written, but the two optional parts are written only when present,
		// so restore leaves them empty when their address is missing.
		storeBuilder.setStore( Stores.MATCH.getAddress(), this.match.store() );

		if ( this.rewriteTable.isPresent() )
		{
			storeBuilder.setStore( Stores.REWRITE_TABLE.getAddress(), rewriteTable.get().store() );
		}

		if ( this.siprtRouteName.isPresent() )
		{
			storeBuilder.setValue( Values.SIPRT_ROUTE_NAME.getAddress(), this.siprtRouteName.get() );
		}

		return storeBuilder.build();
	}



	public Builder
	newBuilder()
	{
		return Builder.copyOf( this );
	}



	@Override
	public int
	hashCode()
	{
		// Standard 31-multiplier combination; for example field hashes 1, 2 and 3 give
		// ((31+1)*31+2)*31+3 = 30817.
		int result = this.hash;
		if( result == 0 ) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.match.hashCode();
			result = prime * result + this.rewriteTable.hashCode();
			result = prime * result + this.siprtRouteName.hashCode();
			this.hash = result;
		}
		return result;
	}



	@Override
	public boolean
	equals( Object _Object )
	{
		if( this == _Object ) {
			return true;
		}
		if( !( _Object instanceof TelsipRoute ) ) {
			return false;
		}
		final TelsipRoute other = (TelsipRoute) _Object;
		// Cached hashes short-circuit only when both sides have already computed theirs; otherwise
		// the fields are compared directly.
		if( this.hash != 0 && other.hash != 0 && this.hash != other.hash ) {
			return false;
		}
		if( !this.match.equals( other.match ) ) {
			return false;
		}
		if( !this.rewriteTable.equals( other.rewriteTable ) ) {
			return false;
		}
		if( !this.siprtRouteName.equals( other.siprtRouteName ) ) {
			return false;
		}
		return true;
	}



	@Override
	public String
	toString()
	{
		// Renders the serialised store form, so the text mirrors exactly what store writes.
		return store().toString();
	}



	public static final class Builder
	{
		public static Builder
		newInstance()
		{
			return new Builder();
		}



		public static Builder
		copyOf( TelsipRoute _TelsipRoute )
		{
			return new Builder( _TelsipRoute );
		}



		public static Builder
		restore( Store _Store )
		{
			Arguments.checkNotNull( _Store, "store" );
			final Builder builder = Builder.newInstance();

			// A missing match store leaves the builder's match-always default in place rather than
			// failing.
			final Optional< Store > matchStore = _Store.getStore( Stores.MATCH.getAddress() );
			if( matchStore.isPresent() ) {
				builder.setMatch( TelMatch.restore( matchStore.get() ) );
			}

			final Optional< Store > rewriteTableStore = _Store.getStore( Stores.REWRITE_TABLE.getAddress() );
			if( rewriteTableStore.isPresent() ) {
				builder.setRewriteTable( TelRewriteTable.restore( rewriteTableStore.get() ) );
			}

			// The name is parsed from the stored value; if fromString yields nothing, the siprt
			// route name stays empty.
			final Optional< CsObjectRecordName > siprtRoute = CsObjectRecordName.fromString(
				_Store.getValue( Values.SIPRT_ROUTE_NAME.getAddress() ) );
			if( siprtRoute.isPresent() ) {
				builder.setSiprtRouteName( siprtRoute );
			}

			return builder;
		}



		private TelMatch							match;
		private Optional< TelRewriteTable >			rewriteTable;
		private Optional< CsObjectRecordName >		siprtRouteName;



		private Builder()
		{
			// These defaults are the ones DEFAULT_INSTANCE is built from: match always, no rewrite
			// table, no siprt route name.
			this.match = TelMatch.getMatchAlwaysInstance();
			this.rewriteTable = Optional.empty();
			this.siprtRouteName = Optional.empty();
		}



		private Builder( TelsipRoute _TelsipRoute )
		{
			Arguments.checkNotNull( _TelsipRoute, "source" );
			// The route's fields are final, so later setter calls on this builder reassign only
			// builder fields and never alter the source route.
			this.match = _TelsipRoute.match;
			this.rewriteTable = _TelsipRoute.rewriteTable;
			this.siprtRouteName = _TelsipRoute.siprtRouteName;
		}



		public TelMatch
		getMatch()
		{
			return this.match;
		}



		public Builder
		setMatch( TelMatch _Match )
		{
			Arguments.checkNotNull( _Match, "match" );
			this.match = _Match;
			return this;
		}



		public Optional< TelRewriteTable >
		getRewriteTable()
		{
			return this.rewriteTable;
		}



		public Builder
		setRewriteTable( Optional< TelRewriteTable > _RewriteTable )
		{
			Arguments.checkNotNull( _RewriteTable, "rewriteTable" );
			this.rewriteTable = _RewriteTable;
			return this;
		}



		public Builder
		setRewriteTable( TelRewriteTable _RewriteTable )
		{
			return setRewriteTable( Optional.of( _RewriteTable ) );
		}



		public Optional< CsObjectRecordName >
		getSiprtRouteName()
		{
			return siprtRouteName;
		}



		public Builder
		setSiprtRouteName( Optional< CsObjectRecordName > _SiprtRouteName )
		{
			Arguments.checkNotNull( _SiprtRouteName, "siprtRouteName" );
			siprtRouteName = _SiprtRouteName;
			return this;
		}



		public Builder
		setSiprtRouteName( CsObjectRecordName _SiprtRouteName )
		{
			return setSiprtRouteName( Optional.of( _SiprtRouteName ) );
		}



		public Builder
		setSiprtRouteName( String _SiprtRouteName )
		{
			return setSiprtRouteName( CsObjectRecordName.newInstance( _SiprtRouteName ) );
		}



		public TelsipRoute
		build()
		{
			return new TelsipRoute( this );
		}



		public Store
		store()
		{
			return build().store();
		}



		@Override
		public int
		hashCode()
		{
			// Builds a throwaway route on each call, so a builder hashes and compares exactly like
			// the route it would produce.
			return build().hashCode();
		}



		@Override
		public boolean
		equals( Object _Object )
		{
			if( this == _Object ) {
				return true;
			}
			if( !( _Object instanceof Builder ) ) {
				return false;
			}
			final Builder other = (Builder) _Object;
			return build().equals( other.build() );
		}



		@Override
		public String
		toString()
		{
			return build().toString();
		}
	}

	public enum Values
		implements StoreField
	{
		/**
		 * Address under which the siprt route name is stored as a plain value, whereas the match
		 * and rewrite table are nested stores.
		 */
		SIPRT_ROUTE_NAME("siprtRouteName");

		private final StoreAddress address;



		private Values( String _Address )
		{
			Arguments.checkNotNull( _Address, "address" );
			this.address = StoreAddress.newInstance( _Address );
		}



		@Override
		public StoreAddress
		getAddress()
		{
			return this.address;
		}
	}

	private static enum Stores
		implements StoreField
	{
		/**
		 * Addresses of the nested stores for the match and the rewrite table, read by both store
		 * and Builder.restore.
		 */
		MATCH("match"),
		REWRITE_TABLE("rewriteTable");

		private final StoreAddress	address;



		private Stores( String _Address )
		{
			Arguments.checkNotNull( _Address, "address" );
			this.address = StoreAddress.newInstance( _Address );
		}



		@Override
		public StoreAddress
		getAddress()
		{
			return this.address;
		}
	}
}
