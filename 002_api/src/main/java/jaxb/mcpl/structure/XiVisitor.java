/*
 * Callback interface for the depth-first MCPL walk; each element class triggers its visit method
 * before its children and its endVisit method after them.
 */
package jaxb.mcpl.structure;

/**
 * One visit and one endVisit per MCPL element class.
 */
public interface XiVisitor {
	/**
	 * In a walk started from the root, these are the first and last calls.
	 */
	void visitXMCPL(XMCPL xMCPL);

	void endVisitXMCPL(XMCPL xMCPL);

	void visitXSetting(XSetting xSetting);

	void endVisitXSetting(XSetting xSetting);

	void visitXMcplIf(XMcplIf xMcplIf);

	void endVisitXMcplIf(XMcplIf xMcplIf);

	void visitXMcplElseIf(XMcplElseIf xMcplElseIf);

	void endVisitXMcplElseIf(XMcplElseIf xMcplElseIf);

	void visitXMcplElse(XMcplElse xMcplElse);

	void endVisitXMcplElse(XMcplElse xMcplElse);
}
