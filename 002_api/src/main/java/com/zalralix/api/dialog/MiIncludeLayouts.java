/*
 * Declares two serializable collections for included layouts, each keeping implicit and explicit
 * entries apart. MiNameMap pairs layout names with dialog layouts and can also hand back all
 * values, while MiNameSet keeps only layout names. Each has single-entry and bulk put or add
 * methods for each group, plus a getter per group.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

public interface MiIncludeLayouts extends Serializable {
	public interface MiNameMap extends Serializable {
		void putAll(MiNameMap nameMap);

		MiLayoutMap getAll();

		MiCollection<MiDialogLayout> getAllValues();

		void putImplicit(MiLayoutName layoutName, MiDialogLayout layout);

		void putAllImplicit(MiLayoutMap map);

		MiLayoutMap getImplicits();

		void putExplicit(MiLayoutName layoutName, MiDialogLayout layout);

		void putAllExplicit(MiLayoutMap map);

		MiLayoutMap getExplicits();
	}

	public interface MiNameSet extends Serializable {
		void addAll(MiNameSet nameSet);

		void addImplicit(MiLayoutName layoutName);

		void addAllImplicit(MiCollection<MiLayoutName> layoutNames);

		MiSet<MiLayoutName> getImplicits();

		void addExplicit(MiLayoutName layoutName);

		void addAllExplicit(MiCollection<MiLayoutName> layoutNames);

		MiSet<MiLayoutName> getExplicits();
	}
}
