package com.zalralix.api.data.popup;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.popup.internal.McPopupCommon;
import com.zalralix.api.data.popup.internal.McPopupType;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.MiUserTag;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * A popup type is created once per popup-enum class through one of the static Type(...) factories
 * below. It serves lookups of that class's constants by literal name or ordinal.
 */
public interface MiPopupType<E extends MiPopupEnum<E>> extends MiUserTag {

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final E instance, final String popupTypeName ) {
		// For a constant declared with a class body, getClass() returns that constant's anonymous
		// subclass, so the declaring enum class is taken instead.
		@SuppressWarnings( "unchecked" )
		final Class<E> clazz = (Class<E>)( instance instanceof Enum ? ((Enum<?>)instance).getDeclaringClass() : instance.getClass() );
		return Type( clazz, popupTypeName );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final Class<E> clazz, final String popupTypeName ) {
		return Type( clazz, McKey.key( popupTypeName ) );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final Class<E> clazz, final MiKey popupTypeName ) {
		return McPopupType.create( clazz, popupTypeName );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final E instance ) {
		@SuppressWarnings( "unchecked" )
		final Class<E> clazz = (Class<E>)( instance instanceof Enum ? ((Enum<?>)instance).getDeclaringClass() : instance.getClass() );
		return Type( clazz );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final Class<E> clazz ) {
		return McPopupType.create( clazz );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	@Deprecated
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type() {
		// The caller class is found at a fixed stack depth. So this must be invoked directly from
		// the popup-enum class, such as in its TYPE field initializer, and only once per class.
		// The raw Class is assigned to Class<E> unchecked.
		final Class<E> clazz = McPopupEnumFactory.getCallerClass();
		return Type( clazz );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final String popupTypeName ) {
		// Same direct-call and call-once rule as Type(). A helper method in between would register
		// the helper's class instead of the popup-enum class.
		final Class<E> clazz = McPopupEnumFactory.getCallerClass();
		return Type( clazz, popupTypeName );
	}

	/**
	 * Constructor the popup-type. This method should only be called once on each implementation of the {@link MiPopupEnum} type constraint class.
	 */
	public static <E extends MiPopupEnum<E>> MiPopupType<E> Type( final MiKey popupTypeName ) {
		// Same direct-call and call-once rule as Type().
		final Class<E> clazz = McPopupEnumFactory.getCallerClass();
		return Type( clazz, popupTypeName );
	}


	/**
	 * Get the popup-enum instances. This method should be implemented for each new popup-type.
	 */
	public E[] values();

	/**
	 * All declared enums
	 */
	public default Stream<E> valueStream() {
		return Arrays.stream( this.values() );
	}

	/**
	 * All declared enums, except the nil-value
	 */
	public default Stream<E> valueStreamExceptNil() {
		// Nil here means the constant's literal name or alias is NIL.
		return Arrays.stream( this.values() ).filter( v -> !v.isNil() );
	}

	/**
	 * All declared popup-enums as list
	 */
	public default MiList<E> valueList() {
		return this.valueStream().collect( McCollectors.toArrayList() );
	}

	/**
	 * All declared popup-enums as list other than the nil-value
	 */
	public default MiList<E> valueListExceptNil() {
		return this.valueStreamExceptNil().collect( McCollectors.toArrayList() );
	}

	/**
	 * All declared popup-enum instances as list
	 */
	public default MiList<MiPopupEnum<E>> enumValueList() {
		// Same elements as valueList(), typed as MiPopupEnum<E>.
		return this.valueStream().collect( McCollectors.toArrayList() );
	}


	public default MiList<MiPopupEnum<E>> enumValueListExceptNil() {
		return this.valueStreamExceptNil().collect( McCollectors.toArrayList() );
	}

	/**
	 * All declared popup-enum instances as stream
	 */
	public default Stream<MiPopupEnum<E>> enumValueStream() {
		// Builds the full list first, then streams it.
		return this.enumValueList().stream();
	}

	public default Stream<MiPopupEnum<E>> enumValueStreamExceptNil() {
		return this.enumValueListExceptNil().stream();
	}

	/**
	 * All declared popup-data-values
	 */
	public default Stream<McPopupDataValue> dataValueStream() {
		return Arrays.stream( this.values() ).map( v -> v.dataValue() );
	}

	/**
	 * All declared popup-data-values except for the nil-value
	 */
	public default Stream<McPopupDataValue> dataValueStreamExceptNil() {
		// Filters on the data value's isNull(), a different test from the isNil() used by
		// valueStreamExceptNil().
		return dataValueStream().filter( v -> !v.isNull() );
	}

	/**
	 * All declared popup-data-values
	 */
	public default MiList<McPopupDataValue> dataValueList() {
		return Arrays.stream( this.values() ).map( v -> v.dataValue() ).collect( McCollectors.toArrayList() );
	}

	/**
	 * All declared popup-data-values except for the nil-value
	 */
	public default MiList<McPopupDataValue> dataValueListExceptNil() {
		// Same filter as dataValueStreamExceptNil(), applied after the full list is built.
		return dataValueList().stream().filter( v -> !v.isNull() ).collect( McCollectors.toArrayList() );
	}

	/**
	 * Factory method for a codec of the popup data-values.
	 */
	public MiValueInspector.MiCodec codec( MiKey... implicitAttributes );

	public default MiValueInspector.MiCodec codec( final MiCollection<MiKey> fieldnames ) {
		// Converts the collection to the varargs form. An empty collection gives the same call as
		// codec() with no implicit attributes.
		return codec( fieldnames.toArray( new MiKey[fieldnames.size()] ) );
	}

	/**
	 * The name of the type. Defaults to enum class-name.
	 */
	public MiKey name();

	/**
	 * Equal to name()
	 */
	@Override
	public default String asUserString() {
		return name().asString();
	}

	/**
	 * Value associated with nil literal value
	 */
	public default E nilValue() {
		// Requires a constant whose literal name or alias is NIL. Without one, this fails like
		// value() on any miss.
		return value( McLiteralName.NIL );
	}

	// Value inspectors

	public int ordinal( MiLiteralName literalName );

	public default int ordinal( final String literalStr ) {
		// String and key forms are converted to a literal name and delegate to
		// ordinal(MiLiteralName).
		return ordinal( McPopupCommon.literalName( literalStr ) );
	}

	public default int ordinal( final MiKey literalKey ) {
		return ordinal( McPopupCommon.literalName( literalKey ) );
	}

	public default int ordinal( final McPopupDataValue popupDV ) {
		return ordinal( popupDV.getLiteralName() );
	}

	/**
	 * Pick enum instance value from input literal-name or alias, and trigger error if not found.
	 */
	public default E value( final MiLiteralName literalName ) {
		// An empty result is not caught here; get() raises the error.
		return valueOpt( literalName ).get();
	}

	/**
	 * Pick enum instance value from input literal-name or alias as value, and trigger error if not found.
	 */
	public default E value( final McPopupDataValue popupValue ) {
		return value( popupValue.getLiteralName() );
	}

	/**
	 * Pick enum instance value from input literal-name as string, and trigger error if not found.
	 */
	public default E value( final String literalStr ) {
		return value( McPopupCommon.literalName( literalStr ) );
	}

	/**
	 * Pick enum instance value from input literal-name as literal-key, and trigger error if not found.
	 */
	public default E value( final MiKey literalKey ) {
		return value( McPopupCommon.literalName( literalKey ) );
	}

	/**
	 * Pick enum instance value from input ordinal value, and trigger error if not found.
	 */
	public default E value( final int ordinal ) {
		return valueOpt( ordinal ).get();
	}

	/**
	 * Pick enum instance value from input ordinal value, and trigger error if not found.
	 */
	public default E value( final McIntegerDataValue ordinal ) {
		return valueOpt( ordinal ).get();
	}


	/**
	 * Pick enum instance value from input literal-name or alias, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final MiLiteralName literalName ) {
		// nilValue() is evaluated before getElse sees the result, so it must resolve even when the
		// literal name is found. A type without a nil constant fails here on every call.
		return valueOpt( literalName ).getElse( nilValue() );
	}

	/**
	 * Pick enum instance value from input literal-name or alias as value, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final McPopupDataValue popupValue ) {
		return valueElseNil( popupValue.getLiteralName() );
	}

	/**
	 * Pick enum instance value from input literal-name as string, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final String literalStr ) {
		return valueElseNil( McPopupCommon.literalName( literalStr ) );
	}

	/**
	 * Pick enum instance value from input literal-name as literal-key, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final MiKey literalKey ) {
		return valueElseNil( McPopupCommon.literalName( literalKey ) );
	}

	/**
	 * Pick enum instance value from input ordinal value, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final int ordinal ) {
		// Same eager nilValue() evaluation as the literal-name overload.
		return valueOpt( ordinal ).getElse( nilValue() );
	}

	/**
	 * Pick enum instance value from input ordinal value, returning the enum nil-value if not found
	 */
	public default E valueElseNil( final McIntegerDataValue ordinal ) {
		// Same eager nilValue() evaluation as the literal-name overload.
		return valueOpt( ordinal ).getElse( nilValue() );
	}

	// Optional value inspectors

	/**
	 * Pick enum instance value from input ordinal, and trigger optional-empty if value not found
	 */
	public MiOpt<E> valueOpt( int ordinal );

	/**
	 * Pick enum instance value from input ordinal value, and trigger optional-empty if value not found
	 */
	public default MiOpt<E> valueOpt( final McIntegerDataValue ordinal ) {
		// The integer data value is converted to a plain int ordinal before the abstract lookup.
		return valueOpt( ordinal.intValue() );
	}

	/**
	 * Pick enum instance value from input literal-name, and trigger optional-empty if value not found
	 */
	public MiOpt<E> valueOpt( MiLiteralName literalName );

	/**
	 * Pick enum instance value from input literal-name value of the value entity, and trigger optional-empty if value not found
	 */
	public default MiOpt<E> valueOpt( final McPopupDataValue popupDV ) {
		return valueOpt( popupDV.getLiteralName() );
	}

	/**
	 * Pick enum instance value from input string value, and trigger optional-empty if value not found
	 */
	public default MiOpt<E> valueOpt( final String literalStr ) {
		return valueOpt( McPopupCommon.literalName( literalStr ) );
	}

	/**
	 * Pick enum instance value from input literal-key value, and trigger optional-empty if value not found
	 */
	public default MiOpt<E> valueOpt( final MiKey literalKey ) {
		return valueOpt( McPopupCommon.literalName( literalKey ) );
	}

}
