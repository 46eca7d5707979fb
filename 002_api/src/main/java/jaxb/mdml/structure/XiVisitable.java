package jaxb.mdml.structure;

/**
 * An MDML element that a visitor can walk.
 */
public interface XiVisitable {
	/**
	 * Calls visitor.visitX(this), lets every child accept the visitor (in schema and document
	 * order), then calls visitor.endVisitX(this).
	 */
	void acceptVoid(XiVisitor visitor);
}
