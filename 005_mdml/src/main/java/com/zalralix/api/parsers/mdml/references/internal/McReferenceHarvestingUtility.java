/*
 * Collects field references, expression function names and style names from an object by
 * reflection. It scans the object's public methods for parameterless String getters carrying a
 * McZalralixXmlType annotation, invokes them, and parses the returned string according to the
 * annotation's type name. Each public entry point wraps getClass().getMethods() and flatMaps one
 * of the per-method function classes over them; those classes call the private harvest helpers,
 * which repeat the getter and annotation check. Most invocation and parse failures become empty
 * results. Style-list parsing and title-expression checks inside reference harvesting are not
 * caught and reach the caller.
 */
package com.zalralix.api.parsers.mdml.references.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.McTitleExpression;
import com.zalralix.api.expression.title.McTitleExpressionUtil;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.grid.McMdmlGridRow;
import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow;
import com.zalralix.api.parsers.mdml.grid.MiMdmlGridRow.MiCell;
import com.zalralix.api.parsers.mdml.references.MeReferenceAnnotations;
import com.zalralix.api.parsers.mdml.references.MiAnnotatedReference;
import com.zalralix.api.parsers.mdml.style.McStyleAttributeParser;
import com.zalralix.api.parsers.mdml.style.MiMdmlStyleInvocation;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.analysis.McExpressionAnalyzer;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class McReferenceHarvestingUtility {

	private McReferenceHarvestingUtility() {}

	/**
	 * Matched against the annotation's type name with isLike, as are the grid, invocation-list and
	 * title keys, whereas the expression keys are matched by key equality or set membership.
	 */
	private static final MiKey FIELD_REFERENCE_TYPE = McKey.key("XFieldRefId");
	public static final MiKey GRID_CELLS_TYPE = McKey.key("XGridCells");
	public static final MiKey PLACEHOLDER_STRING_TYPE = McKey.key("XPlaceholderStringType");
	public static final MiKey EXPRESSION_LIST_TYPE = McKey.key("XExpressionListType");
	/**
	 * Each of these nine typed expression kinds is handled identically: the getter's string is
	 * parsed as a single expression. The set is made unmodifiable once static initialisation has
	 * filled it.
	 */
	public static final MiSet<MiKey> EXPRESSION_TYPES;
	static {
		final MiSet<MiKey> result = McTypeSafe.<MiKey> createHashSet();
		result.add(McKey.key("XExpressionType"));
		result.add(McKey.key("XBooleanExpressionType"));
		result.add(McKey.key("XIntegerExpressionType"));
		result.add(McKey.key("XRealExpressionType"));
		result.add(McKey.key("XAmountExpressionType"));
		result.add(McKey.key("XStringExpressionType"));
		result.add(McKey.key("XDateExpressionType"));
		result.add(McKey.key("XTimeExpressionType"));
		result.add(McKey.key("XEnumExpressionType"));
		EXPRESSION_TYPES = McTypeSafe.<MiKey> unmodifiableSet(result);
	}
	public static final MiKey INVOCATION_LIST_TYPE = McKey.key("XInvocationListType");
	public static final MiKey TITLE_EXPRESSION_TYPE = McKey.key("XTitleType");

	/**
	 * Consulted only by harvestReferencesFromProperty, so a getName getter is still scanned for
	 * expressions, grid cells and styles.
	 */
	private static final MiSet<String> EXCLUDE_METHODS = McTypeSafe.<String> createHashSet("getName");

	/**
	 * Returns an empty iterable for a null object. getMethods yields public methods, inherited
	 * ones included, and each is mapped to zero or more annotated references. Results are
	 * concatenated per method without merging, so the same key found by two getters appears twice.
	 * Every reference carries contextAnnotations plus one annotation naming its source.
	 */
	public static MiRichIterable<MiAnnotatedReference> harvestAllReferencesFromObject(final Object xObject, final EnumSet<MeReferenceAnnotations> contextAnnotations) {
		if ( xObject != null ) {
			final MiRichIterable<Method> methods = McRichIterable.<Method> wrap(xObject.getClass().getMethods());
			final MiFunction<Method, Iterable<? extends MiAnnotatedReference>> harvestAllReferencesFromObjectFunction = new McHarvestAllReferencesFromObject(xObject, contextAnnotations);

			return methods.flatMap(harvestAllReferencesFromObjectFunction);
		}

		return McRichIterable.<MiAnnotatedReference> empty();
	}

	/**
	 * Yields the function keys that McExpressionAnalyzer finds in every expression-typed property,
	 * in method order and without deduplication across methods.
	 */
	public static MiRichIterable<MiKey> harvestAllFunctionsFromObject(final Object xObject) {
		if ( xObject != null ) {
			final MiRichIterable<Method> methods = McRichIterable.<Method> wrap(xObject.getClass().getMethods());
			final MiFunction<Method, Iterable<? extends MiKey>> harvestAllFunctionsFromObjectFunction = new McHarvestAllFunctionsFromObject(xObject);

			return methods.flatMap(harvestAllFunctionsFromObjectFunction);
		}

		return McRichIterable.<MiKey> empty();
	}

	/**
	 * Yields style names only from properties whose type name is like the invocation-list key;
	 * each getter's names are deduplicated, but names repeated across getters are not.
	 */
	public static MiRichIterable<MiKey> harvestAllStylesFromObject(final Object xObject) {
		if ( xObject != null ) {
			final MiRichIterable<Method> methods = McRichIterable.<Method> wrap(xObject.getClass().getMethods());
			final MiFunction<Method, Iterable<? extends MiKey>> harvestAllStylesFromObjectFunction = new McHarvestAllStylesFromObject(xObject);

			return methods.flatMap(harvestAllStylesFromObjectFunction);
		}

		return McRichIterable.<MiKey> empty();
	}

	/**
	 * Chains expression harvesting for one method with function extraction, so a method that is
	 * not an annotated expression getter contributes nothing.
	 */
	private static class McHarvestAllFunctionsFromObject implements MiFunction<Method, Iterable<? extends MiKey>> {

		private final Object xObject;

		public McHarvestAllFunctionsFromObject (final Object xObject) {
			this.xObject = xObject;
		}

		@Override
		public Iterable<? extends MiKey> apply(final Method method) {
			return harvestExpressionsFromProperty(method, this.xObject).flatMap(McHarvestFunctionsFromExpression.INSTANCE);
		}

	}

	/**
	 * Gathers one method's references from three independent sources and tags each source with its
	 * own annotation on top of the shared context annotations.
	 */
	private static class McHarvestAllReferencesFromObject implements MiFunction<Method, Iterable<? extends MiAnnotatedReference>> {

		private final Object xObject;
		private final EnumSet<MeReferenceAnnotations> contextAnnotations;

		public McHarvestAllReferencesFromObject (final Object xObject, final EnumSet<MeReferenceAnnotations> contextAnnotations) {
			this.xObject = xObject;
			this.contextAnnotations = contextAnnotations;
		}

		@Override
		public Iterable<? extends MiAnnotatedReference> apply(final Method method) {
			// Direct property values (field reference, invocation list, title) are tagged
			// FROM_FIELD_ATTRIBUTE.
			final MiRichIterable<MiAnnotatedReference> referencesFromProperty = harvestReferencesFromProperty(method, this.xObject).map(new McWrapAsAnnotatedReference(this.contextAnnotations,
				MeReferenceAnnotations.FROM_FIELD_ATTRIBUTE));
			final MiRichIterable<MiAnnotatedReference> referencesFromExpressions = harvestExpressionsFromProperty(method, this.xObject).flatMap(McHarvestReferencesFromExpression.INSTANCE).map(
				new McWrapAsAnnotatedReference(this.contextAnnotations, MeReferenceAnnotations.FROM_EXPRESSION));
			final MiRichIterable<MiAnnotatedReference> referencesFromGridCells = harvestGridCellsFromProperty(method, this.xObject).flatMap(McHarvestReferencesFromGridCell.INSTANCE).map(
				new McWrapAsAnnotatedReference(this.contextAnnotations, MeReferenceAnnotations.FROM_GRID));
			// Order of the result is direct property references, then expression variables, then
			// grid field cells. The raw array is needed because generic arrays cannot be created.
			final MiRichIterable<MiAnnotatedReference> result = McRichIterable.<MiAnnotatedReference> concatMany(referencesFromProperty,
				new MiRichIterable[] { referencesFromExpressions, referencesFromGridCells });

			return result;
		}

	}

	private static class McHarvestAllStylesFromObject implements MiFunction<Method, Iterable<? extends MiKey>> {

		private final Object xObject;

		public McHarvestAllStylesFromObject (final Object xObject) {
			this.xObject = xObject;
		}

		@Override
		public Iterable<? extends MiKey> apply(final Method method) {
			return harvestStylesFromProperty(method, this.xObject);
		}

	}

	/**
	 * Swallows any analyzer failure so that a single bad expression removes only its own variables
	 * from the result.
	 */
	private enum McHarvestReferencesFromExpression implements MiFunction<MiExpression<McDataValue>, Iterable<? extends MiKey>> {
		INSTANCE;

		@Override
		public Iterable<MiKey> apply(final MiExpression<McDataValue> expression) {
			try {
				final McExpressionAnalyzer<McDataValue> exprAnalyzer = new McExpressionAnalyzer<McDataValue>(expression);
				return exprAnalyzer.getVariables();
			}
			catch ( final Exception ex ) {
				return McRichIterable.<MiKey> empty();
			}
		}

	}

	/**
	 * Same shape as the variable harvester but returns the analyzer's function keys; failures
	 * likewise yield an empty iterable.
	 */
	private enum McHarvestFunctionsFromExpression implements MiFunction<MiExpression<McDataValue>, Iterable<? extends MiKey>> {
		INSTANCE;

		@Override
		public Iterable<MiKey> apply(final MiExpression<McDataValue> expression) {
			try {
				final McExpressionAnalyzer<McDataValue> exprAnalyzer = new McExpressionAnalyzer<McDataValue>(expression);
				return exprAnalyzer.getFunctions();
			}
			catch ( final Exception ex ) {
				return McRichIterable.<MiKey> empty();
			}
		}

	}

	/**
	 * Only cells that report isField contribute, each with exactly one key; every other cell
	 * contributes nothing.
	 */
	private enum McHarvestReferencesFromGridCell implements MiFunction<MiCell, Iterable<? extends MiKey>> {
		INSTANCE;

		@Override
		public Iterable<? extends MiKey> apply(final MiCell gridCell) {
			if ( gridCell.isField() ) {
				final MiKey fieldName = gridCell.getFieldName();
				return McTypeSafe.<MiKey> singletonList(fieldName);
			}
			return McTypeSafe.<MiKey> emptyList();
		}

	}

	/**
	 * The annotation set is built once in the constructor and shared by every reference this
	 * instance creates.
	 */
	private static class McWrapAsAnnotatedReference implements MiFunction<MiKey, MiAnnotatedReference> {

		private final EnumSet<MeReferenceAnnotations> annotations;

		public McWrapAsAnnotatedReference(final EnumSet<MeReferenceAnnotations> contextAnnotations, final MeReferenceAnnotations... annotations) {
			this.annotations = buildAnnotations(contextAnnotations, annotations);
		}

		/**
		 * With extra annotations, the context set is copied before adding them, so the caller's
		 * EnumSet stays unchanged; for context {A} and extra FROM_GRID the result is {A,
		 * FROM_GRID}. With none, the caller's own set is returned without copying. The EnumSet
		 * overload of copyOf also accepts an empty context set.
		 */
		private static EnumSet<MeReferenceAnnotations> buildAnnotations(final EnumSet<MeReferenceAnnotations> contextAnnotations, final MeReferenceAnnotations[] annotations) {
			if ( annotations.length > 0 ) {
				final EnumSet<MeReferenceAnnotations> annotationSet = EnumSet.<MeReferenceAnnotations> copyOf(contextAnnotations);
				for ( final MeReferenceAnnotations annotation : annotations ) {
					annotationSet.add(annotation);
				}
				return annotationSet;
			}
			else {
				return contextAnnotations;
			}
		}

		@Override
		public MiAnnotatedReference apply(final MiKey reference) {
			return McAnnotatedReference.create(reference, this.annotations);
		}
	}

	/**
	 * Skips excluded names and non-getters first, so reflection-based invocation happens only for
	 * annotated String getters.
	 */
	private static MiRichIterable<MiKey> harvestReferencesFromProperty(final Method method, final Object obj) {
		final String methodName = method.getName();
		if ( !EXCLUDE_METHODS.containsTS(methodName) && isGetter(method) ) {
			final MiOpt<McZalralixXmlType> xmlTypeOpt = getXmlType(method);
			if ( xmlTypeOpt.isDefined() ) {
				final McZalralixXmlType xmlType = xmlTypeOpt.get();
				return harvestReferencesFromProperty(method, obj, xmlType);
			}
			else {
				return McRichIterable.<MiKey> empty();
			}
		}

		return McRichIterable.<MiKey> empty();
	}

	/**
	 * Checks the type name against field reference, then invocation list, then title; the first
	 * match decides. A matching type whose getter gives no string falls through to the empty
	 * result.
	 */
	private static MiRichIterable<MiKey> harvestReferencesFromProperty(final Method method, final Object obj, final McZalralixXmlType xmlType) {
		if ( FIELD_REFERENCE_TYPE.isLike(xmlType.typeName()) ) {
			final MiOpt<String> fieldReferenceStringOpt = checkedInvoke(method, obj);

			if ( fieldReferenceStringOpt.isDefined() ) {
				final String fieldReferenceString = fieldReferenceStringOpt.get();
				// The whole returned string becomes a single reference key, with no parsing.
				final MiKey referenceKey = McKey.key(fieldReferenceString);

				return McRichIterable.<MiKey> wrap(referenceKey);
			}
		}
		else if ( INVOCATION_LIST_TYPE.isLike(xmlType.typeName()) ) {
			final MiOpt<String> stylesListStringOpt = checkedInvoke(method, obj);

			if ( stylesListStringOpt.isDefined() ) {
				// A set, so a variable used in several style arguments is reported once for this
				// getter.
				final MiSet<MiKey> fieldArgumentsSet = McTypeSafe.<MiKey> createHashSet();

				final String stylesListString = stylesListStringOpt.get();
				// Not wrapped in a try block, so a parse exception here propagates out of the
				// harvesting call.
				final MiList<MiMdmlStyleInvocation> invocations = McStyleAttributeParser.parse(stylesListString);

				for ( final MiMdmlStyleInvocation invocation : invocations ) {
					for ( final MiExpression<? extends McDataValue> argumentExpression : invocation.getArguments() ) {
						// The cast drops the wildcard so the analyzer can be created with
						// McDataValue as its type parameter.
						@SuppressWarnings("unchecked")
						final MiExpression<McDataValue> expr = (MiExpression<McDataValue>) argumentExpression;
						// Unlike McHarvestReferencesFromExpression, analyzer exceptions are not
						// caught here.
						final McExpressionAnalyzer<McDataValue> exprAnalyzer = new McExpressionAnalyzer<McDataValue>(expr);

						fieldArgumentsSet.addAll(exprAnalyzer.getVariables());
					}
				}

				return McRichIterable.<MiKey> wrap(fieldArgumentsSet);
			}
		}
		else if ( TITLE_EXPRESSION_TYPE.isLike(xmlType.typeName()) ) {
			final MiOpt<String> titleExpressionStringPtr = checkedInvoke(method, obj);

			if ( titleExpressionStringPtr.isDefined() ) {
				final String titleExpressionString = titleExpressionStringPtr.get();
				// Title parsing happens outside any try block, so its failures propagate.
				return checkedParseTitleExpression(titleExpressionString);
			}
		}

		return McRichIterable.<MiKey> empty();
	}

	/**
	 * Has no getName exclusion, unlike reference harvesting.
	 */
	private static MiRichIterable<MiKey> harvestStylesFromProperty(final Method method, final Object obj) {
		if ( isGetter(method) ) {
			final MiOpt<McZalralixXmlType> xmlTypeOpt = getXmlType(method);
			if ( xmlTypeOpt.isDefined() ) {
				final McZalralixXmlType xmlType = xmlTypeOpt.get();
				return harvestStylesFromProperty(method, obj, xmlType);
			}
		}

		return McRichIterable.<MiKey> empty();
	}

	private static MiRichIterable<MiKey> harvestStylesFromProperty(final Method method, final Object obj, final McZalralixXmlType xmlType) {
		if ( INVOCATION_LIST_TYPE.isLike(xmlType.typeName()) ) {
			final MiOpt<String> stylesListStringOpt = checkedInvoke(method, obj);

			if ( stylesListStringOpt.isDefined() ) {
				// Two invocations of the same style yield one key, because names go into a set.
				final MiSet<MiKey> stylesSet = McTypeSafe.<MiKey> createHashSet();

				final String stylesListString = stylesListStringOpt.get();
				final MiList<MiMdmlStyleInvocation> invocations = McStyleAttributeParser.parse(stylesListString);

				for ( final MiMdmlStyleInvocation invocation : invocations ) {
					stylesSet.add(invocation.getStyleName());
				}

				return McRichIterable.<MiKey> wrap(stylesSet);
			}
		}

		return McRichIterable.<MiKey> empty();
	}

	/**
	 * Asserts the title expression is defined before calling get, then walks its tree with the
	 * referenced-fields visitor and returns the names it collected.
	 */
	private static MiRichIterable<MiKey> checkedParseTitleExpression(final String titleExpressionString) {
		final MiTitleExpression titleExpression = new McTitleExpression(titleExpressionString);
		McAssert.assertTrue(titleExpression.isDefined(), "Title expression should be defined");

		final McTitleExpressionUtil.McReferencedFieldsVisitor referencedFieldsVisitor = new McTitleExpressionUtil.McReferencedFieldsVisitor();
		titleExpression.get().getTree().accept(referencedFieldsVisitor);

		return McRichIterable.<MiKey> wrap(referencedFieldsVisitor.getFieldNames());
	}

	/**
	 * Same getter and annotation gate as the other harvesters; here it leads to grid-row parsing.
	 */
	private static MiRichIterable<MiCell> harvestGridCellsFromProperty(final Method method, final Object obj) {
		if ( isGetter(method) ) {
			final MiOpt<McZalralixXmlType> xmlTypeOpt = getXmlType(method);
			if ( xmlTypeOpt.isDefined() ) {
				final McZalralixXmlType xmlType = xmlTypeOpt.get();
				return harvestGridCellsFromProperty(method, obj, xmlType);
			}
		}

		return McRichIterable.<MiCell> empty();
	}

	private static MiRichIterable<MiCell> harvestGridCellsFromProperty(final Method method, final Object obj, final McZalralixXmlType xmlType) {
		if ( GRID_CELLS_TYPE.isLike(xmlType.typeName()) ) {
			final MiOpt<String> gridRowStringOpt = checkedInvoke(method, obj);

			if ( gridRowStringOpt.isDefined() ) {
				final String gridRowString = gridRowStringOpt.get();
				// Any parse failure is swallowed, so a malformed row yields no cells rather than
				// an error.
				try {
					final MiMdmlGridRow gridRow = McMdmlGridRow.parseRow(gridRowString);
					// The parsed row is itself iterable and is wrapped directly as the sequence of
					// its cells.
					return McRichIterable.<MiCell> wrap(gridRow);
				}
				catch ( final Exception ex ) {
				}
			}
		}

		return McRichIterable.<MiCell> empty();
	}

	private static MiRichIterable<MiExpression<McDataValue>> harvestExpressionsFromProperty(final Method method, final Object obj) {
		if ( isGetter(method) ) {
			final MiOpt<McZalralixXmlType> xmlTypeOpt = getXmlType(method);
			if ( xmlTypeOpt.isDefined() ) {
				final McZalralixXmlType xmlType = xmlTypeOpt.get();
				return harvestExpressionsFromExpressionProperty(method, obj, xmlType);
			}
		}

		return McRichIterable.<MiExpression<McDataValue>> empty();
	}

	/**
	 * The type name becomes a key and is compared by membership or equalsTS, so only exact matches
	 * qualify here, with the typed expression set checked first.
	 */
	private static MiRichIterable<MiExpression<McDataValue>> harvestExpressionsFromExpressionProperty(final Method method, final Object obj, final McZalralixXmlType xmlType) {
		final MiKey typeName = McKey.key(xmlType.typeName());
		if ( EXPRESSION_TYPES.containsTS(typeName) ) {
			final MiOpt<String> expressionStringOpt = checkedInvoke(method, obj);
			if ( expressionStringOpt.isDefined() ) {
				final String expressionString = expressionStringOpt.get();

				return checkedParseExpression(expressionString);
			}
		}
		else if ( EXPRESSION_LIST_TYPE.equalsTS(typeName) ) {
			final MiOpt<String> expressionListStringOpt = checkedInvoke(method, obj);
			if ( expressionListStringOpt.isDefined() ) {
				final String expressionListString = expressionListStringOpt.get();

				return checkedParseExpressionList(expressionListString);
			}
		}
		else if ( PLACEHOLDER_STRING_TYPE.equalsTS(typeName) ) {
			final MiOpt<String> placeholderStringOpt = checkedInvoke(method, obj);
			if ( placeholderStringOpt.isDefined() ) {
				// pretending all conditions are true by using an infinitely long list of true conditions as
				// arguments to the placeholder substitution
				final List<McBooleanDataValue> allTruesList = new AbstractList<McBooleanDataValue>() {
					@Override
					public McBooleanDataValue get(final int index) {
						return McBooleanDataValue.TRUE;
					}

					@Override
					public int size() {
						return Integer.MAX_VALUE;
					}
				};
				// The substituted placeholder string is turned into one expression, whose
				// variables and functions are then harvested like any other expression.
				final MiExpression<McDataValue> placeholderExpr = (McPlaceHolderSubstitution.substitute(placeholderStringOpt.get())
					.withArguments(McTypeSafe.<McBooleanDataValue> convertList(allTruesList))).toExpression(McDataValue.class);
				return McRichIterable.<MiExpression<McDataValue>> wrap(placeholderExpr);
			}
		}

		return McRichIterable.<MiExpression<McDataValue>> empty();
	}

	/**
	 * A string that fails to parse contributes no expression, so its references silently drop out.
	 */
	private static MiRichIterable<MiExpression<McDataValue>> checkedParseExpression(final String expressionString) {
		try {
			final MiExpression<McDataValue> expression = McExpressionParser.parser(expressionString, McDataValue.class).parse();
			return McRichIterable.<MiExpression<McDataValue>> wrap(expression);
		}
		catch ( final Exception ex ) {
			return McRichIterable.<MiExpression<McDataValue>> empty();
		}
	}

	/**
	 * Any failure in the list parser discards the whole list, including entries that would have
	 * parsed on their own.
	 */
	private static MiRichIterable<MiExpression<McDataValue>> checkedParseExpressionList(final String expressionListString) {
		try {
			final MiList<MiExpression<McDataValue>> expressionList = McMdmlParserUtility.parseExpressionList(expressionListString);
			return McRichIterable.<MiExpression<McDataValue>> wrap(expressionList);
		}
		catch ( final Exception ex ) {
			return McRichIterable.<MiExpression<McDataValue>> empty();
		}
	}

	/**
	 * Only the signature is checked, not the method name: exactly String as return type and no
	 * parameters. The annotation check in the callers is what narrows the candidates further.
	 */
	private static boolean isGetter(final Method method) {
		final Class<?> returnType = method.getReturnType();
		final Class<?>[] parameterTypes = method.getParameterTypes();
		if ( returnType.equals(String.class) && (parameterTypes.length == 0) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * getAnnotation returns null when the annotation is absent, which opt turns into an empty
	 * optional.
	 */
	private static MiOpt<McZalralixXmlType> getXmlType(final AnnotatedElement element) {
		final McZalralixXmlType xmlType = element.<McZalralixXmlType> getAnnotation(McZalralixXmlType.class);
		return McOpt.<McZalralixXmlType> opt(xmlType);
	}

	/**
	 * Invokes the method with no arguments and converts the result with McClassUtil.castOpt. Any
	 * exception, including access failures and exceptions thrown by the getter, gives an empty
	 * optional.
	 */
	private static MiOpt<String> checkedInvoke(final Method method, final Object obj) {
		try {
			final Object result = method.invoke(obj);
			return McClassUtil.castOpt(String.class, result);
		}
		catch ( final Exception ex ) {
			return McOpt.<String> none();
		}
	}

}
