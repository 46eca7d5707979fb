/*
 * Models the kinds of navigation a workspace request can perform as command types handled through
 * MiVisitor, which has one visit overload per concrete command and returns a value of type T. Pane
 * commands name a container pane. Search commands add a query and field names, and record-set
 * commands add row indexes, key fields and an optional restriction. Every command also carries the
 * navigation properties it extends.
 */
package com.zalralix.api.workspace.request.strategy;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.field.MiFieldList;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.workspace.request.connection.MiForeignKeyDescriptor;
import com.zalralix.api.workspace.request.connection.MiRestrictionDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.util.Collection;

public interface MiNavigationCommand extends MiNavigationProperties {

	<T> T accept(MiVisitor<T> visitor) throws McCallException;

	/**
	 * There are eight overloads, one per concrete command, and only visit(MiNoRecord) declares no
	 * McCallException. The intermediate MiPaneNavigationCommand and MiSearchNavigationCommand have
	 * no overload of their own.
	 */
	public interface MiVisitor<T> {

		T visit(MiNoRecord noRecord);

		T visit(MiWith with) throws McCallException;

		T visit(MiRead read) throws McCallException;

		T visit(MiRecord record) throws McCallException;

		T visit(MiInitializedRecord initializedRecord) throws McCallException;

		T visit(MiRecordSet recordSet) throws McCallException;

		T visit(MiForeignKeyRecordSet foreignKeyRecordSet) throws McCallException;

		T visit(MiReuseRecordSet reuseRecordSet) throws McCallException;
	}

	// Pane navigation commands

	public interface MiPaneNavigationCommand extends MiNavigationCommand {
		/**
		 * MiReuseRecordSet and MiNoRecord do not extend this type, so they carry no pane name.
		 */
		MiContainerPaneName getContainerPaneName();
	}

	public interface MiWith extends MiPaneNavigationCommand {
		MiList<MiKey> getFieldNames();

		MiQuery getQuery();
	}

	public interface MiRead extends MiPaneNavigationCommand {
		/**
		 * Unlike MiWith and the search commands, both the query and the field names are optional
		 * here. The Builder sets either one before build.
		 */
		MiOpt<MiQuery> getQuery();

		MiOpt<MiList<MiKey>> getFieldNames();

		public interface Builder {

			Builder setFieldNames(Collection<MiKey> fieldNames);

			Builder setQuery(MiQuery query);

			MiRead build();

		}

	}

	public interface MiRecord extends MiPaneNavigationCommand {
		/**
		 * The foreign key descriptor is optional here, while MiForeignKeyRecordSet requires one.
		 */
		MiOpt<MiForeignKeyDescriptor> getForeignKeyDescriptor();
	}

	public interface MiInitializedRecord extends MiPaneNavigationCommand {
		// Purposely left blank
	}

	// Record set navigation commands

	public interface MiSearchNavigationCommand extends MiPaneNavigationCommand {
		/**
		 * Search commands always carry both a query and field names.
		 */
		MiQuery getQuery();

		MiList<MiKey> getFieldNames();
	}

	public interface MiRecordSet extends MiSearchNavigationCommand {

		@Override
		MiQuery getQuery();

		/**
		 * The added-row index, the record to update with its row index, and the restriction are
		 * each optional. The key fields are always present.
		 */
		MiOpt<Integer> getAddedRowIndex();

		MiOpt<MiRecordValue> getRecordToUpdate();

		MiOpt<Integer> getRecordToUpdateRowIndex();

		MiFieldList getKeyFields();

		MiOpt<MiRestrictionDescriptor> getRestrictionDescriptor();

	}

	public interface MiForeignKeyRecordSet extends MiSearchNavigationCommand {
		MiForeignKeyDescriptor getForeignKeyDescriptor();

		/**
		 * The current data is optional and accompanies the required descriptor.
		 */
		MiOpt<MiRecordValue> getCurrentData();
	}

	public interface MiReuseRecordSet extends MiNavigationCommand {
		MiOpt<MiRecordValue> getCurrentRecord();
	}

	public interface MiNoRecord extends MiNavigationCommand {
		// Purposely left blank
	}

}
