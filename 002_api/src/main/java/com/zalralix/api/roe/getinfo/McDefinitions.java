/*
 * Bundles the function group, column and search definitions of one result. When assertions are
 * enabled, it checks that the index references between them line up. A column definition may point
 * at a function group and at a search definition by index, and the invariant compares those
 * references with the indexes the other two collections declare. Most getters forward to one of
 * the three collections, so lookups by column key, relation id or optional index are resolved
 * there.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition;
import com.zalralix.api.roe.getinfo.McSearchDefinitions.McSearchDefinition;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class McDefinitions extends McRoeBase {

	private final McFunctionGroupDefinitions functionGroupDefinitions;
	private final McColumnDefinitions columnDefinitions;
	private final McSearchDefinitions searchDefinitions;

	/**
	 * Checks that an int array is a permutation of 0 to length - 1: there must be as many distinct
	 * values as entries, the smallest value must be 0, and the span from min to max must equal the
	 * length. The array {2, 0, 1} meets all three. The array {0, 2} has 2 distinct values and min
	 * 0 but a span of 2 - 0 + 1 = 3, so it fails. The array {0, 0} fails the distinct count. An
	 * empty array passes, because the min and max optionals are empty and both implications hold
	 * vacuously.
	 */
	static void invariantIndexMapping(final int[] indexMapping) {
		McAssert.assertTrue(Arrays.stream(indexMapping).boxed().collect(Collectors.toSet()).size() == indexMapping.length, "Incomplete index mapping");
		final Optional<Integer> minColumnIndexMapping = Arrays.stream(indexMapping).boxed().collect(Collectors.minBy(Integer::compare));
		final Optional<Integer> maxColumnIndexMapping = Arrays.stream(indexMapping).boxed().collect(Collectors.maxBy(Integer::compare));
		McAssert.assertImply(minColumnIndexMapping.isPresent(), () -> minColumnIndexMapping.get() == 0, "Min indices in the index mapping is > 0");
		McAssert.assertImply(minColumnIndexMapping.isPresent() && maxColumnIndexMapping.isPresent(), () -> maxColumnIndexMapping.get() - minColumnIndexMapping.get() + 1 == indexMapping.length,
				"Indices in the index mapping is outside the allowed interval");
	}

	/**
	 * Function group references only need to exist: every index used by a column must be among the
	 * declared ones, and a declared group that no column uses is allowed.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.functionGroupDefinitions);
		McAssert.assertNotNull(this.columnDefinitions);
		McAssert.assertNotNull(this.searchDefinitions);
		final Set<Integer> functionGroupDefinitionIndicesUsed = this.columnDefinitions.getColumnDefinitionList().stream().
				map(McColumnDefinition::getFunctionGroupDefinitionIndex).filter(f -> f.isDefined()).map(f -> f.get()).collect(Collectors.toSet());
		final Set<Integer> functionGroupDefinitionIndicesAvailable = this.functionGroupDefinitions.getFunctionGroupDefinitionList().stream().
				map(McFunctionGroupDefinition::getFunctionGroupDefinitionIndex).collect(Collectors.toSet());
		McAssert.assertTrue(functionGroupDefinitionIndicesAvailable.containsAll(functionGroupDefinitionIndicesUsed), "The function group indices used are not all defined");

		final Set<Integer> searchIndicesUsed = this.columnDefinitions.getColumnDefinitionList().stream().
				map(McColumnDefinition::getSearchDefinitionIndex).filter(f -> f.isDefined()).map(f -> f.get()).collect(Collectors.toSet());
		final Set<Integer> searchDefinitionIndicesAvailable = this.searchDefinitions.getSearchDefinitionList().stream().
				map(McSearchDefinition::getSearchDefinitionIndex).collect(Collectors.toSet());
		// Search references are compared with equals, not containment. So besides every used index
		// being declared, every declared search definition must be used by at least one column.
		// For example, declared {0, 1} with columns using only {0} fails.
		McAssert.assertTrue(searchDefinitionIndicesAvailable.equals(searchIndicesUsed), "The search definition indices used are not all defined");
		return true;
	}

	public McDefinitions(final McFunctionGroupDefinitions functionGroupDefinitions, final McColumnDefinitions columnDefinitions, final McSearchDefinitions searchDefinitions) {
		this.functionGroupDefinitions = functionGroupDefinitions;
		this.columnDefinitions = columnDefinitions;
		this.searchDefinitions = searchDefinitions;
		// The fields are set before this assert because the invariant reads all three.
		assert invariant();
	}

	public McFunctionGroupDefinitions getFunctionGroupDefinitions() {
		return this.functionGroupDefinitions;
	}

	public McColumnDefinitions getColumnDefinitions() {
		return this.columnDefinitions;
	}

	public McSearchDefinitions getSearchDefinitions() {
		return this.searchDefinitions;
	}

	/**
	 * Forwards to the column definitions, which decide the split into key columns and value
	 * columns.
	 */
	public MiList<McColumnDefinition> getKeyColumnDefinitions() {
		return this.columnDefinitions.getKeyColumnDefinitions();
	}

	public MiList<McColumnDefinition> getValueColumnDefinitions() {
		return this.columnDefinitions.getValueColumnDefinitions();
	}

	/**
	 * Passes the optional index on unchanged to the function group definitions, which resolve it.
	 */
	public MiOpt<McFunctionGroupDefinition> getFunctionGroupDefinition(final MiOpt<Integer> functionGroupDefinitionIndex) {
		return this.functionGroupDefinitions.getFunctionGroupDefinition(functionGroupDefinitionIndex);
	}

	public MiOpt<McColumnDefinition> getColumnDefinition(final MiKey qualifiedColumnId) {
		return this.columnDefinitions.getColumnDefinition(qualifiedColumnId);
	}

	/**
	 * Both the enum sub-type list and a data type's position come from the column definitions.
	 */
	public MiList<MiDataType> getEnumSubTypeListFromColumnDefinitions() {
		return this.columnDefinitions.getEnumSubTypeList();
	}

	public int getEnumSubTypePositionFromColumnDefinitions(final MiDataType dataType) {
		return this.columnDefinitions.getEnumSubTypePosition(dataType);
	}

	public MiOpt<McSearchDefinition> getSearchDefinition(final String relationId) {
		return this.searchDefinitions.getSearchDefinition(relationId);
	}

	/**
	 * Hash and equality cover all three definition collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.columnDefinitions == null ? 0 : this.columnDefinitions.hashCode());
		result = prime * result + (this.functionGroupDefinitions == null ? 0 : this.functionGroupDefinitions.hashCode());
		result = prime * result + (this.searchDefinitions == null ? 0 : this.searchDefinitions.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		final McDefinitions other = (McDefinitions)obj;
		if(this.columnDefinitions == null) {
			if(other.columnDefinitions != null) {
				return false;
			}
		} else if(!this.columnDefinitions.equals(other.columnDefinitions)) {
			return false;
		}
		if(this.functionGroupDefinitions == null) {
			if(other.functionGroupDefinitions != null) {
				return false;
			}
		} else if(!this.functionGroupDefinitions.equals(other.functionGroupDefinitions)) {
			return false;
		}
		if(this.searchDefinitions == null) {
			if(other.searchDefinitions != null) {
				return false;
			}
		} else if(!this.searchDefinitions.equals(other.searchDefinitions)) {
			return false;
		}
		return true;
	}

}
