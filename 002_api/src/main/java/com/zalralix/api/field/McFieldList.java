/*
 * Keeps field descriptors in one map keyed by name and a per-name extern flag in a second map.
 * Adding a name that already exists replaces the descriptor but ORs the flag, so a name once
 * marked external stays external until clear. Only the three-argument addFields can pass true;
 * add, the constructor and the other addFields pass false. getExternalFieldList and
 * getInternalFieldList split the fields by that flag into new lists, and every flag in those new
 * lists is false again.
 */
package com.zalralix.api.field;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;

public class McFieldList implements MiFieldList
{
	private static final long serialVersionUID = 1L;

	private final MiMap<MiKey, MiFieldDescriptor> fieldMap = McTypeSafe.createHashMap();

	private final MiMap<MiKey, Boolean> externMap = McTypeSafe.createHashMap();

	/**
	 * Adds each descriptor through add, so every flag starts false and later duplicates overwrite
	 * earlier ones.
	 */
	public McFieldList(Iterable<MiFieldDescriptor> fieldList)
	{
		for(MiFieldDescriptor field : fieldList) {
			add(field);
		}
	}

	public McFieldList()
	{

	}

	private void add(MiFieldDescriptor field, Boolean isExtern)
	{
		MiKey name = field.getName();
		fieldMap.put(name, field);

		// A new name starts from FALSE. A name first added with true and later re-added with false
		// gets TRUE || false, so it stays true.
		Boolean extern = externMap.getElseTS(name, Boolean.FALSE) || isExtern;
		externMap.put(name, extern);
	}

	@Override
	public void add(MiFieldDescriptor field)
	{
		add(field, Boolean.FALSE);
	}

	@Override
	public MiCollection<MiFieldDescriptor> getFields()
	{
		return fieldMap.valuesTS();
	}

	private MiFieldList getFields(boolean external)
	{
		// The new list is filled through add, so it keeps no extern flags of its own.
		MiFieldList fieldList = new McFieldList();

		for(MiFieldDescriptor field : getFields()) {
			if(isExternalField(field.getName())) {
				if(external) {
					fieldList.add(field);
				}
			} else {
				if(!external) {
					fieldList.add(field);
				}
			}
		}
		return fieldList;
	}

	@Override
	public MiFieldList getExternalFieldList()
	{
		return getFields(true);
	}

	@Override
	public MiFieldList getInternalFieldList()
	{
		return getFields(false);
	}

	@Override
	public MiList<MiKey> getFieldNames()
	{
		// The list is presized to the field count. Names come in whatever order the map yields its
		// values, not necessarily the order they were added.
		MiList<MiKey> fieldNames = McTypeSafe.createArrayList(fieldMap.size());
		for(MiFieldDescriptor field : getFields()) {
			fieldNames.add(field.getName());
		}

		return fieldNames;
	}

	@Override
	public MiOpt<MiFieldDescriptor> get(MiKey name)
	{
		// A name that is absent gives none instead of wrapping a missing value.
		if(fieldMap.containsKeyTS(name)) {
			return McOpt.opt(fieldMap.getTS(name));
		}

		return McOpt.none();
	}

	private boolean isExternalField(MiKey name)
	{
		return externMap.getElseTS(name, Boolean.FALSE);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append('[');

		boolean first = true;
		for(MiFieldDescriptor field : getFields()) {
			if(!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(field.toString());
		}

		sb.append(']');

		return sb.toString();
	}

	@Override
	public Iterator<MiFieldDescriptor> iterator()
	{
		return fieldMap.values().iterator();
	}

	@Override
	public void addFields(Iterable<MiKey> fieldNames, MiFieldList specFieldList)
	{
		addFields(fieldNames, specFieldList, false);
	}

	@Override
	public void addFields(MiFieldList fieldList)
	{
		// The source's extern flags are not carried over: each field is added as not external,
		// while any flag already set on this list is kept by the OR in add.
		for(MiFieldDescriptor field : fieldList) {
			add(field, Boolean.FALSE);
		}
	}

	@Override
	public void clear()
	{
		fieldMap.clear();
		externMap.clear();
	}

	@Override
	public void addFields(Iterable<MiKey> fieldnames, MiFieldList specFieldList, boolean usedExternally)
	{
		for(MiKey name : fieldnames) {
			MiOpt<MiFieldDescriptor> optFieldDescriptor = specFieldList.get(name);
			// Names missing from specFieldList are skipped without error.
			if(optFieldDescriptor.isDefined()) {
				add(optFieldDescriptor.get(), usedExternally);
			}
		}
	}
}
