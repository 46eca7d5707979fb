package com.zalralix.api.data.recordvalue;

import com.zalralix.api.data.collection.McKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.data.collection.MiRecordSpec;
import com.zalralix.api.workspace.request.connection.McForeignKeyDescriptor;
import com.zalralix.api.workspace.request.connection.MiForeignKeyDescriptor;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XDefine;
import jaxb.mdsl.structure.XField;
import jaxb.mdsl.structure.XForeignKey;
import jaxb.mdsl.structure.XForeignKeyField;
import jaxb.mdsl.structure.XReferenceKey;

/**
 * The order of fields defines each field's index. keyIndexMap is always derived from fields, and
 * key fields and parent-reference fields must be among them.
 */
public class McRecordSpec implements MiRecordSpec {

	private static final long serialVersionUID = 1L;

	// Instance fields
	private final MiList<MiKey> fields;
	private final MiSet<MiKey> keyFields;
	private final MiForeignKeyDescriptor.MiFieldMap parentReferenceMap;

	private final McKeyIndexMap keyIndexMap;

	/**
	 * Creates an empty record spec.
	 */
	private McRecordSpec() {
		this.fields = McTypeSafe.createArrayList();
		this.keyFields = McTypeSafe.createHashSet();
		this.parentReferenceMap = McForeignKeyDescriptor.createFieldMap();
		this.keyIndexMap = new McKeyIndexMap();
	}

	/**
	 * Create an empty Record Specification
	 */
	public static final McRecordSpec EMPTY = new McRecordSpec() {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean isDefined() {
			return false;
		}
	};

	/**
	 * Mutable builder used while building a record spec
	 */
	public static class McBuilder {

		private final MiSet<MiKey> fields;
		private final MiSet<MiKey> keyFields;
		private final MiForeignKeyDescriptor.MiFieldMap parentReferenceMap;

		/**
		 * Internal function for initializing the fields list with the key-index map. Note, however, that after
		 * construction of the builder it is the fields list that is the single source of truth on the specified
		 * field names and their corresponding index. For validation purposes only we assert that this is consistent
		 * with the key-index-map as it was given at construction time.
		 */
		private static List<MiKey> initialize(final McKeyIndexMap keyIndexMap) {
			// find the number of fields and prepare array
			final MiKey[] aFields = new MiKey[keyIndexMap.size()];
			// walk through the key-index map and add all keys in the correct places according to the given indices
			for (final Map.Entry<MiKey, Integer> entry : keyIndexMap.entrySetTS()) {
				// An index outside 0..size-1 throws here. {a=1, b=0} gives [b, a]. Gaps leave
				// nulls that only the assert catches.
				aFields[entry.getValue()] = entry.getKey();
			}
			// convert the array to a list
			final List<MiKey> asList = Arrays.asList(aFields);
			// assert that the key-index map was not sparse
			assert !asList.contains(null) : "Illegal sparse key-index map: " + keyIndexMap;
			return asList;
		}

		/**
		 * Constructor copying fields of a record-spec
		 *
		 * @param recordSpec
		 *          The record spec to copy
		 */
		public McBuilder(final MiRecordSpec recordSpec) {
			this.fields = McTypeSafe.createLinkedHashSet();
			this.keyFields = McTypeSafe.createHashSet();
			this.parentReferenceMap = McForeignKeyDescriptor.createFieldMap();

			this.fields.addAll(recordSpec.getFields());
			this.keyFields.addAll(recordSpec.getKeyFields());
			for (final Map.Entry<MiKey, MiKey> linkEntry : recordSpec.getParentReferenceFields().entrySetTS()) {
				this.parentReferenceMap.link(linkEntry.getKey(), linkEntry.getValue());
			}
		}

		/**
		 * Creates a builder with the given fields and key fields
		 *
		 * @param fields
		 * @param keyFields
		 */
		public McBuilder(final Iterable<MiKey> fields, final Iterable<MiKey> keyFields) {
			this.fields = McTypeSafe.createLinkedHashSet();
			this.keyFields = McTypeSafe.createHashSet();
			this.parentReferenceMap = McForeignKeyDescriptor.createFieldMap();
			this.fields.addAll(fields);
			this.keyFields.addAll(keyFields);
		}

		public McBuilder(final McKeyIndexMap keyIndexMap, final Iterable<MiKey> keyFields) {
			// Fields are ordered by the indices in the map.
			this(initialize(keyIndexMap), keyFields);
		}

		/**
		 * Add fields to record spec
		 *
		 * @param additionalFields
		 *          adds these fields to the record spec
		 * @return builder with added fields
		 */
		public McBuilder addFields(final Iterable<MiKey> additionalFields) {
			this.fields.addAll(additionalFields);
			return this;
		}

		public McBuilder keyFields(final Iterable<MiKey> theKeyFields) {
			this.keyFields.addAll(theKeyFields);
			return this;
		}

		public McBuilder parentReferenceMap(final MiForeignKeyDescriptor.MiFieldMap theParentReferenceMap) {
			// Adds to any mapping already set rather than replacing it.
			this.parentReferenceMap.putAll(theParentReferenceMap);
			return this;
		}

		public McRecordSpec build() {
			// Fields, key fields and parent map are copied, so later calls on this builder leave the built spec as it is.
			final MiForeignKeyDescriptor.MiFieldMap parentMapCopy = McForeignKeyDescriptor.createFieldMap();
			parentMapCopy.putAll(this.parentReferenceMap);
			return new McRecordSpec(McTypeSafe.createArrayList(this.fields), McTypeSafe.createHashSet(this.keyFields), parentMapCopy);
		}
	}

	private McRecordSpec(final MiList<MiKey> fields, final MiSet<MiKey> keyFields, final MiForeignKeyDescriptor.MiFieldMap parentReferenceMap) {

		// These checks run only with assertions enabled.
		assert fields.containsAllTS(McTypeSafe.createArrayList(keyFields)) : "Invalid set of key fields in record spec";
		assert fields.containsAllTS(parentReferenceMap.keySet()) : "Invalid set of parent source fields in record spec";
		assert fields.containsAllTS(parentReferenceMap.values()) : "Invalid set of parent target fields in record spec";

		this.fields = fields;
		this.keyFields = keyFields;
		this.parentReferenceMap = parentReferenceMap;
		// Throws IllegalArgumentException on duplicate fields. Builder input never has duplicates,
		// but the proxy's readResolve path can.
		this.keyIndexMap = McKeyIndexMap.create(fields);
	}

	/**
	 * Creates a record spec for a list of fields and a collection of key fields.
	 *
	 * @param aFields
	 *          is a list of fields
	 * @param aKeyFields
	 *          is a collection of key fields
	 * @return a record spec for the specified fields and key field collection
	 */
	public static McRecordSpec create(final MiList<MiKey> aFields, final MiCollection<MiKey> aKeyFields) {
		return new McBuilder(aFields, aKeyFields).build();
	}

	/**
	 * Creates a record spec from MDSL pane definition.
	 *
	 * @param xPane
	 * @param xDefine
	 */
	public McRecordSpec(final XBasePane xPane, final XDefine xDefine) {
		// Field order follows McMdslUtils.getFields. Duplicate names throw from
		// McKeyIndexMap.create, and no assertions run on this path.
		this.fields = McTypeSafe.createArrayList();
		this.keyFields = McTypeSafe.createHashSet();
		this.parentReferenceMap = McForeignKeyDescriptor.createFieldMap();
		for (final XField field : McMdslUtils.getFields(xPane, xDefine)) {
			final MiKey fieldName = McKey.key(field.getName());
			this.fields.add(fieldName);
			if (field.isKey()) {
				this.keyFields.add(fieldName);
			}
		}
		this.keyIndexMap = McKeyIndexMap.create(this.fields);
		for (final XReferenceKey reference : McMdslUtils.getForeignKeys(xPane, xDefine)) {
			if (reference instanceof XForeignKey) {
				final XForeignKey foreignKey = (XForeignKey)reference;
				if (foreignKey.isParentReference()) {
					for (final XForeignKeyField fkField : foreignKey.getField()) {
						// Maps each referencing field to the field it points to in the foreign
						// key.
						this.parentReferenceMap.put(McKey.key(fkField.getRef()), McKey.key(fkField.getForeignKeyField()));
					}
					break; // Only the first parent reference is used
				}
			}
		}
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public int getIndex(final MiKey fieldName) {
		return this.keyIndexMap.getTS(fieldName);
	}

	@Override
	public boolean containsField(final MiKey fieldName) {
		return this.keyIndexMap.containsKeyTS(fieldName);
	}

	@Override
	public MiList<MiKey> getFields() {
		// Read-only view of the field list.
		return McTypeSafe.<MiKey> unmodifiableList(this.fields);
	}

	@Override
	public MiKey getFieldAt(final int index) throws IndexOutOfBoundsException {
		return this.fields.get(index);
	}

	@Override
	public MiList<MiKey> getFieldsAt(final Iterable<Integer> columns) throws IndexOutOfBoundsException {
		final MiList<MiKey> fieldNames = McTypeSafe.createArrayList();
		// Each Integer is unboxed, so a null entry throws NullPointerException.
		for (final int index : columns) {
			fieldNames.add(getFieldAt(index));
		}
		return fieldNames;
	}

	@Override
	public MiList<Integer> getIndices(final Iterable<MiKey> columns) throws IllegalArgumentException {
		final MiList<Integer> indices = McTypeSafe.createArrayList();
		for (final MiKey fieldName : columns) {
			indices.add(getIndex(fieldName));
		}
		return indices;
	}

	@Override
	public MiSet<MiKey> getKeyFields() {
		return McTypeSafe.<MiKey> unmodifiableSet(this.keyFields);
	}

	@Override
	public MiKeyFieldsInspector getKeyFieldsInspector() {
		return McKeyFieldsInspector.create(getKeyFields());
	}

	@Override
	public MiMap<MiKey, MiKey> getParentReferenceFields() {
		// Returned directly, unlike getFields and getKeyFields, which are wrapped read-only.
		return this.parentReferenceMap;
	}

	@Override
	public MiRecordSpec getSubset(final Iterable<MiKey> subsetFields) throws IllegalArgumentException {
		final MiSet<MiKey> subsetFieldSet = McTypeSafe.createHashSet(subsetFields);
		if (!this.fields.containsAllTS(subsetFieldSet)) {
			// Lists the fields not in this spec, keeping the caller's order.
			final MiList<MiKey> illegalFields = McTypeSafe.createArrayList(subsetFields);
			illegalFields.removeAllTS(this.fields);
			throw new IllegalArgumentException(String.format("Unknown fields in record-spec subset: %s (in spec: %s)", illegalFields, this));
		}
		// Key fields are kept only when all are in the subset; a partial key gives none. Keys {a,
		// b} with subset [a, c] give no key fields.
		final Iterable<MiKey> subsetKeyFields = subsetFieldSet.containsAllTS(this.keyFields) ? this.keyFields : McTypeSafe.<MiKey> createArrayList();
		// Only parent-map entries whose source and target fields are both in the subset are passed on.
		final MiForeignKeyDescriptor.MiFieldMap subsetParentMap = McForeignKeyDescriptor.createFieldMap();
		for (final Map.Entry<MiKey, MiKey> linkEntry : this.parentReferenceMap.entrySetTS()) {
			if (subsetFieldSet.contains(linkEntry.getKey()) && subsetFieldSet.contains(linkEntry.getValue())) {
				subsetParentMap.link(linkEntry.getKey(), linkEntry.getValue());
			}
		}
		return new McBuilder(subsetFields, subsetKeyFields).parentReferenceMap(subsetParentMap).build();
	}

	@Override
	public int size() {
		// Equals the number of fields, since the map is built from them.
		return this.keyIndexMap.size();
	}

	@Override
	public MiSet<Map.Entry<MiKey, Integer>> entrySet() {
		return this.keyIndexMap.entrySetTS();
	}

	// For Serialization
	private Object readResolve() {
		return this;
	}

	// For Serialization
	private Object writeReplace() {
		// Serialized as plain strings plus the parent map, and rebuilt on read.
		final McRecordSpecProxy serializedValue = new McRecordSpecProxy(this);
		return serializedValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.fields == null) ? 0 : this.fields.hashCode());
		result = prime * result + ((this.keyFields == null) ? 0 : this.keyFields.hashCode());
		// keyIndexMap is derived from fields, so including it stays consistent with equals.
		result = prime * result + ((this.keyIndexMap == null) ? 0 : this.keyIndexMap.hashCode());
		result = prime * result + ((this.parentReferenceMap == null) ? 0 : this.parentReferenceMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// EMPTY's anonymous class never equals a builder-made empty spec.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McRecordSpec other = (McRecordSpec)obj;
		if (this.fields == null) {
			if (other.fields != null) {
				return false;
			}
		}
		else if (!this.fields.equals(other.fields)) {
			return false;
		}
		if (this.keyFields == null) {
			if (other.keyFields != null) {
				return false;
			}
		}
		else if (!this.keyFields.equalsTS(other.keyFields)) {
			return false;
		}
		if (this.keyIndexMap == null) {
			if (other.keyIndexMap != null) {
				return false;
			}
		}
		else if (!this.keyIndexMap.equalsTS(other.keyIndexMap)) {
			return false;
		}
		if (this.parentReferenceMap == null) {
			if (other.parentReferenceMap != null) {
				return false;
			}
		}
		else if (!this.parentReferenceMap.equalsTS(other.parentReferenceMap)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Fields are not listed separately; keyIndexMap shows each name with its index.
		return String.format("McRecordSpec [keyFields=%s, parentReferenceMap=%s, keyIndexMap=%s]", this.keyFields, this.parentReferenceMap, this.keyIndexMap);
	}

	/**
	 * Proxy class for McRecordSpec implementation.
	 */
	private static final class McRecordSpecProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String[] aFields;
		private final String[] aKeyFields;
		private final MiForeignKeyDescriptor.MiFieldMap parentMap;

		/**
		 * Field order is preserved. Key-field order follows the set's iteration order, which is
		 * fine because they are read back into a set.
		 */
		private McRecordSpecProxy(final McRecordSpec recordSpec) {
			final MiList<MiKey> fields = recordSpec.getFields();
			this.aFields = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++) {
				this.aFields[i] = fields.get(i).asString();
			}
			final MiSet<MiKey> keyFields = recordSpec.getKeyFields();
			this.aKeyFields = new String[keyFields.size()];
			final Iterator<MiKey> it = keyFields.iterator();
			for (int i = 0; i < keyFields.size(); i++) {
				this.aKeyFields[i] = it.next().asString();
			}
			// The parent map is written as is, so it must be serializable.
			this.parentMap = recordSpec.parentReferenceMap;
		}

		/**
		 * Rebuilding through the private constructor recomputes keyIndexMap and reruns its checks.
		 */
		private Object readResolve() {
			final MiList<MiKey> fieldsSer = McTypeSafe.createArrayList();
			for (final String aField : this.aFields) {
				fieldsSer.add(McKey.key(aField));
			}

			final MiSet<MiKey> keyFieldsSer = McTypeSafe.createHashSet();
			for (final String aKeyField : this.aKeyFields) {
				keyFieldsSer.add(McKey.key(aKeyField));
			}

			final McRecordSpec valueDeserialized = new McRecordSpec(fieldsSer, keyFieldsSer, this.parentMap);
			return valueDeserialized;
		}

	}

}
