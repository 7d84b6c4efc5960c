/*
 * Declares fourteen binder calls for wake-up word enrolment and recognition and carries them
 * across processes. A caller gets an IEnroll from Stub.asInterface: in the serving process that is
 * the serving object itself, elsewhere a Proxy that writes the interface token and arguments into
 * a Parcel, sends it under the method's transaction code and reads back an exception marker and
 * any int result. On the serving side Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the implementation and writes the reply. Codes, argument order and the
 * descriptor string are shared by both sides and must match.
 */
package com.huawei.vassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wake-up word enrolment interface served by EnrollService.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IEnroll extends IInterface {
    /**
     * Returns an int read from the reply; a null word crosses the boundary as null.
     */
    int getSupportWakeupWordEval(String word) throws RemoteException;

    /**
     * Same wire form as getSupportWakeupWordEval: one string out, one int back.
     */
    int checkPhrase(String phrase) throws RemoteException;

    /**
     * Takes no arguments and returns nothing, but the proxy still waits for the reply so that
     * service-side exceptions reach the caller.
     */
    void pauseEngine() throws RemoteException;

    /**
     * Paired with pauseEngine as a call with no arguments and no result.
     */
    void resumeEngine() throws RemoteException;

    void startEnroll() throws RemoteException;

    void commitEnroll() throws RemoteException;

    /**
     * No arguments and no result, like startEnroll and commitEnroll.
     */
    void destroyEnrollEngine() throws RemoteException;

    /**
     * The three strings are written and read in this order; swapping two on one side would hand
     * the service the wrong values without any error.
     */
    void initEnrollEngine(String triggerPhrase, String country, String packageName) throws RemoteException;

    /**
     * A null listener is sent as a null binder and reaches the implementation as null.
     */
    void setProgressListener(IEnrollProgressListener listener) throws RemoteException;

    /**
     * Same binder handling as setProgressListener.
     */
    void setVolumeChangeListener(IVolumeChangeListener listener) throws RemoteException;

    /**
     * The boolean travels as an int, 1 or 0, and any nonzero int reads back as true.
     */
    void setVprStatus(boolean status) throws RemoteException;

    /**
     * Takes a single string argument and returns no result.
     */
    void setSensitivityParameter(String para) throws RemoteException;

    /**
     * No arguments; a void call that still waits for the reply.
     */
    void startRecognize() throws RemoteException;

    /**
     * Same boolean encoding as setVprStatus.
     */
    void stopRecognize(boolean ignoreRefCount) throws RemoteException;

    /**
     * Serving side: an implementation extends Stub and overrides the fourteen methods, and Binder
     * delivers incoming calls to onTransact.
     */
    abstract class Stub extends Binder implements IEnroll {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface in
         * each stub case, so both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.huawei.vassistant.wakeup.IEnroll";

        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 to 14 in declaration order, for
         * example checkPhrase is 2 and stopRecognize is 14; Proxy and onTransact both use these
         * constants, and a process holding different numbers would run the wrong method.
         */
        static final int TRANSACTION_getSupportWakeupWordEval = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_checkPhrase = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseEngine = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resumeEngine = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startEnroll = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_commitEnroll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_destroyEnrollEngine = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_initEnrollEngine = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setProgressListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setVolumeChangeListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setVprStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setSensitivityParameter = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in the same
            // process return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEnroll asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // In the serving process the binder is the Stub itself, and calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEnroll) {
                return (IEnroll) iin;
            }
            // Otherwise the binder belongs to another process, and every call is marshalled by
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered without an interface
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getSupportWakeupWordEval: {
                    // enforceInterface throws SecurityException when the token read first does not
                    // match DESCRIPTOR, so the call is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _word = data.readString();
                    int _result = getSupportWakeupWordEval(_word);
                    // The no-exception marker goes first and the result after it, matching the
                    // order in which the proxy reads them.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_checkPhrase: {
                    data.enforceInterface(DESCRIPTOR);
                    String _phrase = data.readString();
                    int _result = checkPhrase(_phrase);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pauseEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    resumeEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startEnroll: {
                    data.enforceInterface(DESCRIPTOR);
                    startEnroll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_commitEnroll: {
                    data.enforceInterface(DESCRIPTOR);
                    commitEnroll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroyEnrollEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    destroyEnrollEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initEnrollEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the proxy wrote them: trigger phrase, country, package
                    // name.
                    String _triggerPhrase = data.readString();
                    String _country = data.readString();
                    String _packageName = data.readString();
                    initEnrollEngine(_triggerPhrase, _country, _packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface wraps the caller's binder so the service can call the listener
                    // back; a null binder gives a null listener.
                    IEnrollProgressListener _listener = IEnrollProgressListener.Stub.asInterface(data.readStrongBinder());
                    setProgressListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolumeChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The volume listener is unwrapped the same way as the progress listener.
                    IVolumeChangeListener _listener = IVolumeChangeListener.Stub.asInterface(data.readStrongBinder());
                    setVolumeChangeListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVprStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is read as true, mirroring the proxy's 1 or 0.
                    boolean _status = data.readInt() != 0;
                    setVprStatus(_status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSensitivityParameter: {
                    data.enforceInterface(DESCRIPTOR);
                    String _para = data.readString();
                    setSensitivityParameter(_para);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    startRecognize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _ignoreRefCount = data.readInt() != 0;
                    stopRecognize(_ignoreRefCount);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder, which answers its own
                    // system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side: wraps the remote binder and turns each method into one synchronous
         * transaction.
         */
        private static class Proxy implements IEnroll {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getSupportWakeupWordEval(String word) throws RemoteException {
                // Parcels come from a pool and go back in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(word);
                    // Flags 0 makes transact block until the service has replied, so the result
                    // can be read right after.
                    mRemote.transact(Stub.TRANSACTION_getSupportWakeupWordEval, _data, _reply, 0);
                    // readException throws on the calling side if the reply carries an exception
                    // instead of the no-exception marker; only then is the int read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPhrase(String phrase) throws RemoteException {
                // Obtains the pair of parcels for this call; neither may be used after it is
                // recycled.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phrase);
                    // Uses code 2; the stub reads the phrase back with readString.
                    mRemote.transact(Stub.TRANSACTION_checkPhrase, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 3; nothing but the token is sent, and the reply holds only the
                    // exception marker.
                    mRemote.transact(Stub.TRANSACTION_pauseEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as pauseEngine, with code 4.
                    mRemote.transact(Stub.TRANSACTION_resumeEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startEnroll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 5; blocks until the service returns from startEnroll.
                    mRemote.transact(Stub.TRANSACTION_startEnroll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void commitEnroll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 6; an exception thrown by the service's commitEnroll resurfaces here
                    // from readException.
                    mRemote.transact(Stub.TRANSACTION_commitEnroll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroyEnrollEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 7; like the other void calls, it returns only after the service has
                    // finished the call.
                    mRemote.transact(Stub.TRANSACTION_destroyEnrollEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initEnrollEngine(String triggerPhrase, String country, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument order here defines the order in which onTransact reads them.
                    _data.writeString(triggerPhrase);
                    _data.writeString(country);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_initEnrollEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProgressListener(IEnrollProgressListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder; otherwise its binder is sent so
                    // the service can call back into this process.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setProgressListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVolumeChangeListener(IVolumeChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 10; same null handling as setProgressListener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setVolumeChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVprStatus(boolean status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(status ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setVprStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSensitivityParameter(String para) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 12; the string is sent as given, null included.
                    _data.writeString(para);
                    mRemote.transact(Stub.TRANSACTION_setSensitivityParameter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecognize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 13; only the token is sent.
                    mRemote.transact(Stub.TRANSACTION_startRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopRecognize(boolean ignoreRefCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14; the flag is written as 1 or 0, like setVprStatus.
                    _data.writeInt(ignoreRefCount ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_stopRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
