/*
 * Holds a browser view node's settings: three boolean expression attributes and an optional
 * string-valued widget attribute, all fixed at construction and exposed through getters. Visitors
 * reach it by double dispatch through accept and acceptVoid. Equality and hashing combine the
 * inherited node state with all four fields.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiOpt;

class McBrowserView extends McAstNode implements MiBrowserView {
	
	private final MiExpressionAttribute<McBooleanDataValue> javaScript;
	private final MiExpressionAttribute<McBooleanDataValue> autoRefresh;
	private final MiExpressionAttribute<McBooleanDataValue> browserRefresh;
	/**
	 * Must be a MiOpt and never null: hashCode and equals call its methods without a null check.
	 */
	private final MiOpt<MiExpressionAttribute<McStringDataValue>> widget;

	McBrowserView(
			final MiExpressionAttribute<McBooleanDataValue> javaScript,
			final MiExpressionAttribute<McBooleanDataValue> autoRefresh,
			final MiExpressionAttribute<McBooleanDataValue> browserRefresh,
			final MiOpt<MiExpressionAttribute<McStringDataValue>> widget) {
		// Fixes the node type for this instance, so code that switches on the type rather than
		// visiting still recognizes it.
		super(MeAstNodeType.BROWSER_VIEW);
		this.javaScript = javaScript;
		this.autoRefresh = autoRefresh;
		this.browserRefresh = browserRefresh;
		this.widget = widget;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getJavaScript() {
		return javaScript;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getAutoRefresh() {
		return autoRefresh;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getBrowserRefresh() {
		return browserRefresh;
	}

	@Override
	public MiOpt<MiExpressionAttribute<McStringDataValue>> getWidget() {
		return widget;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitBrowserView(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitBrowserView(this);
	}

	/**
	 * Starts from the base node's hash and mixes in each field with the usual factor 31. A null
	 * attribute counts as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((javaScript == null) ? 0 : javaScript.hashCode());
		result = prime * result + ((autoRefresh == null) ? 0 : autoRefresh.hashCode());
		result = prime * result + ((browserRefresh == null) ? 0 : browserRefresh.hashCode());
		// An absent widget contributes 0, the same as a null attribute above. A present one
		// contributes the hash of its contained attribute.
		result = prime * result + (widget.isNone() ? 0 : widget.get().hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares the inherited node state first, so two browser views are never equal when their
		// base parts differ.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McBrowserView other = (McBrowserView) obj;
		if (javaScript == null) {
			if (other.javaScript != null) {
				return false;
			}
		} else if (!javaScript.equals(other.javaScript)) {
			return false;
		}
		if (autoRefresh == null) {
			if (other.autoRefresh != null) {
				return false;
			}
		} else if (!autoRefresh.equals(other.autoRefresh)) {
			return false;
		}
		if (browserRefresh == null) {
			if (other.browserRefresh != null) {
				return false;
			}
		} else if (!browserRefresh.equals(other.browserRefresh)) {
			return false;
		}
		// An absent widget against a present one is rejected at once. Otherwise the two options
		// are compared with MiOpt.equals.
		if (widget.isNone() && other.widget.isDefined()) {
			return false;
		}
		if (!widget.equals(other.widget)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McBrowserView [getNodeType()=");
		sb.append(getNodeType());
		sb.append(", javaScript=");
		sb.append(javaScript);
		sb.append(", autoRefresh=");
		sb.append(autoRefresh);
		sb.append(", browserRefresh=");
		sb.append(browserRefresh);
		sb.append(", widget=");
		sb.append(widget);
		sb.append(']');
		return sb.toString();
	}

}
