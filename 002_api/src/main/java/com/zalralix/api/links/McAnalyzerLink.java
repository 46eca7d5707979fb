/*
 * Immutable link carrying a report path, built through the nested Builder. Every instance reports
 * the same fixed plug-in id. getAdapter hands back the link itself only when MiAnalyzerLink is
 * requested.
 */
package com.zalralix.api.links;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;

public final class McAnalyzerLink implements MiAnalyzerLink {
	private static final MiPluginId pluginId = McPluginId.create("com.zalralix.client.analyzer.window");
	
	public static class Builder {
		/**
		 * Stays undefined unless setAnalyzerLink is called before build.
		 */
		private MiKey reportPath = McKey.undefined();

		public Builder setAnalyzerLink(MiKey path) {
			this.reportPath = path;
			return this;
		}

		public McAnalyzerLink build() {
			return new McAnalyzerLink(this);
		}
	}

	private final MiKey reportPath;

	private McAnalyzerLink(Builder builder) {
		this.reportPath = builder.reportPath;
	}

	/**
	 * Compares classes by identity, so a subtype or any other class gets null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == MiAnalyzerLink.class) {
			return this;
		}
		return null;
	}

	@Override
	public MiKey getReportPath() {
		return reportPath;
	}

	@Override
	public MiPluginId getPluginId() {
		return pluginId;
	}

	@Override
	public String toUriPart() {
		return "";
	}
	
	@Override
	public String toString() {
		// Only the plug-in id is printed; the report path is not part of the text.
		final StringBuilder sb = new StringBuilder();
		sb.append("McAnalyzerLink [");
		sb.append("pluginId=").append(getPluginId());
		sb.append(']');
		return sb.toString();
	}
}
