/*
 * Collects field references for a pane by running one harvesting visitor over, in this order, the
 * environment's global definitions (if any), the pane's actions, define and style element, and
 * then the view. It returns whatever that visitor gathered. The processor is a stateless enum
 * singleton, and each call creates its own visitor.
 */
package com.zalralix.api.parsers.mdml.references;

import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.references.internal.McHarvestReferencesVisitor;
import com.zalralix.api.parsers.mdml.references.internal.McPaneReferences;
import com.zalralix.util.MiOpt;

import jaxb.mdml.structure.XDefine;
import jaxb.mdml.structure.XLayoutMember;
import jaxb.mdml.structure.XView;
import jaxb.mdml.structure.XiVisitable;
import jaxb.mdml.structure.XiVisitor;

public final class McReferenceProcessor {

	private McReferenceProcessor() {}

	public static MiReferenceProcessor getInstance() {
		return McReferenceProcessorImpl.INSTANCE;
	}

	private static enum McReferenceProcessorImpl implements MiReferenceProcessor {

		INSTANCE;

		@Override
		public MiPaneReferences harvestReferences(MiJaxbMacroEnvironment globalEnvironment, XLayoutMember pane, XView view) {
			McHarvestReferencesVisitor processor = new McHarvestReferencesVisitor(globalEnvironment);
			MiOpt<XDefine> globalDefinitionsOpt = globalEnvironment.getGlobalDefinitions();
			if (globalDefinitionsOpt.isDefined()) {
				globalDefinitionsOpt.get().acceptVoid(processor);
			}

			processPane(processor, pane);
			view.acceptVoid(processor);

			return processor.getReferences();
		}

		/**
		 * Each of these pane parts may be absent, so each is visited only when it is non-null.
		 */
		private static void processPane(McHarvestReferencesVisitor processor, XLayoutMember pane) {
			visitIfNotNull(processor, pane.getActions());
			visitIfNotNull(processor, pane.getDefine());
			visitIfNotNull(processor, pane.getStyleElement());
		}

		public static void visitIfNotNull(XiVisitor visitor, XiVisitable visitable) {
			if (visitable != null) {
				visitable.acceptVoid(visitor);
			}
		}

		/**
		 * Returns a new empty McPaneReferences on each call rather than a shared instance.
		 */
		@Override
		public MiPaneReferences emptyReferences() {
			return new McPaneReferences();
		}

	}
}
