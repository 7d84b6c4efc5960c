/*
 * Carries enrolment progress callbacks across a Binder boundary as seven blocking calls, each with
 * no return value. A caller gets an IEnrollProgressListener from Stub.asInterface. In the same
 * process that is the Stub subclass itself, called directly; otherwise it is a Proxy that writes
 * the interface token and the arguments into a Parcel and transacts with a fixed code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the matching abstract method and writes a success header. The two sides share only DESCRIPTOR
 * and the TRANSACTION_ codes, which must agree for a call to reach the right method.
 */
package com.huawei.vassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress of a wake-up word enrolment, reported by EnrollService.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IEnrollProgressListener extends IInterface {
    void onStart() throws RemoteException;

    void onReady() throws RemoteException;

    void onEnd() throws RemoteException;

    /**
     * The percentage travels as a plain int, and neither Proxy nor Stub checks or clamps it, so a
     * value outside 0..100 reaches the listener unchanged.
     */
    void onPartial(int percent) throws RemoteException;

    /**
     * isSufficient is sent as an int (1 or 0) followed by the float, and the Stub reads them back
     * in that order, so reordering these parameters means changing both onTransact and
     * Proxy.onDone.
     */
    void onDone(boolean isSufficient, float speechLength) throws RemoteException;

    /**
     * reason is passed through as a raw int; this interface does no mapping or checking of reason
     * codes.
     */
    void onFailed(int reason) throws RemoteException;

    void onCommitCompleted() throws RemoteException;

    abstract class Stub extends Binder implements IEnrollProgressListener {
        /**
         * Written first into every request and checked by enforceInterface on arrival; if the peer
         * uses a different string, every call fails before reaching the listener.
         */
        private static final String DESCRIPTOR = "com.huawei.vassistant.wakeup.IEnrollProgressListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Proxy and onTransact
         * must use the same numbers, or a call runs the wrong callback or falls through to the
         * default branch.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPartial = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDone = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCommitCompleted = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can return it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEnrollProgressListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for a null binder. For a binder created in this process,
            // queryLocalInterface yields the Stub itself, so calls skip parceling. For a binder
            // from another process it yields null and obj is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEnrollProgressListener) {
                return (IEnrollProgressListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query, as used by getInterfaceDescriptor, before
            // any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStart: {
                    // enforceInterface throws SecurityException when the request does not start
                    // with DESCRIPTOR, so a mismatched caller never reaches onStart.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    // This success header is what Proxy's readException reads first; with it, the
                    // proxy call returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReady: {
                    data.enforceInterface(DESCRIPTOR);
                    onReady();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onEnd();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPartial: {
                    data.enforceInterface(DESCRIPTOR);
                    int _percent = data.readInt();
                    onPartial(_percent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDone: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans arrive as ints, and any non-zero value reads as true. Example:
                    // onDone(true, 2.5f) sends 1 then 2.5f, and this branch reads back true and
                    // 2.5f.
                    boolean _isSufficient = data.readInt() != 0;
                    float _speechLength = data.readFloat();
                    onDone(_isSufficient, _speechLength);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _reason = data.readInt();
                    onFailed(_reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCommitCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    onCommitCompleted();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation used when the listener lives in another process; every method
         * turns its arguments into one transact on mRemote.
         */
        private static class Proxy implements IEnrollProgressListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this object, so passing it on hands over
                // the real listener and not the wrapper.
                return mRemote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // remote onStart has returned. readException then rethrows any exception
                    // recorded in the reply.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPartial(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match the reads in onTransact: token first, then percent.
                    _data.writeInt(percent);
                    mRemote.transact(Stub.TRANSACTION_onPartial, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDone(boolean isSufficient, float speechLength) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false becomes 0; onTransact turns any non-zero value back
                    // into true.
                    _data.writeInt(isSufficient ? 1 : 0);
                    _data.writeFloat(speechLength);
                    mRemote.transact(Stub.TRANSACTION_onDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCommitCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCommitCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
