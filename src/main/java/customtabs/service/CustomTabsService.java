/*
 * Client and server plumbing for a Binder interface with three boolean calls: warmup, newSession
 * and mayLaunchUrl. Stub registers itself under a descriptor string, and asInterface uses that
 * string to hand back the local object when caller and service share a process, or a Proxy around
 * the remote binder otherwise. Each Proxy method writes the interface token and its arguments into
 * a Parcel, sends it with a fixed transaction code, then reads a possible exception and an int
 * that becomes the boolean result. If transact returns false and a default implementation is set,
 * the call is handed to it instead.
 */
package customtabs.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
	boolean warmup(long flags) throws RemoteException;

	boolean newSession(CustomTabsCallback callback) throws RemoteException;

	boolean mayLaunchUrl(CustomTabsCallback callback, Bundle extras) throws RemoteException;

	public abstract static class Stub extends Binder implements CustomTabsService {
		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface on this same
			// binder return it, so in-process callers skip marshalling.
			this.attachInterface(this, "android.support.customtabs.ICustomTabsService");
		}

		public static CustomTabsService asInterface(IBinder binder) {
			// A null binder yields null rather than a Proxy.
			if(binder == null)
				return null;

			IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
			// The instanceof test also filters out a local interface registered under the same
			// descriptor by some other type; that case falls back to a Proxy.
			return localInterface != null && localInterface instanceof CustomTabsService ? (CustomTabsService) localInterface : new Proxy(binder);
		}

		public static CustomTabsService getDefaultImpl() {
			return Proxy.defaultImpl;
		}

		private static class Proxy implements CustomTabsService {
			private IBinder remote;
			/**
			 * Fallback target used only when transact returns false.
			 */
			public static CustomTabsService defaultImpl;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public boolean warmup(long flags) throws RemoteException {
				// Both parcels come from Android's pool; the finally block recycles them on every
				// path, including the early return and any RemoteException.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					// Must be the same descriptor the Stub attached, so the receiving side can
					// check the token before reading arguments.
					data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
					data.writeLong(flags);
					// The reply is read whenever transact reports success or there is no default
					// implementation to fall back to.
					if(this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
						reply.readException();
						// readException rethrows an exception written by the service; otherwise
						// any non-zero int means true.
						result = reply.readInt() != 0;
						return result;
					}

					result = Stub.getDefaultImpl().warmup(flags);
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean newSession(CustomTabsCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
					// A null callback is sent as a null binder rather than being skipped, so the
					// argument layout stays fixed.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					if(this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
						reply.readException();
						result = reply.readInt() != 0;
						return result;
					}

					result = Stub.getDefaultImpl().newSession(callback);
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public boolean mayLaunchUrl(CustomTabsCallback callback, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// A 1 or 0 presence flag comes before the Bundle so the receiver knows whether
					// to read one; null extras write only the 0.
					if(extras != null) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// Transaction codes 2, 3 and 10 must match the codes the service dispatches
					// on.
					if(this.remote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
						reply.readException();
						result = reply.readInt() != 0;
						return result;
					}

					result = Stub.getDefaultImpl().mayLaunchUrl(callback, extras);
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}
	}
}
