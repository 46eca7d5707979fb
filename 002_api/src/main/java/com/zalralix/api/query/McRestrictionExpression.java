/*
 * Models a restriction as a binary tree. An inner node holds an operator and two operand
 * expressions, while StringExpression leaves hold a single string. Every node also carries an
 * editor value string, which leaves set to their own string. Callers tell the kinds apart with
 * isStringExpression, read leaves through getStringExpression, and read inner nodes through
 * getExpression1, getExpression2 and getOperator.
 */
package com.zalralix.api.query;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public class McRestrictionExpression {
	private String									restrictionValue;
	private MeRestrictionOperator					operator;
	private McRestrictionExpression					expression1;
	private McRestrictionExpression					expression2;

	/**
	 * Used only by StringExpression, whose leaves leave the operator and operands unset.
	 */
	private McRestrictionExpression() {}

	public McRestrictionExpression(final MeRestrictionOperator operator, final McRestrictionExpression expression1, final McRestrictionExpression expression2,
			final String editorValue) {
		this.operator = operator;
		this.expression1 = expression1;
		this.expression2 = expression2;
		this.restrictionValue = editorValue;
	}

	/**
	 * Each string operand becomes a StringExpression leaf, so both operands are leaves whose
	 * editor value equals their string.
	 */
	public McRestrictionExpression(final MeRestrictionOperator operator, final String string1, final String string2, final String editorValue) {
		this.operator = operator;
		this.expression1 = new StringExpression(string1);
		this.expression2 = new StringExpression(string2);
		this.restrictionValue = editorValue;
	}

	public MeRestrictionOperator getOperator() {
		return this.operator;
	}

	/**
	 * Base nodes answer false here and none from getStringExpression; StringExpression overrides
	 * both.
	 */
	public boolean isStringExpression() {
		return false;
	}

	public MiOpt<String> getStringExpression() {
		return McOpt.none();
	}

	public String getEditorValue() {
		return this.restrictionValue;
	}

	protected void setEditorValue(final String editorValue) {
		this.restrictionValue = editorValue;
	}

	public MiOpt<McRestrictionExpression> getExpression1() {
		return McOpt.opt(this.expression1);
	}

	public MiOpt<McRestrictionExpression> getExpression2() {
		return McOpt.opt(this.expression2);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("McRestrictionExpression [")
				.append(this.expression1)
				.append(" ")
				.append(this.operator.getCurrentString())
				.append(" ")
				.append(this.expression2)
				.append(", editorValue=")
				.append(this.restrictionValue)
				.append("]")
				.toString();
	}

	/**
	 * Leaf node: it reports no operands, and it prints only its string because it has no operator
	 * to print.
	 */
	public static final class StringExpression extends McRestrictionExpression {

		private final String	stringExp;

		public StringExpression(final String str) {
			super();
			this.stringExp = str;
			// Keeps the editor value equal to the leaf's string from construction on.
			this.setEditorValue(str);
		}

		@Override
		public MiOpt<McRestrictionExpression> getExpression1() {
			return McOpt.none();
		}

		@Override
		public MiOpt<McRestrictionExpression> getExpression2() {
			return McOpt.none();
		}

		@Override
		public boolean isStringExpression() {
			return true;
		}

		@Override
		public MiOpt<String> getStringExpression() {
			return McOpt.opt(this.stringExp);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return new StringBuilder()
					.append("McStringExpression [")
					.append(this.stringExp)
					.append("]")
					.toString();
		}

	}

}
