/*
 * Builds MiDialogLayout instances, either backed by a file resource or taken from one shared empty
 * instance. The file-backed layout keeps the resource, an optional container source name and
 * optional aliases, and takes its layout name from the resource's name. Its XMDML is produced by
 * McMdmlXmlParser through a lazy reference, so parsing happens in the initializer rather than in
 * the constructor, and getXmdml returns whatever the reference holds. The empty layout returns an
 * empty resource, a new XMDML and an undefined name.
 */
package com.zalralix.api.dialog;

import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.McSoftLazyReference;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

import jaxb.mdml.structure.XMDML;

public final class McDialogLayout {

	private static final class McDialogLayoutFromFileResource implements MiDialogLayout {
		private static final long serialVersionUID = 1L;
		private final McFileResource fileRes;
		private final MiOpt<MiContainerName> optContainerSourceName;
		private final MiOpt<MiList<MiContainerName>> containerSouceAliases;
		private final MiLayoutName layoutName;

		/**
		 * Non-static, so initialize reads the enclosing layout's resource, container name and
		 * aliases.
		 */
		private final class McInitializer implements MiReference.MiInitializer<XMDML>, Serializable {
			private static final long serialVersionUID = 1L;

			@Override
			public XMDML initialize() {
				return McMdmlXmlParser.INSTANCE.parse(fileRes, optContainerSourceName, containerSouceAliases);
			}
		}

		/**
		 * Field initializers run before the constructor body, but McInitializer reads the fields
		 * only inside initialize, after construction has assigned them.
		 */
		private final MiLazyReference<XMDML> cache = McSoftLazyReference.create(new McInitializer());

		private McDialogLayoutFromFileResource(McFileResource fileRes, MiContainerName containerSourceName, MiOpt<MiList<MiContainerName>> containerSourceNameAliases) {
			this.fileRes = fileRes;
			// An undefined container name is passed to the parser as none rather than as an
			// undefined value.
			optContainerSourceName = containerSourceName.isDefined() ? McOpt.opt(containerSourceName) : McOpt.<MiContainerName> none();
			containerSouceAliases = containerSourceNameAliases;
			layoutName = McLayoutName.create(fileRes.getName());
		}

		@Override
		public McFileResource get() {
			return fileRes;
		}

		@Override
		public XMDML getXmdml() {
			return cache.get();
		}

		@Override
		public MiLayoutName getLayoutName() {
			return layoutName;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("McDialogLayoutFromFileResource [fileRes=").append(fileRes).append(", layoutName=").append(layoutName).append("]").toString();
		}

	}

	private enum McEmptyDialogLayout implements MiDialogLayout {
		INSTANCE;

		@Override
		public McFileResource get() {
			return McFileResource.empty();
		}

		@Override
		public XMDML getXmdml() {
			// Returns a new XMDML on each call, so one caller's changes never reach another.
			return new XMDML();
		}

		@Override
		public MiLayoutName getLayoutName() {
			return McLayoutName.undefined();
		}

		@Override
		public String toString() {
			return "McEmptyDialogLayout";
		}

	}

	public static MiDialogLayout create(McFileResource dialogLayout, MiContainerName containerSourceName, MiList<MiContainerName> containerSourceAliases) {
		// The alias list is wrapped in McOpt.opt before it is stored.
		return new McDialogLayoutFromFileResource(dialogLayout, containerSourceName, McOpt.opt(containerSourceAliases));
	}

	public static MiDialogLayout create(McFileResource dialogLayout) {
		// Uses an undefined container name, which the constructor turns into none, and no aliases.
		return new McDialogLayoutFromFileResource(dialogLayout, McContainerName.undefined(), McOpt.<MiList<MiContainerName>> none());
	}

	public static MiDialogLayout empty() {
		return McEmptyDialogLayout.INSTANCE;
	}

	private McDialogLayout() {
		super();
	}
}
