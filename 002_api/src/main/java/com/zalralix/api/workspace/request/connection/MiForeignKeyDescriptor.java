/*
 * Declares what a foreign key between a host pane and a search pane exposes: its title, both
 * container panes, a map linking host fields to target fields and a map of supplement fields. It
 * also offers checks for whether the key, or a search on one field, is enabled. reverse and
 * combine return the reversed form declared in this package.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.field.MiFieldOpeness;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

public interface MiForeignKeyDescriptor extends MiGenericForeignKeyDescriptor, Serializable {

	MiDataValueMap getKeyDataValues(MiDataValueMap fromDataValues, boolean addDefaults);

	MiText getTitle();

	MiContainerPaneName getHostContainerPaneName();

	MiContainerPaneName getSearchContainerPaneName();

	MiReversedForeignKeyDescriptor reverse();

	MiReversedForeignKeyDescriptor combine(MiReversedForeignKeyDescriptor reverseFKDescriptor);

	boolean isPopup();

	boolean isIncomplete();

	boolean isSearchEnabled(MiKey fieldName, MePaneState paneState, MiFieldOpeness fieldOpeness);

	boolean isSupplementField(MiKey fieldName);

	boolean isEnabled(MiOpt<MiRecordValue> optionalMiRecordValue);

	boolean isEnabled(MiDataValueMap dataVals);

	/**
	 * McReferenceSpec reads only the first key of this map's key set as its key field, and
	 * likewise the first supplement key.
	 */
	MiFieldMap getLinkFieldMap();

	MiFieldMap getSupplementFieldMap();

	MiSet<MiKey> getHostFieldNames();

	MiSet<MiKey> getTargetFieldNames();

	MiOpt<MiKey> getSwitchFieldName();

	MiKey getForeignFieldName(MiKey hostFieldName);

	MiOpt<MiKey> getPopupTypeName();

	boolean isPrimaryForeignkey();

	MiKey createGeneratedPopupForeignKeyName();

	/**
	 * A key-to-key map whose link call takes a host key and a target key and returns a field map.
	 * The same type serves both the link map and the supplement map.
	 */
	public interface MiFieldMap extends MiMap<MiKey, MiKey> {

		MiFieldMap link(MiKey hostKey, MiKey targetKey);
	}

}
