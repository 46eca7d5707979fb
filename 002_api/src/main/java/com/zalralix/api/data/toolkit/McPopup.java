/*
 * Static helpers that build, read and render popup data values, each pairing a type name with a
 * literal name, an ordinal and a title. Every reading method passes its argument through asPopup,
 * which uses the data-value visitor to reject any other kind of value with an
 * IllegalArgumentException. The form type'literal links the two directions: of renders a popup
 * with asQualifiedValue, and val(MiKey, int) splits such a name with parseQualifiedName and
 * derives a title from the literal. The nil literal marks the null popup of a type and goes with
 * ordinal -1.
 */
package com.zalralix.api.data.toolkit;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class McPopup {

	/**
	 * Literal for the null popup; matched with isLike when building and written out as-is by
	 * asQualifiedValue.
	 */
	private static final String NIL_LITERAL = "nil";

	private McPopup() {
	}

	public static MiKey of(McDataValue value) {
		return asQualifiedValue(asPopup(value));
	}

	/**
	 * Builds a popup from a qualified name such as Color'Dark_Red. The name splits into type Color
	 * and literal Dark_Red, and the title becomes Dark Red. The four-argument val then checks the
	 * ordinal against the literal.
	 */
	public static McPopupDataValue val(MiKey qualifiedName, int ordinalValue) {
		// Only values below -1 are rejected here, because -1 is valid only with the nil literal
		// and that is checked later.
		if(ordinalValue < -1) {
			throw new IllegalArgumentException("Invalid ordinal value: " + ordinalValue);
		}
		MiKey[] decomposedName = parseQualifiedName(qualifiedName);
		MiKey typeName = decomposedName[0];
		MiKey literalName = decomposedName[1];
		return McPopup.val(typeName, literalName, ordinalValue, titleFromLiteral(literalName));
	}

	public static McPopupDataValue val(String qualifiedName, int ordinalValue) {
		return val(McKey.key(qualifiedName), ordinalValue);
	}

	public static McPopupDataValue val(MiKey typeName, MiKey literalName, int ordinalValue, MiText title) {
		// A nil literal returns the null popup of the type and ignores the title. So Color with
		// nil and -1 gives the null Color popup, while nil with 0 throws.
		if(literalName.isLike(NIL_LITERAL)) {
			if(ordinalValue != -1) {
				throw new IllegalArgumentException("Nil value must have ordinal value -1: got " + ordinalValue);
			}
			return McPopupDataValue.getNull(typeName);
		}
		// Every other literal needs a non-negative ordinal, so -1 is accepted only in the nil
		// branch above.
		if(ordinalValue < 0) {
			throw new IllegalArgumentException("Ordinal value -1 can only correspond to a nil value.");
		}
		return McPopupDataValue.create(title, typeName, literalName, ordinalValue);
	}

	public static McPopupDataValue val(String typeName, String literalName, int ordinalValue, String title) {
		return val(McKey.key(typeName), McKey.key(literalName), ordinalValue, McText.text(title));
	}

	public static McPopupDataValue val(McDataValue value) {
		return asPopup(value);
	}

	public static McPopupDataValue val(String valueString) {
		return McPopupDataValue.createRawPopup(valueString);
	}

	public static McPopupDataValue val(MiKey typeName, MiKey literalName) {
		return McPopupDataValue.createRawPopup(typeName, literalName);
	}

	public static McPopupDataValue val(MiKey typeName, MiLiteralName literalName) {
		return McPopupDataValue.createRawPopup(typeName, literalName);
	}

	public static McPopupDataValue val(String typeName, String literalName) {
		return McPopupDataValue.createRawPopup(typeName, literalName);
	}

	/**
	 * A missing field throws NoSuchElementException. A present field of another kind throws
	 * IllegalArgumentException from asPopup.
	 */
	public static McPopupDataValue val(MiDataValueMap valueMap, MiKey fieldName) {
		MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if(value.isDefined()) {
			return asPopup(value.get());
		} else {
			throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
		}
	}

	public static McPopupDataValue val(MiDataValueMap valueMap, String fieldName) {
		return val(valueMap, McKey.key(fieldName));
	}

	public static McPopupDataValue nil(MiKey typeName) {
		return McPopupDataValue.getNull(typeName);
	}

	public static McPopupDataValue nil(String typeName) {
		return nil(McKey.key(typeName));
	}

	public static boolean isNil(McDataValue value) {
		return asPopup(value).isNull();
	}

	public static int ordinalOf(MiDataValueMap valueMap, MiKey fieldName) {
		return ordinalOf(val(valueMap, fieldName));
	}

	public static int ordinalOf(MiDataValueMap valueMap, String fieldName) {
		return ordinalOf(val(valueMap, fieldName));
	}

	public static int ordinalOf(McDataValue value) {
		return asPopup(value).getValue();
	}

	public static boolean isRaw(McDataValue value) {
		return asPopup(value).isRaw();
	}

	/**
	 * The null check comes first because accept cannot be called on a null reference. Only
	 * visitPopup returns; every other kind throws an error that names it.
	 */
	private static McPopupDataValue asPopup(McDataValue value) {
		if(value == null) { throw new IllegalArgumentException("null value is illegal."); }
		return value.accept(new MiDataValueVisitor<McPopupDataValue>() {
			@Override
			public McPopupDataValue visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected popup");
			}

			@Override
			public McPopupDataValue visitInteger(McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected popup");
			}

			@Override
			public McPopupDataValue visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected popup");
			}

			@Override
			public McPopupDataValue visitReal(McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected popup");
			}

			@Override
			public McPopupDataValue visitString(McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected popup");
			}

			@Override
			public McPopupDataValue visitTime(McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected popup");
			}

			@Override
			public McPopupDataValue visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected popup");
			}

			@Override
			public McPopupDataValue visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected popup");
			}

			@Override
			public McPopupDataValue visitPopup(McPopupDataValue value) {
				return value;
			}
		});
	}

	/**
	 * Renders type'literal, or type'nil for the null popup. A literal containing a space is
	 * wrapped in backslashes, so Color with Dark Red gives Color'\Dark Red\, which
	 * parseQualifiedName splits back into the same two parts.
	 */
	private static MiKey asQualifiedValue(McPopupDataValue value) {
		@SuppressWarnings("null")
		StringBuffer sb = new StringBuffer(value.getType().getTypeName().asString()).append("'");
		if(value.isNull()) {
			sb.append(NIL_LITERAL);
		} else {
			@SuppressWarnings("null")
			String literal = value.getLiteralName().asString();
			if(literal.contains(" ")) {
				sb.append('\\').append(literal).append('\\');
			} else {
				sb.append(literal);
			}
		}
		return McKey.key(sb.toString());
	}

	/**
	 * StringTokenizer treats a run of quotes as one delimiter and drops empty tokens. So
	 * Color''Red still yields two tokens, while Color'Red'x and 'Red yield three and one and are
	 * rejected.
	 */
	private static MiKey[] parseQualifiedName(MiKey qualifiedName) {
		@SuppressWarnings("null")String qn = qualifiedName.asString();
		StringTokenizer st = new StringTokenizer(qn, "'");
		if(st.countTokens() != 2) {
			throw new IllegalArgumentException("Cannot parse qualified name: " + qn);
		}
		@SuppressWarnings("null")String typeName = st.nextToken();
		String literalName = st.nextToken();
		// Strips the backslash wrapping that asQualifiedValue adds. Both ends are required, so
		// \Dark Red stays unchanged.
		if(literalName.startsWith("\\") && literalName.endsWith("\\")) {
			literalName = literalName.substring(1, literalName.length() - 1);
		}
		return new MiKey[] {
				McKey.key(typeName),
				McKey.key(literalName)
		};

	}

	/**
	 * The nil literal gets an empty title. Other literals have each underscore replaced by a
	 * space, so Dark_Red becomes Dark Red.
	 */
	private static MiText titleFromLiteral(MiKey literalName) {
		if(literalName.isLike(NIL_LITERAL)) {
			return McText.empty();
		}
		@SuppressWarnings("null")String title = literalName.asString().replaceAll("_", " ");
		return McText.text(title);
	}


}
