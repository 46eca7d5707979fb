/*
 * Nested interfaces that bind each container runner callback, event and access type to a local
 * incident that can be given a phase id. Callback chainers join one runner callback type with
 * MiCallback, and event chainers join a runner type's Pre and Post variants with MiEvent. Both
 * MiCallback and MiEvent extend MiIncident, so every chainer here carries setPhaseId besides its
 * runner contract. Code holding a chainer can therefore set the current
 * MiContainerRunner.MePhaseId before it hands the object on as the plain runner type.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerRunner;

/**
 * Only a namespace for the nested types; it declares no members of its own.
 */
public interface MiContainerRunnerChainer {
	
	// CALLBACK INCIDENTS
	
	public interface MiCallback extends MiContainerRunner.MiCallback, MiIncident { }
	
	// EVENT INCIDENTS
	
	public interface MiEvent extends MiContainerRunner.MiEventPre, MiContainerRunner.MiEventPost, MiIncident { }
	
	// INCIDENT TYPES
	
	public interface MiIncident {
		
		// SET
		
		void setPhaseId(MiContainerRunner.MePhaseId phaseId);
		
	}
	
	// CALLBACK CHAINERS
	
	public interface MiError extends MiContainerRunner.MiError, MiCallback { }
	
	/**
	 * Each callback chainer below extends exactly one runner callback type plus MiCallback and
	 * adds nothing else.
	 */
	public interface MiWarning extends MiContainerRunner.MiWarning, MiCallback { }
	
	public interface MiNotification extends MiContainerRunner.MiNotification, MiCallback { }
	
	public interface MiFatal extends MiContainerRunner.MiFatal, MiCallback { }
	
	public interface MiLoad extends MiContainerRunner.MiLoad, MiCallback { }
	
	public interface MiStart extends MiContainerRunner.MiStart, MiCallback { }
	
	public interface MiStep extends MiContainerRunner.MiStep, MiCallback { }
	
	public interface MiEnd extends MiContainerRunner.MiEnd, MiCallback { }
	
	public interface MiSave extends MiContainerRunner.MiSave, MiCallback { }
	
	/**
	 * MiShow is the last callback chainer; like the rest, its phase id comes only through the
	 * inherited setPhaseId.
	 */
	public interface MiShow extends MiContainerRunner.MiShow, MiCallback { }
	
	// EVENT CHAINERS
	
	public interface MiInitialize extends MiContainerRunner.MiInitializePre, MiContainerRunner.MiInitializePost, MiEvent { }
	
	/**
	 * Each event chainer from here to MiAction extends both the Pre and the Post runner variant,
	 * so one object serves both sides of the event.
	 */
	public interface MiCreate extends MiContainerRunner.MiCreatePre, MiContainerRunner.MiCreatePost, MiEvent { }
	
	public interface MiRead extends MiContainerRunner.MiReadPre, MiContainerRunner.MiReadPost, MiEvent { }
	
	public interface MiUpdate extends MiContainerRunner.MiUpdatePre, MiContainerRunner.MiUpdatePost, MiEvent { }
	
	public interface MiDelete extends MiContainerRunner.MiDeletePre, MiContainerRunner.MiDeletePost, MiEvent { }
	
	public interface MiMove extends MiContainerRunner.MiMovePre, MiContainerRunner.MiMovePost, MiEvent { }
	
	public interface MiPrint extends MiContainerRunner.MiPrintPre, MiContainerRunner.MiPrintPost, MiEvent { }
	
	public interface MiAction extends MiContainerRunner.MiActionPre, MiContainerRunner.MiActionPost, MiEvent { }
	
	/**
	 * Unlike the chainers above it, MiClose extends a single runner type rather than a Pre and
	 * Post pair, yet it still gets setPhaseId through MiEvent.
	 */
	public interface MiClose extends MiContainerRunner.MiClose, MiEvent { }

	// ACCESS CHAINERS
	
	public interface MiSpec extends MiContainerRunner.MiSpec, MiEvent { }
	
	/**
	 * Access chainers also extend MiEvent and not MiCallback, so they share the event marker while
	 * wrapping one runner type each.
	 */
	public interface MiAccess extends MiContainerRunner.MiAccess, MiEvent { }
	
	public interface MiOpen extends MiContainerRunner.MiOpen, MiEvent { }
	
	public interface MiRestrict extends MiContainerRunner.MiRestrict, MiEvent { }
	
	/**
	 * MiTransaction closes the access group and follows the same single-type pattern.
	 */
	public interface MiTransaction extends MiContainerRunner.MiTransaction, MiEvent { }
	
}
