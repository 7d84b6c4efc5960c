/*
 * Binder IPC contract for the callbacks the recognition service sends back to its client. Its
 * methods have the same names, parameters and order as the first thirteen AsrListener methods. On
 * the receiving side, a Stub subclass implements the callbacks, and onTransact unpacks each
 * incoming Parcel and dispatches it to them. On the sending side, Proxy packs each call into a
 * Parcel and sends it one-way. Both sides share DESCRIPTOR, the transaction codes and the argument
 * order inside the Parcel, so any change must be made to Stub and Proxy together and to every peer
 * process.
 */
package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Callbacks of the HiAI speech recognition service to its client.
 */
public interface IAsrListener extends IInterface {
    /**
     * Interface token that Proxy writes first in every Parcel. Each Stub case checks it with
     * enforceInterface, so a mismatch makes that check throw. It is also the key under which a
     * Stub is attached and looked up within one process.
     */
    String DESCRIPTOR = "com.huawei.hiai.asr.IAsrListener";

    void onInit(Bundle params) throws RemoteException;

    void onBeginningOfSpeech() throws RemoteException;

    void onRmsChanged(float rmsdB) throws RemoteException;

    void onBufferReceived(byte[] buffer) throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onResults(Bundle results) throws RemoteException;

    void onPartialResults(Bundle partialResults) throws RemoteException;

    void onEnd() throws RemoteException;

    void onEvent(int eventType, Bundle params) throws RemoteException;

    void onLexiconUpdated(String version, int errorCode) throws RemoteException;

    void onRecordStart() throws RemoteException;

    void onRecordEnd() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAsrListener {
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order, so
         * onInit is 1 and onRecordEnd is 13. Stub and Proxy pick methods only by these numbers, so
         * inserting or reordering an entry shifts the later codes and misroutes calls from peers
         * that use the old numbering.
         */
        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onBeginningOfSpeech = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRmsChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBufferReceived = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onEndOfSpeech = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onResults = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onPartialResults = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onLexiconUpdated = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onRecordStart = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onRecordEnd = IBinder.FIRST_CALL_TRANSACTION + 12;

        /**
         * Subclass this in the process that receives callbacks. attachInterface registers the
         * object under DESCRIPTOR, so asInterface in the same process returns it directly. Because
         * asBinder returns the object itself, passing an instance to an IAsrService call sends it
         * as the callback binder.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IAsrListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a binder that lives in this process and is attached under the same descriptor
            // yields a local object, and calls then go straight to it with no Parcel copying. Any
            // other binder gets a Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAsrListener) {
                return (IAsrListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Framework query for the interface name, answered before the switch with just the
            // descriptor in the reply.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onInit: {
                    // Every case starts with enforceInterface, which consumes the token Proxy
                    // wrote and throws SecurityException if it differs. The case then reads
                    // arguments in exactly the order the Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    // Nullable Bundle encoding: an int flag of 1 followed by the Bundle, or 0 with
                    // nothing after it, so a null sent by the Proxy arrives here as null.
                    Bundle _params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onInit(_params);
                    // Returns true without writing to reply, because the Proxy sends every call
                    // one-way and reads no reply.
                    return true;
                }
                case TRANSACTION_onBeginningOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    onBeginningOfSpeech();
                    return true;
                }
                case TRANSACTION_onRmsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    float _rmsdB = data.readFloat();
                    onRmsChanged(_rmsdB);
                    return true;
                }
                case TRANSACTION_onBufferReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray mirrors writeByteArray and returns a new array of the sent
                    // length, or null when the sender passed null.
                    byte[] _buffer = data.createByteArray();
                    onBufferReceived(_buffer);
                    return true;
                }
                case TRANSACTION_onEndOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    onEndOfSpeech();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _error = data.readInt();
                    onError(_error);
                    return true;
                }
                case TRANSACTION_onResults: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _results = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResults(_results);
                    return true;
                }
                case TRANSACTION_onPartialResults: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _partialResults = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onPartialResults(_partialResults);
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onEnd();
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _eventType = data.readInt();
                    // eventType is read before the Bundle flag because Proxy writes it first;
                    // swapping the order on either side would read the flag as the event type.
                    Bundle _params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onEvent(_eventType, _params);
                    return true;
                }
                case TRANSACTION_onLexiconUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    // String first, then int, matching the Proxy; readString returns null when the
                    // sender wrote a null version.
                    String _version = data.readString();
                    int _errorCode = data.readInt();
                    onLexiconUpdated(_version, _errorCode);
                    return true;
                }
                case TRANSACTION_onRecordStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onRecordStart();
                    return true;
                }
                case TRANSACTION_onRecordEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onRecordEnd();
                    return true;
                }
                default:
                    // Codes not handled above, including the framework's own, fall back to
                    // Binder's handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending-side wrapper around a remote binder. Each method obtains a Parcel, writes
         * DESCRIPTOR and the arguments in the order Stub reads them, transacts with FLAG_ONEWAY,
         * and recycles the Parcel in finally.
         */
        private static class Proxy implements IAsrListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this object, so passing a Proxy on over
                // IPC forwards the original callback target.
                return remote;
            }

            @Override
            public void onInit(Bundle params) throws RemoteException {
                // Pooled Parcel; the finally block returns it to the pool even when transact
                // throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 plus contents, or 0 alone, matching the Stub's readInt check for a
                    // null Bundle.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the client to run
                    // onInit. That is why the reply Parcel is null, and any exception in the
                    // client's handler is not reported back to this caller.
                    remote.transact(Stub.TRANSACTION_onInit, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBeginningOfSpeech() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onBeginningOfSpeech, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A float needs no presence flag; Stub reads it back with readFloat.
                    _data.writeFloat(rmsdB);
                    remote.transact(Stub.TRANSACTION_onRmsChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBufferReceived(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray stores the length and then the bytes, and a null buffer is
                    // encoded so the Stub rebuilds it as null.
                    _data.writeByteArray(buffer);
                    remote.transact(Stub.TRANSACTION_onBufferReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEndOfSpeech() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onEndOfSpeech, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    remote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onResults(Bundle results) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (results != null) {
                        _data.writeInt(1);
                        results.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onResults, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (partialResults != null) {
                        _data.writeInt(1);
                        partialResults.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onPartialResults, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onEnd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // eventType goes before the Bundle flag, and the Stub reads in this same
                    // order.
                    _data.writeInt(eventType);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLexiconUpdated(String version, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, which the Stub's readString returns as null.
                    _data.writeString(version);
                    _data.writeInt(errorCode);
                    remote.transact(Stub.TRANSACTION_onLexiconUpdated, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onRecordStart, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other argument-free callbacks here, it sends only the token,
                    // one-way.
                    remote.transact(Stub.TRANSACTION_onRecordEnd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
