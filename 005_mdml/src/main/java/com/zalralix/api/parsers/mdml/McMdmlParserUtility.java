/*
 * Provides static helpers used while building MDML syntax trees: turning raw strings into keys,
 * key lists and parsed expressions, mapping report output formats, and expanding named query and
 * URL definitions from the macro environment. Expression parsing always goes through
 * McExpressionParser with a target value type, but the helpers differ on failure: the general,
 * list and set parsers raise McError, the boolean and string parsers log and substitute a
 * fallback, and the optional boolean parser returns none. The two reference expanders call
 * themselves for nested references, so referenced entries are inlined in the order they appear.
 */
package com.zalralix.api.parsers.mdml;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.parsers.mdml.ast.internal.McExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XReportQueryDefine;
import jaxb.mdml.structure.XReportQueryRef;
import jaxb.mdml.structure.XUrlDefine;
import jaxb.mdml.structure.XUrlQuery;
import jaxb.mdml.structure.XUrlRef;
import jaxb.mdml.structure.XeReportOutputType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class that is used in MDML specific evaluations.
 */
public final class McMdmlParserUtility {
	private static final Logger logger = LoggerFactory.getLogger(McMdmlParserUtility.class);

	/**
	 * Plain identifier: one letter or underscore followed by any number of letters, digits or
	 * underscores; for example _a1 and Table match, 1a does not.
	 */
	private static final String ID_REGEX = "[_a-zA-Z]{1}[_a-zA-Z0-9]*";
	/**
	 * Reference identifier: identifiers joined by dots, each optionally preceded by prefixes of
	 * the form name: with at least two characters before the colon, and each optionally followed
	 * by ->name.name hops; for example ns:Table.field and Table->Other.field match, while n:Table
	 * does not.
	 */
	private static final String REF_ID_REGEX = "([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*(->([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*\\.([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*)*(\\.([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*(->([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*\\.([_a-zA-Z]{1}[_a-zA-Z0-9]+:)*[_a-zA-Z]{1}[_a-zA-Z0-9]*)*)*";

	private McMdmlParserUtility()
	{
		// utility class
	}

	public static MiList<MiKey> convertToTypeSafeKeyList(List<String> stringList)
	{
		// A null list yields an empty list instead of an error.
		if (stringList == null) {
			return McTypeSafe.emptyList(); // this is typesafe since it cannot contain any objects anyway
		}
		// Keys are created one per input string and keep the input order; the result is wrapped as
		// unmodifiable before it is returned.
		final ArrayList<MiKey> result = new ArrayList<MiKey>(stringList.size());
		for (final String stringField : stringList) {
			result.add(McKey.key(stringField));
		}
		return McTypeSafe.unmodifiableList(result);
	}

	public static MiList<MiExpression<McDataValue>> parseExpressionList(String expressionString)
	{
		// Null and empty input both give an empty list, so callers never see null here.
		if (expressionString == null || expressionString.isEmpty()) {
			return McTypeSafe.emptyList(); // this is typesafe since it cannot contain any objects anyway
		}

		// String.split drops trailing empty pieces but keeps inner ones and does no trimming:
		// "a;b;" yields two expressions, while "a;;b" hands an empty middle piece to
		// parseExpression and " b" is parsed with its leading space.
		final String[] expressionSplit = expressionString.split(";");
		final ArrayList<MiExpression<McDataValue>> result = new ArrayList<MiExpression<McDataValue>>(expressionSplit.length);
		for (final String expression : expressionSplit) {
			// parseExpression throws McError on the first piece that fails, so no partial list is
			// ever returned.
			result.add(parseExpression(expression));
		}

		return McTypeSafe.unmodifiableList(result);
	}

	public static MiSet<MiExpression<McDataValue>> parseExpressionSet(String expressionString)
	{
		if (expressionString == null || expressionString.isEmpty()) {
			return McTypeSafe.emptySet(); // this is typesafe since it cannot contain any objects anyway
		}

		final String[] expressionSplit = expressionString.split(";");
		// Unlike the list variant, order is not preserved, and expressions that are equal under
		// their own equality are kept only once.
		final MiSet<MiExpression<McDataValue>> result = McTypeSafe.createHashSet();
		for (final String expression : expressionSplit) {
			result.add(parseExpression(expression));
		}

		return McTypeSafe.unmodifiableSet(result);
	}

	public static MiExpressionAttribute<McBooleanDataValue> parseBooleanExpression(String expressionString, boolean fallback)
	{
		MiExpression<McBooleanDataValue> expression;
		try {
			// The expression is parsed with McBooleanDataValue as its target type.
			expression = McExpressionParser.parser(expressionString, McBooleanDataValue.class).parse();
		} catch (final McParserException e) {
			if (logger.isErrorEnabled()) {
				logger.error("failed to parse " + expressionString, e);
			}
			// On a parse failure the given fallback decides the constant: with fallback true,
			// malformed input such as "a &&" yields McExpressionUtil.TRUE, with false it yields
			// McExpressionUtil.FALSE.
			expression = fallback ? McExpressionUtil.TRUE : McExpressionUtil.FALSE;
		}

		return McExpressionAttribute.create(expression);
	}

	public static MiOpt<MiExpressionAttribute<McBooleanDataValue>> parseBooleanExpression(MiOpt<String> expressionString)
	{
		// An absent string gives none without calling the parser.
		if (expressionString.isNone()) {
			return McOpt.none();
		}

		MiExpression<McBooleanDataValue> expression;
		try {
			expression = McExpressionParser.parser(expressionString.get(), McBooleanDataValue.class).parse();
		} catch (final McParserException e) {
			if (logger.isErrorEnabled()) {
				logger.error("failed to parse " + expressionString, e);
			}
			// Unlike the two-argument variant, a parse failure here gives none instead of a
			// fallback constant, so callers can tell a missing value from a failed one only by the
			// log.
			return McOpt.none();
		}

		return McOpt.opt(McExpressionAttribute.create(expression));
	}

	/**
	 * Parses a string expression. If parsing fails, the expression for the empty string is used instead.
	 */
	public static MiExpressionAttribute<McStringDataValue> parseStringExpression(final String rawExpressionString)
	{
		MiExpression<McStringDataValue> expression;
		try {
			expression = McExpressionParser.parser(rawExpressionString, McStringDataValue.class).parse();
		} catch (final McParserException e) {
			if (logger.isErrorEnabled()) {
				logger.error("failed to parse " + rawExpressionString, e);
			}
			// The fallback is whatever the parser produces for an empty string; if even that
			// fails, the failure is raised as an McError instead of being hidden.
			try { // Even not being able to handle the empty string by the expression parser is a problem!
				expression = McExpressionParser.parser("", McStringDataValue.class).parse();
			} catch (final McParserException cannotHandleEvenTheEmptyString) {
				throw McError.create(cannotHandleEvenTheEmptyString);
			}
		}

		return McExpressionAttribute.create(expression);
	}

	public static MiExpressionAttribute<McDataValue> parseDataValueExpression(String expressionString)
	{
		// Parse errors propagate as McError from parseExpression; the parsed expression is then
		// wrapped as an attribute.
		return McExpressionAttribute.create(parseExpression(expressionString));
	}

	public static MiExpression<McDataValue> parseExpression(String expressionString)
	{
		try {
			// The generic McDataValue target type lets any value type through; callers needing a
			// specific type use the typed variants above.
			return McExpressionParser.parser(expressionString, McDataValue.class).parse();
		} catch (final McParserException e) {
			throw McError.create("Error occurred when parsing value: " + expressionString, e);
		}
	}

	public static MeReportOutputType convertReportOutputType(final XeReportOutputType outputFormat)
	{
		// Switching on a null enum throws NullPointerException before any case is tried; the
		// default branch turns any constant other than the four listed into an McError.
		switch (outputFormat) {
			case XML: return MeReportOutputType.XML;
			case HTML: return MeReportOutputType.HTML;
			case XLS: return MeReportOutputType.XLS;
			case PDF: return MeReportOutputType.PDF;
			default:
				throw McError.create("Can't translate the output format: " + outputFormat + " to an MeReportOutputType");
		}
	}

	public static MiList<MiKey> parseSequenceIdList(String sequenceSourceId)
	{
		// The plain identifier pattern is passed to McParseUtil.parseKeyList, which does the
		// splitting and matching.
		return McParseUtil.parseKeyList(sequenceSourceId, ID_REGEX);
	}

	public static MiList<MiKey> parseSequenceRefIdList(String sequenceSourceRefId)
	{
		// Same as parseSequenceIdList but with the reference pattern, so prefixed, dotted and
		// arrow forms are accepted.
		return McParseUtil.parseKeyList(sequenceSourceRefId, REF_ID_REGEX);
	}

	public static MiList<XActionArgument> getRefQueryArguments(MiKey refQuery, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// Mutable accumulator that is filled in place and returned directly to the caller.
		final MiList<XActionArgument> refQueryArguments = McTypeSafe.createArrayList();

		final MiOpt<XReportQueryDefine> queryDefineOpt = jaxbMacroEnvironment.findReportQuery(refQuery);
		if (queryDefineOpt.isDefined()) {
			final XReportQueryDefine queryDefine = queryDefineOpt.get();
			// Create a list of <Argument>s
			final List<Serializable> argumentGroup = queryDefine.getReportArgumentG();
			// Members are handled in order and references are expanded where they occur: if query
			// A holds argument x then a reference to B, and B holds argument y, the result for A
			// is [x, y].
			for (Serializable argumentGroupMember : argumentGroup) {
				if (argumentGroupMember instanceof XActionArgument) {
					refQueryArguments.add((XActionArgument) argumentGroupMember);
				} else if (argumentGroupMember instanceof XReportQueryRef) {
					final XReportQueryRef queryRef = (XReportQueryRef) argumentGroupMember;

					// Recursive call; a reference to a name the environment cannot find throws
					// from the nested call and aborts the whole expansion.
					final MiList<XActionArgument> queryRefArguments = McMdmlParserUtility.getRefQueryArguments(McKey.key(queryRef.getRef()), jaxbMacroEnvironment);

					refQueryArguments.addAll(queryRefArguments);
				} else {
					McError.create("Unexpected element inside the <Query> element from the define block: " + argumentGroupMember);
				}
			}
			return refQueryArguments;
		} else {
			// An unknown query name is an error rather than an empty argument list.
			throw McError.create("Invalid reference to a named <Query> element. Name: " + refQuery.asString());
		}
	}

	public static MiList<XUrlQuery> getRefUrlQueries(MiKey refUrl, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		final MiList<XUrlQuery> refUrlQueries = McTypeSafe.createArrayList();

		final MiOpt<XUrlDefine> urlDefineOpt = jaxbMacroEnvironment.findUrl(refUrl);
		if (urlDefineOpt.isDefined()) {
			final XUrlDefine urlDefine = urlDefineOpt.get();
			// Create a list of url queries
			final List<Serializable> urlQueryGroup = urlDefine.getUrlQueryG();
			// Same flattening as getRefQueryArguments, applied to URL queries: direct XUrlQuery
			// members are kept and XUrlRef members are replaced by the referenced URL's queries in
			// place.
			for (Serializable urlQueryGroupMember : urlQueryGroup) {
				if (urlQueryGroupMember instanceof XUrlQuery) {
					refUrlQueries.add((XUrlQuery) urlQueryGroupMember);
				} else if (urlQueryGroupMember instanceof XUrlRef) {
					final XUrlRef urlRef = (XUrlRef) urlQueryGroupMember;

					final MiList<XUrlQuery> urlRefQueries = McMdmlParserUtility.getRefUrlQueries(McKey.key(urlRef.getRef()), jaxbMacroEnvironment);

					refUrlQueries.addAll(urlRefQueries);
				} else {
					McError.create("Unexpected element inside the <Url> element from the define block: " + urlQueryGroupMember);
				}
			}
			return refUrlQueries;
		} else {
			// An unknown URL name is an error rather than an empty query list.
			throw McError.create("Invalid reference to a named <Url> element. Name: " + refUrl.asString());
		}
	}
}
