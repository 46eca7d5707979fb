/*
 * Defines the identifiers and the typed event and callback interfaces that container hooks
 * receive. Three enums name the callback kinds, the phases and the events, and each has a NONE
 * constant holding an empty MiOpt. The generic post interfaces MiEventPost, MiDataPost and
 * MiChangePost extend their pre forms, so a post event offers everything its pre form does. Create
 * and update route through MiChangePre and MiChangePost, while the other data operations extend
 * MiDataPre and MiDataPost directly.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.container.launcher.internal.MiContainerRunnerBase;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public interface MiContainerRunner
		extends MiContainerRunnerBase.MiEvent, MiContainerBase.MiRunner
{

	/*
	 * Identifiers and mark hierarchies:
	 */

	public enum MeCallbackId
	{
		NOTIFICATION, WARNING, ERROR, FATAL, SHOW, SAVE, LOAD, START, STEP, END;

		/**
		 * NONE is an empty MiOpt typed to this enum, kept apart from the enum's own constants.
		 */
		public static final MiOpt<MeCallbackId> NONE = McOpt.none();
	}

	public enum MePhaseId
	{
		PRE, POST;

		public static final MiOpt<MePhaseId> NONE = McOpt.none();
	}

	public enum MeEventId
	{
		/**
		 * Constructor flags, in order: data-changing, check own data, check parent data. For
		 * example, CREATE (true, false, true) changes data but checks only the parent, and PRINT
		 * (false, true, true) checks both without changing data.
		 */
		OPEN(
				false, false, false),
		CLOSE(
				false, false, false),
		SPECIFY(
				false, false, false),
		ACCESS(
				false, false, false),
		TRANSACTION(
				false, false, false),
		INITIALIZE(
				false, false, false),
		CREATE(
				true, false, true),
		READ(
				false, false, false),
		UPDATE(
				true, true, true),
		DELETE(
				true, true, true),
		ACTION(
				true, true, true),
		PRINT(
				false, true, true),
		MOVE(
				true, true, true),
		RESTRICT(
				false, false, false);

		public static final MiOpt<MeEventId> NONE = McOpt.none();

		/**
		 * These three flags are fixed per constant by the constructor and are read by the getters
		 * below.
		 */
		private final boolean isCheckOwnDataChangedEvent;
		private final boolean isCheckParentDataChangedEvent;
		private final boolean isDataChangingEvent;

		private MeEventId(boolean isDataChangingEvent, boolean isCheckOwnDataChangedEvent, boolean isCheckParentDataChangedEvent)
		{
			// Checking own data requires checking parent data too, which every constant above
			// satisfies; this runs only when assertions are enabled with -ea. Because of it, a
			// true isCheckDataChangedEvent implies a true isCheckParentDataChangedEvent.
			assert (!isCheckOwnDataChangedEvent || isCheckParentDataChangedEvent) : "If own data needs check, so does parent data";
			this.isCheckOwnDataChangedEvent = isCheckOwnDataChangedEvent;
			this.isCheckParentDataChangedEvent = isCheckParentDataChangedEvent;
			this.isDataChangingEvent = isDataChangingEvent;
		}

		/**
		 * Returns true if current row should be checked for changes (including parent)
		 */
		public boolean isCheckDataChangedEvent() {return this.isCheckOwnDataChangedEvent;}

		/**
		 * Returns true if parent should be checked for changes
		 */
		public boolean isCheckParentDataChangedEvent() {return this.isCheckParentDataChangedEvent;}

		/**
		 * True for CREATE, UPDATE, DELETE, ACTION and MOVE, and false for all other constants.
		 */
		public boolean isDataChangingEvent() {return this.isDataChangingEvent;}

		/**
		 * Builds a key from the constant's name through McKey.key; for UPDATE it is built from the
		 * string "UPDATE".
		 */
		public MiKey asKey() {return McKey.key(this.name());}
	}

	/*
	 * Commands:
	 */

	public interface MiDefine
			extends MiContainerBase.MiDefine
	{
		// NOP
	}

	/*
	 * Domain specific (pre/post) callback types:
	 */

	public interface MiCallback
			extends MiContainerBase.MiCallback, MiProperties, MiContainerRunnerBase.MiCallback
	{
		// NOP
	}

	/**
	 * The four message callbacks combine a base pre type with MiCallbackMessage, while show, save,
	 * load and the progress callbacks extend MiCallback directly.
	 */
	public interface MiNotification
			extends MiContainerRunnerBase.MiNotificationPre, MiCallbackMessage
	{
		// NOP
	}

	public interface MiWarning
			extends MiContainerRunnerBase.MiWarningPre, MiCallbackMessage
	{
		// NOP
	}

	public interface MiError
			extends MiContainerRunnerBase.MiErrorPre, MiCallbackMessage
	{
		// NOP
	}

	public interface MiFatal
			extends MiContainerRunnerBase.MiFatalPre, MiCallbackMessage
	{
		// NOP
	}

	public interface MiShow
			extends MiContainerRunnerBase.MiShowPre, MiCallback
	{
		// NOP
	}

	public interface MiSave
			extends MiContainerRunnerBase.MiSavePre, MiCallback
	{
		// NOP
	}

	/**
	 * Extends both the load pre and post types, so one object can serve both onLoadPre and
	 * onLoadPost.
	 */
	public interface MiLoad
			extends MiLoadPre, MiLoadPost
	{
		// NOP
	}

	public interface MiLoadPre
			extends MiContainerRunnerBase.MiLoadPre, MiCallback
	{
		// NOP
	}

	public interface MiLoadPost
			extends MiContainerRunnerBase.MiLoadPost, MiCallback
	{
		// NOP
	}

	public interface MiStart
			extends MiContainerRunnerBase.MiStartPre, MiCallback
	{
		// NOP
	}

	public interface MiStep
			extends MiContainerRunnerBase.MiStepPre, MiCallback
	{
		// NOP
	}

	public interface MiEnd
			extends MiContainerRunnerBase.MiEndPre, MiCallback
	{
		// NOP
	}

	/*
	 * Event callback interfaces
	 */

	public interface MiEventInfo extends MiContainerBase.MiEventInfo
	{

	}

	/**
	 * Extends MiContainerRunner itself, so every event object is also a runner and carries the
	 * shared MiProperties.
	 */
	public interface MiEventBase
			extends MiContainerBase.MiEventBase, MiProperties, MiContainerRunner
	{

	}

	/**
	 * Adds the base event and the define command type to MiEventBase; all data and change types
	 * build on it.
	 */
	public interface MiEvent
			extends MiEventBase, MiContainerBase.MiEvent, MiDefine
	{

	}

	public interface MiEventPre
			extends MiEvent
	{

	}

	public interface MiEventPost
			extends MiEventPre
	{

	}

	public interface MiData
			extends MiContainerRunnerBase.MiDataUnion, MiEvent
	{

	}

	public interface MiDataPre
			extends MiData, MiEventPre
	{

	}

	public interface MiDataPost
			extends MiDataPre, MiEventPost
	{

	}

	/**
	 * Open and close build on the base pre types, while spec, access and transaction build on the
	 * base post types; all five share MiEventControl.
	 */
	public interface MiOpen
			extends MiContainerRunnerBase.MiOpenPre, MiEventControl
	{

	}

	public interface MiClose
			extends MiContainerRunnerBase.MiClosePre, MiEventControl
	{

	}

	public interface MiSpec
			extends MiContainerRunnerBase.MiSpecPost, MiEventControl
	{

	}

	public interface MiAccess
			extends MiContainerRunnerBase.MiAccessPost, MiEventControl
	{

	}

	public interface MiTransaction
			extends MiContainerRunnerBase.MiTransactionPost, MiEventControl
	{

	}

	public interface MiInitializePre
			extends MiContainerRunnerBase.MiInitializePre, MiDataPre
	{

	}

	/**
	 * Extends MiReadPost in addition to its data post type, so an initialize post event can be
	 * passed wherever a read post is expected.
	 */
	public interface MiInitializePost
			extends MiContainerRunnerBase.MiInitializePost, MiDataPost, MiReadPost
	{

	}

	/**
	 * Create and update pre and post types go through the change interfaces rather than straight
	 * to the data types.
	 */
	public interface MiCreatePre
			extends MiContainerRunnerBase.MiCreatePre, MiChangePre
	{

	}

	public interface MiCreatePost
			extends MiContainerRunnerBase.MiCreatePost, MiChangePost
	{

	}

	public interface MiReadPre
			extends MiContainerRunnerBase.MiReadPre, MiDataPre
	{

	}

	public interface MiReadPost
			extends MiContainerRunnerBase.MiReadPost, MiDataPost
	{

	}

	public interface MiUpdatePre
			extends MiContainerRunnerBase.MiUpdatePre, MiChangePre
	{

	}

	public interface MiUpdatePost
			extends MiContainerRunnerBase.MiUpdatePost, MiChangePost
	{

	}

	/**
	 * Delete, action, print and move build directly on MiDataPre and MiDataPost, without the
	 * change interfaces.
	 */
	public interface MiDeletePre
			extends MiContainerRunnerBase.MiDeletePre, MiDataPre
	{

	}

	public interface MiDeletePost
			extends MiContainerRunnerBase.MiDeletePost, MiDataPost
	{

	}

	public interface MiActionPre
			extends MiContainerRunnerBase.MiActionPre, MiDataPre
	{

	}

	public interface MiActionPost
			extends MiContainerRunnerBase.MiActionPost, MiDataPost
	{

	}

	public interface MiPrintPre
			extends MiContainerRunnerBase.MiPrintPre, MiDataPre
	{

	}

	public interface MiPrintPost
			extends MiContainerRunnerBase.MiPrintPost, MiDataPost
	{

	}

	public interface MiMovePre
			extends MiContainerRunnerBase.MiMovePre, MiDataPre
	{

	}

	public interface MiMovePost
			extends MiContainerRunnerBase.MiMovePost, MiDataPost
	{

	}

	/**
	 * Extends MiEvent directly, not a pre or post data type, matching the single onRestrict hook.
	 */
	public interface MiRestrict
			extends MiContainerRunnerBase.MiRestrictPost, MiEvent
	{

	}

	/**
	 * The change hierarchy mirrors the data one: MiChange extends MiData, and MiChangePre also
	 * extends MiDataPre.
	 */
	public interface MiChange
			extends MiContainerRunnerBase.MiChange, MiData
	{

	}

	public interface MiChangePre
			extends MiChange, MiDataPre
	{

	}

	/**
	 * Extends both MiChangePre and MiDataPost, so a change post event is usable as a change pre or
	 * a generic data post.
	 */
	public interface MiChangePost
			extends MiChangePre, MiDataPost
	{
		// NOP
	}

	/*
	 * Common value types:
	 */

	public interface MiProperties
			extends MiContainerBase.MiIncident
	{
		// NOP
	}

}
