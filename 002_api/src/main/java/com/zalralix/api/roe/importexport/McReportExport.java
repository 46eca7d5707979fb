/*
 * Holds the result of a report export: a template id, a report id and the xro text, none of which
 * is checked or required. Equality and hash combine all three fields, each may be null, and a null
 * field hashes as 0.
 */
package com.zalralix.api.roe.importexport;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeIdUtils;

public class McReportExport extends McRoeBase {

	/**
	 * The fields have package access, so other classes in this package can read them directly as
	 * well as through the getters.
	 */
	final McRoeIdUtils.McReportTemplateId reportTemplateId;
	final McRoeIdUtils.McReportId reportId;
	final String xro;

	public McReportExport(final McRoeIdUtils.McReportTemplateId reportTemplateId, final McRoeIdUtils.McReportId reportId,
			final String xro) {
		this.reportTemplateId = reportTemplateId;
		this.reportId = reportId;
		this.xro = xro;
	}

	public McRoeIdUtils.McReportTemplateId getReportTemplateId() {
		return this.reportTemplateId;
	}

	public McRoeIdUtils.McReportId getReportId() {
		return this.reportId;
	}

	public String getXro() {
		return this.xro;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field folds in as result = 31*result + h; for example, with all three fields null
		// the hash is 31*(31*(31+0)+0)+0 = 29791.
		result = prime * result + ((this.reportId == null) ? 0 : this.reportId.hashCode());
		result = prime * result + ((this.reportTemplateId == null) ? 0 : this.reportTemplateId.hashCode());
		result = prime * result + ((this.xro == null) ? 0 : this.xro.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		final McReportExport other = (McReportExport)obj;
		if(this.reportId == null) {
			if(other.reportId != null)
				return false;
		} else if(!this.reportId.equals(other.reportId))
			return false;
		if(this.reportTemplateId == null) {
			if(other.reportTemplateId != null)
				return false;
		} else if(!this.reportTemplateId.equals(other.reportTemplateId))
			return false;
		if(this.xro == null) {
			if(other.xro != null)
				return false;
		} else if(!this.xro.equals(other.xro))
			return false;
		return true;
	}

}
