package jaxb.mwsl.structure;

/**
 * Transparent connection made by the parser around the bare sections of a formation; never read
 * from a document.
 */
public class XSingleTransparent extends XTransparentBase {
	private static final long serialVersionUID = 1L;
}
