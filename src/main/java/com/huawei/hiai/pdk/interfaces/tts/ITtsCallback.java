/*
 * Defines the binder contract through which the text-to-speech side reports to its client. The
 * callbacks cover start, finish, error, speech start and finish, progress with or without audio
 * bytes, a result code, and a generic event with a Bundle. Stub receives each transaction code,
 * reads the arguments in the order the proxy wrote them and calls the matching abstract method.
 * Proxy sends each call one-way, so the sender does not wait and gets no reply or exception back.
 * The descriptor, the code numbering and the argument order must stay identical on both sides.
 */
package com.huawei.hiai.pdk.interfaces.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;
import android.os.Bundle;
import java.util.List;

/**
 * Callbacks of the HiAI text-to-speech plug-in to its client.
 */
public interface ITtsCallback extends IInterface {
    /**
     * Sent as the token on each call and checked by the stub before any arguments are read. It is
     * also the key for same-process lookup.
     */
    String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsCallback";

    void onStart(String utteranceId) throws RemoteException;

    void onFinish(String utteranceId) throws RemoteException;

    void onError(String utteranceId, String errorMessage) throws RemoteException;

    void onSpeechStart(String utteranceId) throws RemoteException;

    void onSpeechFinish(String utteranceId) throws RemoteException;

    void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException;

    void onProgress(String utteranceId, byte[] audioData, int progress) throws RemoteException;

    void onResultCode(int extResult) throws RemoteException;

    void onEvent(int status, Bundle bundle) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITtsCallback {
        /**
         * Numbered in declaration order from the first user code. Inserting a method shifts every
         * later code, so sender and receiver must change together.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSpeechStart = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSpeechFinish = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onSpeechProgressChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onResultCode = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers under the descriptor so that a same-process asInterface returns this
            // object itself.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static ITtsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Found only for a binder in this process. Calls then go straight to the object on the
            // caller's thread, without the one-way dispatch the proxy uses.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITtsCallback) {
                return (ITtsCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // No case writes to reply, because proxy calls are one-way, pass no reply parcel
                // and read nothing back.
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null utterance id written by the proxy reads back as null.
                    String _utteranceId = data.readString();
                    onStart(_utteranceId);
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    onFinish(_utteranceId);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    // Read in the order written: the id first, then the message.
                    String _errorMessage = data.readString();
                    onError(_utteranceId, _errorMessage);
                    return true;
                }
                case TRANSACTION_onSpeechStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    onSpeechStart(_utteranceId);
                    return true;
                }
                case TRANSACTION_onSpeechFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    onSpeechFinish(_utteranceId);
                    return true;
                }
                case TRANSACTION_onSpeechProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    // The int follows the id. No range check is made here, so the value is passed
                    // on as sent.
                    int _progress = data.readInt();
                    onSpeechProgressChanged(_utteranceId, _progress);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _utteranceId = data.readString();
                    // Reads a length-prefixed array into a new array. A null array sent by the
                    // proxy comes back as null.
                    byte[] _audioData = data.createByteArray();
                    int _progress = data.readInt();
                    onProgress(_utteranceId, _audioData, _progress);
                    return true;
                }
                case TRANSACTION_onResultCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument; this callback carries no utterance id.
                    int _extResult = data.readInt();
                    onResultCode(_extResult);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _status = data.readInt();
                    // The status is read first. Then a flag of 0 means a null Bundle, and any
                    // other value means the Bundle follows.
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onEvent(_status, _bundle);
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITtsCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStart(String utteranceId) throws RemoteException {
                // Only a data parcel is obtained, because a one-way call has no reply parcel.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // FLAG_ONEWAY returns once the data is handed off, so an exception in the
                    // client's onStart never reaches this caller. One-way calls to the same binder
                    // are delivered in the order they were sent.
                    remote.transact(Stub.TRANSACTION_onStart, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled even if transact throws, for example when the client process has
                    // died.
                    _data.recycle();
                }
            }

            @Override
            public void onFinish(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // One-way like onStart, so the caller learns nothing of how the client handled
                    // it.
                    remote.transact(Stub.TRANSACTION_onFinish, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(String utteranceId, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Order must match the stub: the id, then the message.
                    _data.writeString(errorMessage);
                    remote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechStart(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Same one-way pattern with only the id as payload.
                    remote.transact(Stub.TRANSACTION_onSpeechStart, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechFinish(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Same one-way pattern with only the id as payload.
                    remote.transact(Stub.TRANSACTION_onSpeechFinish, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // The int is written after the id, as the stub expects.
                    _data.writeInt(progress);
                    remote.transact(Stub.TRANSACTION_onSpeechProgressChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(String utteranceId, byte[] audioData, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Writes the length and then the bytes. Null is written as length -1, which
                    // the stub's createByteArray reads back as null.
                    _data.writeByteArray(audioData);
                    // Progress follows the audio, so the stub reads the id, the array and the int
                    // in that order.
                    _data.writeInt(progress);
                    remote.transact(Stub.TRANSACTION_onProgress, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onResultCode(int extResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The sole argument, with no id before it.
                    _data.writeInt(extResult);
                    remote.transact(Stub.TRANSACTION_onResultCode, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(int status, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Status goes before the Bundle flag, matching the stub's read order.
                    _data.writeInt(status);
                    // Writes 1 followed by the Bundle, or 0 alone for null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way, so a large Bundle is sent without waiting for the client to process
                    // it.
                    remote.transact(Stub.TRANSACTION_onEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
