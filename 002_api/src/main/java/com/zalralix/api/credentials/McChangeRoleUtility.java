/*
 * Lists the roles the current user may take and applies a chosen role to the session. Roles come
 * from two parallel environment lists, one of names and one of keys, paired by position and
 * labelled with the current user's name. A role can either replace the role in the current
 * principal's reconnect credentials, or be attached to a user clone that the server creates and
 * that is added to the JAAS subject as an extra principal. All lookups start from the principal
 * found in the current JAAS subject.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.clientkind.MeClientKind;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiConstants;
import com.zalralix.api.security.McClonedZalralixUserPrincipal;
import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Static helpers that list the current user's roles and switch the role of the current JAAS
 * session's Zalralix user principal. Each one throws IllegalStateException when no such principal
 * is present.
 */
public final class McChangeRoleUtility {

	// ongoing session - add a cloned user principal with a specific role:
	public static void addUserSessionWithRole(MeClientKind clientKind, McZalralixUserInformation role) throws McServiceException, McCallException, IllegalStateException {
		final McZalralixUserPrincipal userPrincipal = getUserPrincipal();
		// Try-with-resources closes the lease when the block ends, even if cloning or adding the
		// principal fails.
		try(final MiServiceProvider.MiLease<MiServerApi> userLease = McServerApiServices.get().getUserLease(userPrincipal)) {
			// The server clones the user for the given client kind, and the clone's reconnect
			// credentials are rebuilt with the chosen role.
			var reconnectCredentialsWithRole = changeUserRole(userLease.get().cloneUser(clientKind.getKind()), role);
			var zalralixUserPrincipal = McClonedZalralixUserPrincipal.cloneUserPrincipal(userPrincipal, reconnectCredentialsWithRole);
			// Adds a new principal beside the existing one; the original principal is left
			// unchanged.
			McJaasUtil.getSubject().getPrincipals().add(zalralixUserPrincipal);
		}
	}
	
	// ongoing session - change to specific role:
	public static void changeRoleInUserSession(McZalralixUserInformation role) throws IllegalStateException {
		final McZalralixUserPrincipal userPrincipal = getUserPrincipal();
		// Changes the existing principal in place. Throws IllegalStateException when the principal
		// carries no reconnect credentials.
		userPrincipal.setCredentials(changeUserRole(getReconnectCredentials(), role));
	}
	
	private static MiReconnectCredentials changeUserRole(MiReconnectCredentials reconnectCredentials, McZalralixUserInformation role) throws IllegalStateException {
		return McReconnectCredentials.withUserInformation(reconnectCredentials, role);
	}
	
	public static MiOpt<McZalralixUserInformation> getUserRoleByKeyOpt(String roleKey) throws IllegalStateException {
		// Matches the key's string value exactly. Because the list is sorted by role name, the
		// first match in that order wins, and an unknown key gives none.
		return McOpt.of(getAvailableUserRoles().stream().filter(ui -> ui.getKey().stringValue().equals(roleKey)).findFirst());
	} 

	public static MiList<McZalralixUserInformation> getAvailableUserRoles() throws IllegalStateException {
		final MiList<McZalralixUserInformation> roles = McTypeSafe.createArrayList();
		final McZalralixUserInformation currentRole = getCurrentUserRole();
		
		final MiList<McStringDataValue> roleNames = McEnvironmentManager.getEnvironment().getEnvironment(MiConstants.USER_ROLE_NAMES).listValues(McStringDataValue.class);
		final MiList<McStringDataValue> roleKeys = McEnvironmentManager.getEnvironment().getEnvironment(MiConstants.USER_ROLE_KEYS).listValues(McStringDataValue.class);
		// Pairs entries by index and stops at the shorter list, so extra names or keys are
		// dropped. For example, 3 names and 2 keys give 2 roles.
		for(int i = 0; i < Math.min(roleNames.size(), roleKeys.size()); i++) {
			final String roleName = roleNames.get(i).stringValue();
			final McStringDataValue roleKey = roleKeys.get(i);
			// Every entry takes the user name of the current role; the last argument is left
			// empty.
			roles.add(new McZalralixUserInformation(currentRole.getUserName(), roleName, roleKey, McOpt.none()));
		}
		
		// The returned list is ordered by role name.
		return roles.sorted((ui1, ui2) -> ui1.getRoleName().compareTo(ui2.getRoleName()));
	}
	
	public static McZalralixUserInformation getCurrentUserRole() throws IllegalStateException {
		final McZalralixUserPrincipal userPrincipal = getUserPrincipal();
		return userPrincipal.getUserInformation().getElseThrow(() -> new IllegalStateException("No current Zalralix user information object found"));
	}
	
	private static MiReconnectCredentials getReconnectCredentials() throws IllegalStateException {
		final McZalralixUserPrincipal userPrincipal = getUserPrincipal();
		// Credentials of any other type are treated as absent, which leads to the
		// IllegalStateException.
		return userPrincipal.getCredentials().filter(c -> c instanceof MiReconnectCredentials).map(c -> (MiReconnectCredentials)c).getElseThrow(() -> new IllegalStateException("No reconnect credentials found on current Zalralix user principal"));
	}

	private static McZalralixUserPrincipal getUserPrincipal() throws IllegalStateException {
		return McJaasUtil.getOptPrincipal(McZalralixUserPrincipal.class).getElseThrow(() -> new IllegalStateException("No current Zalralix user principal found"));
	}
	
}
