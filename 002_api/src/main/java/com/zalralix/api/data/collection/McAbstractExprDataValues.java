/*
 * Abstract value store that keeps every field as an expression in one McExpressionValueMap, which
 * it shares with the superclass. A field whose stored expression the analyzer reports as constant
 * counts as simple, and any other field counts as complex. Typed setters parse or accept an
 * expression and record its source string and MeType in a side map, and untyped setters clear that
 * entry, so getExprInfo can report a declared type. Typed getters evaluate a field against a
 * caller-supplied MiEvaluationContext and convert the result through the toolkit helpers. The
 * resolved-copy methods evaluate every field at once into a record or into a new instance, and a
 * nested builder assembles evaluation contexts with chainable add calls.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.container.McExpressionValueMap;
import com.zalralix.api.data.context.McContextFactory;
import com.zalralix.api.data.context.MiContextFactory;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.analysis.McExpressionAnalyzer;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;

/** abstract class implementing value storage, which supports maintaining simple values, expression values and expression
 * strings with their optional types */
public abstract class McAbstractExprDataValues<CDV extends McAbstractExprDataValues, IDV extends MiGenericExprDataAdmission<IDV>>
		extends McAbstractGenericDataValues<IDV>
		implements MiGenericExprDataAdmission<IDV>, Serializable {

	/**
	 * Fixed serialization version for this Serializable base; changing it makes previously
	 * serialized instances unreadable by the new class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the expression of every field, simple or complex. The same instance goes to the
	 * superclass constructor, so values written there and expressions written here share one
	 * storage.
	 */
	private final McExpressionValueMap expressionValues;
	/**
	 * Only the typed setExpr path adds entries and internalSetExpr removes them, so a field whose
	 * latest expression was stored untyped has no entry. createCopy fills this map only with infos
	 * whose type is defined.
	 */
	private final MiMap<MiKey, MiExprInfo> declaredTypedExpressions; // records the expression strings and their types for fields which have been specified using set[...]Expr

	/**
	 * Both maps are stored as passed, not copied. The caller's declaration map therefore becomes
	 * this instance's live record, and later typed setters write into it.
	 */
	protected McAbstractExprDataValues(final McExpressionValueMap expressionValues, final MiMap<MiKey, MiExprInfo> knownDeclarations) {
		super(expressionValues);
		this.expressionValues = expressionValues;
		this.declaredTypedExpressions = knownDeclarations;
	}

	/** creates a IDV using this instance */
	protected abstract IDV createInterface();

	/** simple factory for creating CDV */
	public interface MiFactory<C extends McAbstractExprDataValues<C, I>, I extends MiGenericExprDataAdmission<I>> {
		/**
		 * Lets createCopy build the concrete subclass from a freshly filled value map and
		 * declaration map without knowing that subclass's constructor.
		 */
		C create(McExpressionValueMap expressionValues, MiMap<MiKey, MiExprInfo> knownDeclarations);
	}

	/** creates a CDV */
	protected abstract CDV createThis();

	/////////////////////////////////// N E W   E X P R E S S I O N S ///////////////////////////////

	/**
	 * parses the given expr and returns the resulting MiExpression
	 *
	 * @param fieldName only used for log information
	 * @param expr the expression to parse
	 * @param clazz expected result type for expression
	 * @return expression resulting from parsing expr
	 */
	private static <DV extends McDataValue> MiExpression<DV> parseExpr(final MiKey fieldName, final String expr, final Class<DV> clazz) {
		// The expected result class goes straight to McExpressionParser. Any failure, in parsing
		// or otherwise, is rethrown as an McError naming the expression and the field, with the
		// original exception as cause; the field name serves only that message.
		try {
			return McExpressionParser.parser(expr, clazz).parse();
		}
		catch (final Exception e) {
			throw McError.create("Error in expression '" + expr + "' for field '" + fieldName.asString() + "'", e);
		}
	}

	/**
	 * a copy of the expression data values provided, the copy is returned as CDV
	 *
	 * @param parFactory used to provide the resulting instance
	 * @param exprDataValues to copy
	 * @return a copy of the provided exprDataValues, as effectively an instance of CDV
	 */
	protected static <C extends McAbstractExprDataValues<C, I>, I extends MiGenericExprDataAdmission<I>, V extends MiGenericExprDataInspector> C createCopy(
			final MiFactory<C, I> parFactory, final V exprDataValues) {
		// Builds a detached copy by reading the source field by field. Simple fields copy their
		// current value, and complex fields are re-parsed from their expression string, so the
		// copy holds newly parsed expressions. Both maps are fresh objects, so later changes to
		// the copy never reach the source's maps.
		MiMap<MiKey, MiExprInfo> knownDeclarations = McTypeSafe.createHashMap();
		McExpressionValueMap copyValMap = McExpressionValueMap.create();

		for (MiKey fieldName : exprDataValues.fieldNames()) {
			if (exprDataValues.isSimpleValueField(fieldName)) {
				copyValMap.putTS(fieldName, exprDataValues.getVal(fieldName));
			}
			else { // complex value
				MiExprInfo exprInfo = exprDataValues.getExprInfo(fieldName);
				// A complex field whose info has no type is left out of the declarations, so it
				// ends up untyped in the copy as well.
				if (exprInfo.getType().isDefined()) { // we have a declared type for this expr, so record it
					knownDeclarations.putTS(fieldName, exprInfo);
				}
				// Parsed as plain McDataValue rather than as the declared type's class. A string
				// that does not parse throws from parseExpr, and the message names the field.
				copyValMap.putTS(fieldName, parseExpr(fieldName, exprInfo.asString(), McDataValue.class));
			}
		}

		return parFactory.create(copyValMap, knownDeclarations);
	}

	/** query methods for complex field status */

	/** returns an analyzer for the expression of the given field */
	private McExpressionAnalyzer<? extends McDataValue> getExprAnalyzer(final MiKey fieldName) {
		// Builds a raw-typed analyzer over the stored, unevaluated expression. A new analyzer is
		// created on every call, so each simple or complex query re-analyzes the expression.
		MiExpression<? extends McDataValue> expr = internalGetExpr(fieldName);
		return new McExpressionAnalyzer(expr);
	}

	@Override
	public boolean isSimpleValueField(final MiKey fieldName) {
		// A field is simple exactly when its stored expression is reported constant, whichever
		// setter stored it.
		return getExprAnalyzer(fieldName).isConstant();
	}

	@Override
	public boolean isSimpleValueField(final String fieldName) {
		return isSimpleValueField(McKey.key(fieldName));
	}

	@Override
	public boolean isComplexValueField(final MiKey fieldName) {
		// The exact negation of isSimpleValueField, so every field belongs to exactly one of the
		// two groups.
		return !isSimpleValueField(fieldName);
	}

	@Override
	public boolean isComplexValueField(final String fieldName) {
		return isComplexValueField(McKey.key(fieldName));
	}

	@Override
	public MiCollection<MiKey> complexValueFieldNames() {
		// Re-analyzes every field's expression on each call. The result is a new list in
		// fieldNames() order, so a caller can change it without affecting this store.
		MiList<MiKey> complexValues = McTypeSafe.createArrayList();
		for (MiKey fieldName : fieldNames()) {
			if (isComplexValueField(fieldName)) {
				complexValues.add(fieldName);
			}
		}
		return complexValues;
	}

	@Override
	public MiCollection<MiKey> simpleValueFieldNames() {
		// Mirror of complexValueFieldNames. Together the two lists cover every field name exactly
		// once.
		MiList<MiKey> simpleValues = McTypeSafe.createArrayList();
		for (MiKey fieldName : fieldNames()) {
			if (isSimpleValueField(fieldName)) {
				simpleValues.add(fieldName);
			}
		}
		return simpleValues;
	}

	/////////////////////////////////// E X P R E S S I O N S ///////////////////////////////

	private <DV extends McDataValue> IDV internalSetExpr(final MiKey key, final MiExpression<DV> expr) {
		// Storing without a type must drop any old declaration. Otherwise a field first set by a
		// typed setter and then overwritten with an untyped expression would still report the
		// stale type and string from getExprInfo.
		expressionValues.putTS(key, expr);
		declaredTypedExpressions.removeTS(key);
		return getThis();
	}

	/**
	 * Order matters here. internalSetExpr first removes any old declaration, then the new type and
	 * string are recorded, so afterwards getExprInfo reports exactly this pair for a complex
	 * field.
	 */
	private <DV extends McDataValue> IDV setExpr(final MiKey fieldName, final MiExpression<DV> expr, final String exprString, final MeType type) {
		// store the expression
		internalSetExpr(fieldName, expr);
		// stored so we later can capture the type and expression string in getExprInfo()
		declaredTypedExpressions.putTS(fieldName, new McExprInfo(type, exprString));
		return getThis();
	}

	private <DV extends McDataValue> IDV setExpr(final MiKey fieldName, final String expr, final Class<DV> clazz, final MeType type) {
		// Parsing happens before anything is stored, so a malformed string throws and leaves the
		// field's previous expression and declaration untouched. The given source text, not a
		// re-rendered tree, becomes the recorded string.
		final MiExpression<DV> extracted = parseExpr(fieldName, expr, clazz);
		return setExpr(fieldName, extracted, expr, type);
	}

	////////////////////////////////// A M O U N T /////////////////////////////////

	private IDV setAmountExpr(final MiKey fieldName, final MiExpression<McAmountDataValue> expr, final String exprString) {
		// Shared by the overload that takes a ready expression. That overload has no source text,
		// so it records the tree's toString instead.
		return setExpr(fieldName, expr, exprString, MeType.AMOUNT);
	}

	@Override
	public IDV setAmountExpr(final MiKey fieldName, final MiExpression<McAmountDataValue> expr) {
		// The recorded string is the tree's toString rendering, and getExprInfo later reports that
		// rendering for this field.
		return setAmountExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setAmountExpr(final MiKey fieldName, final String expr) {
		// Parses against McAmountDataValue and tags the field AMOUNT. The generic setExpr switch
		// also lands here for MeType.AMOUNT.
		return setExpr(fieldName, expr, McAmountDataValue.class, MeType.AMOUNT);
	}

	@Override
	public IDV setAmountExpr(final String fieldName, final MiExpression<McAmountDataValue> expr) {
		// Converts the name with McKey.key and delegates, so string and key forms address the same
		// field. The other string-keyed overloads work the same way.
		return setAmountExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setAmountExpr(final String fieldName, final String expr) {
		return setAmountExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// B O O L E A N /////////////////////////////////

	private IDV setBoolExpr(final MiKey fieldName, final MiExpression<McBooleanDataValue> expr, final String exprString) {
		// Same pattern as the amount setters, with BOOLEAN as the recorded type.
		return setExpr(fieldName, expr, exprString, MeType.BOOLEAN);
	}

	@Override
	public IDV setBoolExpr(final MiKey fieldName, final MiExpression<McBooleanDataValue> expr) {
		// With no source text available, the tree's toString becomes the recorded string.
		return setBoolExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setBoolExpr(final MiKey fieldName, final String expr) {
		// Parses against McBooleanDataValue. A string whose result is not boolean fails in
		// parseExpr before anything is stored.
		return setExpr(fieldName, expr, McBooleanDataValue.class, MeType.BOOLEAN);
	}

	@Override
	public IDV setBoolExpr(final String fieldName, final MiExpression<McBooleanDataValue> expr) {
		return setBoolExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setBoolExpr(final String fieldName, final String expr) {
		return setBoolExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// I N T E G E R /////////////////////////////////

	private IDV setIntExpr(final MiKey fieldName, final MiExpression<McIntegerDataValue> expr, final String exprString) {
		// Records the INTEGER type together with the rendering the public overload passes in.
		return setExpr(fieldName, expr, exprString, MeType.INTEGER);
	}

	@Override
	public IDV setAll(final IDV cdv) {
		for (MiKey fieldName : cdv.fieldNames()) {
			// Complex fields pass the source's expression to the untyped setExpr, which clears any
			// declared type this store had for that field. Simple fields are copied by value
			// through setVal.
			if (cdv.isComplexValueField(fieldName)) {
				setExpr(fieldName, cdv.getExpr(fieldName));
			}
			else {
				setVal(fieldName, cdv.getVal(fieldName));
			}
		}
		return getThis();
	}

	@Override
	public IDV setIntExpr(final MiKey fieldName, final MiExpression<McIntegerDataValue> expr) {
		// Uses the tree's toString as the recorded expression string.
		return setIntExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setIntExpr(final MiKey fieldName, final String expr) {
		// Parses against McIntegerDataValue and tags the field INTEGER.
		return setExpr(fieldName, expr, McIntegerDataValue.class, MeType.INTEGER);
	}

	@Override
	public IDV setIntExpr(final String fieldName, final MiExpression<McIntegerDataValue> expr) {
		return setIntExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setIntExpr(final String fieldName, final String expr) {
		return setIntExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// R E A L /////////////////////////////////

	private IDV setRealExpr(final MiKey fieldName, final MiExpression<McRealDataValue> expr, final String exprString) {
		// Records the REAL type for the stored expression.
		return setExpr(fieldName, expr, exprString, MeType.REAL);
	}

	@Override
	public IDV setRealExpr(final MiKey fieldName, final MiExpression<McRealDataValue> expr) {
		// The recorded string is the tree's toString rendering.
		return setRealExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setRealExpr(final MiKey fieldName, final String expr) {
		// Parses against McRealDataValue and tags the field REAL.
		return setExpr(fieldName, expr, McRealDataValue.class, MeType.REAL);
	}

	@Override
	public IDV setRealExpr(final String fieldName, final MiExpression<McRealDataValue> expr) {
		return setRealExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setRealExpr(final String fieldName, final String expr) {
		return setRealExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// S T R I N G /////////////////////////////////

	private IDV setStrExpr(final MiKey fieldName, final MiExpression<McStringDataValue> expr, final String exprString) {
		// Records the STRING type for the stored expression.
		return setExpr(fieldName, expr, exprString, MeType.STRING);
	}

	@Override
	public IDV setStrExpr(final MiKey fieldName, final MiExpression<McStringDataValue> expr) {
		// The recorded string is the tree's toString rendering.
		return setStrExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setStrExpr(final MiKey fieldName, final String expr) {
		// Parses against McStringDataValue and tags the field STRING.
		return setExpr(fieldName, expr, McStringDataValue.class, MeType.STRING);
	}

	@Override
	public IDV setStrExpr(final String fieldName, final MiExpression<McStringDataValue> expr) {
		return setStrExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setStrExpr(final String fieldName, final String expr) {
		return setStrExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// D A T E /////////////////////////////////

	private IDV setDateExpr(final MiKey fieldName, final MiExpression<McDateDataValue> expr, final String exprString) {
		// Records the DATE type for the stored expression.
		return setExpr(fieldName, expr, exprString, MeType.DATE);
	}

	@Override
	public IDV setDateExpr(final MiKey fieldName, final MiExpression<McDateDataValue> expr) {
		// The recorded string is the tree's toString rendering.
		return setDateExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setDateExpr(final MiKey fieldName, final String expr) {
		// Parses against McDateDataValue and tags the field DATE.
		return setExpr(fieldName, expr, McDateDataValue.class, MeType.DATE);
	}

	@Override
	public IDV setDateExpr(final String fieldName, final MiExpression<McDateDataValue> expr) {
		return setDateExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setDateExpr(final String fieldName, final String expr) {
		return setDateExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// T I M E /////////////////////////////////

	private IDV setTimeExpr(final MiKey fieldName, final MiExpression<McTimeDataValue> expr, final String exprString) {
		// Records the TIME type for the stored expression.
		return setExpr(fieldName, expr, exprString, MeType.TIME);
	}

	@Override
	public IDV setTimeExpr(final MiKey fieldName, final MiExpression<McTimeDataValue> expr) {
		// The recorded string is the tree's toString rendering.
		return setTimeExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setTimeExpr(final MiKey fieldName, final String expr) {
		// Parses against McTimeDataValue and tags the field TIME.
		return setExpr(fieldName, expr, McTimeDataValue.class, MeType.TIME);
	}

	@Override
	public IDV setTimeExpr(final String fieldName, final MiExpression<McTimeDataValue> expr) {
		return setTimeExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setTimeExpr(final String fieldName, final String expr) {
		return setTimeExpr(McKey.key(fieldName), expr);
	}

	////////////////////////////////// P O P U P /////////////////////////////////

	private IDV setPopupExpr(final MiKey fieldName, final MiExpression<McPopupDataValue> expr, final String exprString) {
		// Records the POPUP type for the stored expression.
		return setExpr(fieldName, expr, exprString, MeType.POPUP);
	}

	@Override
	public IDV setPopupExpr(final MiKey fieldName, final MiExpression<McPopupDataValue> expr) {
		// The recorded string is the tree's toString rendering.
		return setPopupExpr(fieldName, expr, expr.getTree().toString());
	}

	@Override
	public IDV setPopupExpr(final MiKey fieldName, final String expr) {
		// Parses against McPopupDataValue and tags the field POPUP.
		return setExpr(fieldName, expr, McPopupDataValue.class, MeType.POPUP);
	}

	@Override
	public IDV setPopupExpr(final String fieldName, final MiExpression<McPopupDataValue> expr) {
		return setPopupExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setPopupExpr(final String fieldName, final String expr) {
		return setPopupExpr(McKey.key(fieldName), expr);
	}

	@Override
	public IDV setExpr(final String fieldName, final String expr, final MeType type) {
		return setExpr(McKey.key(fieldName), expr, type);
	}

	@Override
	public IDV setExpr(final MiKey fieldName, final String expr, final MeType type) {
		// Dispatches to the typed string setter, so the expression is parsed against the matching
		// data-value class and the declaration records the given type. Any other MeType, for
		// example DATA_MAP, reaches the default and throws a not-supported error before anything
		// is stored.
		switch (type) {
		case AMOUNT:
			return setAmountExpr(fieldName, expr);
		case STRING:
			return setStrExpr(fieldName, expr);
		case INTEGER:
			return setIntExpr(fieldName, expr);
		case BOOLEAN:
			return setBoolExpr(fieldName, expr);
		case DATE:
			return setDateExpr(fieldName, expr);
		case TIME:
			return setTimeExpr(fieldName, expr);
		case POPUP:
			return setPopupExpr(fieldName, expr);
		case REAL:
			return setRealExpr(fieldName, expr);
		default:
			throw McError.createNotSupported("Unsupported expression-type " + type);
		}
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final MiKey fieldName, final MiExpression<DV> expr, final MeType type) {
		// Renders the expression to a string and re-parses it through the typed path. Only the
		// rendered string is passed on, so the stored expression is a newly parsed one, and a
		// rendering that does not parse back throws from parseExpr.
		return setExpr(fieldName, expr.getTree().toString(), type);
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final String fieldName, final MiExpression<DV> expr, final MeType type) {
		return setExpr(McKey.key(fieldName), expr, type);
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final MiKey fieldName, final MiExpression<DV> partiallyEvaluatedExpr, final MiOpt<MeType> typeOpt) {
		// With a type, the expression is re-parsed and tagged through the typed path. Without one,
		// it is stored as given and any earlier declaration for the field is removed;
		// createResolvedCopy relies on this to keep a declared type on partially evaluated
		// expressions.
		if (typeOpt.isDefined()) {
			return setExpr(fieldName, partiallyEvaluatedExpr, typeOpt.get());
		}
		else {
			return setExpr(fieldName, partiallyEvaluatedExpr);
		}
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final String fieldName, final MiExpression<DV> partiallyEvaluatedExpr, final MiOpt<MeType> typeOpt) {
		return setExpr(McKey.key(fieldName), partiallyEvaluatedExpr, typeOpt);
	}

	@Override
	public IDV setExpr(final String fieldName, final McStringDataValue expr, final MeType exprType) {
		return setExpr(McKey.key(fieldName), expr, exprType);
	}

	@Override
	public IDV setExpr(final MiKey fieldName, final McStringDataValue expr, final MeType exprType) {
		// The string data value's content is taken as expression source text, not as a literal
		// string value, and is parsed against the requested type.
		return setExpr(fieldName, expr.stringValue(), exprType);
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final MiKey fieldName, final MiExpression<DV> expr) {
		// Untyped storage: afterwards the field has no declaration, so for a complex field
		// getExprInfo falls back to an info without a type.
		return internalSetExpr(fieldName, expr);
	}

	@Override
	public <DV extends McDataValue> IDV setExpr(final String fieldName, final MiExpression<DV> expr) {
		return setExpr(McKey.key(fieldName), expr);
	}

	//////////////////////////////////// G E T  E X P R ///////////////////////////

	/** represents an expression string and its optional type */
	private static final class McExprInfo implements MiExprInfo {
		/**
		 * Immutable pair of optional type and source string, returned by getExprInfo and stored in
		 * the declaration map. The one-argument constructor produces a none type, which createCopy
		 * treats as undeclared.
		 */
		private final MiOpt<MeType> type;
		private final String exprString;

		private McExprInfo(final MeType type, final String exprString) {
			this.type = McOpt.opt(type);
			this.exprString = exprString;
		}

		private McExprInfo(final String exprString) {
			this.type = McOpt.none();
			this.exprString = exprString;
		}

		@Override
		public MiOpt<MeType> getType() {
			return type;
		}

		@Override
		public String asString() {
			return exprString;
		}

		@Override
		public String toString() {
			// Example: the string "a + b" with no type gives "a + b <unknown type>". With a type,
			// the result is the string followed by " of type " and the type's own text.
			StringBuilder sb = new StringBuilder();
			sb.append(asString());
			MiOpt<MeType> theType = getType();
			if (theType.isNone()) {
				sb.append(" <unknown type>");
			}
			else {
				sb.append(" of type ").append(theType.get());
			}
			return sb.toString();
		}
	}

	@Override
	public MiExprInfo getExprInfo(final MiKey fieldName) {
		// Simple fields describe their current value: the type comes from the stored value and the
		// string from the tree's asString, and no declaration lookup happens. Complex fields
		// prefer the recorded declaration and otherwise fall back to an untyped info built from
		// the tree's toString.
		if (isSimpleValueField(fieldName)) {
			McDataValue val = expressionValues.getTS(fieldName);
			// DATA_MAP values are not supported as expressions
			if (val.getType().getType() == MeType.DATA_MAP) {
				// Reported through McAssert.fail with the offending type and value. The generic
				// setExpr switch has no DATA_MAP case, so such an info could not be fed back into
				// a typed setter.
				McAssert.fail("Unsupported expression type", val.getType().getType(), val);
			}
			return new McExprInfo(val.getType().getType(), internalGetExpr(fieldName).getTree().asString());
		}
		else {
			// An entry exists only when the field's latest expression came through a typed setter,
			// because any untyped setExpr since then would have removed it.
			MiOpt<MiExprInfo> declaredExprInfo = declaredTypedExpressions.getOptTS(fieldName);
			if (declaredExprInfo.isDefined()) {
				return declaredExprInfo.get();
			}
			else {
				return new McExprInfo(internalGetExpr(fieldName).getTree().toString());
			}
		}
	}

	@Override
	public MiExprInfo getExprInfo(final String fieldName) {
		return getExprInfo(McKey.key(fieldName));
	}

	//////////////////////////////////// G E T T E R S  ///////////////////////////

	////////////////////////////////// A M O U N T /////////////////////////////////

	@Override
	public BigDecimal getAmount(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, so a missing field or an unresolvable expression throws a
		// descriptive error before McAmount.of converts the value.
		return McAmount.of(internalGet(fieldKey, context));
	}

	@Override
	public BigDecimal getAmount(final String fieldKey, final MiEvaluationContext context) {
		return getAmount(McKey.key(fieldKey), context);
	}

	@Override
	public BigDecimal getAmountOrElse(final MiKey fieldKey, final BigDecimal defaultValue, final MiEvaluationContext context) {
		// The default applies only when the field is absent. A field that exists but cannot be
		// resolved still throws from getAmount and does not yield the default.
		if (contains(fieldKey)) {
			return getAmount(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public BigDecimal getAmountOrElse(final String fieldKey, final BigDecimal defaultValue, final MiEvaluationContext context) {
		return getAmountOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McAmountDataValue getAmountVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal, which reads the value map directly instead of using
		// internalGet. McAmount.val then converts the result to the amount data-value type.
		return McAmount.val(getVal(fieldKey, context));
	}

	@Override
	public McAmountDataValue getAmountVal(final String fieldKey, final MiEvaluationContext context) {
		return getAmountVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// B O O L E A N /////////////////////////////////

	@Override
	public boolean getBool(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, so failures carry the field name before McBool.of converts
		// the value.
		return McBool.of(internalGet(fieldKey, context));
	}

	@Override
	public boolean getBool(final String fieldKey, final MiEvaluationContext context) {
		return getBool(McKey.key(fieldKey), context);
	}

	@Override
	public boolean getBoolOrElse(final MiKey fieldKey, final boolean defaultValue, final MiEvaluationContext context) {
		// Falls back only for a missing field; an existing but unresolvable field still throws.
		if (contains(fieldKey)) {
			return getBool(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public boolean getBoolOrElse(final String fieldKey, final boolean defaultValue, final MiEvaluationContext context) {
		return getBoolOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McBooleanDataValue getBoolVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal, bypassing internalGet's error messages, and converts with
		// McBool.val.
		return McBool.val(getVal(fieldKey, context));
	}

	@Override
	public McBooleanDataValue getBoolVal(final String fieldKey, final MiEvaluationContext context) {
		return getBoolVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// D A T E /////////////////////////////////

	@Override
	public GregorianCalendar getDate(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, then converts with McDate.of.
		return McDate.of(internalGet(fieldKey, context));
	}

	@Override
	public GregorianCalendar getDate(final String fieldKey, final MiEvaluationContext context) {
		return getDate(McKey.key(fieldKey), context);
	}

	@Override
	public GregorianCalendar getDateOrElse(final MiKey fieldKey, final GregorianCalendar defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; resolution failures of an existing field propagate.
		if (contains(fieldKey)) {
			return getDate(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public GregorianCalendar getDateOrElse(final String fieldKey,
			final GregorianCalendar defaultValue, final MiEvaluationContext context) {
		return getDateOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McDateDataValue getDateVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal and converts with McDate.val.
		return McDate.val(getVal(fieldKey, context));
	}

	@Override
	public McDateDataValue getDateVal(final String fieldKey, final MiEvaluationContext context) {
		return getDateVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// I N T E G E R /////////////////////////////////

	@Override
	public int getInt(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, then converts with McInt.of.
		return McInt.of(internalGet(fieldKey, context));
	}

	@Override
	public int getInt(final String fieldKey, final MiEvaluationContext context) {
		return getInt(McKey.key(fieldKey), context);
	}

	@Override
	public int getIntOrElse(final MiKey fieldKey, final int defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; resolution failures of an existing field propagate.
		if (contains(fieldKey)) {
			return getInt(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public int getIntOrElse(final String fieldKey, final int defaultValue, final MiEvaluationContext context) {
		return getIntOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McIntegerDataValue getIntVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal and converts with McInt.val.
		return McInt.val(getVal(fieldKey, context));
	}

	@Override
	public McIntegerDataValue getIntVal(final String fieldKey, final MiEvaluationContext context) {
		return getIntVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// P O P U P /////////////////////////////////

	@Override
	public int getPopupOrdinal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Goes through getPopupVal rather than internalGet, and McPopup.ordinalOf takes the
		// ordinal from the resulting popup data value.
		return McPopup.ordinalOf(getPopupVal(fieldKey, context));
	}

	@Override
	public int getPopupOrdinal(final String fieldKey, final MiEvaluationContext context) {
		return getPopupOrdinal(McKey.key(fieldKey), context);
	}

	@Override
	public int getPopupOrdinalOrElse(final MiKey fieldKey, final int defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; an existing field is always evaluated.
		if (contains(fieldKey)) {
			return getPopupOrdinal(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public int getPopupOrdinalOrElse(final String fieldKey, final int defaultValue, final MiEvaluationContext context) {
		return getPopupOrdinalOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public MiLiteralName getPopupLiteralName(final MiKey fieldKey, final MiEvaluationContext context) {
		// The literal name is read from the evaluated popup data value.
		return getPopupVal(fieldKey, context).getLiteralName();
	}

	@Override
	public MiLiteralName getPopupLiteralName(final String fieldKey, final MiEvaluationContext context) {
		return getPopupLiteralName(McKey.key(fieldKey), context);
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(final MiKey fieldKey, final MiLiteralName defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; an existing field is always evaluated.
		if (contains(fieldKey)) {
			return getPopupLiteralName(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(final String fieldKey, final MiLiteralName defaultValue, final MiEvaluationContext context) {
		return getPopupLiteralNameOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public MiKey getPopupType(final MiKey fieldKey, final MiEvaluationContext context) {
		// Returns the popup type's name key, not the selected literal, read from the evaluated
		// value's type.
		return getPopupVal(fieldKey, context).getType().getTypeName();
	}

	@Override
	public MiKey getPopupType(final String fieldKey, final MiEvaluationContext context) {
		return getPopupType(McKey.key(fieldKey), context);
	}

	@Override
	public MiKey getPopupTypeOrElse(final MiKey fieldKey, final MiKey defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; an existing field is always evaluated.
		if (contains(fieldKey)) {
			return getPopupType(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public MiKey getPopupTypeOrElse(final String fieldKey, final MiKey defaultValue, final MiEvaluationContext context) {
		return getPopupTypeOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McPopupDataValue getPopupVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Shared base of all popup accessors: evaluates through getVal and converts with
		// McPopup.val.
		return McPopup.val(getVal(fieldKey, context));
	}

	@Override
	public McPopupDataValue getPopupVal(final String fieldKey, final MiEvaluationContext context) {
		return getPopupVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// R E A L /////////////////////////////////

	@Override
	public BigDecimal getReal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, then converts with McReal.of.
		return McReal.of(internalGet(fieldKey, context));
	}

	@Override
	public BigDecimal getReal(final String fieldKey, final MiEvaluationContext context) {
		return getReal(McKey.key(fieldKey), context);
	}

	@Override
	public BigDecimal getRealOrElse(final MiKey fieldKey, final BigDecimal defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; resolution failures of an existing field propagate.
		if (contains(fieldKey)) {
			return getReal(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public BigDecimal getRealOrElse(final String fieldKey, final BigDecimal defaultValue, final MiEvaluationContext context) {
		return getRealOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McRealDataValue getRealVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal and converts with McReal.val.
		return McReal.val(getVal(fieldKey, context));
	}

	@Override
	public McRealDataValue getRealVal(final String fieldKey, final MiEvaluationContext context) {
		return getRealVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// S T R I N G /////////////////////////////////

	@Override
	public String getStr(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, then converts with McStr.of.
		return McStr.of(internalGet(fieldKey, context));
	}

	@Override
	public String getStr(final String fieldKey, final MiEvaluationContext context) {
		return getStr(McKey.key(fieldKey), context);
	}

	@Override
	public String getStrOrElse(final MiKey fieldKey, final String defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; resolution failures of an existing field propagate.
		if (contains(fieldKey)) {
			return getStr(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public String getStrOrElse(final String fieldKey, final String defaultValue, final MiEvaluationContext context) {
		return getStrOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McStringDataValue getStrVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal and converts with McStr.val.
		return McStr.val(getVal(fieldKey, context));
	}

	@Override
	public McStringDataValue getStrVal(final String fieldKey, final MiEvaluationContext context) {
		return getStrVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// T I M E /////////////////////////////////

	@Override
	public GregorianCalendar getTime(final MiKey fieldKey, final MiEvaluationContext context) {
		// Resolves through internalGet, then converts with McTime.of.
		return McTime.of(internalGet(fieldKey, context));
	}

	@Override
	public GregorianCalendar getTime(final String fieldKey, final MiEvaluationContext context) {
		return getTime(McKey.key(fieldKey), context);
	}

	@Override
	public GregorianCalendar getTimeOrElse(final MiKey fieldKey, final GregorianCalendar defaultValue, final MiEvaluationContext context) {
		// The default covers absence only; resolution failures of an existing field propagate.
		if (contains(fieldKey)) {
			return getTime(fieldKey, context);
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public GregorianCalendar getTimeOrElse(final String fieldKey,
			final GregorianCalendar defaultValue, final MiEvaluationContext context) {
		return getTimeOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public McTimeDataValue getTimeVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates through getVal and converts with McTime.val.
		return McTime.val(getVal(fieldKey, context));
	}

	@Override
	public McTimeDataValue getTimeVal(final String fieldKey, final MiEvaluationContext context) {
		return getTimeVal(McKey.key(fieldKey), context);
	}

	////////////////////////////////// D A T A  V A L U E /////////////////////////////////

	/** gets the value for the given fieldName from the internal expressionValues, failing if it cannot be resolved */
	private McDataValue internalGet(final MiKey fieldName, final MiEvaluationContext context) {
		// Works out the reason only after evaluation yields no value, checking in this order. A
		// missing field gives NoSuchElementException, a non-constant expression gives an error
		// quoting it, and otherwise the field is simple yet produced nothing, which gives a
		// generic error.
		MiOpt<McDataValue> value = getValOpt(fieldName, context);
		if (value.isDefined()) {
			return value.get();
		}
		if (!contains(fieldName)) {
			throw new NoSuchElementException("Field '" + fieldName.asString() + "' does not exist.");
		}
		if (isComplexValueField(fieldName)) {
			String expr = internalGetExpr(fieldName).getTree().asString();
			throw McError.create("Unable to resolve expression: '" + expr + "' for field: '" + fieldName.asString() + "'");
		}
		else {
			throw McError.create("Unknown error for field: " + fieldName.asString());
		}
	}

	@Override
	public McDataValue getVal(final MiKey fieldKey, final MiEvaluationContext context) {
		// Evaluates directly in the value map against context, without the field-specific messages
		// that internalGet adds.
		return expressionValues.get(fieldKey, context);
	}

	@Override
	public McDataValue getVal(final String fieldKey, final MiEvaluationContext context) {
		return getVal(McKey.key(fieldKey), context);
	}

	@Override
	public <TargetType extends McDataValue> TargetType getValOrElse(final MiKey fieldKey, final TargetType defaultValue, final MiEvaluationContext context) {
		final MiOpt<McDataValue> optVal = getValOpt(fieldKey, context);
		if (optVal.isDefined() && defaultValue.getClass().isInstance(optVal.get())) {
			// The preceding isInstance check has already matched the default's class, so each
			// visitor case returns the value under TargetType. Data-value kinds other than the
			// eight listed reach visitDefault and throw, even though the instance check passed.
			final TargetType result = optVal.get().accept(new McDefaultDataValueVisitor<TargetType>() {
				@Override
				public TargetType visitBoolean(final McBooleanDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitAmount(final McAmountDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitDate(final McDateDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitInteger(final McIntegerDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitPopup(final McPopupDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitReal(final McRealDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitString(final McStringDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitTime(final McTimeDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitDefault(final McDataValue value) {
					throw McError.create("Unsupported data-value-type: " + value.getClass());
				}
			});
			return result;
		}
		else {
			return defaultValue;
		}
	}

	@Override
	public <T extends McDataValue> T getValOrElse(final String fieldKey, final T defaultValue, final MiEvaluationContext context) {
		return getValOrElse(McKey.key(fieldKey), defaultValue, context);
	}

	@Override
	public MiOpt<McDataValue> getValOpt(final MiKey fieldKey, final MiEvaluationContext context) {
		// Optional evaluation used by internalGet, getValOrElse and createResolvedCopy. Each of
		// them treats a none result as an unresolved field.
		return expressionValues.getOptTS(fieldKey, context);
	}

	@Override
	public MiOpt<McDataValue> getValOpt(final String fieldKey, final MiEvaluationContext context) {
		return getValOpt(McKey.key(fieldKey), context);
	}

	////////////////////////////////// E X P R E S S I O N /////////////////////////////////

	/** gets the optional expression for the given fieldName from the internal expressionValues */
	private MiOpt<MiExpression<? extends McDataValue>> internalGetExprOpt(final MiKey fieldKey) {
		// Returns the stored, unevaluated expression, if any, without applying a context.
		return expressionValues.getExprOptTS(fieldKey);
	}

	@Override
	public MiOpt<MiExpression<? extends McDataValue>> getExprOpt(final MiKey fieldKey) {
		return internalGetExprOpt(fieldKey);
	}

	@Override
	public MiOpt<MiExpression<? extends McDataValue>> getExprOpt(final String fieldKey) {
		return getExprOpt(McKey.key(fieldKey));
	}

	private MiExpression<? extends McDataValue> internalGetExpr(final MiKey fieldKey) {
		// Returns the stored expression without evaluation. isSimpleValueField, getExprInfo and
		// internalGet all inspect this unevaluated form.
		return expressionValues.getExprTS(fieldKey);
	}

	@Override
	public MiExpression<? extends McDataValue> getExpr(final MiKey fieldKey) {
		return internalGetExpr(fieldKey);
	}

	@Override
	public MiExpression<? extends McDataValue> getExpr(final String fieldKey) {
		return getExpr(McKey.key(fieldKey));
	}

	@Override
	public MiExpression<? extends McDataValue> getExpr(final String fieldKey, final MiEvaluationContext context) {
		return getExpr(McKey.key(fieldKey), context);
	}

	@Override
	public MiExpression<? extends McDataValue> getExpr(final MiKey fieldName, final MiEvaluationContext context) {
		// Returns the field's expression partially evaluated against context; this call itself
		// writes nothing back into the store.
		MiExpression<? extends McDataValue> expr = getExpr(fieldName);
		return getExpr(expr, context);
	}

	/** returns the partially evaluated expression of the input */
	private MiExpression<? extends McDataValue> getExpr(final MiExpression<? extends McDataValue> expr, final MiEvaluationContext context) {
		// Any exception from partial evaluation is wrapped as an McError, so callers see a single
		// error type.
		try {
			return expr.partiallyEvaluate(context);
		}
		catch (Exception e) {
			throw McError.create(e);
		}
	}

	private boolean createResolvedCopy(final MiValueAdmission<? extends MiValueAdmission> values, final MiEvaluationContext context,
			final MiOpt<IDV> exprValuesOpt) {
		// Works in two modes chosen by exprValuesOpt. With none, each field's optional value,
		// including none for unresolved fields, is written into values; with an instance, resolved
		// fields become plain values and unresolved ones become partially evaluated expressions.
		// Returns whether every field resolved; three fields with one unresolved gives false, yet
		// all three are written.
		boolean allResolved = true;
		for (final MiKey fieldName : fieldNames()) {
			MiOpt<McDataValue> valOpt = getValOpt(fieldName, context);
			// The &= keeps the loop running after the first failure, so every field is still
			// written.
			allResolved &= valOpt.isDefined();
			if (exprValuesOpt.isNone()) {
				values.setVal(fieldName, valOpt);
			}
			else {
				if (valOpt.isDefined()) {
					exprValuesOpt.get().setVal(fieldName, valOpt.get());
				}
				else {
					MiExpression<? extends McDataValue> expr = getExpr(fieldName);
					// The type comes from getExprInfo so that a declared type survives. With a
					// type, setExpr re-renders and re-parses through the typed path; without one,
					// the partially evaluated expression is stored untyped.
					MiOpt<MeType> type = getExprInfo(fieldName).getType();
					MiExpression<? extends McDataValue> partiallyEvaluatedExpr = getExpr(expr, context);
					exprValuesOpt.get().setExpr(fieldName, partiallyEvaluatedExpr, type);
				}
			}
		}
		return allResolved;
	}

	@Override
	public IDV asResolvedCopy(final MiEvaluationContext context) {
		// The same new instance serves as both target arguments, so the expression mode runs. The
		// allResolved result is ignored because unresolved fields are kept as expressions.
		final IDV values = createInterface();
		createResolvedCopy(values, context, McOpt.opt(values));
		return values;
	}

	private MiOpt<MiRecordValue> copyResolvedValues(final MiEvaluationContext context, final boolean resolveAll) {
		// resolveAll decides what a partial result means. When false, the record is returned
		// regardless; when true, none is returned if any field stayed unresolved.
		final MiRecordValue values = McRecordValue.create();
		boolean ok = createResolvedCopy(values, context, McOpt.none());
		if (!ok && resolveAll) {
			return McOpt.none();
		}
		return McOpt.opt(values);
	}

	@Override
	public MiRecordValue copyResolvedValuesIfExists(final MiEvaluationContext context) {
		// With resolveAll false, the option is always defined, so get() never finds it empty.
		// Unresolved fields were passed to setVal as none options.
		return copyResolvedValues(context, false).get();
	}

	@Override
	public MiOpt<MiRecordValue> copyResolvedValuesOpt(final MiEvaluationContext context) {
		// Returns none as soon as any field stays unresolved, so a defined result means every
		// field resolved.
		return copyResolvedValues(context, true);
	}

	@Override
	public MiRecordValue copyResolvedValues(final MiEvaluationContext context) {
		// Turns the none case into an McError whose message carries the whole store's user string.
		MiOpt<MiRecordValue> values = copyResolvedValuesOpt(context);
		if (values.isNone()) {
			throw McError.create("Unable to resolve expressions in: " + asUserString());
		}
		return values.get();
	}

	//////////////////////////// O V E R R I D E S /////////////////////

	@Override
	protected String asUserString(final MiKey fieldName) {
		// If reading the value throws anything, it falls back to the field's expression string
		// from getExprInfo; Throwable is caught, so Errors are included. A field without a value
		// renders as McStr.EMPTY's user string.
		try {
			MiOpt<McDataValue> optVal = getOptTS(fieldName);
			return optVal.isDefined() ? optVal.get().asUserString() : McStr.EMPTY.asUserString();
		}
		catch (Throwable e) {
			MiExprInfo exprInfo = getExprInfo(fieldName);
			return exprInfo.asString();
		}
	}

	@Override
	protected String asLogString(final MiKey fieldName) {
		// Same fallback as asUserString, but a present value is rendered with asLogString. The
		// absent case still uses the user string of McStr.EMPTY.
		try {
			final MiOpt<McDataValue> optVal = getOptTS(fieldName);
			return optVal.isDefined() ? optVal.get().asLogString() : McStr.EMPTY.asUserString();
		}
		catch (Throwable e) {
			MiExprInfo exprInfo = getExprInfo(fieldName);
			return exprInfo.asString();
		}
	}

	//////////////////////////// C O N T E X T /////////////////////

	public static final class McContextBuilder extends McContextFactory implements MiContextFactory {
		/**
		 * Thin subclass of McContextFactory whose add overrides return McContextBuilder, so calls
		 * chain as create().add(...).add(...).build(). The no-argument and inspector constructors
		 * are private and reached only through the static create methods.
		 */
		private McContextBuilder() {
			super();
		}

		private McContextBuilder(final MiValueInspector valueInspector) {
			super(valueInspector);
		}

		/**
		 * The only public constructor: it passes the variable resolver straight to the factory.
		 */
		public McContextBuilder(final MiVariableResolver variableResolver) {
			super(variableResolver);
		}

		public static McContextBuilder create() {
			return new McContextBuilder();
		}

		public static McContextBuilder create(final MiValueInspector valueInspector) {
			return new McContextBuilder(valueInspector);
		}

		@Override
		public McContextBuilder add(final MiKey contextIdentifier, final MiValueInspector valueInspector) {
			// Registration is left to the factory. Returning this keeps the builder type, so calls
			// can keep chaining.
			super.add(contextIdentifier, valueInspector);
			return this;
		}

		@Override
		public McContextBuilder add(final String contextIdentifier, final MiValueInspector valueInspector) {
			// String-identifier form of add, likewise returning this for chaining.
			super.add(contextIdentifier, valueInspector);
			return this;
		}

		@Override
		public MiEvaluationContext build() {
			// Builds the context from everything registered so far, using the inherited factory
			// logic unchanged.
			return super.build();
		}
	}

}
