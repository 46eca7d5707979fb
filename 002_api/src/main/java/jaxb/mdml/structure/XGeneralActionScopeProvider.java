package jaxb.mdml.structure;

/**
 * An element the actions parser starts from: an &lt;Actions&gt; element or a single action.
 */
public interface XGeneralActionScopeProvider extends XiVisitable {
	// No methods
}
