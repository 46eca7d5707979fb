package com.zalralix.api.data.collection;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptional;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.util.Map;

/**
 * Maps field names to positions in a record, in getFields order. getIndex throws McError and
 * getIndices throws IllegalArgumentException for an unknown name, so check containsField first
 * when a name may be absent.
 */
public interface MiRecordSpec extends MiOptional, Serializable {
	
	/** gets the index (i.e., positions in the record) of the named field */
	int getIndex(MiKey fieldName) throws McError;

	/** is the given field name contained in this spec? */
	boolean containsField(MiKey fieldName);

	/** gets the (field) name at the given position/index */
	MiKey getFieldAt(int index) throws IndexOutOfBoundsException;

	/** gets the (field) names of the given indices */
	MiList<MiKey> getFieldsAt(Iterable<Integer> indices) throws IndexOutOfBoundsException;
	
	/** gets the indices (i.e., position in the record) of the given fields, or throws IllegalArgumentException if any is undefined */
	MiList<Integer> getIndices(Iterable<MiKey> fields) throws IllegalArgumentException;

	/** get the set (list) of field names, in index (position) order */
	MiList<MiKey> getFields();
	
	/** get the set of key-field names */
	MiSet<MiKey> getKeyFields();
	
	/**	retrieve the key fields as a key fields inspector */
	MiKeyFieldsInspector getKeyFieldsInspector();

	/**	gets a mapping of (parent) key reference fields: i.e. for each (parent) key reference field (or foreign key) it gets the referenced field name */
	MiMap<MiKey,MiKey> getParentReferenceFields();

	/** Creates a spec for only the specified fieldsNames */
	MiRecordSpec getSubset(Iterable<MiKey> fieldNames) throws IllegalArgumentException;

	/** Gets the number of fields in the spec */
	int size();

	/** 
	* Get entry set (from field name to index).
	*/
	MiSet<Map.Entry<MiKey, Integer>> entrySet();
}
