/*
 * Declares the callbacks of a depth-first walk over the MMSL tree. Each element class has a visit
 * method, called before that element's children are walked, and an endVisit method, called after
 * them. Because the calls nest, a visitor can track the open elements on a stack.
 */
package jaxb.mmsl.structure;

/**
 * One visit and one endVisit per MMSL element class.
 */
public interface XiVisitor {
	/**
	 * When the walk starts at XMMSL.acceptVoid, this is the first call and endVisitXMMSL is the
	 * last.
	 */
	void visitXMMSL(XMMSL xMMSL);

	void endVisitXMMSL(XMMSL xMMSL);

	void visitXMenu(XMenu xMenu);

	void endVisitXMenu(XMenu xMenu);

	void visitXMenuIf(XMenuIf xMenuIf);

	void endVisitXMenuIf(XMenuIf xMenuIf);

	void visitXMenuElseIf(XMenuElseIf xMenuElseIf);

	void endVisitXMenuElseIf(XMenuElseIf xMenuElseIf);

	void visitXMenuElse(XMenuElse xMenuElse);

	void endVisitXMenuElse(XMenuElse xMenuElse);

	void visitXGroup(XGroup xGroup);

	void endVisitXGroup(XGroup xGroup);

	void visitXGroupIf(XGroupIf xGroupIf);

	void endVisitXGroupIf(XGroupIf xGroupIf);

	void visitXGroupElseIf(XGroupElseIf xGroupElseIf);

	void endVisitXGroupElseIf(XGroupElseIf xGroupElseIf);

	void visitXGroupElse(XGroupElse xGroupElse);

	void endVisitXGroupElse(XGroupElse xGroupElse);

	/**
	 * For XWorkspace and XWorkspaceRef the visit and endVisit calls come one after the other,
	 * since neither class walks any children.
	 */
	void visitXWorkspace(XWorkspace xWorkspace);

	void endVisitXWorkspace(XWorkspace xWorkspace);

	void visitXWorkspaceRef(XWorkspaceRef xWorkspaceRef);

	void endVisitXWorkspaceRef(XWorkspaceRef xWorkspaceRef);

	void visitXAuto(XAuto xAuto);

	void endVisitXAuto(XAuto xAuto);

	void visitXAutoIf(XAutoIf xAutoIf);

	void endVisitXAutoIf(XAutoIf xAutoIf);

	void visitXAutoElseIf(XAutoElseIf xAutoElseIf);

	void endVisitXAutoElseIf(XAutoElseIf xAutoElseIf);

	void visitXAutoElse(XAutoElse xAutoElse);

	void endVisitXAutoElse(XAutoElse xAutoElse);
}
