package jaxb.mwsl.structure;

/**
 * A pane: a component with a type and a hide expression.
 */
public interface XiComponent {
	XeComponentType getType();

	String getHidden();
}
