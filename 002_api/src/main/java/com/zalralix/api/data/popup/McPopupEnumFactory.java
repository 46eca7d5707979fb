/*
 * Maps each popup-enum constant to the value object built when its constructor calls Super, and
 * records which enum classes have already built their popup type. Construct must run for a
 * constant before enumValue is asked for it, and both registries are static fields.
 */
package com.zalralix.api.data.popup;

import com.zalralix.api.data.popup.internal.McPopupEnum;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Registry binding each popup-enum constant to its constructed {@link MiPopupEnum} value.
 * Also guards that the {@link MiPopupType} of a popup-enum class is only constructed once.
 */
final class McPopupEnumFactory {
	private static final Logger logger = LoggerFactory.getLogger( McPopupEnumFactory.class );

	private McPopupEnumFactory() {}

	private static MiMap<Enum, MiPopupEnum<? extends MiPopupEnum<?>>> map = McTypeSafe.hashMap();

	@SuppressWarnings( "unchecked" )
	static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> construct( final MiPopupEnum<EE> ee, final String name ) {
		// The enum class is taken with getDeclaringClass rather than getClass, so constants that
		// have their own class body still resolve to the enum class.
		@SuppressWarnings("rawtypes")
		Class clazz = ((Enum)ee).getDeclaringClass();
		@SuppressWarnings( "unchecked" )
		Class<EE> clazzEE = clazz;
		final MiPopupEnum<EE> val = McPopupEnum.create( clazzEE, name );
		Enum e = (Enum)ee;
		map.getElsePutTS( e, val );
		return val;
	}

	@SuppressWarnings( "unchecked" )
	static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> enumValue( final MiPopupEnum<EE> ee ) {
		Enum e = (Enum)ee;
		if( map.containsKeyTS( e ) ) {
			final MiPopupEnum<EE> val = (MiPopupEnum<EE>)map.getTS( e );
			return val;
		}
		// Reached when the constant's constructor never called Super, so nothing was registered
		// for it.
		throw McError.createUnreachableCode( "Enum: "+e+" of type: "+e.getClass()+" is missing an enumValue() method. If no enumValue() is implemented, Super(literal) must be call from the popup-enum constructor" );
	}

	private static Class getCallerClass( final int stackLevel ) {
		// Frame 0 is this method; skipping stackLevel+2 frames reaches the caller of the interstitial classes.
		Class clazz = StackWalker.getInstance( StackWalker.Option.RETAIN_CLASS_REFERENCE )
				.walk( frames -> frames.skip( stackLevel+2 ).findFirst() ).get().getDeclaringClass(); // Get Caller of interstitial classes too
		return clazz;
	}

	private static MiSet<Class> classSet = McTypeSafe.hashSet();

	static Class getCallerClass() {
		// With stackLevel 1, three frames are skipped: the private overload, this method and
		// MiPopupType.Type. That leaves the class that called Type.
		Class clazz = McPopupEnumFactory.getCallerClass( 1 );
		// A second Type call from the same class is rejected, which keeps one popup type per enum
		// class.
		if( classSet.containsTS( clazz ) ) {
			final String message = "Type-constructor for member: TYPE in enum popup class: '"+clazz.getName()+"' must only be called once";
			if( logger.isErrorEnabled() ) {
				logger.error( message );
			}
			throw McError.create( message );
		}
		classSet.add( clazz );
		return clazz;
	}
}
