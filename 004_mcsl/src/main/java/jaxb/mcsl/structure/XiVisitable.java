package jaxb.mcsl.structure;

/**
 * An MCSL element that a visitor can walk: acceptVoid calls the visitor's visit method for the
 * element, walks its children in document order and then calls the end visit method.
 */
public interface XiVisitable {

	void acceptVoid(XiVisitor visitor);

}
