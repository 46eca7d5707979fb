/*
 * Lists the kinds of pane request and groups the card and row variants of initialize, update and
 * delete under MeGeneric, so callers can test a request against a group or pick a variant by
 * whether the target is a card. doNotNeedOldData and isEditRequest sort the values into groups for
 * callers.
 */
package com.zalralix.api.pane.request;

public enum MeRequestType {

	INITIALIZE_CARD,
	UPDATE_CARD,
	DELETE_CARD,
	INITIALIZE_ROW,
	UPDATE_ROW,
	DELETE_ROW,
	NAVIGATE_TO_ROW,
	MOVE_ROW_AFTER,
	INDENT_ROW_BENEATH,
	OUTDENT_ROW_AFTER,
	CREATE,
	REFRESH,
	ACTION,
	PRINTTHIS,
	EDIT,
	UNEDIT,
	FK_SEARCH,
	ADDITIONAL_PANE,
	RUNREPORT;

	public enum MeGeneric {

		INITIALIZE(MeRequestType.INITIALIZE_CARD, MeRequestType.INITIALIZE_ROW),
		UPDATE(MeRequestType.UPDATE_CARD, MeRequestType.UPDATE_ROW),
		DELETE(MeRequestType.DELETE_CARD, MeRequestType.DELETE_ROW);

		private final MeRequestType cardRequest, tableRequest;

		private MeGeneric(MeRequestType aCardRequest, MeRequestType aTableRequest) {
			this.cardRequest = aCardRequest;
			this.tableRequest = aTableRequest;
		}

		public boolean isLike(MeRequestType request) { return ((request == this.cardRequest) || (request == this.tableRequest)); }

		/**
		 * Picks the variant by target: for example, UPDATE.get(false) gives UPDATE_ROW.
		 */
		public MeRequestType get(boolean isCard) { return isCard ? this.cardRequest : this.tableRequest; }

	}

	/**
	 * Delegates to MeGeneric.isLike, so a null alias throws a NullPointerException.
	 */
	public boolean isLike(MeGeneric alias) { return alias.isLike(this); }

	/**
	 * True for both INITIALIZE variants and for REFRESH, NAVIGATE_TO_ROW, ADDITIONAL_PANE,
	 * PRINTTHIS and RUNREPORT. Every other value, including the update and delete variants, gives
	 * false.
	 */
	public boolean doNotNeedOldData() {
		return isLike(MeGeneric.INITIALIZE) || (this == MeRequestType.REFRESH) || (this == MeRequestType.NAVIGATE_TO_ROW) || (this == MeRequestType.ADDITIONAL_PANE) || (this == MeRequestType.PRINTTHIS) || (this == MeRequestType.RUNREPORT);
	}

	public boolean isEditRequest() { return (this == MeRequestType.EDIT || this == MeRequestType.UNEDIT); }

}
