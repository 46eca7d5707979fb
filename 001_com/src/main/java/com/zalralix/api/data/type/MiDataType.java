package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/** A descriptor of a data type. <br>
 */
public interface MiDataType {

	public enum MeType {
		AMOUNT,
		STRING,
		INTEGER,
		BOOLEAN,
		DATE,
		TIME,
		POPUP,
		REAL,
		DATA_MAP;

		/** Converts a {@link MeType} to {@link MiDataType} expressed as an {@link MiOpt}. If {@code this} represents {@link #POPUP}, then {@link MiOpt#none()} is returned, since a popup type needs a key for creation.
		 *
		 * @return the {@link MiDataType} expressed as an {@link MiOpt} */
		public MiOpt<MiDataType> asDataTypeOpt() {
			// Starts as none, so POPUP and any constant missing from the switch give an empty
			// option.
			MiOpt<MiDataType> type = McOpt.none();
			switch (this) {
			case AMOUNT:
				type = McOpt.opt(McAmountDataType.get());
				break;
			case STRING:
				// STRING maps to the server-limited string type; a specific length goes through
				// asDataType(MiOpt<Integer>).
				type = McOpt.opt(McStringDataType.getServerLimited());
				break;
			case INTEGER:
				type = McOpt.opt(McIntegerDataType.get());
				break;
			case BOOLEAN:
				type = McOpt.opt(McBooleanDataType.get());
				break;
			case DATE:
				type = McOpt.opt(McDateDataType.get());
				break;
			case TIME:
				type = McOpt.opt(McTimeDataType.get());
				break;
			case POPUP:
				type = McOpt.none();
				break;
			case REAL:
				type = McOpt.opt(McRealDataType.get());
				break;
			case DATA_MAP:
				type = McOpt.opt(McDataMapDataType.get());
				break;
			default:
				break;
			}
			return type;
		}

		/** Converts a {@link MeType} to {@link MiDataType}. If {@code this} represents {@link #POPUP}, the popup type is created from the given type name.
		 *
		 * @return the {@link MiDataType} */
		public MiDataType asDataType(MiKey typeName) {
			// POPUP is handled before asDataTypeOpt, whose result for POPUP is always empty.
			if (this == POPUP) { return McPopupDataType.get(typeName); }
			// get() relies on every other constant having a mapping in asDataTypeOpt.
			return asDataTypeOpt().get();
		}

		/** Converts a {@link MeType} to {@link MiDataType}. If {@code this} represents {@link #STRING} and a length is given, a string type of that length is returned.
		 *
		 * @return the {@link MiDataType} */
		public MiDataType asDataType(MiOpt<Integer> len) {
			// Without a length, STRING falls back to the server-limited type from asDataTypeOpt.
			if (this == STRING && len.isDefined()) { return McStringDataType.get(len); }
			return asDataTypeOpt().get();
		}

		/**
		 * The key is the constant's name, so renaming a constant changes its key.
		 */
		public MiKey asKey() {
			return McKey.key(name());
		}
	}

	MiKey getTypeName();

	/** Get the type constant of this data type.
	 *
	 * @return the type constant */
	MeType getType();

	/** Check if a type constant matches the type constant of this instance.
	 *
	 * @param type the type constant to match
	 * @return true if the type matches. False otherwise. */
	boolean isType(MeType type);

	McDataValue getNullValue();

	McDataValue getZeroValue();

	<R, E extends Throwable> R accept(MiDataTypeVisitor<R, E> visitor) throws E;

	<E extends Throwable> void accept(MiDataTypeVoidVisitor<E> visitor) throws E;

	MiOpt<? extends MiDataType> asPtr();

	@Override
	public String toString();

	boolean isSameKind(MiDataType that);

}
