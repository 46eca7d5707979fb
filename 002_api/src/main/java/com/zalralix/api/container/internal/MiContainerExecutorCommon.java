/*
 * Defines the shared contracts for container executors: MiInformation for reading records, rows,
 * panes and patches, and MiController for reaching the control objects.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerAdmission;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiRecordExecutor;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;

import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface MiContainerExecutorCommon {

	/**
	 * Being an Iterable of records, any implementation must supply iterator(), and stream builds
	 * on it through the spliterator.
	 */
	public interface MiInformation extends MiExecutorCommon.MiInformation, Iterable<MiRecordInspector> {

		public Iterable<MiRecordInspector> allRecords();

		/**
		 * copyRecords overloads return MiRecordValue collections, while matchAll and matchBy
		 * return MiRecordExecutor.MiIterable. A filter can be given as a value inspector, a
		 * boolean expression or, for matchBy only, a predicate.
		 */
		public MiCollection<MiRecordValue> copyRecords();

		public MiCollection<MiRecordValue> copyRecords(MiValueInspector valueInspector);

		public MiCollection<MiRecordValue> copyRecords(MiExpression<McBooleanDataValue> expression);

		public MiRecordExecutor.MiIterable matchAll();

		public MiRecordExecutor.MiIterable matchBy(MiValueInspector valueInspector);

		public MiRecordExecutor.MiIterable matchBy(MiExpression<McBooleanDataValue> expression);

		public MiRecordExecutor.MiIterable matchBy(Predicate<MiValueInspector> inspector);

		/**
		 * Builds a sequential stream from Iterable's spliterator, which by default wraps
		 * iterator() without a known size.
		 */
		public default Stream<MiRecordInspector> stream() {
			return StreamSupport.stream(spliterator(), false);
		}

		public MiOpt<MiPaneInspector> getPaneValueOpt();

		public MiPaneInspector getPaneValue() throws McError;

		public MiContainerAdmission getContainerValue();

		public MiMap<MiPaneName, MiPaneValue> getLatestPanePatches();

		public int getRowCount();

		public boolean setRowIndex(int rowIndex);

		public boolean incRowIndex();

		public boolean decRowIndex();

		public boolean isUnknownKeyRead();

	}

	/**
	 * Offers two views of control, one typed as MiControlInspector and one as MiControl.
	 */
	public interface MiController {

		public MiContainerExecutor.MiControlInspector inspectControl();

		public MiContainerExecutor.MiControl control();

	}

}
