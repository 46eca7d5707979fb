package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;

import java.util.Map;

/** Implementation of the context data for a container, with a type safe builder.
 */
public final class McContainerContextData implements MiContainerContextData {
	/**
	 * Keyed by pane name. Filled only through the builder and never changed after construction.
	 */
	private final MiMap<MiPaneName, MiContainerContextPaneData> contexts;

	private McContainerContextData(MiMap<MiPaneName, MiContainerContextPaneData> contexts) {
		this.contexts = contexts;
	}

	/** Returns a container context data type safe builder
	 * @return container context data type safe builder
	 */
	public static McBuilder builder() {
		return new McBuilder();
	}

	/** Value to be used when there's no context data */
	public static final MiContainerContextData NO_CONTEXT = builder().build();

	@Override
	public MiOpt<? extends MiContainerContextPaneData> getPaneData(final MiPaneName contextPaneName) {
		return contexts.getOptTS(contextPaneName);
	}

	@Override
	public MiOpt<? extends MiContainerContextPaneData> getPaneData() {
		// Without a pane name the answer is only unambiguous for a single pane. With no panes, or
		// with two or more, none is returned rather than an arbitrary one.
		if (contexts.size() == 1) {
			return contexts.valuesTS().getAny();
		} else {
			return McOpt.none();
		}
	}

	@Override
	public MiCollection<MiPaneName> getContextNames() {
		return contexts.keySetTS();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerContextData: ");
		for (final Map.Entry<MiPaneName, MiContainerContextPaneData> entry : contexts.entrySetTS()) {
			sb.append(entry.getKey().asString()).append("->").append(entry.getValue());
		}
		return sb.toString();
	}

	/** Type safe builder for container context data
	 */
	public static final class McBuilder {
		private final MiMap<MiPaneName, MiContainerContextPaneData> contexts;

		private McBuilder() {
			contexts = McTypeSafe.createHashMap();
		}

		/** Adds a context pane
		 * @param paneName the name of the pane
		 * @param currentValue value inspector for context
		 * @return builder
		 */
		public McBuilder addContextPane(final MiPaneName paneName, final MiValueInspector currentValue) {
			contexts.putTS(paneName, new McContainerContextPaneData(currentValue));
			return this;
		}

		/** Build the container context data
		 * @return container context data
		 */
		public MiContainerContextData build() {
			// Copies the builder's map, so panes added to the builder after build() do not change
			// data already built. One builder can therefore produce several independent results.
			return new McContainerContextData(McTypeSafe.createHashMap(contexts));
		}
	}
}
