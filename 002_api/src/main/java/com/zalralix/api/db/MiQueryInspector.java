/*
 * Declares read access to a query result as records addressed by row number, with an optional
 * lookup, a direct lookup, the result's field names and an iterable view. The nested projector
 * returns column values for one or more fields, with variants that keep only unique values.
 * copyRecords and the deprecated asPaneValue overloads convert the result into other value types.
 */
package com.zalralix.api.db;

import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 *
 * Interface defining basic and efficient access to query result data.
 *
 */
public interface MiQueryInspector extends Iterable<MiRecordInspector> {

	int getRowCount();

	boolean containsRow(int rowNumber);

	boolean isEmpty();

	MiOpt<MiRecordInspector> getRecordOpt(int rowNumber);

	MiRecordInspector getRecord(int rowNumber);

	MiCollection<MiKey> fieldNames();

	MiOpt<MiRecordInspector> getAnyRecord();

	default Stream<MiRecordInspector> stream() {
		// Builds a sequential stream from this inspector's spliterator, so the stream holds the
		// same records in the same order as iteration does.
		return StreamSupport.stream(spliterator(), false);
	}

	MiProjector getProjector();

	Iterable<MiRecordInspector> allRecords();

	MiCollection<MiRecordValue> copyRecords();

	@Deprecated
	MiPaneValue asPaneValue();

	@Deprecated
	MiPaneValue asPaneValue(final MiPaneName paneName);

	interface MiProjector {

		MiCollection<McDataValue> getUniqueVals(final MiKey fieldName);

		MiCollection<McDataValue> getUniqueVals(final String fieldName);

		MiCollection<McDataValue> getVals(final MiKey fieldName);

		MiCollection<McDataValue> getVals(final String fieldName);

		MiCollection<MiValueInspector> getUniqueValues(final MiKey... fieldNames);

		MiCollection<MiValueInspector> getUniqueValues(final String... fieldNames);

		MiCollection<MiValueInspector> getUniqueValues(Iterable<MiKey> fieldNames);

		MiCollection<MiValueInspector> getValues(final MiKey... keys);

		MiCollection<MiValueInspector> getValues(final String... fieldNames);

		MiCollection<MiValueInspector> getValues(Iterable<MiKey> fieldNames);
	}

}
