package jaxb.mmsl.structure;

/**
 * An MMSL element that takes a visitor.
 */
public interface XiVisitable {
	/**
	 * Calls visit for this element, then acceptVoid on its children in document order, then
	 * endVisit for this element.
	 */
	void acceptVoid(XiVisitor visitor);
}
