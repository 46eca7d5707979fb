/*
 * Declares the container operations a spawner performs on top of the foundationer contract:
 * initialize, create, read, update, delete, action, print, move and restrict. Each operation comes
 * in two overloads, the second taking an extra MiParameters argument. Every operation except
 * restrict returns a MiContainerValue, and all of them may throw Exception.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerFoundationer;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Implementations must supply both overloads of each operation; the interface declares no default
 * linking them.
 */
public interface MiContainerSpawner extends MiContainerFoundationer {
	
	/**
	 * The restriction is optional here, unlike read, update, delete and print, which require one.
	 */
	public MiContainerValue initialize(MiOpt<MiContainerRestriction> auxiliary, MiContainerEventData.MiInitialize data) throws Exception;
	
	public MiContainerValue initialize(MiOpt<MiContainerRestriction> auxiliary, MiContainerEventData.MiInitialize data, MiParameters parameters) throws Exception;
	
	/**
	 * Create takes only the event data and no restriction.
	 */
	public MiContainerValue create(MiContainerEventData.MiCreate data) throws Exception;
	
	public MiContainerValue create(MiContainerEventData.MiCreate data, MiParameters parameters) throws Exception;
	
	public MiContainerValue read(MiContainerRestriction restriction, MiContainerEventData.MiRead data) throws Exception;
	
	public MiContainerValue read(MiContainerRestriction restriction, MiContainerEventData.MiRead data, MiParameters parameters) throws Exception;
	
	public MiContainerValue update(MiContainerRestriction restriction, MiContainerEventData.MiUpdate data) throws Exception;
	
	public MiContainerValue update(MiContainerRestriction restriction, MiContainerEventData.MiUpdate data, MiParameters parameters) throws Exception;
	
	public MiContainerValue delete(MiContainerRestriction restriction, MiContainerEventData.MiDelete data) throws Exception;
	
	public MiContainerValue delete(MiContainerRestriction restriction, MiContainerEventData.MiDelete data, MiParameters parameters) throws Exception;
	
	/**
	 * Argument order differs from the other operations: the action key comes first and the
	 * restriction comes after the data.
	 */
	public MiContainerValue action(MiKey actionName, MiContainerEventData.MiAction data, MiContainerRestriction restriction) throws Exception;
	
	public MiContainerValue action(MiKey actionName, MiContainerEventData.MiAction data, MiContainerRestriction restriction, MiParameters parameters) throws Exception;
	
	public MiContainerValue print(MiContainerRestriction restriction, MiContainerEventData.MiPrint data) throws Exception;
	
	public MiContainerValue print(MiContainerRestriction restriction, MiContainerEventData.MiPrint data, MiParameters parameters) throws Exception;
	
	/**
	 * Move takes its data first, then the operation kind, then separate source and target
	 * restrictions.
	 */
	public MiContainerValue move(MiContainerEventData.MiMove data, MeMoveOperation op, MiContainerRestriction source, MiContainerRestriction target) throws Exception;
	
	public MiContainerValue move(MiContainerEventData.MiMove data, MeMoveOperation op, MiContainerRestriction source, MiContainerRestriction target, MiParameters parameters) throws Exception;
	
	/**
	 * Restrict is the only operation that returns nothing; it works purely through its event data.
	 */
	public void restrict(MiContainerEventData.MiRestrict data) throws Exception;
	
	public void restrict(MiContainerEventData.MiRestrict data, MiParameters parameters) throws Exception;
	
}
