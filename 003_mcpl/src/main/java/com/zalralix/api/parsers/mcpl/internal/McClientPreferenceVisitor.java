/*
 * Adapts the callbacks of the XMCPL structure's own visitor into event calls on a
 * MiClientPreferenceVisitorHandler. process stores the handler and asks the XMCPL root to accept
 * this visitor. Each visit and endVisit callback for the root, if, else-if and else elements
 * becomes the matching start or end event, and each setting element becomes one setting event.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McAssert;

import jaxb.mcpl.structure.XMCPL;
import jaxb.mcpl.structure.XMcplElse;
import jaxb.mcpl.structure.XMcplElseIf;
import jaxb.mcpl.structure.XMcplIf;
import jaxb.mcpl.structure.XSetting;
import jaxb.mcpl.structure.XiVisitor;

public class McClientPreferenceVisitor implements MiClientPreferenceVisitor, XiVisitor {
	public static MiClientPreferenceVisitor create() {
		return new McClientPreferenceVisitor();
	}

	private MiClientPreferenceVisitorHandler _handler;

	private McClientPreferenceVisitor() {
	}

	@Override
	public void process(XMCPL xMCPL, MiClientPreferenceVisitorHandler handler) {
		McAssert.assertNotNull(handler, "Cannot process client preference specification without a handler");
		// The handler is kept in a field because the callbacks receive only the XML element; a
		// later process call replaces it.
		this._handler = handler;
		xMCPL.acceptVoid(this);
	}

	@Override
	public void visitXMCPL(XMCPL xMCPL) {
		_handler.startMcplScope();
	}

	@Override
	public void endVisitXMCPL(XMCPL xMCPL) {
		_handler.endMcplScope();
	}

	@Override
	public void visitXSetting(XSetting xSetting) {
		MiKey name = McKey.key(xSetting.getName());
		String defaultValue = xSetting.getDefaultValue();
		// The raw values attribute is split by McParseUtil.parseStringList into separate strings
		// before being passed on as an array.
		String[] values = McParseUtil.parseStringList(xSetting.getValues()).toArray(new String[0]);
		boolean open = xSetting.isOpen();
		boolean hidden = xSetting.isHidden();
		_handler.setting(name, defaultValue, values, open, hidden);
	}

	@Override
	public void endVisitXSetting(XSetting xSetting) {
		// do nothing on purpose
	}

	@Override
	public void visitXMcplIf(XMcplIf xMcplIf) {
		// Condition text and default flag are passed on unparsed; the handler turns them into an
		// expression.
		_handler.startIf(xMcplIf.getCondition(), xMcplIf.isDefault());
	}

	@Override
	public void endVisitXMcplIf(XMcplIf xMcplIf) {
		_handler.endIf();
	}

	@Override
	public void visitXMcplElseIf(XMcplElseIf xMcplElseIf) {
		_handler.startElseIf(xMcplElseIf.getCondition(), xMcplElseIf.isDefault());
	}

	@Override
	public void endVisitXMcplElseIf(XMcplElseIf xMcplElseIf) {
		_handler.endElseIf();
	}

	@Override
	public void visitXMcplElse(XMcplElse xMcplElse) {
		_handler.startElse();
	}

	@Override
	public void endVisitXMcplElse(XMcplElse xMcplElse) {
		_handler.endElse();
	}

}
