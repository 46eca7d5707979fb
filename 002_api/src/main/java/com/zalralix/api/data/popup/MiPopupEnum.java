package com.zalralix.api.data.popup;

import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.popup.internal.McPopupCommon;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.MiUserTag;

/**
 * Interface for inputValue to popup: contains a literal name and a literal name alias.
 */
public interface MiPopupEnum<E extends MiPopupEnum<E>> extends MiEqualsTS<MiPopupEnum<E>>, MiUserTag {

	/**
	 * Constructs the enum-value instance representing this enum constant and registers it.
	 * The literal-name is set to the {@link #name} value.
	 */
	default MiPopupEnum<E> Super() {
		// For enum implementors, java.lang.Enum.name() takes precedence over the default name()
		// below. So this yields the declared constant name even though nothing is registered yet.
		return Super( name() );
	}

	/**
	 * Constructs the enum-value instance representing this enum constant and registers it.
	 * The literal-name is set to the value of the parameter {@code literalStr}.
	 * This overloaded method is useful when the {@link #name()} value is not sufficient to represent the literal-name value in the {@link McPopupDataValue}, implemented by the enum-value.
	 */
	default MiPopupEnum<E> Super( String literalStr ) {
		// Must run in the constant's constructor. Until then, enumValue() and every default
		// accessor below fail.
		return McPopupEnumFactory.construct( this, literalStr );
	}

	/**
	 * Looks up the enum-value instance registered for this enum constant.
	 */
	default MiPopupEnum<E> enumValue() {
		return McPopupEnumFactory.enumValue( this );
	}

	/**
	 * Get the type this enum instance belongs to
	 */
	default MiPopupType<E> type() {
		return this.enumValue().type();
	}

	/**
	 * Get the enum constant
	 */
	default E value() {
		// Resolves through the type's literal-name lookup, so the constant returned is the one
		// matching this literal name.
		return this.type().value( this.literalName() );
	}

	/**
	 * Simple {@link McPopupDataValue} value extractor
	 */
	default McPopupDataValue dataValue() {
		return this.enumValue().dataValue();
	}

	/**
	 * Simple name of associated enum constant. Defaults to member-name from enum.
	 */
	default String name() {
		return this.enumValue().name();
	}

	/**
	 * Type-name (class-name) of associated parent {@link MiPopupType}
	 */
	default MiKey typeName() {
		return this.enumValue().typeName();
	}

	/**
	 * Simple literal-name of associated enum constant, and precisely same literal value found in the {@link #dataValue}.
	 * Defaults to member-name from enum.
	 */
	default MiLiteralName literalName() {
		return this.enumValue().literalName();
	}

	/**
	 * Simple literal-alias of associated enum constant, and precisely same literal-alias value found in the {@link #dataValue}.
	 */
	default MiLiteralName literalAlias() {
		return this.enumValue().literalAlias();
	}

	/**
	 * Simple title value extractor of associated {@link McPopupDataValue}
	 */
	default MiText title() {
		return this.dataValue().getTitle();
	}

	@Override
	default String asUserString() {
		return title().asString();
	}

	/**
	 * Equivalent to typical method in classic enum
	 */
	public default int ordinal() {
		// For enum implementors, java.lang.Enum.ordinal() takes precedence, so this popup-based
		// ordinal applies only to non-enum implementors. isLike(int) compares against whichever
		// ordinal() is in effect.
		return McPopup.ordinalOf( dataValue() );
	}

	/**
	 * Determine if literal-name or literal-alias equals input literal-name
	 */
	public default boolean isLike( final MiLiteralName literalName ) {
		// A match on the alias counts the same as a match on the literal name.
		return literalName().equalsTS( literalName ) || literalAlias().equalsTS( literalName );
	}

	/**
	 * Determine if literal-name or literal-alias equals input literal-name
	 */
	public default boolean isLike( final MiKey key ) {
		return isLike( McPopupCommon.literalName( key ) );
	}

  /**
   * Determine if literal-name or literal-alias equals input literal-name
   */
  public default boolean isLike( final String str ) {
    return isLike( McPopupCommon.literalName(str) );
  }

	/**
	 * Determine if the associated data-value equals the input {@link McPopupDataValue}.
	 */
	default boolean isLike( final McPopupDataValue pdv ) {
		return this.dataValue().equalsTS( pdv );
	}

	/**
	 * Inspects if input ordinal is the same as the ordinal() value of this popup-enum.
	 */
	public default boolean isLike( final int iOrdinal ) {
		if( ordinal() == iOrdinal ) { return true; }
		return false;
	}

	/**
	 * Inspects if input ordinal is the same as the ordinal() value of this popup-enum.
	 */
	public default boolean isLike( final McIntegerDataValue idvOrdinal ) {
		return isLike( idvOrdinal.intValue() );
	}

	/**
	 * Determine nullability of popup.
	 * This is a handy special method, since the popup-enum implementations are used a lot in control logic processing.
	 */
	public default boolean isNil() {
		// True when either the literal name or the alias is NIL.
		return isLike( McLiteralName.NIL );
	}

	@Override
	public default boolean equalsTS( MiPopupEnum<E> that ) {
		// Identity only. Enum constants are single instances, so no field comparison is needed.
		if( this == that ) {
			return true;
		}
		return false;
	}
}
