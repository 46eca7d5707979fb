package jaxb.mwsl.structure;

import java.util.List;

/**
 * A clump that holds a component's expansions.
 */
public interface XiExpansions extends XiClump {
	/**
	 * @return the live list of connections
	 */
	List<XConnectBase> getBindBaseG();

	/**
	 * @return whether the expansions are laid out horizontally, null when not given
	 */
	Boolean isHorizontal();
}
