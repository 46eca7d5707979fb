/*
 * Collects the foreign-key and search-key inspectors of one pane, keyed by name. On the first
 * iterator, getNames or getOpt call, it asks McMdslUtils for the pane's reference keys, using the
 * container's define section. Each static key becomes one inspector. A switch becomes one
 * inspector per key in each case, carrying the switch field and that case's value, plus one per
 * key in the optional default branch, carrying the field only. The linked map keeps discovery
 * order. Any other key type raises an McError at first access, not at construction.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiForeignKeySpecInspector;
import com.zalralix.api.container.specs.MiForeignKeySpecsInspector;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;

import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XCase;
import jaxb.mdsl.structure.XCommonForeignKeys;
import jaxb.mdsl.structure.XDefault;
import jaxb.mdsl.structure.XForeignKeySwitch;
import jaxb.mdsl.structure.XReferenceKey;
import jaxb.mdsl.structure.XReferenceKeyStatic;

/**
 *
 * @invar containerSpec != null
 * @invar xPane != null
 *
 */
public class McForeignKeySpecsInspector implements MiForeignKeySpecsInspector {
	private final MiInternalContainerSpecInspector containerSpec;
	private final XBasePane xPane;

    /**
     * Maps key name to inspector in the order the definitions were walked; it is empty until
     * initialize runs.
     */
    private final MiMap<MiKey, MiForeignKeySpecInspector> fkSpecInspectors = McTypeSafe.createLinkedHashMap();

    /**
     * @requires containerSpec != null
     * @requires xPane != null
     */
    public McForeignKeySpecsInspector(MiInternalContainerSpecInspector containerSpec, XBasePane xPane) {
		this.containerSpec = containerSpec;
		this.xPane = xPane;
	}
    
    private void initialize() {
		// An empty map marks "not built yet". For a pane with no keys the map stays empty, so the
		// walk repeats on each call and still finds nothing.
		if (fkSpecInspectors.isEmpty()) {
			MiList<XReferenceKey> xForeignKeys = McMdslUtils.getForeignKeys(xPane, containerSpec.getXContainer().getDefine());
			for (XCommonForeignKeys xFkType : xForeignKeys) {
				if (xFkType instanceof XReferenceKeyStatic) {
					XReferenceKeyStatic xForeignKey = (XReferenceKeyStatic) xFkType;
					MiForeignKeySpecInspector fkSpecInspector = McForeignKeySpecInspector.staticFk(xForeignKey);
					fkSpecInspectors.putTS(fkSpecInspector.getName(), fkSpecInspector);
				} else if (xFkType instanceof XForeignKeySwitch) {
					XForeignKeySwitch xForeignKeySwitch = (XForeignKeySwitch) xFkType;
					MiKey switchFieldName = McKey.key(xForeignKeySwitch.getField());
					for (XCase xCase : xForeignKeySwitch.getCase()) {
						// The case value is turned into a raw popup data value, and that one
						// object is shared by every key in the case.
						McDataValue switchValue = McPopupDataValue.createRawPopup(xCase.getValue());
						for (XReferenceKeyStatic xForeignKey : xCase.getForeignKeyOrSearchKey()) {
							// Each key in the case gets the switch field and this case's value as
							// its enablement condition.
							MiForeignKeySpecInspector dynamicFk = McForeignKeySpecInspector.dynamicFk(xForeignKey, switchFieldName, switchValue);
							fkSpecInspectors.putTS(dynamicFk.getName(), dynamicFk);
						}
					}
					XDefault xDefault = xForeignKeySwitch.getDefault();
					// The default branch is optional; its keys get the switch field with no value,
					// which their enablement shows as "<default>".
					if (xDefault != null) {
						for (XReferenceKeyStatic xForeignKey : xDefault.getForeignKeyOrSearchKey()) {
							MiForeignKeySpecInspector dynamicFkDefault = McForeignKeySpecInspector.dynamicFkDefault(xForeignKey, switchFieldName);
							fkSpecInspectors.putTS(dynamicFkDefault.getName(), dynamicFkDefault);
						}
					}
				} else {
					// Any other key subtype stops the build, and the error names the offending
					// class.
					throw McError.create("Illegal foreign key type: " + xFkType.getClass().getName());
				}
			}
		}
    }
    
    /**
     *
     * @return an iterator for iterating over foreign key specs
     */
    @Override
	public Iterator<MiForeignKeySpecInspector> iterator() {
    	initialize();
        return fkSpecInspectors.valuesTS().iterator();
    }

    @Override
	public MiCollection<MiKey> getNames() {
    	initialize();
        return fkSpecInspectors.keySetTS();
    }

    @Override
	public MiForeignKeySpecInspector get(MiKey name) {
        // Delegates to getOpt and unwraps the result; use getOpt when the name may be absent.
        return getOpt(name).get();
    }

    @Override
	public MiForeignKeySpecInspector get(String name) {
        // The String overloads convert the name with McKey.key and then use the MiKey lookup.
        return get(McKey.key(name));
    }


    @Override
	public MiOpt<MiForeignKeySpecInspector> getOpt(MiKey name) {
    	initialize();
        return fkSpecInspectors.getOptTS(name);
    }

    @Override
	public MiOpt<MiForeignKeySpecInspector> getOpt(String name) {
        return getOpt(McKey.key(name));
    }


}
