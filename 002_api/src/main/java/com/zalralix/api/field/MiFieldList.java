package com.zalralix.api.field;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * A list of {@link MiFieldDescriptor}s keyed by field name. Fields can be added one by one,
 * or picked by name from another field list, optionally marked as used externally.
 */
public interface MiFieldList extends Iterable<MiFieldDescriptor>, Serializable
{

	MiCollection<MiFieldDescriptor> getFields();

	/**
	 * Returns a new list with only the fields marked as used externally.
	 */
	MiFieldList getExternalFieldList();

	MiFieldList getInternalFieldList();

	MiList<MiKey> getFieldNames();

	MiOpt<MiFieldDescriptor> get(MiKey name);
	
	void add(MiFieldDescriptor field);

	void addFields(Iterable<MiKey> fieldNames, MiFieldList specFieldList);
	
	/**
	 * When usedExternally is true, the added fields are marked external. That mark is kept even if
	 * a field is added again later.
	 */
	void addFields(Iterable<MiKey> fieldNames, MiFieldList specFieldList, boolean usedExternally);
	
	void addFields(MiFieldList fieldList);
	void clear();

}
