package com.zalralix.util.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI helpers.
 */
public abstract class McRemoteUtil {

	private static final McRemoteUtil INSTANCE = new McRemoteUtil() {
		@Override
		public Remote exportObject(Remote object) throws RemoteException {
			return UnicastRemoteObject.exportObject(object, 0);
		}
	};

	public static McRemoteUtil getInstance() {
		return INSTANCE;
	}

	/** Exports object for remote calls (on an anonymous port) and returns its stub. */
	public abstract Remote exportObject(Remote object) throws RemoteException;
}
