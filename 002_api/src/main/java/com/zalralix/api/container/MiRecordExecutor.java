/*
 * Covers operations on a single record. It combines the common executor operations, record peeking
 * and record inspection, and adds deletes that return a record inspector. The nested iterable of
 * record executors also offers reversal, a size, an optional any-element lookup and a sequential
 * stream.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.internal.MiExecutorCommon;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.recordvalue.MiRecordPeeker;
import com.zalralix.util.MiOpt;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface MiRecordExecutor extends MiExecutorCommon.MiExecutorBase<MiRecordExecutor, MiRecordInspector>, MiRecordPeeker, MiRecordInspector {
	MiRecordInspector delete() throws Exception;

	MiRecordInspector delete(MiParameters parameters) throws Exception;

	interface MiIterable extends Iterable<MiRecordExecutor> {
		MiIterable reverse();
		MiOpt<MiRecordExecutor> getAny();
		int size();

		default Stream<MiRecordExecutor> stream() {
			return StreamSupport.stream(spliterator(), false);
		}
	}

}
