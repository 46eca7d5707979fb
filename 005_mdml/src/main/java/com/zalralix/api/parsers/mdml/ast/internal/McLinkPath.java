/*
 * Holds one link-path node in final fields set by a package-private constructor, which tags the
 * base node as LINK_PATH. Both visitor forms dispatch to visitLink. Equality and hashing combine
 * the base-class state with all four fields.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiLinkPath;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;
import java.util.Objects;

public class McLinkPath extends McAstNode implements MiLinkPath {
	private final MiKey workspace;
	private final MiText workspaceTitle;
	private final String template;
	private final MiList<MiExpression<McDataValue>> arguments;

	/**
	 * No null checks are made here, so any field may be null; equals and hashCode below handle a
	 * null field explicitly.
	 */
	McLinkPath(final MiKey workspace, final MiText workspaceTitle, final String template, final MiList<MiExpression<McDataValue>> arguments) {
		super(MeAstNodeType.LINK_PATH);
		this.workspace = workspace;
		this.workspaceTitle = workspaceTitle;
		this.template = template;
		this.arguments = arguments;
	}

	@Override
	public MiKey getWorkspace() {
		return this.workspace;
	}

	@Override
	public MiText getWorkspaceTitle() {
		return this.workspaceTitle;
	}

	@Override
	public String getTemplate() {
		return this.template;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getArguments() {
		return this.arguments;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		// Hands this node to the visitor's visitLink overload and returns whatever that visit
		// produces.
		return visitor.visitLink(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitLink(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base-class hash, then folds in each field with multiplier 31, a null
		// field adding 0; for example, with every field null the result is h·31⁴, where h is the
		// base hash.
		int result = super.hashCode();
		result = prime * result + (this.workspace == null ? 0 : this.workspace.hashCode());
		result = prime * result + (this.workspaceTitle == null ? 0 : this.workspaceTitle.hashCode());
		result = prime * result + Objects.hashCode(this.template);
		result = prime * result + Objects.hashCode(this.arguments);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The base-class comparison runs first. After it, workspace, title, template and arguments
		// are compared.
		if (!super.equals(obj)) {
			return false;
		}
		// This exact-class check guards the cast below and means a subclass instance never equals
		// a McLinkPath.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McLinkPath other = (McLinkPath)obj;
		if (this.workspace == null) {
			if (other.workspace != null) {
				return false;
			}
		} else if (!this.workspace.equalsTS(other.workspace)) {
			return false;
		}
		if (this.workspaceTitle == null) {
			if (other.workspaceTitle != null) {
				return false;
			}
		} else if (!this.workspaceTitle.equalsTS(other.workspaceTitle)) {
			return false;
		}
		if (!Objects.equals(this.template, other.template)) {
			return false;
		}
		if (!Objects.equals(this.arguments, other.arguments)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Only workspace and title are printed, so two nodes that differ only in template or
		// arguments produce the same text.
		builder.append("McLinkPath [workspace=").append(this.workspace).append(", workspaceTitle=").append(this.workspaceTitle).append("]");
		return builder.toString();
	}

}
