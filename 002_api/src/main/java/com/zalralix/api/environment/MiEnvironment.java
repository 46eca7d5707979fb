package com.zalralix.api.environment;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A node in an environment tree. Children are reached by Path or by a dot-separated string. Being
 * Serializable, implementations and the values they hold must be serializable as well.
 */
public interface MiEnvironment extends MiOptional, Serializable {

	/**
	 * The path of this environment part.
	 * <p>
	 * @return Path;- path of this environment part
	 */
	public Path getPath();

	/**
	 * The environment child for the specified path.
	 * <p>
	 * @param path - the path of the requested child
	 * @return the environment child for the specified path
	 */
	public MiEnvironment getEnvironment(Path path);

	/**
	 * The environment child for the specified path.
	 * <p>
	 * @param path - dot-separated path string to the requested child
	 * @return the environment child for the specified path
	 */
	public MiEnvironment getEnvironment(String path);

	/**
	 * The types of values contained in environment.
	 * <p>
	 * @return MiSet&lt;Class&lt;?&gt;&gt;;- all types of the environment values
	 */
	public MiSet<Class<?>> getTypes();

	/**
	 * The values of the current environment.
	 * <p>
	 * @return MiSet&lt;Object&gt;;- the values of the current environment
	 */
	public MiSet<Object> getValues();

	/**
	 * The values of the specified type from the current environment.
	 * <p>
	 * @param type The type, T, of returned elements
	 * @return MiSet&lt;T&gt;;- the values of the specified type from the current environment.
	 */
	public <T> MiSet<T> getValues(Class<T> type);

	/**
	 * The values of the current environment as a list.
	 * <p>
	 * @return MiList&lt;Object&gt;;- the values of the current environment
	 */
	public MiList<Object> listValues();

	/**
	 * The values of the specified type from the current environment as a list.
	 * <p>
	 * @param type
	 * @return MiList&lt;T&gt;;- the values of the specified type from the current environment.
	 */
	public <T> MiList<T> listValues(Class<T> type);

	/**
	 * The value of the unique element for an environment value of the specified type.
	 * <p>
	 * @param type
	 * @return T;- the value of the unique environment value of the specified type
	 * @throws NoMatchingElementException in the case no value found in the environment
	 * @throws NoUniqueElementException   in the case no unique value found in the environment
	 */
	public <T> T getValue(Class<T> type) throws NoMatchingElementException, NoUniqueElementException;

	/**
	 * The optional value of the unique element for an environment value of the specified type.
	 * <p>
	 * @param type
	 * @return MiOpt&lt;T&gt;;- if defined the value of the unique environment value of the specified type
	 * @throws NoUniqueElementException in the case no unique value found in the environment
	 */
	public <T> MiOpt<T> getValueOpt(Class<T> type) throws NoUniqueElementException;

	/**
	 * Whether this environment is defined.
	 */
	@Override
	public boolean isDefined();

	/**
	 * The paths used for adding (other) environments to the result.
	 * <p>
	 * @return MiSet&lt;Path&gt;;- the contribution paths
	 */
	public MiSet<Path> getContributionPaths();


	/**
	 * Returns the <i>id</i> of the contribution of this environment.
	 * <p>
	 * @return the contribution id
	 */
	public MiPluginId getContributionId();

	/**
	 * The set of all contributed environments with the specified id
	 * <p>
	 * @param pluginId
	 * @return the contributed environments with the specified id
	 */
	public MiSet<MiEnvironment> getContributions(MiPluginId pluginId);

	/**
	 * For each contributed path the set of environments contributed to it.
	 * <p>
	 * @return the set of paths in the structure with the environments associated to these paths.
	 */
	public MiSet<Map.Entry<Path, MiSet<MiEnvironment>>> getPathContributions();

	/**
	 * The paths with exceptions occured in calculation of the structure.
	 * <p>
	 * @return the set of paths in the structure with list of exceptions associated to these paths.
	 */
	public MiOpt<MiMap<Path, MiSet<Throwable>>> getErrors();

	/**
	 * The textual representation of the paths for all exceptions occured in calculation of the structure.
	 * <p>
	 * @return the textual representation of the paths with list of exceptions as strings.
	 */
	public MiOpt<String> getErrorDescriptions();

	/**
	 * Create an overlay on top of this environment
	 * <p>
	 * @param otherEnvironment to use as top for new overlay
	 * @return the overlay
	 */
	Overlay withOverlay(MiEnvironment otherEnvironment);

	/**
	 * Thrown by getValue when no value of the type exists. It extends NoSuchElementException, so a
	 * catch of that type also catches it.
	 */
	@SuppressWarnings("javadoc")
	static class NoMatchingElementException extends NoSuchElementException {

		private static final long serialVersionUID = 1L;

		/**
		 * For String.class the message is "Value type not found in environment: String". A null
		 * clazz throws NullPointerException.
		 */
		public static String noElementMsg(final Class<?> clazz) {
			final StringBuilder msg = new StringBuilder();
			msg.append("Value type not found in environment: ");
			msg.append(clazz.getSimpleName());
			return msg.toString();
		}

		public NoMatchingElementException(final Class<?> clazz) {
			super(noElementMsg(clazz));
		}

	}

	/**
	 * Thrown when several values of the requested type exist. It is a plain RuntimeException, so
	 * catching NoSuchElementException does not catch it.
	 */
	@SuppressWarnings("javadoc")
	static class NoUniqueElementException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		/**
		 * With no values the message ends at "environment". With values "a" and "b" it becomes
		 * "...found in environment: [a, b]".
		 */
		public static String noUniqueElementMsg(final Class<?> clazz, final Object... values) {
			final StringBuilder msg = new StringBuilder();
			msg.append(String.format("Multiple values of type '%s' found in environment", clazz.getSimpleName()));
			if (values.length > 0) {
				msg.append(": ").append(Arrays.toString(values));
			}
			return msg.toString();
		}

		public NoUniqueElementException(final Class<?> clazz, final Object... values) {
			super(noUniqueElementMsg(clazz, values));
		}

	}

	/**
	 * Returned by withOverlay. Being AutoCloseable, it can be held in a try-with-resources block.
	 */
	@SuppressWarnings("javadoc")
	interface Overlay extends AutoCloseable {
		// empty
	}

	/**
	 * A sequence of string elements, iterable in order and comparable, so paths can be sorted and
	 * used as keys. DELIMITER is the separator of the dotted form accepted by
	 * getEnvironment(String).
	 */
	@SuppressWarnings("javadoc")
	interface Path extends Serializable, Comparable<Path>, Iterable<String> {

		public static final String DELIMITER = ".";

		int size();

		boolean isEmpty();

		public boolean startsWith(Path prefix);

		public boolean endsWith(Path prefix);

		/**
		 * Indexes outside the path throw IndexOutOfBoundsException, as declared.
		 */
		public Path subPath(int beginIndex) throws IndexOutOfBoundsException;

		public Path subPath(int beginIndex, int endIndex) throws IndexOutOfBoundsException;

		public List<String> elements();

		MiKey asKey();

		@Override
		public String toString();

	}

	/**
	 * Each append returns the builder so calls can be chained. build produces the final Path.
	 */
	@SuppressWarnings("javadoc")
	interface PathBuilder {

		@SuppressWarnings("hiding")
		public PathBuilder append(Path path);

		public PathBuilder append(String... e);

		public PathBuilder append(MiKey... e);

		public Path build();

	}

}
