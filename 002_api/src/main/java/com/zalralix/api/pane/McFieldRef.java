/*
 * Serializable reference to a named field inside a named pane, optionally pinned to one row. The
 * row is held as a nullable Integer and exposed through getRowNumber as an optional, so callers
 * never see null.
 */
package com.zalralix.api.pane;

import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public class McFieldRef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MiKey fieldName;
	private final MiPaneName paneName;
	/**
	 * Null when the two-argument constructor is used.
	 */
	private final Integer rowNumber;

	public McFieldRef(MiKey fieldName, MiPaneName paneName) {
		this.fieldName = fieldName;
		this.paneName = paneName;
		this.rowNumber = null;
	}

	public McFieldRef(MiKey fieldName, MiPaneName paneName, int rowNumber) {
		this.fieldName = fieldName;
		this.paneName = paneName;
		this.rowNumber = rowNumber;
	}

	public MiKey getFieldName() {
		return this.fieldName;
	}

	public MiPaneName getPaneName() {
		return this.paneName;
	}

	public MiOpt<Integer> getRowNumber() {
		return McOpt.opt(rowNumber);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("field ");
		sb.append(fieldName.asString());
		// The row text appears only when a row is set, e.g. "field x on row 3 in pane y".
		sb.append(rowNumber != null ? " on row " + rowNumber : "");
		sb.append(" in pane ");
		sb.append(paneName.asString());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof McFieldRef) {
			McFieldRef fieldRef = (McFieldRef)obj;
			// Rows match when both are null or equal by value. Comparing with == alone would miss
			// equal boxed Integers outside the small cached range.
			return fieldName.equalsTS(fieldRef.fieldName) && paneName.equalsTS(fieldRef.paneName) &&
				(this.rowNumber == fieldRef.rowNumber || this.rowNumber != null && this.rowNumber.equals(fieldRef.rowNumber));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Leaves the row out, so refs that differ only by row share a hash while equals still
		// tells them apart.
		return fieldName.hashCode() ^ paneName.hashCode();
	}

}
