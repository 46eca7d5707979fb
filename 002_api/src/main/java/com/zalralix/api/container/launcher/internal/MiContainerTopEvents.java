package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.typesafe.MiList;

/**
 * Root-level counterpart of the container events. The define methods wrap the parts of the runner
 * given for the application root into mediators that the top container uses for its spec,
 * environment access and transaction. The on methods are called back by the top container for
 * data, document loading and messages. onWarningTop decides by its return value whether the
 * container goes on. onErrorTop and onFatalTop return nothing, so a result can reach the caller
 * only as an exception.
 */
public interface MiContainerTopEvents extends MiContainerEvents {
	/**
	 *
	 * @param aSpec the specification of the application for which this container will act as root.
	 * @return a mediator that will specify the top container.
	 */
	MiContainerSpec defineSpecTop(MiContainerRunner.MiSpec aSpec);

	/**
	 *
	 * @param anAccess specifies the start up properties access.
	 * @return a mediator that will access the environment
	 */
	MiContainerAccess defineAccessTop(MiContainerRunner.MiAccess anAccess);

	/**
	 *
	 * @param aTransaction specifies the transaction run by the top container.
	 * @return a mediator that will execute the transaction.
	 */
	MiContainerTransactionHandler defineTransactionTop(MiContainerRunner.MiTransaction aTransaction);

	/**
	 * Called by the top container for getting data.
	 * @param aMediator the runner of the top container.
	 * @return a <code> MiContainerValue </code> with the data of the container.
	 * @throws Exception
	 */
	MiContainerValue onDataTop(MiContainerRunner aMediator) throws Exception;

	/**
	 * Loads documents for the top container.
	 * @param aMediator the load mediator.
	 * @param fileSelector is used to filter documents.
	 * @return a list of the loaded documents.
	 * @throws Exception
	 */
	MiList<McFileResource> onLoadTop(MiContainerRunner.MiLoad aMediator, MiFileSelector fileSelector) throws Exception;

	/**
	 *
	 * @param aMediator the warning mediator.
	 * @param aMsg description of the warning.
	 * @return whether the container should continue (true) or not (false).
	 * @throws Exception <b> Implementations of this method should consider if it makes sense to throw an exception </b>
	 */
	boolean onWarningTop(MiContainerRunner.MiWarning aMediator, MiMsg aMsg) throws Exception;

	/**
	 *
	 * @param aMediator the error mediator.
	 * @param aMsg description of the error.
	 * @throws Exception <b> Implementations of this method should consider if it makes sense to throw an exception </b>
	 */
	void onErrorTop(MiContainerRunner.MiError aMediator, MiMsg aMsg) throws McApplicationErrorException, Exception;

	/**
	 *
	 * @param aMediator the fatal error mediator.
	 * @param aMsg description of the error.
	 * @param stacktrace whether the stack trace should be logged.
	 * @throws Exception <b> Implementations of this method should consider if it makes sense to throw an exception </b>
	 */
	void onFatalTop(MiContainerRunner.MiFatal aMediator, MiMsg aMsg, boolean stacktrace) throws Exception;
}
