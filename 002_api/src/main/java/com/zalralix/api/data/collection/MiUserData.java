package com.zalralix.api.data.collection;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiCollection;

import java.util.Arrays;

/**
 * Specialised {@link MiValueAdmission} interface which models a user change 
 * <p>
 * i.e. one which inspects value changes made by the user
 * <p>
 * moreover it supports querying whether fields have been changed by the user
 */
public interface MiUserData extends MiValueAdmission<MiUserData> {

	/**
	 * query for user changes
	 * 
	 * @param field query whether the value of that field has been changed by the user <p>
	 * @return <code>true</code> if the value of the field has been changed, <code>false</code> otherwise
	 */
	boolean changed(MiKey field);

	/** @see #changed(MiKey)*/
	boolean changed(String field);

	/** the negated {@link #changed(MiKey)} */
	boolean unchanged(MiKey field);

	/** @see #unchanged(MiKey)*/
	boolean unchanged(String field);

	/** 
	 * @return <code>true</code> if <em>any</em> of the fields have changed, <code>false</code> otherwise 
	 */
	default boolean changedSome(final MiKey... fields) {
		// Stops at the first changed field; an empty argument list yields false.
		return Arrays.stream(fields).filter(f -> changed(f)).findFirst().isPresent();
	}
	
	/** 
	 * @return <code>true</code> if <em>any</em> of the fields have changed, <code>false</code> otherwise 
	 */
	default boolean changedSome(final String... fields) {
		return Arrays.stream(fields).filter(f -> changed(f)).findFirst().isPresent();
	}
	
	/**
	 * @return <code>true</code> if <em>any</em> of the fields have changed, <code>false</code> otherwise 
	 */
	default boolean changedSome(final MiCollection<MiKey> fields) {
		// Same rule for collections: an empty collection yields false.
		return fields.stream().filter(f -> changed(f)).findFirst().isPresent();
	}

	/** 
	 * @return <code>true</code> only if <code>all</code> of the fields have changed, <code>false</code> otherwise 
	 */
	default boolean changedAll(final MiKey... fields) {
		// Relies on unchanged() being the negation of changed(). An empty argument list yields
		// true, since no unchanged field is found.
		final boolean unChangedFieldsExist = Arrays.stream(fields).filter(f -> unchanged(f)).findFirst().isPresent();
		return !unChangedFieldsExist;
	}

	/** @see #changedSome(MiKey...)*/
	default boolean unchangedAll(final MiKey... fields) {
		// So an empty argument list yields true here as well.
		return !changedSome(fields);
	}

	/** @see #changedSome(String...)*/
	default boolean unchangedAll(final String... fields) {
		return !changedSome(fields);
	}
	
	/** @see #changedSome(MiCollection)*/
	default boolean unchangedAll(final MiCollection<MiKey> fields) {
		return !changedSome(fields);
	}

	/**	Return any user changes getting the actual changed fields */
	MiValueInspector getUserChange();
	
}
