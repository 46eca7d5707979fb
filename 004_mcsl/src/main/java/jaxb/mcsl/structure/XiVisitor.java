/*
 * Declares a begin hook and an end hook for each visitable MCSL element. Each element's acceptVoid
 * calls its pair around its children, so calls nest strictly. For example, visitXUpdateSites comes
 * first, then visitXUpdateSite and endVisitXUpdateSite for each site, then endVisitXUpdateSites.
 * No hook exists for the root XMCSL or for XRole.
 */
package jaxb.mcsl.structure;

/**
 * Visitor of the MCSL elements: one visit and one end visit method per element class.
 */
public interface XiVisitor {

	/**
	 * Each pair must stay in step with the acceptVoid of its element, and XVisitorImpl needs a
	 * no-op for any new method.
	 */
	void visitXBinding(XBinding xBinding);

	void endVisitXBinding(XBinding xBinding);

	void visitXConfiguration(XConfiguration xConfiguration);

	void endVisitXConfiguration(XConfiguration xConfiguration);

	void visitXDefine(XDefine xDefine);

	void endVisitXDefine(XDefine xDefine);

	void visitXDictionaries(XDictionaries xDictionaries);

	void endVisitXDictionaries(XDictionaries xDictionaries);

	void visitXDictionary(XDictionary xDictionary);

	void endVisitXDictionary(XDictionary xDictionary);

	void visitXEnvironment(XEnvironment xEnvironment);

	void endVisitXEnvironment(XEnvironment xEnvironment);

	void visitXField(XField xField);

	void endVisitXField(XField xField);

	void visitXFields(XFields xFields);

	void endVisitXFields(XFields xFields);

	void visitXFieldsDefine(XFieldsDefine xFieldsDefine);

	void endVisitXFieldsDefine(XFieldsDefine xFieldsDefine);

	void visitXFieldsRef(XFieldsRef xFieldsRef);

	void endVisitXFieldsRef(XFieldsRef xFieldsRef);

	void visitXPopup(XPopup xPopup);

	void endVisitXPopup(XPopup xPopup);

	/**
	 * Called before any XPopup hook, so a visitor can keep the container defaults while it visits
	 * the entries.
	 */
	void visitXPopups(XPopups xPopups);

	void endVisitXPopups(XPopups xPopups);

	void visitXRestriction(XRestriction xRestriction);

	void endVisitXRestriction(XRestriction xRestriction);

	void visitXUpdateSite(XUpdateSite xUpdateSite);

	void endVisitXUpdateSite(XUpdateSite xUpdateSite);

	void visitXUpdateSites(XUpdateSites xUpdateSites);

	void endVisitXUpdateSites(XUpdateSites xUpdateSites);

}
