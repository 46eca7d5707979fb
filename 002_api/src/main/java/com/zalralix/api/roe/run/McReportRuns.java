/*
 * Keeps the report runs of one category, keyed by report-run ids whose run id carries a category
 * id and a UUID, with each run pairing a help with properties. Reads go through lookups, id sets
 * and lists sorted by the runs' properties. add never changes the receiver; it builds a new
 * instance. Both constructors check the invariant only when Java assertions are enabled.
 */
package com.zalralix.api.roe.run;

import com.zalralix.api.roe.getinfo.McHelp;
import com.zalralix.api.roe.getinfo.McProperties;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCategoryId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportRunsId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McRunId;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Data structures for managing report runs of a category.
 * This category is identified by 'categoryId' and report runs are identified by an 'UUID' and have a
 * report help and properties.
 */
public final class McReportRuns extends McRoeBase {

	/**
	 * Value pair of a help and properties; equals and hashCode both use the two fields and accept
	 * nulls.
	 */
	public static final class McReportRun extends McRoeBase {

		private final McHelp help;
		private final McProperties properties;

		public McReportRun(McHelp help, McProperties properties) {
			this.help = help;
			this.properties = properties;
		}

		public McProperties getProperties() {
			return properties;
		}

		public McHelp getHelp() {
			return help;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Standard 31-based hash; with both fields null it yields 31 * (31 * 1 + 0) + 0 = 961.
			result = prime * result + ((help == null) ? 0 : help.hashCode());
			result = prime * result + ((properties == null) ? 0 : properties.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			McReportRun other = (McReportRun)obj;
			if (help == null) {
				if (other.help != null) {
					return false;
				}
			} else if (!help.equals(other.help)) {
				return false;
			}
			if (properties == null) {
				if (other.properties != null) {
					return false;
				}
			} else if (!properties.equals(other.properties)) {
				return false;
			}
			return true;
		}

	}

	private final McCategoryId categoryId;
	private final MiMap<McReportRunsId, McReportRun> reportRunMap;

	/**
	 * Rules: every key has the same category id, that id must equal categoryId whenever there is
	 * any key, and no two keys share a UUID. For example, two keys with the same UUID but
	 * different report-run ids make the UUID set smaller than the key set, so the check fails.
	 * Returns true so that it can sit inside an assert statement.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(reportRunMap);
		McAssert.assertNotNull(categoryId);
		final MiSet<McCategoryId> categoryIds = McTypeSafe
				.convertSet(reportRunMap.keySetTS().stream().map(rrId -> rrId.getRunId().getCategoryId())
						.collect(Collectors.toSet()));

		McAssert.assertTrue(categoryIds.size() <= 1, "Expected number of different category id's in report runs to be <= 1");

		// With an empty map the implication holds trivially, so an empty collection is valid for
		// any category id.
		McAssert.assertImply(!categoryIds.isEmpty(), () -> categoryIds.containsTS(categoryId),
				"Expected category id's to correspond to report runs category id");

		final MiSet<UUID> uuidIds = McTypeSafe
				.convertSet(reportRunMap.keySetTS().stream().map(rrId -> rrId.getRunId().getUuidId())
						.collect(Collectors.toSet()));
		McAssert.assertTrue(uuidIds.size() == reportRunMap.keySetTS().size(),
				"Expected number of different UUID id's in report runs to be same as number of report runs"
		);
		return true;
	}

	/**
	 * Empty set of report runs of the given category id
	 */
	public McReportRuns(McCategoryId categoryId) {
		reportRunMap = McTypeSafe.createHashMap();
		this.categoryId = categoryId;
		assert invariant();
	}

	public McReportRuns(MiMap<McReportRunsId, McReportRun> reportRunMap, McCategoryId categoryId) {
		// The given map is wrapped with unmodifiableMap, and add puts entries into a map it
		// creates itself rather than into this field.
		this.reportRunMap = McTypeSafe.unmodifiableMap(reportRunMap);
		this.categoryId = categoryId;
		assert invariant();
	}

	/**
	 * Returns none when the id is absent; otherwise wraps the stored run with McOpt.opt.
	 */
	public MiOpt<McReportRun> getReportRun(McReportRunsId reportRunId) {
		if (reportRunMap.containsKeyTS(reportRunId)) {
			return McOpt.opt(reportRunMap.getTS(reportRunId));
		} else {
			return McOpt.none();
		}
	}

	/**
	 * Returns a set built by createHashSet from the keys rather than the key view itself.
	 */
	public MiSet<McReportRunsId> getReportRunIdSet() {
		return McTypeSafe.createHashSet(reportRunMap.keySetTS());
	}

	public MiSet<McRunId> getRunIdSet() {
		return McTypeSafe
				.convertSet(reportRunMap.keySetTS().stream().map(rri -> rri.getRunId()).collect(Collectors.toSet()));
	}

	public MiList<McReportRunsId> getReportRunIdList() {
		// Order comes from compareDataGenerated on each run's properties, with the other run's
		// properties wrapped in McOpt.opt.
		return McTypeSafe
				.convertList(reportRunMap
						.entrySetTS().stream().sorted((rr1, rr2) -> rr1.getValue().getProperties()
								.compareDataGenerated(McOpt.opt(rr2.getValue().getProperties())))
						.map(rr -> rr.getKey()).collect(Collectors.toList()));
	}

	/**
	 * Uses the same comparator as getReportRunIdList but maps each entry to the run id inside its
	 * key.
	 */
	public MiList<McRunId> getRunIdList() {
		return McTypeSafe
				.convertList(reportRunMap
						.entrySetTS().stream().sorted((rr1, rr2) -> rr1.getValue().getProperties()
								.compareDataGenerated(McOpt.opt(rr2.getValue().getProperties())))
						.map(rr -> rr.getKey().getRunId()).collect(Collectors.toList()));
	}

	/**
	 * The new entry goes into a map created from the current one, and the result is a new instance
	 * with the same category. With assertions on, its constructor re-runs the invariant, so adding
	 * a run of another category or a reused UUID fails there.
	 */
	public McReportRuns add(McReportRunsId reportRunId, McReportRun reportRun) {
		final MiMap<McReportRunsId, McReportRun> newReportRunMap = McTypeSafe.createHashMap(reportRunMap);
		newReportRunMap.put(reportRunId, reportRun);
		return new McReportRuns(newReportRunMap, categoryId);
	}

	public boolean contains(McReportRunsId reportRunId) {
		return reportRunMap.containsKeyTS(reportRunId);
	}

	public McCategoryId getCategoryId() {
		return categoryId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes categoryId and the map, the same two fields that equals compares. equals compares
		// the maps with equalsTS.
		result = prime * result + ((categoryId == null) ? 0 : categoryId.hashCode());
		result = prime * result + ((reportRunMap == null) ? 0 : reportRunMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		McReportRuns other = (McReportRuns)obj;
		if (categoryId == null) {
			if (other.categoryId != null) {
				return false;
			}
		} else if (!categoryId.equals(other.categoryId)) {
			return false;
		}
		if (reportRunMap == null) {
			if (other.reportRunMap != null) {
				return false;
			}
		} else if (!reportRunMap.equalsTS(other.reportRunMap)) {
			return false;
		}
		return true;
	}

}
