package jaxb.mwsl.structure;

/**
 * Group of connections of a component: expansions, assistants or formation.
 */
public interface XiClump {
	String getName();

	String getHidden();

	/**
	 * @return the parent size, never null
	 */
	XeParentSizeType getParentSize();

	XeClumpType getType();

	/**
	 * @return whether the clump is minimized, null when not given
	 */
	Boolean isMinimized();
}
