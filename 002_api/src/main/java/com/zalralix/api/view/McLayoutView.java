/*
 * Names a view and carries its list of argument expressions. Two enum singletons sit beside the
 * normal class: an empty view with a placeholder name, and an undefined view. create picks the
 * type. A defined name gives a new McLayoutView, while an undefined name gives the undefined
 * singleton, which must have no arguments. emptyLayoutView and undefined return the singletons
 * directly.
 */
package com.zalralix.api.view;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McLayoutView implements MiLayoutView {

	/**
	 * Counts as defined but reports isEmptyView true, which is how it differs from both a normal
	 * view and the undefined one.
	 */
	private enum McEmptyLayoutView implements MiLayoutView {
		INSTANCE;

		private final MiKey emptyViewName = McKey.key("#empty"); // empty view has a phony name

		@Override
		public boolean isDefined() {
			return true;
		}

		@Override
		public MiKey getViewName() {
			return this.emptyViewName;
		}

		@Override
		public MiList<MiExpression<McDataValue>> getArguments() {
			return McTypeSafe.emptyList();
		}

		@Override
		public boolean isLike(final MiLayoutView layoutView) {
			// Matches only itself, so a normal view that happens to carry the placeholder name and
			// no arguments is not like this one.
			if (layoutView == this) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean isEmptyView() {
			return true;
		}

	}

	/**
	 * Reports isDefined false with an undefined key and no arguments; create returns it for any
	 * undefined name.
	 */
	private enum McUndefinedLayoutView implements MiLayoutView {
		INSTANCE;

		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public MiKey getViewName() {
			return McKey.undefined();
		}

		@Override
		public MiList<MiExpression<McDataValue>> getArguments() {
			return McTypeSafe.emptyList();
		}

		@Override
		public boolean isLike(final MiLayoutView layoutView) {
			if (layoutView == this) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean isEmptyView() {
			return false;
		}

	}

	public static MiLayoutView emptyLayoutView() {
		return McEmptyLayoutView.INSTANCE;
	}

	public static MiLayoutView create(final MiKey viewName, final MiList<MiExpression<McDataValue>> arguments) {
		McAssert.assertNotNull(viewName, "The view name cannot be null");
		McAssert.assertNotNull(arguments, "The arguments list cannot be null");
		// For example, create(undefinedKey, emptyList) returns the undefined singleton, while an
		// undefined key with any argument fails the assertion below.
		if (viewName.isDefined()) {
			return new McLayoutView(viewName, arguments);
		} else {
			McAssert.assertEmpty(arguments, "Undefined view cannot take parameters");
			return McUndefinedLayoutView.INSTANCE;
		}
	}

	public static MiLayoutView createNoArgs(final MiKey viewName) {
		McAssert.assertNotNull(viewName, "The view name cannot be null");
		final MiList<MiExpression<McDataValue>> emptyList = McTypeSafe.emptyList();
		// Goes through create, so an undefined name still yields the undefined singleton rather
		// than an empty McLayoutView.
		return McLayoutView.create(viewName, emptyList);
	}

	public static MiLayoutView undefined() {
		return McUndefinedLayoutView.INSTANCE;
	}

	private final MiKey viewName;
	private final MiList<MiExpression<McDataValue>> arguments;

	private McLayoutView(final MiKey viewName, final MiList<MiExpression<McDataValue>> arguments) {
		this.viewName = viewName;
		// Keeps the caller's list reference, so later changes to that list show up in
		// getArguments, equals and hashCode.
		this.arguments = arguments;
	}

	@Override
	public MiKey getViewName() {
		return this.viewName;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getArguments() {
		return this.arguments;
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public boolean isEmptyView() {
		return false;
	}

	@Override
	public boolean isLike(final MiLayoutView layoutView) {
		// Checks the name and the argument count first. For example, "grid" with [a, b] against
		// "grid" with [a] fails at once, without comparing any element. Otherwise arguments are
		// compared by position with equals. Unlike equals, this accepts any MiLayoutView
		// implementation.
		if (this.viewName.equalsTS(layoutView.getViewName()) && this.arguments.size() == layoutView.getArguments().size()) {
			for (int arg = 0; arg < this.arguments.size(); ++arg) {
				final MiExpression<McDataValue> thisValue = this.arguments.get(arg);
				final MiExpression<McDataValue> otherValue = layoutView.getArguments().get(arg);
				if (!thisValue.equals(otherValue)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the name with hashCode while equals uses equalsTS, so the two must stay
		// consistent for hashing.
		result = prime * result + (this.viewName == null ? 0 : this.viewName.hashCode());
		result = prime * result + (this.arguments == null ? 0 : this.arguments.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class check means a singleton never equals an McLayoutView, even with the same name
		// and arguments.
		if (getClass() != obj.getClass())
			return false;
		final McLayoutView other = (McLayoutView)obj;
		if (this.viewName == null) {
			if (other.viewName != null)
				return false;
		} else if (!this.viewName.equalsTS(other.viewName))
			return false;
		if (this.arguments == null) {
			if (other.arguments != null)
				return false;
		} else if (!this.arguments.equals(other.arguments))
			return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McLayoutView [viewName=");
		sb.append(this.viewName);
		sb.append(", arguments=");
		sb.append(this.arguments);
		sb.append("]");
		return sb.toString();
	}

}
