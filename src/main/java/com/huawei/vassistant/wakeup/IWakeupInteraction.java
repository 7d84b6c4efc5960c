/*
 * Exposes wake-up control operations across a Binder boundary as eight blocking calls.
 * Stub.asInterface returns the local Stub for an in-process binder, or a Proxy for a remote one.
 * Each Proxy method writes the token and its arguments in declaration order, then transacts with
 * the method's code and rethrows any exception from the reply. Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the matching abstract method. DESCRIPTOR, the
 * TRANSACTION_ codes and the order of arguments on the wire are the whole contract between the two
 * sides.
 */
package com.huawei.vassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wake-up interface for the app itself (the INTERACTION type of the pool): recognition, DSP model and country model.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupInteraction extends IInterface {
    void setAsrExecStatus(boolean asrExecStatus) throws RemoteException;

    void resetCountry(String country) throws RemoteException;

    void startRecognition(boolean reenroll) throws RemoteException;

    void stopRecognition() throws RemoteException;

    void setCountryModelStatus(String country, int version, int status) throws RemoteException;

    void doEnroll(byte[] model) throws RemoteException;

    void doUnEnroll() throws RemoteException;

    void setSensitivityParameter(String params) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupInteraction {
        /**
         * Checked by enforceInterface on every incoming call; a caller built with a different
         * string is rejected with SecurityException.
         */
        private static final String DESCRIPTOR = "com.huawei.vassistant.wakeup.IWakeupInteraction";

        /**
         * Codes follow the interface's declaration order from FIRST_CALL_TRANSACTION. Inserting or
         * reordering a method shifts every later code, so both ends must change together.
         */
        static final int TRANSACTION_setAsrExecStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_resetCountry = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRecognition = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRecognition = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setCountryModelStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_doEnroll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_doUnEnroll = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setSensitivityParameter = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder holding a local IWakeupInteraction is cast and used
         * directly; any other binder gets a Proxy.
         */
        public static IWakeupInteraction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupInteraction) {
                return (IWakeupInteraction) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before the switch and need no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setAsrExecStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes booleans as 1 or 0; any non-zero int read here counts as
                    // true.
                    boolean _asrExecStatus = data.readInt() != 0;
                    setAsrExecStatus(_asrExecStatus);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetCountry: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the Proxy wrote null, so resetCountry can
                    // receive a null country.
                    String _country = data.readString();
                    resetCountry(_country);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecognition: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _reenroll = data.readInt() != 0;
                    startRecognition(_reenroll);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognition: {
                    data.enforceInterface(DESCRIPTOR);
                    stopRecognition();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCountryModelStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three values must be read as string, int, int, mirroring
                    // Proxy.setCountryModelStatus; a wrong order would hand the wrong numbers to
                    // the implementation.
                    String _country = data.readString();
                    int _version = data.readInt();
                    int _status = data.readInt();
                    setCountryModelStatus(_country, _version, _status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doEnroll: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length-prefixed array that writeByteArray
                    // produced: a null model arrives as null, and an empty one as an empty array.
                    byte[] _model = data.createByteArray();
                    doEnroll(_model);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doUnEnroll: {
                    data.enforceInterface(DESCRIPTOR);
                    doUnEnroll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSensitivityParameter: {
                    data.enforceInterface(DESCRIPTOR);
                    // The parameter string is forwarded as received; neither side parses or
                    // validates it.
                    String _params = data.readString();
                    setSensitivityParameter(_params);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used when the service lives in another process. Each call borrows two pooled parcels and
         * returns them in finally, whatever the outcome.
         */
        private static class Proxy implements IWakeupInteraction {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setAsrExecStatus(boolean asrExecStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: startRecognition-style booleans such as asrExecStatus = false go on
                    // the wire as 0 after the token.
                    _data.writeInt(asrExecStatus ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAsrExecStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetCountry(String country) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null country is allowed here and is written as a null string.
                    _data.writeString(country);
                    mRemote.transact(Stub.TRANSACTION_resetCountry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecognition(boolean reenroll) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // reenroll is encoded as 1 or 0, then decoded in onTransact by comparing with
                    // zero.
                    _data.writeInt(reenroll ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_startRecognition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopRecognition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRecognition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCountryModelStatus(String country, int version, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as string, int, int; onTransact reads them back in exactly this
                    // order.
                    _data.writeString(country);
                    _data.writeInt(version);
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_setCountryModelStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doEnroll(byte[] model) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole model is copied into the parcel, so a large array makes the
                    // transaction large; Binder caps transaction size, and an oversized model
                    // fails at transact.
                    _data.writeByteArray(model);
                    mRemote.transact(Stub.TRANSACTION_doEnroll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doUnEnroll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_doUnEnroll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSensitivityParameter(String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(params);
                    // Flags 0 means the caller blocks until setSensitivityParameter has run
                    // remotely; readException then rethrows any exception recorded in the reply.
                    mRemote.transact(Stub.TRANSACTION_setSensitivityParameter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
