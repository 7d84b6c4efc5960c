/*
 * Binder contract through which another app drives wake-up: it registers a package and client id
 * with a listener, switches the sound trigger, reads and sets the wake-up setting, starts an
 * activity, asks for re-enrollment and starts or stops audio for a client. The Proxy writes the
 * token and arguments into a Parcel and makes a blocking transact; Stub.onTransact reads them back
 * in the same order and calls the abstract method. Booleans travel as ints, 1 for true and 0 for
 * false. Both sides must share the descriptor, the nine codes and every field order.
 */
package com.huawei.iassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wake-up interface served to a third-party assistant (the PROXY type of the pool).
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupProxy extends IInterface {
    /**
     * The strings may be null; listener crosses as its binder and extra as an untyped binder the
     * serving side can keep for later calls back.
     */
    void init(String packageName, String clientId, IWakeupProxyListener listener, IBinder extra) throws RemoteException;

    /**
     * Only the package name identifies what is being released; the client id is not sent.
     */
    void unInit(String packageName) throws RemoteException;

    /**
     * Returns whatever boolean the serving side reports for the switch.
     */
    boolean activeSoundTrigger(boolean isActive) throws RemoteException;

    boolean isWakeupEnabled() throws RemoteException;

    boolean setWakeupEnabled(boolean isEnable) throws RemoteException;

    /**
     * Both strings are passed through unparsed.
     */
    void startActivity(String extra, String mode) throws RemoteException;

    void doReEnroll() throws RemoteException;

    /**
     * originApp is an int carried as is, with no range check at this layer.
     */
    void startAudio(String clientId, int originApp) throws RemoteException;

    void stopAudio(String clientId) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupProxy {
        private static final String DESCRIPTOR = "com.huawei.iassistant.wakeup.IWakeupProxy";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION upward; inserting or moving
         * one shifts every later code on the wire.
         */
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unInit = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_activeSoundTrigger = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isWakeupEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setWakeupEnabled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_doReEnroll = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_startAudio = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_stopAudio = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a local Stub is returned directly and any other binder is
         * wrapped in a new Proxy.
         */
        public static IWakeupProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupProxy) {
                return (IWakeupProxy) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before any token is enforced.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy.init wrote them: two strings, the
                    // listener binder, then the extra binder.
                    String _packageName = data.readString();
                    String _clientId = data.readString();
                    // A null binder becomes a null listener, and a binder from the same process
                    // becomes its local Stub.
                    IWakeupProxyListener _listener = IWakeupProxyListener.Stub.asInterface(data.readStrongBinder());
                    // Kept as a raw IBinder; nothing here wraps or checks its type.
                    IBinder _extra = data.readStrongBinder();
                    init(_packageName, _clientId, _listener, _extra);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unInit: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    unInit(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activeSoundTrigger: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int reads as true, although the Proxy only ever writes 1 or 0.
                    boolean _isActive = data.readInt() != 0;
                    boolean _result = activeSoundTrigger(_isActive);
                    reply.writeNoException();
                    // The result follows the status header, in the order the Proxy reads it back.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWakeupEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments travel; only the interface token is checked.
                    boolean _result = isWakeupEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWakeupEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _isEnable = data.readInt() != 0;
                    boolean _result = setWakeupEnabled(_isEnable);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    // Here extra is a String, unlike the IBinder of the same name in init.
                    String _extra = data.readString();
                    String _mode = data.readString();
                    startActivity(_extra, _mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doReEnroll: {
                    data.enforceInterface(DESCRIPTOR);
                    doReEnroll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    String _clientId = data.readString();
                    // Read after the client id, matching the Proxy's write order.
                    int _originApp = data.readInt();
                    startAudio(_clientId, _originApp);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    String _clientId = data.readString();
                    stopAudio(_clientId);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation; every method blocks until the serving side returns or the
         * transaction fails.
         */
        private static class Proxy implements IWakeupProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void init(String packageName, String clientId, IWakeupProxyListener listener, IBinder extra) throws RemoteException {
                // Parcels come from a pool and are recycled in finally even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(clientId);
                    // A null listener is written as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Written as is, whether null, a local Binder or a proxy binder.
                    _data.writeStrongBinder(extra);
                    // Flag 0 makes this synchronous; a dead serving process surfaces as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unInit(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_unInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean activeSoundTrigger(boolean isActive) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isActive ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_activeSoundTrigger, _data, _reply, 0);
                    _reply.readException();
                    // readException throws first if the serving side failed, so this readInt runs
                    // only on success.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWakeupEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWakeupEnabled, _data, _reply, 0);
                    _reply.readException();
                    // Same order as activeSoundTrigger: status header, then a 1 or 0.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setWakeupEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isEnable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWakeupEnabled, _data, _reply, 0);
                    _reply.readException();
                    // The reply's int tells whether the serving side accepted the change.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startActivity(String extra, String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(extra);
                    _data.writeString(mode);
                    mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doReEnroll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_doReEnroll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAudio(String clientId, int originApp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // Written after the client id; the Stub reads them in that order.
                    _data.writeInt(originApp);
                    mRemote.transact(Stub.TRANSACTION_startAudio, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAudio(String clientId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the client id travels, unlike startAudio, which also sends originApp.
                    _data.writeString(clientId);
                    mRemote.transact(Stub.TRANSACTION_stopAudio, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
