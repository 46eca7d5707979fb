/*
 * Holds the attributes of one workspace component in final fields, filled only through the nested
 * builder, which starts every optional attribute at an undefined, none or false default. On build,
 * the builder assigns a fresh container designator if none was set, and the constructor derives
 * the source name from the container pane's container. isLike compares attributes field by field,
 * with two switches that relax the pane-name and designator checks; equals uses it with both
 * switches on. Context ids are delegated to the optional semantics attributes. isStaticallyHidden
 * partially evaluates the hide expression in the stored evaluation context.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.view.McLayoutView;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.api.workspace.McWorkspacePath;
import com.zalralix.api.workspace.MiWorkspacePath;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.analysis.McExpressionAnalyzer;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McIdentifier;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.EnumSet;

import jaxb.mwsl.structure.XeComponentType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read-only view of a component's attributes; built only by McBuilder.build, because the
 * constructor is private.
 */
@SuppressWarnings("hiding")
public final class McComponentAttributes<COMP extends MiComponentBase> implements MiWorkspaceSemantics.MiComponentAttributes<COMP> {

	/** Builder for {@link McComponentAttributes} */
	public static final class McBuilder<COMP extends MiComponentBase> implements MiBuilder<MiWorkspaceSemantics.MiComponentAttributes> {
		/**
		 * The four identity values below are required and fixed when the builder is created;
		 * everything after them has a default and may be overridden through the fluent setters.
		 */
		private final MiWorkspacePaneName workspacePaneName;
		private final MiContainerPaneName containerPaneName;
		private final MiPluginId pluginId;
		private final XeComponentType type;

		/**
		 * When none, getContextId on the built attributes returns McKey.undefined() instead of
		 * delegating.
		 */
		private final MiOpt<MiWorkspaceSemanticsAttributes> attrSemantics;

		private MiWorkspacePath workspacePath = new McWorkspacePath();
		private MiText title = McText.undefined();
		private MiLayoutName layoutName = McLayoutName.undefined();
		private MiLayoutView layoutView = McLayoutView.undefined();
		/**
		 * Left as none unless paneContainerDesignator is called; build then fills it with a new
		 * McIdentifier.
		 */
		private MiOpt<MiIdentifier> paneContainerDesignatorId = McOpt.none();
		private boolean hasRootFilterPath = false;
		private boolean isCompactable = false;
		private boolean isTopComponent = false;
		/**
		 * Three states: none means unset, which isLike and hashCode treat as different from an
		 * explicit false.
		 */
		private MiOpt<Boolean> isManualSearch = McOpt.none();
		/**
		 * Structural parent and seeder are held separately; isLike compares each of them by
		 * reference.
		 */
		private MiOpt<COMP> parentComponent = McOpt.none();
		private MiOpt<COMP> seederComponent = McOpt.none();
		private MiExpression<McBooleanDataValue> hideExpr = McExpressionUtil.FALSE;
		private MiEvaluationContext evaluationContext = McEvaluationContext.outermostContext();

		/**
		 * Use this factory when context ids must be resolvable through semantics attributes.
		 */
		public static <COMP extends MiComponentBase> McBuilder<COMP> create(
			final MiOpt<MiWorkspaceSemanticsAttributes> attrSem,
			final MiWorkspacePaneName workspacePaneName,
			final MiContainerPaneName containerPaneName,
			final MiPluginId pluginId,
			final XeComponentType paneType) {
			return new McBuilder<COMP>(attrSem, workspacePaneName, containerPaneName, pluginId, paneType);
		}

		/**
		 * Without semantics attributes, getContextId on the result always yields an undefined key.
		 */
		public static <COMP extends MiComponentBase> McBuilder<COMP> create(
			final MiWorkspacePaneName workspacePaneName,
			final MiContainerPaneName containerPaneName,
			final MiPluginId pluginId,
			final XeComponentType paneType) {
			final MiOpt<MiWorkspaceSemanticsAttributes> nullAttrSem = McOpt.<MiWorkspaceSemanticsAttributes> none();
			return new McBuilder<COMP>(nullAttrSem, workspacePaneName, containerPaneName, pluginId, paneType);
		}

		private McBuilder(
			final MiOpt<MiWorkspaceSemanticsAttributes> attrSem,
			final MiWorkspacePaneName workspacePaneName,
			final MiContainerPaneName containerPaneName,
			final MiPluginId pluginId,
			final XeComponentType paneType) {
			super();

			this.attrSemantics = attrSem;
			this.workspacePaneName = workspacePaneName;
			this.containerPaneName = containerPaneName;
			this.pluginId = pluginId;
			this.type = paneType;
		}

		/**
		 * Build writes the generated designator back into the builder, so a second build from the
		 * same builder reuses that identifier instead of creating a new one.
		 */
		@Override
		public MiWorkspaceSemantics.MiComponentAttributes<COMP> build() {
			// If container designator is not explicitly set by client then create unique for this component
			if (paneContainerDesignatorId.isNone()) {
				// Only the first build without an explicit designator creates an identifier, which
				// guarantees the constructor's get() finds a value.
				paneContainerDesignatorId = McOpt.<MiIdentifier> opt(new McIdentifier());
			}
			return new McComponentAttributes<COMP>(this);
		}

		public McBuilder<COMP> workspacePath(final MiWorkspacePath wsPath) {
			this.workspacePath = wsPath;
			return this;
		}

		public McBuilder<COMP> title(final MiText aTitle) {
			this.title = aTitle;
			return this;
		}

		public McBuilder<COMP> layoutName(final MiLayoutName aLayoutName) {
			this.layoutName = aLayoutName;
			return this;
		}

		public McBuilder<COMP> layoutView(final MiLayoutView aLayoutView) {
			this.layoutView = aLayoutView;
			return this;
		}

		public McBuilder<COMP> paneContainerDesignator(final MiIdentifier aContainerDesignatorId) {
			this.paneContainerDesignatorId = McOpt.<MiIdentifier> opt(aContainerDesignatorId);
			return this;
		}

		public McBuilder<COMP> hasRootFilterPath(final boolean rootFilterPath) {
			this.hasRootFilterPath = rootFilterPath;
			return this;
		}

		public McBuilder<COMP> isCompactable(final boolean aIsCompactable) {
			this.isCompactable = aIsCompactable;
			return this;
		}

		public McBuilder<COMP> isTopComponent(final boolean aIsTopComponent) {
			this.isTopComponent = aIsTopComponent;
			return this;
		}

		/**
		 * Takes an option so callers can reset the value to none as well as set true or false.
		 */
		public McBuilder<COMP> isManualSearch(final MiOpt<Boolean> aIsManualSearch) {
			this.isManualSearch = aIsManualSearch;
			return this;
		}

		public McBuilder<COMP> hideExpression(final MiExpression<McBooleanDataValue> aHideExpr) {
			this.hideExpr = aHideExpr;
			return this;
		}

		public McBuilder<COMP> evaluationContext(final MiEvaluationContext aEvaluationContext) {
			this.evaluationContext = aEvaluationContext;
			return this;
		}

		/**
		 * Stored as given; a none here means the component has no structural parent.
		 */
		public McBuilder<COMP> structuralParent(final MiOpt<COMP> aParentComponent) {
			this.parentComponent = aParentComponent;
			return this;
		}

		public McBuilder<COMP> seederParent(final MiOpt<COMP> aSeederComponent) {
			this.seederComponent = aSeederComponent;
			return this;
		}

		/**
		 * Debug text of the builder state; before the first build the container id prints as a
		 * placeholder because no identifier exists yet.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("ComponentAttrBuilder: ");
			sb.append("name='").append(workspacePaneName).append("'");
			sb.append(", pane=").append(containerPaneName);
			sb.append(", type=").append(type);
			sb.append(", pluginId=").append(pluginId);
			sb.append(", title=\"").append(title.asString()).append("\"");
			sb.append(", layoutName=").append(layoutName.asKey().asString());
			sb.append(", view=").append(layoutView);
			sb.append(", hideExpr=").append(hideExpr);
			sb.append(", evaluationContext=").append(evaluationContext);
			// Guarded with isDefined because get() is only meaningful on a defined option.
			sb.append(", containerId=").append(paneContainerDesignatorId.isDefined()
				? paneContainerDesignatorId.get().asString() : "<new unique id>");
			sb.append(", structual-parentComponent=").append(parentComponent);
			sb.append(", seederComponent=").append(seederComponent);
			sb.append(", rootFilterPaneh=").append(hasRootFilterPath);
			return sb.toString();
		}
	}

	/**
	 * Used only by logAttributes, at debug level.
	 */
	private final static Logger logger = LoggerFactory.getLogger(McComponentAttributes.class);
	private final MiWorkspacePaneName workspacePaneName;
	/**
	 * Derived once in the constructor from the container pane's container, never passed in
	 * directly.
	 */
	private final MiKey sourceName;
	private final MiContainerPaneName containerPaneName;
	private final MiWorkspacePath workspacePath;
	private final MiText title;
	private final MiLayoutName layoutName;
	private final MiLayoutView layoutView;
	private final MiPluginId pluginId;
	/**
	 * Always present: build guarantees the builder's designator option is defined before
	 * construction.
	 */
	private final MiIdentifier paneContainerId;
	private final boolean hasRootFilterPath;
	private final boolean isCompactable;
	private final boolean isTopComponent;
	private final MiOpt<Boolean> isManualSearch;
	private final MiExpression<McBooleanDataValue> hideExpr;
	private final XeComponentType type;

	private final MiOpt<COMP> parentComponent;
	private final MiOpt<COMP> seederComponent;
	private final MiOpt<MiWorkspaceSemanticsAttributes> attrSemantics;
	private final MiEvaluationContext evaluationContext;

	/**
	 * Copies every builder field, so later setter calls on the builder do not affect this
	 * instance, although the referenced objects themselves are shared.
	 */
	private McComponentAttributes(final McBuilder<COMP> builder) {
		super();
		this.workspacePaneName = builder.workspacePaneName;
		// Calls the container pane's container, so the builder's containerPaneName must not be
		// null or construction fails here.
		this.sourceName = builder.containerPaneName.getContainerName().getFullName(false);
		this.containerPaneName = builder.containerPaneName;
		this.workspacePath = builder.workspacePath;
		this.title = builder.title;
		this.layoutName = builder.layoutName;
		this.layoutView = builder.layoutView;
		this.pluginId = builder.pluginId;
		// Safe to unwrap only because build fills the option first; this constructor has no other
		// caller.
		this.paneContainerId = builder.paneContainerDesignatorId.get();
		this.type = builder.type;
		this.hideExpr = builder.hideExpr;
		this.hasRootFilterPath = builder.hasRootFilterPath;
		this.isCompactable = builder.isCompactable;
		this.isTopComponent = builder.isTopComponent;
		this.isManualSearch = builder.isManualSearch;
		this.parentComponent = builder.parentComponent;
		this.seederComponent = builder.seederComponent;
		this.attrSemantics = builder.attrSemantics;
		this.evaluationContext = builder.evaluationContext;
		// Runs on every construction, so each built component is reported once at debug level.
		logAttributes();
	}

	private void logAttributes() {
		// The check avoids building the log message when debug output is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Component {} - {}: perspective={}, layout={}, view={}, plugin={}, type={}, hasRootFilterPath={}",
				workspacePaneName,
				title,
				containerPaneName,
				layoutName,
				layoutView,
				pluginId,
				type,
				hasRootFilterPath);
		}
	}

	/**
	 * Omits the hide expression, evaluation context, manual-search flag, parent and seeder, unlike
	 * the builder's toString.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Component: ").append(workspacePaneName);
		sb.append(" '").append(title);
		sb.append("' pane=").append(containerPaneName);
		sb.append(", layout=").append(layoutName);
		sb.append(", view=").append(layoutView);
		sb.append(", plugin=").append(pluginId);
		sb.append(", type=").append(type);
		sb.append(", containerId=").append(paneContainerId);
		sb.append(", hasRootFilterPath=").append(hasRootFilterPath);
		return sb.toString();
	}

	@Override
	public MiLayoutName getLayoutName() {
		return this.layoutName;
	}

	@Override
	public MiLayoutView getLayoutView() {
		return this.layoutView;
	}

	@Override
	public MiContainerPaneName getContainerPaneName() {
		return this.containerPaneName;
	}

	@Override
	public MiKey getName() {
		return this.workspacePaneName.getName();
	}

	@Override
	public MiKey getNickName() {
		return this.workspacePaneName.getNickName();
	}

	@Override
	public MiWorkspacePaneName getWorkspacePaneName() {
		return this.workspacePaneName;
	}

	@Override
	public MiKey getGivenName() {
		return this.workspacePaneName.getGivenName();
	}

	@Override
	public MiWorkspacePath getWorkspacePath() {
		return workspacePath;
	}

	@Override
	public MiKey getSourceName() {
		return this.sourceName;
	}

	@Override
	public MiText getTitle() {
		return this.title;
	}

	@Override
	public MiPluginId getPluginId() {
		return this.pluginId;
	}

	@Override
	public MiIdentifier getPaneContainerDesignator() {
		return this.paneContainerId;
	}

	@Override
	public boolean hasRootFilterPath() {
		return this.hasRootFilterPath;
	}

	@Override
	public boolean isCompactable() {
		return isCompactable;
	}

	@Override
	public boolean isTopComponent() {
		return isTopComponent;
	}

	@Override
	public MiOpt<Boolean> isManualSearch() {
		return isManualSearch;
	}

	@Override
	public XeComponentType getType() {
		return this.type;
	}

	@Override
	public MiExpression<McBooleanDataValue> getHiddenExpression() {
		return this.hideExpr;
	}

	@Override
	public MiEvaluationContext getEvaluationContext() {
		return this.evaluationContext;
	}

	/**
	 * Returns true only when the hide expression, partially evaluated in this component's
	 * evaluation context, reduces to the constant TRUE; an expression that still depends on values
	 * unknown at that point yields false.
	 */
	@Override
	public boolean isStaticallyHidden() {
		final McExpressionAnalyzer<McBooleanDataValue> expressionAnalyzer = new McExpressionAnalyzer<McBooleanDataValue>(getHiddenExpression());
		final McExpressionAnalyzer<McBooleanDataValue> evaluatedExpr = expressionAnalyzer.partiallyEvaluateWithoutErrorHandling(getEvaluationContext());
		return evaluatedExpr.isConstantValue(McBooleanDataValue.TRUE);
	}

	@Override
	public MiOpt<COMP> getParentComponent() {
		return parentComponent;
	}

	@Override
	public MiOpt<COMP> getSeederComponent() {
		return seederComponent;
	}

	/**
	 * Field-by-field comparison; hide expression, evaluation context, workspace path and semantics
	 * attributes are not compared.
	 */
	@Override
	public boolean isLike(
		final MiWorkspaceSemantics.MiComponentAttributes attrs,
		final boolean workspacePaneNameMatters,
		final boolean paneContainerDesignatorMatters) {
		// Since && binds tighter than ||, each flag and its test form one clause: with
		// workspacePaneNameMatters false only the given names must be equal, and with
		// paneContainerDesignatorMatters false the designators are ignored.
		if (workspacePaneNameMatters && !this.workspacePaneName.isLike(attrs.getWorkspacePaneName()) ||
			!workspacePaneNameMatters && !this.workspacePaneName.getGivenName().equalsTS(attrs.getWorkspacePaneName().getGivenName()) ||
			!this.sourceName.equalsTS(attrs.getSourceName()) ||
			!this.containerPaneName.equalsTS(attrs.getContainerPaneName()) ||
			!this.title.equalsTS(attrs.getTitle()) ||
			!this.layoutName.equalsTS(attrs.getLayoutName()) ||
			!this.layoutView.isLike(attrs.getLayoutView()) ||
			!this.pluginId.equalsTS(attrs.getPluginId()) ||
			paneContainerDesignatorMatters && !this.paneContainerId.equalsTS(attrs.getPaneContainerDesignator()) ||
			this.getType() != attrs.getType() ||
			this.hasRootFilterPath != attrs.hasRootFilterPath() ||
			this.isCompactable != attrs.isCompactable() ||
			this.isTopComponent != attrs.isTopComponent() ||
			!(this.isManualSearch.isNone() ? attrs.isManualSearch().isNone()
				: attrs.isManualSearch().isDefined() && this.isManualSearch.get().equals(attrs.isManualSearch().get())) ||
			this.parentComponent != attrs.getParentComponent() ||
			this.seederComponent != attrs.getSeederComponent()) {
			// Any single mismatching clause makes the attributes unlike; the remaining clauses are
			// skipped by short-circuit evaluation.
			return false;
		}
		return true;
	}

	/**
	 * Restricted to McComponentAttributes, although isLike itself accepts any implementation of
	 * the interface.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof McComponentAttributes)) {
			return false;
		}
		// Both switches on, so full pane-name likeness and equal designators are required for
		// equality.
		return isLike((McComponentAttributes) obj, true, true);
	}

	/**
	 * Standard 31-multiplier mix over the fields compared by equals; for example, with
	 * containerPaneName hashing to 5, the first step gives 31 * 1 + 5 = 36, then hasRootFilterPath
	 * false gives 31 * 36 + 1237 = 2353.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((containerPaneName == null) ? 0 : containerPaneName.hashCode());
		// 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
		result = prime * result + (hasRootFilterPath ? 1231 : 1237);
		result = prime * result + (isCompactable ? 1231 : 1237);
		result = prime * result + (isTopComponent ? 1231 : 1237);
		// Maps none to 0, true to 1231 and false to 1237, so each of the three manual-search
		// states contributes a different value.
		result = prime * result + (isManualSearch.isNone() ? 0 : (isManualSearch.get() ? 1231 : 1237));
		result = prime * result + ((layoutName == null) ? 0 : layoutName.hashCode());
		result = prime * result + ((layoutView == null) ? 0 : layoutView.hashCode());
		result = prime * result + ((paneContainerId == null) ? 0 : paneContainerId.hashCode());
		result = prime * result + ((parentComponent == null) ? 0 : parentComponent.hashCode());
		result = prime * result + ((seederComponent == null) ? 0 : seederComponent.hashCode());
		result = prime * result + ((pluginId == null) ? 0 : pluginId.hashCode());
		result = prime * result + ((sourceName == null) ? 0 : sourceName.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((workspacePaneName == null) ? 0 : workspacePaneName.hashCode());
		return result;
	}

	/**
	 * Wraps the given component in an option and hands it to the semantics attributes, which
	 * compute the key.
	 */
	@Override
	public MiKey getContextId(final MiComponentBase component) {
		if (this.attrSemantics.isDefined()) {
			final MiOpt<MiComponentBase> pComponent = McOpt.<MiComponentBase> opt(component);
			return this.attrSemantics.get().getContextId(pComponent);
		}
		return McKey.undefined();
	}

	/**
	 * Passes this object itself as the component whose context id is requested.
	 */
	@Override
	public MiKey getContextId() {
		return getContextId(this);
	}

	/**
	 * Component types counted as filter-like by isFilterType.
	 */
	private final static MiSet<XeComponentType> FILTER_TYPE_COMPONENTS = McTypeSafe.convertSet(EnumSet.of(
		XeComponentType.FILTER,
		XeComponentType.SEARCH));

	@Override
	public boolean isFilterType() {
		return FILTER_TYPE_COMPONENTS.containsTS(getType());
	}

}
