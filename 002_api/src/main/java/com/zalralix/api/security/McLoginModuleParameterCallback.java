/*
 * A callback that a handler fills by passing a set of login module parameters to tryHandle.
 * tryHandle keeps those whose class is the requested type or a subtype of it. When singleton is
 * true, more than one match in a call throws. Matches are added to a hash set that the caller
 * reads through getLoginModuleParameter.
 */
package com.zalralix.api.security;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.List;
import java.util.stream.Collectors;

import javax.security.auth.callback.Callback;

/**
 * Collects the login module parameters that are of the requested parameter type.
 */
public final class McLoginModuleParameterCallback<T extends McLoginModules.MiLoginModuleParameter> implements Callback
{
	final Class<T> parameterType;
	final boolean singleton;

	MiSet<T> loginModuleParameter = McTypeSafe.hashSet();

	public McLoginModuleParameterCallback(Class<T> parameterType, boolean singleton)
	{
		this.parameterType = parameterType;
		this.singleton = singleton;
	}

	public Class<T> getParameterType()
	{
		return parameterType;
	}

	public MiSet<T> getLoginModuleParameter()
	{
		return this.loginModuleParameter;
	}

	/**
	 * Adds a parameter to the collected set.
	 *
	 * @param loginModuleParameter
	 */
	void setLoginModuleParameter(T loginModuleParameter)
	{
		this.loginModuleParameter.add(loginModuleParameter);
	}

	void tryHandle(MiSet<McLoginModules.MiLoginModuleParameter> parameters)
	{
		// isAssignableFrom on the runtime class also accepts subclasses of parameterType.
		List<T> matches = parameters.stream().filter(p -> parameterType.isAssignableFrom(p.getClass())).map(p -> parameterType.cast(p)).collect(Collectors.toList());
		// The check runs before anything is added, so a failing call leaves the set unchanged; it
		// covers only the matches of this one call.
		if (singleton && matches.size() > 1) {
			throw new IllegalArgumentException(String.format("Multiple login module parameters of the same type: %s (%s)", parameterType, matches));
		}
		matches.forEach(this::setLoginModuleParameter);
	}
}
