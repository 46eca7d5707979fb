package jaxb.mdml.structure;

/**
 * A link: a link label or link button of a form or table, or one of their alternatives.
 */
public interface XiLink extends XiVisitable {
	String getAction();

	String getArguments();

	String getDisabled();

	String getStatic();

	String getIcon();

	XeIconPositionType getIconPosition();

	String getLoginRules();

	String getPreTrigger();

	XeSizeType getSize();

	String getStyle();

	String getTemplate();

	String getTitle();

	String getTooltip();

	String getUrl();

	String getWizard();

	String getWorkspace();

	String getWorkspaceTitle();

	XStyle getStyleElement();

	XAction getActionElement();

	XUrl getUrlElement();
}
