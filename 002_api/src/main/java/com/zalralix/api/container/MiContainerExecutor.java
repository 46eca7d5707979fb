package com.zalralix.api.container;

import com.zalralix.api.container.internal.MiContainerExecutorBase;
import com.zalralix.api.container.internal.MiContainerExecutorCommon;
import com.zalralix.api.container.internal.MiExecutorCommon;
import com.zalralix.api.container.launcher.MiContainerDefineAccess;
import com.zalralix.api.container.launcher.MiContainerSpecify;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * The Zalralix server container pane execution interface is a means of
 * interacting with Zalralix Panes without a graphical user interface (compared to executing through
 * a Zalralix Workspace/Launcher).
 * <p/>
 * To obtain an {@link com.zalralix.api.container.MiContainerExecutor} for
 * each consecutive Pane or the same Pane, you can use any of the following strategies:
 * <ol>
 * <li>use the <code>derive()</code> methods of a Container Executor
 * <li>use the <code>open()</code> methods of {@link com.zalralix.api.container.MiContainerExecutor.MiProvider Container Executor Provider}
 * <li>use the {@link com.zalralix.api.container.MiContainerExecutor.MiInitiator Container Initiator methods}, usually only the first Pane in a series
 * </ol>
 *
 * @see com.zalralix.api.container.MiContainerExecutor.MiDerived
 * @see com.zalralix.api.container.MiContainerExecutor.MiAugmented
 * @see com.zalralix.api.container.MiContainerExecutor.MiConstructor
 * @see com.zalralix.api.container.MiContainerExecutor.MiProvider
 * @see com.zalralix.api.container.MiContainerExecutor.MiCloser
 * @see com.zalralix.api.container.MiContainerExecutor.MiCloner
 */
public interface MiContainerExecutor extends MiContainerExecutorBase<MiContainerExecutor>, MiContainerExecutorCommon.MiController, MiContainerDefineAccess {

	/**
	 * Derive an executor for the pane named by argument.
	 *
	 * @param name
	 *            the name of the Pane to execute
	 * @return a Pane Executor
	 */
	MiDerived derive(MiPaneName name);

	/**
	 * Derive an executor for the pane named by argument.
	 *
	 * @param paneType
	 *            the Pane Type of the Pane to execute
	 * @return a Pane Executor
	 */
	MiDerived derive(MePaneType paneType);

	/**
	 * Initiator interface is the first part of Executor construction, see {@link com.zalralix.api.container.MiContainerExecutor.MiInitiator#initiate()}
	 */
	public interface MiInitiator extends MiContainerSpecify {

		/**
		 * Initiates an Executor.
		 *
		 * @return an Executor provider
		 */
		MiProvider initiate();
	}

	/**
	 * Cloner interface is the second part of Executor construction, see {@link com.zalralix.api.container.MiContainerExecutor.MiCloner#construct()}
	 */
	public interface MiCloner extends MiConstructor {
		/**
		 * Construct an executor without specifying which pane and based on already
		 * specified container and pane (through a previous call to {@link #initiate()}
		 *
		 * @return a Pane Executor
		 */
		MiContainerExecutor construct() throws Exception;
	}

	/**
	 * Constructor interface is the second part of Executor construction, see {@link com.zalralix.api.container.MiContainerExecutor.MiConstructor#construct(com.zalralix.api.utils.container.MiPaneName)}
	 */
	public interface MiConstructor extends MiInitiator {

		/**
		 * Construct an executor based on already specified container (through a previous call to {@link #initiate()}
		 *
		 * @param name
		 *            the name of the Pane to execute
		 * @return a Pane Executor
		 */
		MiContainerExecutor construct(MiPaneName name) throws Exception;

		/**
		 * Construct an executor based on already specified container (through a previous call to {@link #initiate()}
		 *
		 * @param paneType
		 *            the paneType of the Pane to execute
		 * @return a Pane Executor
		 */
		MiContainerExecutor construct(MePaneType paneType) throws Exception;
	}

	/**
	 * Executor returned by the <code>derive()</code> methods of {@link MiContainerExecutor}
	 */
	public interface MiDerived extends MiContainerExecutorBase<MiDerived> {
	}

	/**
	 * Pane Executor augmented is returned by {@link MiProvider#open(com.zalralix.api.utils.container.MiPaneName)}
	 *
	 * @see com.zalralix.api.container.MiContainerExecutor.MiProvider#open(com.zalralix.api.utils.container.MiPaneName)
	 */
	public interface MiAugmented extends MiContainerExecutor, MiCloser {
		// marker interface
	}

	/**
	 * Provider interface is the third part of Executor construction, see {@link com.zalralix.api.container.MiContainerExecutor.MiProvider#open(com.zalralix.api.utils.container.MiPaneName)}
	 */
	public interface MiProvider extends MiCloser {

		/**
		 * Open an ExecutorProvider giving it a Pane name.
		 *
		 * @param name
		 *            the Pane resource name to execute
		 * @return a Pane Executor augmented
		 */
		MiAugmented open(MiPaneName name) throws Exception;

		/**
		 * Open an ExecutorProvider giving it a Pane Type.
		 *
		 * @param paneType
		 *            the Pane Type to execute
		 * @return a Pane Executor augmented
		 */
		MiAugmented open(MePaneType paneType) throws Exception;

		/**
		 * Open an ExecutorProvider giving it a Pane name.
		 *
		 * @param name
		 *            the Pane resource name to execute
		 * @return a Pane Executor augmented
		 */
		MiAugmented open(MiPaneName name, boolean readOnly) throws Exception;

		/**
		 * Open an ExecutorProvider giving it a Pane Type.
		 *
		 * @param paneType
		 *            the Pane Type to execute
		 * @return a Pane Executor augmented
		 */
		MiAugmented open(MePaneType paneType, boolean allowAllContainers) throws Exception;
	}

	/**
	 * Closer interface is the last part of Executor construction, see {@link com.zalralix.api.container.MiContainerExecutor.MiCloser#close()}
	 */
	public interface MiCloser extends MiContainerSpecify, AutoCloseable {
		/**
		 * Close an executor.
		 */
		@Override
		void close() throws Exception;
	}

	/**
	 * Event reading is bound to MiContainerExecutor as the executor type. MiControl builds on
	 * this.
	 */
	public interface MiEventRead<X extends MiExecutorCommon.MiExecutorBase> extends MiExecutorCommon.MiEventRead<MiContainerExecutor> {
	}

	/**
	 * Controller interface is the API of the Pane Executor, see {@link com.zalralix.api.container.MiContainerExecutor.MiControl}
	 */
	public interface MiControl extends MiEventRead<MiContainerExecutor> {
		/**
		 * @return the executor of this controller
		 */
		MiContainerExecutor executor();

		/**
		 *
		 * @param containerRestriction
		 *            to set and execute
		 * @return this controller, ready for a call to {@link #call}
		 */
		@Deprecated
		MiControl restrictBy(MiContainerRestriction containerRestriction);

		/**
		 *
		 * @param eventData
		 *            to set and execute
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiContainerEventData eventData);

		/**
		 * Indicate restricting values to use with next call. Has same effect as {@link #restrictBy(MiValueInspector)}
		 *
		 * @param fieldName1
		 * @param value1
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiKey fieldName1, McDataValue value1);

		/**
		 * Indicate restricting values to use with next call. Has same effect as {@link #restrictBy(MiValueInspector)}
		 *
		 * @param fieldName1
		 * @param value1
		 * @param fieldName2
		 * @param value2
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiKey fieldName1, McDataValue value1, MiKey fieldName2, McDataValue value2);

		/**
		 * Indicate restricting values to use with next call. Has same effect as {@link #restrictBy(MiValueInspector)}
		 *
		 * @param fieldName1
		 * @param value1
		 * @param fieldName2
		 * @param value2
		 * @param fieldName3
		 * @param value3
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiKey fieldName1, McDataValue value1, MiKey fieldName2, McDataValue value2, MiKey fieldName3, McDataValue value3);

		/**
		 * Indicate restricting values to use with next call. Has same effect as {@link #restrictBy(MiValueInspector)}
		 *
		 * @param fieldName1
		 * @param value1
		 * @param fieldName2
		 * @param value2
		 * @param fieldName3
		 * @param value3
		 * @param fieldName4
		 * @param value4
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiKey fieldName1, McDataValue value1, MiKey fieldName2, McDataValue value2, MiKey fieldName3, McDataValue value3, MiKey fieldName4, McDataValue value4);

		/**
		 * Indicate restricting values to use with next call.
		 *
		 * @param restrictAnyValues
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiValueInspector restrictAnyValues);

		/**
		 * Indicate a restriction to use with next call, but keeping the data set from the previous call.
		 *
		 * @param restrictAnyValues
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictByKeepingData(MiValueInspector restrictAnyValues);

		/**
		 * Clear all previous restrictions and indicate the new empty restriction to use with next call.
		 *
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBySome();

		/**
		 * Like {@link #restrictBySome()}, but keeping the data set from the previous call.
		 *
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBySomeKeepingData();

		/**
		 * Set filtering restriction expression to use with next call.
		 *
		 * @param filterExpression
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiExpression<McBooleanDataValue> filterExpression);
		
		/**
		 * Set restricting query to use with next call.
		 * 
		 * @param query
		 * @return this controller, ready for a call to {@link #call}
		 */
		MiControl restrictBy(MiQuery query);

		/**
		 * Fields to select in the next call to a request (e.g. {@link #callResult()}).
		 * <p/>
		 * Providing no field names will select nothing, i.e. the result set will be empty.
		 *
		 * @param fields
		 *            to select and then restore values from
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl select(MiKey... fields);

		/**
		 * Fields to select in the next call to a request (e.g. {@link #callResult()}).
		 * <p/>
		 * Providing no field names will select nothing, i.e. the result set will be empty.
		 * </p>
		 * This select variant is for the case where no MiKeys exist for fields.
		 *
		 * @param fields
		 *            to select and then restore values from
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl select(String... fields);

		/**
		 * Select all fields in the next call to a request (e.g. {@link #callResult()}).
		 *
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl selectAll();

		/**
		 * Fields to select in the next call to a request (e.g. {@link #callResult()}).
		 * <p/>
		 * Providing no field names will select nothing, i.e. the result set will be empty.
		 *
		 * @param fields
		 *            to select and then restore values from
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl select(Iterable<MiKey> fields);

		/**
		 * Order by a field in the next call to {@link #callResult()}
		 *
		 * @param field
		 *            to order by on next call
		 * @param type
		 *            sort order on the field
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl orderBy(MiKey field, McSortOrder.MeSortType type);

		/**
		 * Order by a field in the next call to {@link #callResult()}
		 *
		 * @param field
		 *            to order by on next call
		 * @param type
		 *            sort order on the field
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl orderBy(String field, McSortOrder.MeSortType type);

		/**
		 * Order by fields in the next call to {@link #callResult()}
		 *
		 * @param field1
		 *            the most significant field to order by
		 * @param type1
		 *            sort order on the most significant field
		 * @param field2
		 *            the least significant field to order by
		 * @param type2
		 *            sort order on least significant field
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl orderBy(MiKey field1, McSortOrder.MeSortType type1, MiKey field2, McSortOrder.MeSortType type2);

		/**
		 * Order by fields in the next call to {@link #callResult()}
		 *
		 * @param field1
		 *            the most significant field to order by
		 * @param order1
		 *            sort order on the most significant field
		 * @param field2
		 *            the least significant field to order by
		 * @param order2
		 *            sort order on least significant field
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl orderBy(String field1, McSortOrder.MeSortType order1, String field2, McSortOrder.MeSortType order2);

		/**
		 * Order by fields in the next call to {@link #callResult()}
		 *
		 * @param sortOrder
		 *            collection of fields to order, in the order they will be applied
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl orderBy(McSortOrder... sortOrder);

		/**
		 * Return only a row range in the result in the next call to {@link #callResult()}
		 *
		 * @param rowFrom
		 *            from row index (first record is index zero)
		 * @param rowTo
		 *            to row index (last record is (count - 1)
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl rowRange(int rowFrom, int rowTo);

		/**
		 * Return all rows in the result in the next call to {@link #callResult()}
		 *
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl allRows();

		/**
		 * Setup the request configuration for the next call to a request (e.g. {@link #callResult()}).
		 *
		 * @param resultUsed
		 * @param rowCountChangable
		 * @return this controller, ready for a call to {@link #callResult()}
		 */
		MiControl setRequestConfiguration(boolean resultUsed, boolean rowCountChangable);
	}

	/**
	 * Inspector interface of {@link MiControl}
	 *
	 */
	public interface MiControlInspector {

		/**
		 * Provides access to the Query used for the last executor execution.
		 *
		 * @return the query used with last executor execution if available
		 */
		MiOpt<MiQuery> getQuery();

		int nextRowIndex();
	}
}
