/*
 * Read access to a report run's template id, its optional report id and its optional result data.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.util.MiOpt;

public interface MiReportRun {
	McRoeIdUtils.McReportTemplateId getReportTemplateId();
	MiOpt<McRoeIdUtils.McReportId> getReportId();
	MiOpt<McMirdoData> getMirdoData();
}
