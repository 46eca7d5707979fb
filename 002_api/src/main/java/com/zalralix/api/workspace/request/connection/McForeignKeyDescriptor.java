/*
 * Describes how fields of a host container pane link to fields of another pane, and builds the
 * plain, primary, popup, dynamic and reversed variants through static factories over two private
 * constructors. Every instance holds a link map and a supplement map (host field to foreign field)
 * plus their union, which serves lookups and field-name sets. A reversed flag picks the view;
 * asNormal and asReversed return this or a flipped copy, and reverse and combine build new
 * reversed descriptors from the link maps. A switch field with either one case value or a list of
 * excluded values makes a descriptor dynamic, and isEnabled checks that against record data.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.field.MiFieldOpeness;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.McTypeSafeMap;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class McForeignKeyDescriptor implements MiGenericForeignKeyDescriptor, MiForeignKeyDescriptor, MiReversedForeignKeyDescriptor {

	/**
	 * Prefix of generated popup foreign-key names; isPopupFkName and stripPopupPrefix match it in
	 * canonical form.
	 */
	private static final String POPUP = "#popup:";
	private static final long serialVersionUID = 1L;
	private static final String PRIMARY = "primary";
	/**
	 * Name given by createPrimaryForeignKeyDescriptor; isPrimaryForeignkey compares against it, so
	 * any descriptor with this name counts as primary.
	 */
	private static final MiKey PRIMARY_FK_NAME = McKey.key(PRIMARY);
	/**
	 * Every host field of a popup descriptor links to this one foreign field.
	 */
	private static final MiKey POPUP_FIELD_NAME = McKey.key("Value");

	public static MiKey getPopupFieldName() {
		return POPUP_FIELD_NAME;
	}

	/**
	 * Concatenates the prefix, the canonical field name, "_" and the canonical popup type, e.g.
	 * field F and type T give the prefix followed by canonical(F) + "_" + canonical(T).
	 */
	public static MiKey createGeneratedPopupForeignKeyName(MiKey popupType, MiKey fieldName) {
		return McKey.key(POPUP + fieldName.asCanonical() + "_" + popupType.asCanonical());
	}

	public static MiFieldMap createFieldMap() {
		return new McFieldMap();
	}

	/**
	 * Host field name to foreign field name; getKeyDataValues, reverse, combine and
	 * isOneKeyFieldOpen read only this map.
	 */
	private final MiFieldMap linkFieldMap;
	private final MiFieldMap supplementFieldMap;
	/**
	 * Union of the link and supplement maps, filled once in the constructor; supplement entries
	 * are put last, so they win on a shared host key.
	 */
	private final MiFieldMap combinedMap;
	private final MiContainerPaneName hostContainerPaneName;
	private final MiKey fkName;
	private final boolean isPopup;
	private final boolean incomplete;
	/**
	 * Together with optCaseValue and nonDefaultValueList this decides isDynamic and isEnabled.
	 */
	private final MiOpt<MiKey> switchFieldName;
	private final MiOpt<McDataValue> optCaseValue;
	private final MiList<McDataValue> nonDefaultValueList;
	private final MiText fkTitle;
	private final MiContainerPaneName searchContainerPaneName;
	private final boolean isReversed;
	private final MiOpt<MiKey> popupType;

	/**
	 * Lazy caches for isSearchEnabled on supplement fields; null means the mode has not been asked
	 * yet.
	 */
	private Boolean isAKeyFieldOpenInInitMode = null;
	private Boolean isAKeyFieldOpenInExistMode = null;

	private McForeignKeyDescriptor(
		MiKey popupType,
		MiKey fkName,
		MiText fkTitle,
		MiContainerPaneName paneName,
		MiFieldMap linkFieldMap,
		MiFieldMap supplementFieldMap,
		MiContainerPaneName searchContainerPaneName,
		boolean isIncomplete,
		MiOpt<MiKey> switchFieldName,
		MiOpt<McDataValue> caseValue,
		MiList<McDataValue> nonDefaultValueList,
		boolean isReversed)
	{
		// The raw key is wrapped here, but isPopup reads the raw key, so McKey.undefined() yields
		// a non-popup descriptor.
		this.popupType = McOpt.opt(popupType);
		this.hostContainerPaneName = paneName;
		this.linkFieldMap = linkFieldMap;
		this.supplementFieldMap = supplementFieldMap;
		this.fkName = fkName;
		this.fkTitle = fkTitle;
		this.incomplete = isIncomplete;
		this.isPopup = popupType.isDefined();
		this.switchFieldName = switchFieldName;
		this.optCaseValue = caseValue;
		this.nonDefaultValueList = nonDefaultValueList;
		this.searchContainerPaneName = searchContainerPaneName;
		this.isReversed = isReversed;
		// combinedMap gets its entries copied here, so it reflects the two maps only as they are
		// at construction.
		this.combinedMap = createFieldMap();
		this.combinedMap.putAll(linkFieldMap);
		this.combinedMap.putAll(supplementFieldMap);

		// A descriptor is either a value case (one case value) or a default case (list of excluded
		// values), never both; the pair is rejected with an McError.
		if(!nonDefaultValueList.isEmpty() && caseValue.isDefined()) {
			throw McError.create("Switch value: ("
					+ caseValue.toString()
					+ ") and non-default values: ("
					+ nonDefaultValueList.toString()
					+ ") can not be defined at the same time for foreignkey: '"
					+ fkName
					+ "'in pane: '"
					+ paneName
					+ paneName.asString()
					+ "'");
		}
	}

	/**
	 * Builds a twin with the reversed flag flipped and every other field passed on; the field maps
	 * and value list are shared, not rebuilt, and the popup key is unwrapped so the twin's isPopup
	 * matches.
	 */
	private McForeignKeyDescriptor convert() {
		boolean reversed = !isReversed();
		MiKey reversedPopup = popupType.isDefined() ? popupType.get() : McKey.undefined();
		return new McForeignKeyDescriptor(reversedPopup, fkName, fkTitle, hostContainerPaneName, linkFieldMap, supplementFieldMap,
			searchContainerPaneName, incomplete, switchFieldName, optCaseValue, nonDefaultValueList, reversed);
	}

	/**
	 * Maps each given host field to the single popup value field.
	 */
	private static MiFieldMap buildPopupLinkFieldMap(MiList<MiKey> fieldNames) {
		MiFieldMap map = McForeignKeyDescriptor.createFieldMap();
		for(MiKey fieldName : fieldNames) {
			map.put(fieldName, POPUP_FIELD_NAME);
		}
		return map;
	}

	/**
	 * Popup constructor; the name is derived from the first entry of fieldNames, so the list needs
	 * at least one element.
	 */
	private McForeignKeyDescriptor(
		MiKey popupType,
		MiContainerPaneName paneName,
		MiContainerPaneName searchContainerPaneName,
		boolean isReversed,
		MiList<MiKey> fieldNames)
	{
		this(
			popupType,
			McForeignKeyDescriptor.createGeneratedPopupForeignKeyName(popupType, fieldNames.get(0)),
			McText.undefined(),
			paneName,
			buildPopupLinkFieldMap(fieldNames),
			createFieldMap(),
			searchContainerPaneName,
			false,
			McOpt.<MiKey> none(),
			McOpt.<McDataValue> none(),
			McTypeSafe.<McDataValue> createArrayList(),
			isReversed);
	}

	// Normal factory method
	public static MiForeignKeyDescriptor createForeignKeyDescriptor(
		MiKey fkName,
		MiText fkTitle,
		MiContainerPaneName paneName,
		MiFieldMap linkFieldMap,
		MiContainerPaneName searchContainerPaneName,
		boolean isIncomplete)
	{
		// No popup type, empty supplement map, no switch data, not reversed.
		return new McForeignKeyDescriptor(
			McKey.undefined(),
			fkName,
			fkTitle,
			paneName,
			linkFieldMap,
			createFieldMap(),
			searchContainerPaneName,
			isIncomplete,
			McOpt.<MiKey> none(),
			McOpt.<McDataValue> none(),
			McTypeSafe.<McDataValue> createArrayList(),
			false);
	}

	// Normal factory method
	public static MiForeignKeyDescriptor createPrimaryForeignKeyDescriptor(
		MiContainerPaneName paneName,
		MiList<MiKey> primaryKeys)
	{
		// Each primary key field links to itself, e.g. keys [id, ver] give {id->id, ver->ver}; no
		// title and no search pane.
		MiFieldMap linkFieldMap = createFieldMap();
		for(MiKey keyField : primaryKeys)
		{
			linkFieldMap.put(keyField, keyField);
		}
		return new McForeignKeyDescriptor(
			McKey.undefined(),
			PRIMARY_FK_NAME,
			McText.undefined(),
			paneName,
			linkFieldMap,
			createFieldMap(),
			McContainerPaneName.undefined(),
			false,
			McOpt.<MiKey> none(),
			McOpt.<McDataValue> none(),
			McTypeSafe.<McDataValue> createArrayList(),
			false);
	}

	// Reversed factory method
	private static MiReversedForeignKeyDescriptor createReversedForeignKeyDescriptor(
		MiKey popupType,
		MiKey fkName,
		MiText fkTitle,
		MiContainerPaneName paneName,
		MiFieldMap linkFieldMap,
		boolean isIncomplete)
	{
		// Same as the plain factory but with the reversed flag set; reverse() is its caller.
		return new McForeignKeyDescriptor(
			popupType,
			fkName,
			fkTitle,
			paneName,
			linkFieldMap,
			createFieldMap(),
			McContainerPaneName.undefined(),
			isIncomplete,
			McOpt.<MiKey> none(),
			McOpt.<McDataValue> none(),
			McTypeSafe.<McDataValue> createArrayList(),
			true);
	}

	// Normal factory method
	public static MiForeignKeyDescriptor createDynamicForeignKeyDescriptor(
		MiKey fkName,
		MiText fkTitle,
		MiContainerPaneName paneName,
		MiFieldMap linkFieldMap,
		MiFieldMap supplementFieldMap,
		MiContainerPaneName searchContainerPaneName,
		boolean isIncomplete,
		MiOpt<MiKey> switchFieldName,
		MiOpt<McDataValue> caseValue,
		MiList<McDataValue> nonDefaultValueList)
	{
		// The constructor throws when both caseValue and a non-empty nonDefaultValueList are
		// given.
		return new McForeignKeyDescriptor(McKey.undefined(), fkName, fkTitle, paneName, linkFieldMap, supplementFieldMap,
			searchContainerPaneName, isIncomplete, switchFieldName, caseValue, nonDefaultValueList, false);
	}

	// Reversed factory method
	private static MiReversedForeignKeyDescriptor createReversedDynamicForeignKeyDescriptor(MiKey fkName, MiText fkTitle,
		MiContainerPaneName paneName, MiFieldMap linkFieldMap, MiFieldMap supplementFieldMap,
		MiContainerPaneName searchContainerPaneName, boolean isIncomplete, MiOpt<MiKey> switchFieldName, MiOpt<McDataValue> caseValue,
		MiList<McDataValue> nonDefaultValueList)
	{
		// Reversed counterpart of the dynamic factory, used by combine to build its result.
		return new McForeignKeyDescriptor(McKey.undefined(), fkName, fkTitle, paneName, linkFieldMap, supplementFieldMap,
			searchContainerPaneName, isIncomplete, switchFieldName, caseValue, nonDefaultValueList, true);
	}

	// Normal factory method
	public static MiForeignKeyDescriptor createPopupForeignKeyDescriptor(
		MiKey popupType, // Popup name
		MiContainerPaneName hostContainerPaneName,
		MiContainerPaneName searchContainerPaneName,
		MiList<MiKey> fieldNames)
	{
		// Popup descriptors made here are never reversed at creation.
		return new McForeignKeyDescriptor(popupType, hostContainerPaneName, searchContainerPaneName, false, fieldNames);
	}

	/**
	 * A missing host field raises an McError naming the field and the host pane instead of
	 * yielding an empty value.
	 */
	private McDataValue getValue(MiDataValueMap srcMap, MiKey key) {
		if(srcMap.containsKeyTS(key)) {
			return srcMap.getTS(key);
		} else {
			throw McError.create("Can't find the field: '" + key.asString() + "' for linking to the pane: '" + this.hostContainerPaneName.asString()
				+ "'");
		}
	}

	@Override
	public MiDataValueMap getKeyDataValues(MiDataValueMap srcMap, boolean includeSwitchFields) {
		// Copies each linked host value under its foreign field name, e.g. link {custId->id} and
		// source {custId: 7} give {id: 7}; supplement fields are not copied and a missing host
		// field throws via getValue.
		McDataValueMap targetMap = new McDataValueMap();

		Set<Map.Entry<MiKey, MiKey>> linkSet = this.linkFieldMap.entrySetTS();
		for(Map.Entry<MiKey, MiKey> entry : linkSet) {
			McDataValue value = getValue(srcMap, entry.getKey());
			targetMap.put(entry.getValue(), value);
		}
		return targetMap;
	}

	@Override
	public MiReversedForeignKeyDescriptor reverse() {
		// Swaps each link entry, so a foreign field becomes the host key; title, supplement map,
		// switch data and search pane are not carried over.
		MiFieldMap map = getLinkFieldMap();
		Set<Map.Entry<MiKey, MiKey>> set = map.entrySetTS();

		MiFieldMap reversedMap = createFieldMap();
		for(Map.Entry<MiKey, MiKey> entry : set) {
			reversedMap.put(entry.getValue(), entry.getKey());
		}

		return createReversedForeignKeyDescriptor(
			popupType.getElse(McKey.undefined()),
			fkName,
			McText.undefined(),
			hostContainerPaneName,
			reversedMap,
			incomplete);
	}

	@Override
	public MiFieldMap getLinkFieldMap() {
		return this.linkFieldMap;
	}

	@Override
	public MiFieldMap getSupplementFieldMap() {
		return this.supplementFieldMap;
	}

	@Override
	public MiSet<MiKey> getHostFieldNames() {
		// Fresh set of host names from both link and supplement maps; changing it does not touch
		// the descriptor.
		MiSet<MiKey> copyOfSet = McTypeSafe.createHashSet();
		copyOfSet.addAll(this.combinedMap.keySet());
		return copyOfSet;
	}

	@Override
	public MiSet<MiKey> getTargetFieldNames() {
		MiSet<MiKey> copyOfSet = McTypeSafe.createHashSet();
		// Fresh set of foreign names; several host fields linked to the same foreign field give
		// one entry.
		copyOfSet.addAll(this.combinedMap.valuesTS());
		return copyOfSet;
	}

	@Override
	public MiOpt<MiKey> getSwitchFieldName() {
		return this.switchFieldName;
	}

	@Override
	public MiKey getForeignFieldName(MiKey hostFieldName) {
		// Looks up the combined map, so supplement fields resolve as well as link fields.
		return this.combinedMap.getTS(hostFieldName);
	}

	@Override
	public MiReversedForeignKeyDescriptor combine(MiReversedForeignKeyDescriptor reversedForeignkey) {
		// Check for popups
		if(isPopup) {
			// TODO: What are we really supposed to do in the case below. reversedForeignkey is discarded.
			return this.asReversed();
		}
		// Only a non-dynamic descriptor may be composed with this one.
		if(reversedForeignkey.isDynamic()) {
			throw McError.create("reversedForeignKey cannot be a dynamic foreign-key ('" + reversedForeignkey.getName() + ")");
		}

		// Get forward and backward maps for all fields
		MiFieldMap forwardMap = this.reverse().asNormal().getLinkFieldMap();
		// forwardMap (line above) is this descriptor's link map inverted to foreign->host;
		// backwardMap is the other descriptor's link map in normal orientation.
		MiFieldMap backwardMap = reversedForeignkey.asNormal().getLinkFieldMap();

		// Invert the backwardMap
		Set<Map.Entry<MiKey, MiKey>> backwardSet = backwardMap.entrySetTS();
		// Composes the two maps: each backward key k is looked up as a foreign field of this
		// descriptor, e.g. this links hostA->x and the other links x->y, giving hostA->y.
		MiFieldMap fieldMap = createFieldMap();
		for(Map.Entry<MiKey, MiKey> backwardEntry : backwardSet) {
			MiKey key = backwardEntry.getKey();
			MiKey value = backwardEntry.getValue();
			MiKey forwardKey = forwardMap.getTS(key);
			fieldMap.put(forwardKey, value);
		}

		// The composed name joins both names with "_#_", e.g. "a" and "b" give "a_#_b".
		MiKey name = McKey.key(this.fkName.asString() + "_#_" + reversedForeignkey.getName().asString());

		// The result keeps this descriptor's switch field, case value and excluded values, with an
		// empty supplement map and undefined title and search pane.
		return createReversedDynamicForeignKeyDescriptor(
			name,
			McText.undefined(),
			this.hostContainerPaneName,
			fieldMap,
			McForeignKeyDescriptor.createFieldMap(),
			McContainerPaneName.undefined(),
			incomplete,
			this.getSwitchFieldName(),
			this.optCaseValue,
			this.nonDefaultValueList);
	}

	@Override
	public MiKey getName() {
		return this.fkName;
	}

	@Override
	public MiText getTitle() {
		return this.fkTitle;
	}

	@Override
	public MiContainerPaneName getHostContainerPaneName() {
		return this.hostContainerPaneName;
	}

	@Override
	public MiGenericForeignKeyDescriptor asGeneric() {
		return this;
	}

	@Override
	public MiForeignKeyDescriptor asNormal() {
		// A reversed instance yields a new converted copy on each call, so the result is not
		// identical across calls.
		if(!isReversed) {
			return this;
		} else {
			return convert();
		}
	}

	@Override
	public MiReversedForeignKeyDescriptor asReversed() {
		// Mirror of asNormal: a normal instance yields a new converted copy each call.
		if(this.isReversed) {
			return this;
		} else {
			return convert();
		}
	}

	@Override
	public boolean isPopup() {
		return isPopup;
	}

	@Override
	public boolean isIncomplete() {
		return this.incomplete;
	}

	@Override
	public String toString() {
		// Gives name, " in ", the pane, then the link map's text with no separator.
		StringBuilder retValue = new StringBuilder();
		retValue.append(fkName);
		retValue.append(" in ");
		retValue.append(hostContainerPaneName.toString());
		retValue.append(linkFieldMap);
		return retValue.toString();
	}

	private boolean isDefaultCase() {
		// True exactly when excluded values were given, i.e. the default-case form.
		if(this.nonDefaultValueList.size() > 0) {
			return true;
		}
		return false;
	}

	private boolean isValueCase() {
		return this.optCaseValue.isDefined();
	}

	@Override
	public boolean isDynamic() {
		// A descriptor without case value and without excluded values is static and always
		// enabled.
		if(isValueCase() || isDefaultCase()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEnabled(MiDataValueMap dataMap) {
		// Dynamic descriptors need a defined switch field whose value is present in dataMap;
		// otherwise they are disabled.
		if(!isDynamic()) {
			return true;
		}
		if(!this.getSwitchFieldName().isDefined()) {
			return false;
		}
		// Both an absent key and a key with no defined value count as disabled.
		if(!dataMap.containsKeyTS(this.getSwitchFieldName().get())) {
			return false;
		}
		MiOpt<McDataValue> optSwitchFieldValue = dataMap.getOptTS(this.getSwitchFieldName().get());
		if(!optSwitchFieldValue.isDefined()) {
			return false;
		}
		McDataValue switchFieldValue = optSwitchFieldValue.get();
		// Value case: enabled only when the switch value equals the case value.
		if(this.optCaseValue.isDefined()) {
			McDataValue caseValue = this.optCaseValue.get();
			return caseValue.equalsTS(switchFieldValue);
		} else if(this.nonDefaultValueList.size() > 0) {
			// Default case: enabled unless the switch value is excluded, e.g. list {1, 2} with
			// value 3 gives true and with value 2 gives false.
			for(McDataValue nonDefaultValue : this.nonDefaultValueList) {
				if(nonDefaultValue.equalsTS(switchFieldValue)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isSupplementField(MiKey fieldName) {
		return this.supplementFieldMap.containsKeyTS(fieldName);
	}

	@Override
	public boolean isEnabled(MiOpt<MiRecordValue> record) {
		// Static descriptors ignore the record; dynamic ones need a record and test a copy of its
		// values.
		if(!isDynamic()) {
			return true;
		}
		if(record.isNone()) {
			return false;
		}
		MiDataValueMap map = record.get().copyValues();
		return this.isEnabled(map);
	}

	@Override
	public MiContainerPaneName getSearchContainerPaneName() {
		return this.searchContainerPaneName;
	}

	public MiOpt<McDataValue> getCaseValue() {
		return this.optCaseValue;
	}

	@Override
	public boolean isReversed() {
		return this.isReversed;
	}

	public MiList<McDataValue> getNonDefaultValueList() {
		return this.nonDefaultValueList;
	}

	/*
	 * For supplement fields, the result in INIT and in EXIST mode is computed on the first call for that mode and cached
	 * in isAKeyFieldOpenInInitMode and isAKeyFieldOpenInExistMode for later calls.
	 */
	@Override
	public boolean isSearchEnabled(MiKey fieldName, MePaneState paneMode, MiFieldOpeness fieldOpeness) {
		// Field openness sets are read once per call and shared by both branches.
		MiSet<MiKey> fieldsOpenInInitModeOnly = fieldOpeness.getFieldsOpenInInitModeOnly();
		MiSet<MiKey> fieldsOpenInExistModeOnly = fieldOpeness.getFieldsOpenInExistModeOnly();
		MiSet<MiKey> fieldsOpenInBothModes = fieldOpeness.getFieldsOpenInBothModes();
		// A supplement field is searchable when any link host field is open in the mode; the
		// cached answer comes from the fieldOpeness passed on the first call for that mode.
		if(this.isSupplementField(fieldName)) {
			switch (paneMode) {
			// Nothing is searchable while the pane is EMPTY.
			case EMPTY:
				return false;
			case INIT:
				if (isAKeyFieldOpenInInitMode == null) {
					isAKeyFieldOpenInInitMode = isOneKeyFieldOpen(fieldsOpenInInitModeOnly, fieldsOpenInBothModes);
				}
				return isAKeyFieldOpenInInitMode;
			case EXIST:
				if (isAKeyFieldOpenInExistMode == null) {
					isAKeyFieldOpenInExistMode = isOneKeyFieldOpen(fieldsOpenInExistModeOnly, fieldsOpenInBothModes);
				}
				return isAKeyFieldOpenInExistMode;
			default:
				throw McError.create("Unknow pane mode: " + paneMode);
			}
		} else {
			// A non-supplement field is searchable when it is open in both modes or in the current
			// mode only.
			switch (paneMode) {
			case EMPTY:
				return false;
			case INIT:
				if(fieldsOpenInBothModes.containsTS(fieldName) || fieldsOpenInInitModeOnly.containsTS(fieldName)) {
					return true;
				} else {
					return false;
				}
			case EXIST:
				if(fieldsOpenInBothModes.containsTS(fieldName) || fieldsOpenInExistModeOnly.containsTS(fieldName)) {
					return true;
				} else {
					return false;
				}
			default:
				throw McError.create("Unknow pane mode: " + paneMode);
			}
		}
	}

	// Returns true if primary foreign-key
	@Override
	public boolean isPrimaryForeignkey() {
		return (this.getName().equalsTS(PRIMARY_FK_NAME));
	}

	@Override
	public MiKey createGeneratedPopupForeignKeyName() {
		// The asserts run only with assertions enabled.
		assert this.popupType.isDefined() : this.fkName + " is not a popup foreign-key";
		assert this.linkFieldMap.size() == 1 : "more than one link field in popup fk: " + this.fkName;
		MiKey hostField = McKey.undefined();
		// Keeps the last key in insertion order, which is the only key when the map has one entry.
		for(MiKey keyHostField : this.linkFieldMap.keySetTS()) {
			hostField = keyHostField;
		}
		return McForeignKeyDescriptor.createGeneratedPopupForeignKeyName(this.popupType.get(), hostField);
	}

	private boolean isOneKeyFieldOpen(MiSet<MiKey> fieldSet, MiSet<MiKey> fieldsOpenInBothModes) {
		// Stops at the first link host field open in the mode-only set or in both modes; an empty
		// link map gives false.
		Set<MiKey> keySetWithoutTS = this.getLinkFieldMap().keySet();
		for(MiKey key : keySetWithoutTS) {
			if(fieldsOpenInBothModes.containsTS(key) || fieldSet.containsTS(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MiOpt<MiKey> getPopupTypeName() {
		return this.popupType;
	}

	/**
	 * Canonical form of the prefix, computed once so matching and stripping use the same string
	 * and length.
	 */
	private final static String POPUP_AS_CANONICAL_STR = McKey.key(POPUP).asCanonical();
	private final static int POPUP_PREFIX_LENGTH = POPUP_AS_CANONICAL_STR.length();

	public static boolean isPopupFkName(MiKey fkName) {
		return fkName.asCanonical().startsWith(POPUP_AS_CANONICAL_STR);
	}

	public static MiKey stripPopupPrefix(MiKey popupFkName) {
		if(isPopupFkName(popupFkName)) {
			// Drops the leading canonical prefix, e.g. a generated name for field F and type T
			// becomes a key for canonical(F) + "_" + canonical(T); other names are returned
			// unchanged.
			return McKey.key(popupFkName.asCanonical().substring(POPUP_PREFIX_LENGTH));
		} else {
			return popupFkName;
		}
	}

	/**
	 * Insertion-ordered map, so the iteration order seen by getKeyDataValues, reverse and combine
	 * follows the order of put calls.
	 */
	private static final class McFieldMap extends McTypeSafeMap<MiKey, MiKey> implements MiFieldMap
	{

		private McFieldMap()
		{
			super(new LinkedHashMap<MiKey, MiKey>());
		}

		private static final long serialVersionUID = 1L;

		@Override
		public MiFieldMap link(MiKey hostFieldName, MiKey foreignFieldname)
		{
			// Returns the same map so calls chain, e.g. map.link(a, x).link(b, y).
			this.putTS(hostFieldName, foreignFieldname);
			return this;
		}

		@Override
		public int hashCode()
		{
			// Delegates to the superclass so it stays consistent with the equals below.
			return super.hashCode();
		}

		@Override
		@Deprecated
		public boolean equals(Object obj)
		{
			// Equal only to an instance of the same class whose superclass comparison also
			// matches.
			if(this == obj)
				return true;
			if(getClass() != obj.getClass())
				return false;
			if(!super.equals(obj))
				return false;
			return true;
		}

	}
}
