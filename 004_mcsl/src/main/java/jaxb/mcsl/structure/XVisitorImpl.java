/*
 * Implements every hook of XiVisitor as an empty method, so a subclass overrides only the hooks it
 * needs and inherits no-ops for the rest. Each acceptVoid calls a visit hook, walks the children,
 * then calls the end hook. Overriding only visit methods therefore gives a pre-order pass, and
 * overriding only end methods gives a post-order pass.
 */
package jaxb.mcsl.structure;

/**
 * Visitor that does nothing; subclasses override the methods they need.
 */
public class XVisitorImpl implements XiVisitor {

	@Override
	public void visitXBinding(XBinding xBinding) {
	}

	@Override
	public void endVisitXBinding(XBinding xBinding) {
	}

	@Override
	public void visitXConfiguration(XConfiguration xConfiguration) {
	}

	@Override
	public void endVisitXConfiguration(XConfiguration xConfiguration) {
	}

	@Override
	public void visitXDefine(XDefine xDefine) {
	}

	@Override
	public void endVisitXDefine(XDefine xDefine) {
	}

	@Override
	public void visitXDictionaries(XDictionaries xDictionaries) {
	}

	@Override
	public void endVisitXDictionaries(XDictionaries xDictionaries) {
	}

	@Override
	public void visitXDictionary(XDictionary xDictionary) {
	}

	@Override
	public void endVisitXDictionary(XDictionary xDictionary) {
	}

	@Override
	public void visitXEnvironment(XEnvironment xEnvironment) {
	}

	@Override
	public void endVisitXEnvironment(XEnvironment xEnvironment) {
	}

	@Override
	public void visitXField(XField xField) {
	}

	@Override
	public void endVisitXField(XField xField) {
	}

	/**
	 * Field entries arrive between visitXFields and endVisitXFields, so a subclass can track the
	 * current group with these two hooks.
	 */
	@Override
	public void visitXFields(XFields xFields) {
	}

	@Override
	public void endVisitXFields(XFields xFields) {
	}

	@Override
	public void visitXFieldsDefine(XFieldsDefine xFieldsDefine) {
	}

	@Override
	public void endVisitXFieldsDefine(XFieldsDefine xFieldsDefine) {
	}

	/**
	 * The walk does not enter the group named by ref, so a subclass that expands references must
	 * resolve ref itself.
	 */
	@Override
	public void visitXFieldsRef(XFieldsRef xFieldsRef) {
	}

	@Override
	public void endVisitXFieldsRef(XFieldsRef xFieldsRef) {
	}

	@Override
	public void visitXPopup(XPopup xPopup) {
	}

	@Override
	public void endVisitXPopup(XPopup xPopup) {
	}

	@Override
	public void visitXPopups(XPopups xPopups) {
	}

	@Override
	public void endVisitXPopups(XPopups xPopups) {
	}

	/**
	 * The nested Condition of a restriction is not walked, so an override reads it from the
	 * argument.
	 */
	@Override
	public void visitXRestriction(XRestriction xRestriction) {
	}

	@Override
	public void endVisitXRestriction(XRestriction xRestriction) {
	}

	@Override
	public void visitXUpdateSite(XUpdateSite xUpdateSite) {
	}

	@Override
	public void endVisitXUpdateSite(XUpdateSite xUpdateSite) {
	}

	@Override
	public void visitXUpdateSites(XUpdateSites xUpdateSites) {
	}

	/**
	 * Any hook added to XiVisitor needs a matching empty method here, or this class no longer
	 * compiles.
	 */
	@Override
	public void endVisitXUpdateSites(XUpdateSites xUpdateSites) {
	}

}
