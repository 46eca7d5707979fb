/*
 * Turns a link string into a workspace link and models that link as a workspace name, display data
 * and an ordered path of pane links. parse() runs the string through the ANTLR lexer and parser
 * and returns the link the parser collected, and the Builder gathers fields before build() checks
 * them. A built link is also a ListIterator over its pane path, with one cursor shared by every
 * iterator call, peekNext() and isDefined(). completeLink() rebuilds an incomplete link from a
 * sequence of pane names, and equals/hashCode compare only the plugin id, workspace name and pane
 * path.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiDeque;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;
import java.util.ListIterator;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McWorkspaceLink implements MiWorkspaceLink {
	private static final String EDITOR_BASED_WORKSPACE_PLUGIN_ID = "com.zalralix.client.workspace.editorbased";
	private static final String VIEW_BASED_WORKSPACE_PLUGIN_ID = "com.zalralix.client.workspace.viewbased";

	private final MiKey workspaceName; //Name of the workspace this link points to
	private final MiList<MiPaneLink> paneLinkPath; //The way to get to this field. Might be multiple clicks away
	private final ListIterator<MiPaneLink> paneLinkPathIterator; //Iterator on the paneLinkPath
	private final MiKey iconName; //The string representation of the icon used to represent this link
	private final MiText title;
	private final MiPluginId pluginId;
	private final MiKey targetPaneName;
	/**
	 * False only when the builder was given a target pane name; isComplete() also checks every
	 * pane link.
	 */
	private final boolean complete;
	private final boolean isTabLink;

	public static MiOpt<MiWorkspaceLink> parse(final String input) {
		if(input==null || input.length()<2 || input.startsWith("//")) { // If string is null, too short or starts with "//"
			return McOpt.none();
		}
		// Only one trailing slash is removed, so "a/b//" becomes "a/b/".
		final String path = input.endsWith("/") ? input.substring(0, input.length()-1) : input;
		if(logger.isDebugEnabled()) {
			logger.debug("Path definition : \"{}\"", path);
		}
		final ANTLRStringStream antlrStringStream = new ANTLRStringStream(path);
		final McWorkspaceLinkLexer lexer = new McWorkspaceLinkLexer(antlrStringStream);
		final CommonTokenStream tokens = new CommonTokenStream(lexer);
		final McWorkspaceLinkParser parser = new McWorkspaceLinkParser(tokens);
		// Both failure branches put this prefix before their message, so every parse error names
		// the path that failed.
		String errorMessage = "Error when parsing the link:\n"+path+"\n";
		try {
			parser.workspaceLink(); //Necessary to run the grammar
			// The rule call above fills in the result, so it can only be read after the rule has
			// run.
			return parser.getWorkspaceLink();
		} catch (RecognitionException e) {
			throw McError.create(errorMessage+parser.getErrorMessage(e, parser.getTokenNames()));
		} catch (final McError e) {
			// Errors raised while the grammar runs are thrown again with the path prefix added.
			throw McError.create(errorMessage+e.getMessage());
		}

	}

	/**
	 * Builder to create a {@link McWorkspaceLink}
	 */
	public static class Builder {
		private final MiKey workspaceName;
		private MiText title = McText.undefined();
		private MiKey iconName = McKey.undefined();
		/**
		 * Links use the editor-based workspace plugin unless setPluginId() is called.
		 */
		private MiPluginId pluginId = getEditorBasedPluginId();
		private final MiList<MiPaneLink> paneLinkPath = McTypeSafe.createArrayList();
		private MiKey targetPaneName = McKey.undefined();
		private boolean complete = true;
		private boolean isTabLink = false;

		public Builder(final MiKey workspaceName) {
			this.workspaceName = workspaceName;
		}

		public Builder setTargetPaneName(final MiKey paneName) {
			this.targetPaneName = paneName;
			// Naming a target pane marks the link incomplete, so it has to go through
			// completeLink() before isComplete() returns true.
			this.complete = false;
			return this;
		}

		public Builder setIconName(final MiKey anIconName) {
			this.iconName = anIconName;
			return this;
		}

		public Builder setTitle(final MiText aTitle) {
			this.title = aTitle;
			return this;
		}

		public Builder setPluginId(final MiPluginId aPluginId) {
			this.pluginId = aPluginId;
			return this;
		}

		public Builder setPanePath(final MiList<MiPaneLink> panePath) {
			// Replaces any earlier path instead of appending to it.
			this.paneLinkPath.clear();
			this.paneLinkPath.addAll(panePath);
			return this;
		}

		/**
		 * Returns void, so it cannot be chained like the other setters.
		 */
		public void setTabLink() {
			this.isTabLink = true;
		}

		public MiWorkspaceLink build() {
			// A target pane with no workspace is rejected; an undefined workspace with no target
			// pane is still allowed.
			if(workspaceName.isUndefined() && targetPaneName.isDefined()) {
				throw McError.create("Cannot create a link without an associated workspace");
			}
			return new McWorkspaceLink(this);
		}
	}

	private McWorkspaceLink(final Builder builder) {
		this.workspaceName = McNamespace.normalize(builder.workspaceName);
		this.targetPaneName = builder.targetPaneName;
		this.iconName = builder.iconName;
		this.title = builder.title;
		this.pluginId = builder.pluginId;
		// The link keeps the builder's own list object, and the iterator below runs over that same
		// list, so add, remove and set through the link change it.
		this.paneLinkPath = builder.paneLinkPath;
		// The cursor starts before the first pane link and is never reset.
		this.paneLinkPathIterator = builder.paneLinkPath.listIterator();
		this.complete = builder.complete;
		this.isTabLink = builder.isTabLink;
		if(logger.isDebugEnabled()) {
			logger.debug("built workspace link: {}", this);
		}
	}

	private final static Logger logger = LoggerFactory.getLogger(McWorkspaceLink.class);

	public static Logger getLogger() {
		return logger;
	}

	@Override
	public MiKey getWorkspaceName() {
		return this.workspaceName;
	}

	@Override
	public String toUriPart() {
		final StringBuilder sb = new StringBuilder();
		sb.append(McLinkUtils.toUriPart(workspaceName));
		// The title is joined with a semicolon separator, then each pane's path part is appended
		// in path order.
		sb.append(McLinkUtils.titleToUriPart(McLinkUtils.MeLinkSeparator.SEMICOLON, title));
		final StringBuilder path = new StringBuilder();
		for(final MiPaneLink paneLink : paneLinkPath){
			path.append(paneLink.toUriPath());
		}
		sb.append(path.toString());
		return sb.toString();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("WorkspaceLink [");
		sb.append(", path=").append(toUriPart());
		sb.append("]");
		return sb.toString();
	}

	/*
	 * ---Methods from ListIterator---
	 * These methods supports iterating over the links of the paneLinkPath
	 */

	@Override
	public boolean hasNext() {
		return this.paneLinkPathIterator.hasNext();
	}

	@Override
	public MiPaneLink next() {
		return this.paneLinkPathIterator.next();
	}

	@Override
	public void remove() {
		this.paneLinkPathIterator.remove();
	}

	@Override
	public MiKey getIconName() {
		return this.iconName;
	}

	@Override
	public MiText getTitle() {
		return this.title;
	}

	@Override
	public MiPluginId getWorkspacePluginId() {
		return this.pluginId;
	}

	@Override
	public MiPluginId getPluginId() {
		// Always undefined for a workspace link; the workspace plugin id is returned by
		// getWorkspacePluginId().
		return McPluginId.undefined();
	}

	public static MiPluginId getEditorBasedPluginId() {
		return McPluginId.create(EDITOR_BASED_WORKSPACE_PLUGIN_ID);
	}

	public static MiPluginId getViewBasedPluginId() {
		return McPluginId.create(VIEW_BASED_WORKSPACE_PLUGIN_ID);
	}

	/*
	 * Continuing implementation of ListIterator<MiPaneLink>
	 */

	@Override
	public void add(final MiPaneLink e) {
		this.paneLinkPathIterator.add(e);
	}

	@Override
	public boolean hasPrevious() {
		return this.paneLinkPathIterator.hasPrevious();
	}

	@Override
	public int nextIndex() {
		return this.paneLinkPathIterator.nextIndex();
	}

	@Override
	public MiPaneLink previous() {
		return this.paneLinkPathIterator.previous();
	}

	@Override
	public int previousIndex() {
		return this.paneLinkPathIterator.previousIndex();
	}

	@Override
	public void set(final MiPaneLink e) {
		this.paneLinkPathIterator.set(e);
	}

	@Override
	public MiPaneLink peekNext() {
		// Steps forward and straight back, so the cursor does not move; with no next element,
		// next() throws NoSuchElementException.
		final MiPaneLink paneLink = this.paneLinkPathIterator.next();
		this.paneLinkPathIterator.previous();
		return paneLink;
	}

	@Override
	public MiWorkspaceLink completeLink(final MiDeque<MiKey> panes) {
		// A complete link is returned as the same instance, with no rebuild.
		if(this.isComplete()) {
			if(logger.isDebugEnabled()){
				logger.debug("Link: {}", this);
			}
			return this;
		}
		final MiList<MiPaneLink> panePath = McTypeSafe.createArrayList();
		// Only ever 0 or 1 when it is passed on, because it is raised at most once per match and
		// reset after each use.
		int numberOfPanesToParent = 0;
		for (final Iterator<MiKey> paneNameIterator = panes.iterator(); paneNameIterator.hasNext();) {
			final MiKey paneName = paneNameIterator.next();
			boolean foundInPaneLinkPath = false;
			for (final MiPaneLink paneLink : paneLinkPath) {
				// The first pane link with a matching name is used, and later links with that name
				// are ignored.
				if (paneLink.getPaneName().equalsTS(paneName)) {
					foundInPaneLinkPath = true;
					final MiList<MiDataValueMap> parentRestriction = McTypeSafe.createArrayList();
					// Searches backwards through the panes already rebuilt for the nearest one
					// with a non-empty restriction. For names [A, B], where A's completed link has
					// restriction r, B is completed with (1, r); A itself gets (0, []).
					for(int i = panePath.size()-1; i>=0; i--) {
						final MiPaneLink parentPane = panePath.get(i);
						if(!parentPane.getPaneRestriction().isEmpty()){
							parentRestriction.addAll(parentPane.getPaneRestriction());
							numberOfPanesToParent++;
							break;
						}
					}
					panePath.add(paneLink.completeLink(numberOfPanesToParent, parentRestriction));
					numberOfPanesToParent = 0;
					break;
				}
			}
			// Names not in the old path become pane links built from the name alone.
			if (!foundInPaneLinkPath) {
				final McPaneLink.Builder paneBuilder = new McPaneLink.Builder(paneName);
				panePath.add(paneBuilder.build());
			}
		}
		// getBuilder() does not copy the target pane name, so the new link's own flag is true and
		// its completeness depends only on its pane links.
		final MiWorkspaceLink link = getBuilder().setPanePath(panePath).build();

		if(logger.isDebugEnabled()){
			logger.debug("Link: {}", link);
		}
		return link;
	}

	@Override
	public MiKey getTargetPaneName(){
		return this.targetPaneName;
	}

	@Override
	public MiKey getTargetPaneField() {
		if(!this.paneLinkPath.isEmpty()) {
			// The target field comes from the last pane link in the path; an empty path gives an
			// undefined key.
			final MiPaneLink targetPaneLink = this.paneLinkPath.get(this.paneLinkPath.size()-1);
			return targetPaneLink.getTargetPaneField();
		}
		return McKey.undefined();
	}

	@Override
	public boolean isComplete() {
		if(!this.complete) {
			return false;
		}
		// An empty path with the flag set counts as complete.
		for(final MiPaneLink paneLink : this.paneLinkPath) {
			if(!paneLink.isComplete()) {
				return false;
			}
		}
		return true;
	}

	private Builder getBuilder() {
		return new Builder(this.getWorkspaceName())
		.setIconName(this.getIconName())
		.setPluginId(this.getWorkspacePluginId())
		.setTitle(this.getTitle());
	}

	@Override
	public boolean isDefined() {
		// Depends on the shared cursor: once next() has passed the last pane link, this returns
		// false even though the path is not empty.
		return this.hasNext();
	}

	@Override
	public Object getAdapter(final Class adapter) {
		// Identity comparison, so asking for McWorkspaceLink.class or any other class returns
		// null.
		if (adapter == MiWorkspaceLink.class){
			return this;
		}
		return null;
	}

	@Override
	public boolean equals(final Object obj) {
		// Title, icon, target pane, completeness and the tab flag do not affect equality.
		if(obj==null || !(obj instanceof McWorkspaceLink)){
			return false;
		}
		final McWorkspaceLink second = (McWorkspaceLink)obj;
		if (!(this.pluginId.equalsTS(second.pluginId))) {
			return false;
		}
		if (!(this.workspaceName.equalsTS(second.workspaceName))) {
			return false;
		}
		if (!(this.paneLinkPath.equalsTS(second.paneLinkPath))){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode(){
		final int prime1 = 1741;
		final int prime2 = 487;

		// Uses the same three fields as equals(), so equal links give equal hashes.
		final int hash1 = (this.workspaceName.hashCode() * prime1)+this.pluginId.hashCode();
		return (hash1 * prime2)+this.paneLinkPath.hashCode();
	}
}
