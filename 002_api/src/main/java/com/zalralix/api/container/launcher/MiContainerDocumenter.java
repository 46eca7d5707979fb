/*
 * Declares how a container exchanges documents: it can show or save a file resource, and load a
 * list of resources, optionally filtered by a selector. The default show and save overloads fill
 * in MeDocumentRetention.DISCARD_ON_ROLLBACK. Implementers therefore supply only the variants that
 * take an explicit retention, plus the three load forms.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.container.MiParameters;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.typesafe.MiList;

public interface MiContainerDocumenter
{

	void show(McFileResource document, MiParameters parameters, MeDocumentRetention retention) throws Exception;

	void show(McFileResource document, MeDocumentRetention retention) throws Exception;

	/**
	 * When no retention is given, DISCARD_ON_ROLLBACK is used; any other MeDocumentRetention needs
	 * the explicit overload.
	 */
	default void show(McFileResource document) throws Exception
	{
		show(document, MeDocumentRetention.DISCARD_ON_ROLLBACK);
	}

	default void show(McFileResource document, MiParameters parameters) throws Exception
	{
		show(document, parameters, MeDocumentRetention.DISCARD_ON_ROLLBACK);
	}

	void save(McFileResource document, MeDocumentRetention retention) throws Exception;

	void save(McFileResource document, MiParameters parameters, MeDocumentRetention retention) throws Exception;

	default void save(McFileResource document) throws Exception
	{
		save(document, MeDocumentRetention.DISCARD_ON_ROLLBACK);
	}

	default void save(McFileResource document, MiParameters parameters) throws Exception
	{
		save(document, parameters, MeDocumentRetention.DISCARD_ON_ROLLBACK);
	}

	/**
	 * load has no default: the no-argument form is abstract, like the forms that take a selector.
	 */
	MiList<McFileResource> load() throws Exception;

	MiList<McFileResource> load(MiFileSelector selector) throws Exception;

	MiList<McFileResource> load(MiFileSelector selector, MiParameters parameters) throws Exception;
}
