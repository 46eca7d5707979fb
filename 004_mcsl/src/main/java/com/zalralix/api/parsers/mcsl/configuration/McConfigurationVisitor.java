/*
 * Walks an XMCSL structure and turns each configuration element into a start call on entry and an
 * end call on exit, both made on the handler given to process. Update-site, popups and popup
 * elements have their attribute text parsed before the start call. Update-site locations get
 * placeholder substitution and become string expressions, and their argument lists go through the
 * MDML parser. Popup restrain text becomes a boolean expression, and sort orders are mapped from
 * the XML enum to the popup configuration enum. The other elements pass their attributes through
 * unchanged.
 */
package com.zalralix.api.parsers.mcsl.configuration;

import com.zalralix.api.configuration.coupling.MiPopupConfiguration;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParser;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import jaxb.mcsl.structure.XConfiguration;
import jaxb.mcsl.structure.XDictionaries;
import jaxb.mcsl.structure.XDictionary;
import jaxb.mcsl.structure.XMCSL;
import jaxb.mcsl.structure.XPopup;
import jaxb.mcsl.structure.XPopups;
import jaxb.mcsl.structure.XUpdateSite;
import jaxb.mcsl.structure.XUpdateSites;
import jaxb.mcsl.structure.XVisitorImpl;
import jaxb.mcsl.structure.XeSortingOrderType;
import jaxb.mcsl.structure.XiVisitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McConfigurationVisitor extends XVisitorImpl implements MiConfigurationVisitor, XiVisitor {

	private static final Logger logger = LoggerFactory.getLogger(McConfigurationVisitor.class);

	/**
	 * Set by process before the walk starts and used by every visit callback, so no callback may
	 * run before process has been called.
	 */
	private MiHandler _handler;

	static McConfigurationVisitor create() {
		return new McConfigurationVisitor();
	}

	private McConfigurationVisitor() {
	}

	@Override
	public void process(final XMCSL xMCSL, final MiHandler handler) {
		// A null handler is rejected here rather than at the first callback deep inside the walk.
		McAssert.assertNotNull(handler, "Cannot process coupling service configuration without a handler");
		_handler = handler;
		xMCSL.acceptVoid(this);
	}

	@Override
	public void visitXConfiguration(final XConfiguration xConfiguration) {
		_handler.startConfigurationScope();
	}

	@Override
	public void endVisitXConfiguration(final XConfiguration xConfiguration) {
		_handler.endConfigurationScope();
	}

	@Override
	public void visitXUpdateSites(final XUpdateSites xUpdateSites) {
		_handler.startUpdateSitesScope();
	}

	@Override
	public void endVisitXUpdateSites(final XUpdateSites xUpdateSites) {
		_handler.endUpdateSitesScope();
	}

	@Override
	public void visitXUpdateSite(final XUpdateSite xUpdateSite) {
		try {
			// Placeholders in the raw location are replaced first, and only then is the text
			// converted to an expression typed as a string value.
			final MiExpression<McStringDataValue> location = McPlaceHolderSubstitution
					.substitute(xUpdateSite.getLocation())
					.toExpression(McStringDataValue.class);
			MiList<MiExpression<McDataValue>> arguments;
			// A missing arguments attribute gives an empty list rather than null, so the handler
			// always receives a list.
			if (xUpdateSite.getArguments() == null) {
				arguments = McTypeSafe.createArrayList(0);
			} else {
				arguments = McMdmlParser.INSTANCE.parseExpressionList(xUpdateSite.getArguments());
			}
			_handler.startUpdateSiteScope(location, arguments);
		} catch (final Exception e) {
			final String errorMsg = "Unable to parse location attribute: " + xUpdateSite.getLocation();
			if (logger.isErrorEnabled()) {
				logger.error(errorMsg, e);
			}
			throw McError.create(errorMsg, e);
		}
	}

	@Override
	public void endVisitXUpdateSite(final XUpdateSite xUpdateSite) {
		_handler.endUpdateSiteScope();
	}

	@Override
	public void visitXDictionaries(final XDictionaries xDictionaries) {
		_handler.startDictionariesScope(xDictionaries.isAll());
	}

	@Override
	public void endVisitXDictionaries(final XDictionaries xDictionaries) {
		_handler.endDictionariesScope();
	}

	@Override
	public void visitXDictionary(final XDictionary xDictionary) {
		_handler.startDictionaryScope(xDictionary.getSource());
	}

	@Override
	public void endVisitXDictionary(final XDictionary xDictionary) {
		_handler.endDictionaryScope();
	}

	@Override
	public void visitXPopups(final XPopups xPopups) {
		// An absent order or restrain attribute becomes an empty option, not null, before it
		// reaches the handler.
		final MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder = convertToSortOrder(xPopups.getOrder());
		final MiOpt<MiExpression<McBooleanDataValue>> restrain = parseRestrainAttribute(xPopups.getRestrain());
		_handler.startPopupsScope(restrain, sortOrder);
	}

	@Override
	public void endVisitXPopups(final XPopups xPopups) {
		_handler.endPopupsScope();
	}

	@Override
	public void visitXPopup(final XPopup xPopup) {
		final MiKey source = McKey.key(xPopup.getSource());
		final MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder = convertToSortOrder(xPopup.getOrder());
		final MiOpt<MiExpression<McBooleanDataValue>> restrain = parseRestrainAttribute(xPopup.getRestrain());
		_handler.startPopupScope(source, restrain, sortOrder);
	}

	@Override
	public void endVisitXPopup(final XPopup xPopup) {
		_handler.endPopupScope();
	}

	private static MiOpt<MiPopupConfiguration.MePopupSortOrder> convertToSortOrder(final XeSortingOrderType xeSortingOrderType) {
		// A missing attribute means no sort order was given.
		if (xeSortingOrderType == null) {
			return McOpt.none();
		}
		// Each XML constant maps to the popup constant of the same name, so DESCENDING yields an
		// option holding MePopupSortOrder.DESCENDING.
		switch (xeSortingOrderType) {
			case ASCENDING:
				return McOpt.opt(MiPopupConfiguration.MePopupSortOrder.ASCENDING);
			case DESCENDING:
				return McOpt.opt(MiPopupConfiguration.MePopupSortOrder.DESCENDING);
			case INHERENT:
				return McOpt.opt(MiPopupConfiguration.MePopupSortOrder.INHERENT);
			case STANDARD:
				return McOpt.opt(MiPopupConfiguration.MePopupSortOrder.STANDARD);
		}
		// Reached only by an enum constant that none of the four cases handle, and that constant
		// also yields an empty option.
		return McOpt.none();
	}

	private MiOpt<MiExpression<McBooleanDataValue>> parseRestrainAttribute(final String xRestrain) {
		// Both null and "" count as no restraint and give an empty option without calling the
		// expression parser.
		if (xRestrain == null || xRestrain.isEmpty()) {
			return McOpt.none();
		}
		try {
			// Non-empty text is parsed as a boolean-valued expression. A parse error is rethrown
			// as McError that quotes the offending text.
			return McOpt.opt(McExpressionParser.parser(xRestrain, McBooleanDataValue.class).parse());
		} catch (final McParserException e) {
			throw McError.create("Invalid restrain attribute: " + xRestrain, e);
		}
	}
}
