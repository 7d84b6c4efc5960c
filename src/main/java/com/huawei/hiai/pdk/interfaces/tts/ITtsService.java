/*
 * Defines a binder IPC contract for a text-to-speech service and carries each call across process
 * boundaries. A client passes the service's IBinder to Stub.asInterface, which returns the local
 * implementation when it lives in the same process and otherwise wraps the binder in Proxy. Proxy
 * marshals the arguments into a Parcel after the DESCRIPTOR token and sends them under a
 * per-method transaction code. Stub.onTransact checks the token, reads the arguments back in the
 * same order, calls the concrete implementation and writes a status header followed by any result.
 * Both sides must agree on the code numbering, the argument order and the null-presence flags, so
 * a change on one side needs the same change on the other.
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
 * The HiAI text-to-speech plug-in (split binder of the plug-in service).
 */
public interface ITtsService extends IInterface {
    /**
     * Interface token that Proxy writes at the head of every request and that Stub checks with
     * enforceInterface before reading any argument. It is also the key under which the Stub
     * constructor registers itself and under which asInterface looks for a local object. A peer
     * using a different string fails every call at the token check, so both processes must use
     * exactly this value.
     */
    String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsService";

    /**
     * The only method that takes no callback. The int goes over as-is, and the boolean comes back
     * as an int where any non-zero value means true.
     */
    boolean checkServerVersion(int versionCode) throws RemoteException;

    /**
     * The Intent may be null: it is sent behind a presence flag of 1 or 0. The int result is
     * returned from the service unchanged.
     */
    int deleteTargetEngine(Intent engineInfo, ITtsCallback callback) throws RemoteException;

    /**
     * The list travels as a Parcel string list, so a null list arrives as null on the service side
     * rather than as an empty list.
     */
    void doBatchSpeak(List<String> texts, String utteranceId, ITtsCallback callback) throws RemoteException;

    /**
     * InitParams crosses the binder through its own writeToParcel and CREATOR, so the field order
     * in those two must match. Null is allowed and is signalled by a leading 0.
     */
    boolean doInit(InitParams params, ITtsCallback callback) throws RemoteException;

    int doInitAS(Intent intent, ITtsCallback callback) throws RemoteException;

    void doOnlySynthesis(String text, String utteranceId, ITtsCallback callback) throws RemoteException;

    /**
     * Declared void, but the call is still synchronous. The caller blocks until the service has
     * run doSpeak and written its status, so an exception the service reports is rethrown in the
     * caller by readException.
     */
    void doSpeak(String text, String utteranceId, ITtsCallback callback) throws RemoteException;

    int doSpeakAS(String text, Intent intent, ITtsCallback callback) throws RemoteException;

    void doSpeakLongText(String text, String utteranceId, ITtsCallback callback) throws RemoteException;

    /**
     * languageLevel is written between utteranceId and the callback. Adding a parameter here needs
     * the same slot in both Proxy and Stub.
     */
    void doSpeakOnlyPreDecode(String text, String utteranceId, int languageLevel, ITtsCallback callback) throws RemoteException;

    void downloadTargetEngine(String engineInfo, ITtsCallback callback) throws RemoteException;

    void downloadTargetEngines(List<String> engineInfo, ITtsCallback callback) throws RemoteException;

    /**
     * The only method whose result is a 64-bit value. It is written with writeLong and read with
     * readLong, so changing the type on one side alone would misread the reply.
     */
    long getSupportMaxLength(ITtsCallback callback) throws RemoteException;

    /**
     * The returned string may be null, since writeString and readString both carry null.
     */
    String getVersion(ITtsCallback callback) throws RemoteException;

    boolean initOnAppStart(ITtsCallback callback) throws RemoteException;

    boolean isEngineExist(String parameters, ITtsCallback callback) throws RemoteException;

    int prepare(Intent intent, ITtsCallback callback) throws RemoteException;

    /**
     * The flag is encoded as an int of 1 or 0.
     */
    void setIsSaveTtsData(boolean flag, ITtsCallback callback) throws RemoteException;

    boolean setLanguageType(String languageType, ITtsCallback callback) throws RemoteException;

    boolean setLogLevel(int level, boolean isLogPrivate, ITtsCallback callback) throws RemoteException;

    boolean setParams(InitParams params, ITtsCallback callback) throws RemoteException;

    boolean setStreamType(int streamType, ITtsCallback callback) throws RemoteException;

    boolean isSpeaking(ITtsCallback callback) throws RemoteException;

    /**
     * The V2 variants of isSpeaking, doRelease and doSpeakStop take an extra Intent, sent behind
     * the same 1/0 presence flag ahead of the callback.
     */
    boolean isSpeakingV2(Intent intent, ITtsCallback callback) throws RemoteException;

    void doRelease(ITtsCallback callback) throws RemoteException;

    void doReleaseV2(Intent intent, ITtsCallback callback) throws RemoteException;

    void doSpeakStop(ITtsCallback callback) throws RemoteException;

    void doSpeakStopV2(Intent intent, ITtsCallback callback) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITtsService {
        /**
         * Transaction codes are FIRST_CALL_TRANSACTION plus the method's position, 0 through 27,
         * one per interface method. FIRST_CALL_TRANSACTION is 1, so checkServerVersion goes out as
         * code 1 and doSpeak (offset 6) as code 7. Proxy sends these numbers and onTransact
         * switches on them. Reordering or inserting an entry shifts every later code and breaks a
         * peer built with the old numbering, so a new method can only be added after the last
         * code.
         */
        static final int TRANSACTION_checkServerVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_deleteTargetEngine = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_doBatchSpeak = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_doInit = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_doInitAS = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_doOnlySynthesis = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_doSpeak = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_doSpeakAS = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_doSpeakLongText = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_doSpeakOnlyPreDecode = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_downloadTargetEngine = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_downloadTargetEngines = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getSupportMaxLength = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_initOnAppStart = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isEngineExist = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setIsSaveTtsData = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setLanguageType = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setLogLevel = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setParams = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setStreamType = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isSpeaking = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isSpeakingV2 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_doRelease = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_doReleaseV2 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_doSpeakStop = IBinder.FIRST_CALL_TRANSACTION + 26;
        /**
         * Highest code in use. onTransact hands any code outside this set to Binder.onTransact.
         */
        static final int TRANSACTION_doSpeakStopV2 = IBinder.FIRST_CALL_TRANSACTION + 27;

        /**
         * Registering this object with attachInterface under DESCRIPTOR is what lets
         * queryLocalInterface find it. A caller in the same process therefore gets this object
         * back from asInterface and calls it directly, without Parcel marshalling.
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
        public static ITtsService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process. For a remote binder it returns null and the instanceof
            // test fails.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITtsService) {
                return (ITtsService) iin;
            }
            // Remote case: each call to asInterface wraps the binder in a new Proxy that marshals
            // every method through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself; Proxy returns the remote binder
            // instead.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered with
            // DESCRIPTOR, without a token check, before the per-method dispatch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every case follows one pattern: verify the token, read arguments in the order Proxy
            // wrote them, call the implementation, then write the no-exception header followed by
            // the result, if any. The header must precede the result because Proxy calls
            // readException before reading the value. Returning true tells Binder the code was
            // handled.
            switch (code) {
                case TRANSACTION_checkServerVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _versionCode = data.readInt();
                    boolean _result = checkServerVersion(_versionCode);
                    reply.writeNoException();
                    // Booleans travel as ints: true becomes 1 and false 0, and Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteTargetEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether an Intent follows. A 0 gives null and leaves the
                    // Parcel positioned at the callback; any other value means Intent.CREATOR
                    // reads the Intent's fields next.
                    Intent _engineInfo = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The callback arrives as a binder reference and is turned back into an
                    // ITtsCallback through ITtsCallback.Stub.asInterface before the implementation
                    // sees it.
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = deleteTargetEngine(_engineInfo, _callback);
                    reply.writeNoException();
                    // The int result is passed through with no conversion, so Proxy returns
                    // exactly what the implementation produced.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_doBatchSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList reads the count written by writeStringList. A count of
                    // -1 from a null list yields null, so doBatchSpeak can receive null texts.
                    List<String> _texts = data.createStringArrayList();
                    String _utteranceId = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doBatchSpeak(_texts, _utteranceId, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doInit: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag scheme as the Intent cases, but decoded through
                    // InitParams.CREATOR. Any mismatch between InitParams.writeToParcel and its
                    // CREATOR would shift the read of the callback binder that follows.
                    InitParams _params = data.readInt() != 0 ? InitParams.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = doInit(_params, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_doInitAS: {
                    data.enforceInterface(DESCRIPTOR);
                    // doInitAS, prepare, isSpeakingV2, doReleaseV2 and doSpeakStopV2 all read
                    // their optional Intent this way, ahead of the callback.
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = doInitAS(_intent, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // doOnlySynthesis, doSpeak and doSpeakLongText share the same wire layout of text,
                // utteranceId and callback; only the transaction code tells them apart.
                case TRANSACTION_doOnlySynthesis: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    String _utteranceId = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doOnlySynthesis(_text, _utteranceId, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    String _utteranceId = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doSpeak(_text, _utteranceId, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doSpeakAS: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    // Here the text is read before the Intent flag, matching Proxy.doSpeakAS,
                    // which writes the string first.
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = doSpeakAS(_text, _intent, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_doSpeakLongText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    String _utteranceId = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doSpeakLongText(_text, _utteranceId, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doSpeakOnlyPreDecode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    String _utteranceId = data.readString();
                    // languageLevel sits between utteranceId and the callback. Reading it in
                    // another position would treat the callback's bytes as the int.
                    int _languageLevel = data.readInt();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doSpeakOnlyPreDecode(_text, _utteranceId, _languageLevel, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadTargetEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // The singular form takes one engine string; the plural case below reads a
                    // string list in the same slot.
                    String _engineInfo = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    downloadTargetEngine(_engineInfo, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadTargetEngines: {
                    data.enforceInterface(DESCRIPTOR);
                    // As in doBatchSpeak, a list sent as null comes out as null here.
                    List<String> _engineInfo = data.createStringArrayList();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    downloadTargetEngines(_engineInfo, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSupportMaxLength: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    long _result = getSupportMaxLength(_callback);
                    reply.writeNoException();
                    // The long result is written with writeLong to match readLong in
                    // Proxy.getSupportMaxLength.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    String _result = getVersion(_callback);
                    reply.writeNoException();
                    // writeString accepts null, so a null version reaches the caller as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_initOnAppStart: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = initOnAppStart(_callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEngineExist: {
                    data.enforceInterface(DESCRIPTOR);
                    String _parameters = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = isEngineExist(_parameters, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_prepare: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = prepare(_intent, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setIsSaveTtsData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean was written as 1 or 0; any non-zero value reads as true.
                    boolean _flag = data.readInt() != 0;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    setIsSaveTtsData(_flag, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLanguageType: {
                    data.enforceInterface(DESCRIPTOR);
                    String _languageType = data.readString();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = setLanguageType(_languageType, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLogLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _level = data.readInt();
                    // Two consecutive ints: the level first, then the privacy flag as 1 or 0.
                    boolean _isLogPrivate = data.readInt() != 0;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = setLogLevel(_level, _isLogPrivate, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setParams: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded exactly as in doInit, with the same InitParams presence flag.
                    InitParams _params = data.readInt() != 0 ? InitParams.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = setParams(_params, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setStreamType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _streamType = data.readInt();
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = setStreamType(_streamType, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    // isSpeaking and isSpeakingV2 differ on the wire only by the optional Intent
                    // that V2 reads first.
                    boolean _result = isSpeaking(_callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSpeakingV2: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = isSpeakingV2(_intent, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_doRelease: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    // Void cases write only the status header, which still gives Proxy's
                    // readException a success reply to consume.
                    doRelease(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doReleaseV2: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doReleaseV2(_intent, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doSpeakStop: {
                    data.enforceInterface(DESCRIPTOR);
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doSpeakStop(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doSpeakStopV2: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ITtsCallback _callback = ITtsCallback.Stub.asInterface(data.readStrongBinder());
                    doSpeakStopV2(_intent, _callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unrecognised codes go to Binder.onTransact, which handles the framework's
                    // own codes and reports any other code as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * packs its arguments into a request Parcel, calls transact with the matching Stub code
         * and unpacks the reply.
         */
        private static class Proxy implements ITtsService {
            /**
             * Binder of the remote service. All calls go through it, and it is what asBinder hands
             * back.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean checkServerVersion(int versionCode) throws RemoteException {
                // Both Parcels come from the shared pool and are returned in the finally block, so
                // they are recycled even when transact or readException throws. Neither may be
                // used after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first because the service's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(versionCode);
                    // Flags 0 make the call synchronous: transact blocks until the service has
                    // filled _reply, which is why the reply can be read right after.
                    remote.transact(Stub.TRANSACTION_checkServerVersion, _data, _reply, 0);
                    // readException consumes the status header written by writeNoException, or
                    // rethrows the exception the service reported, before the result is read.
                    _reply.readException();
                    // A non-zero int means true, matching the stub's 1/0 encoding.
                    return _reply.readInt() != 0;
                } finally {
                    // The reply is recycled before the request; both recycle calls run whatever
                    // the outcome of the call.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int deleteTargetEngine(Intent engineInfo, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag 1 followed by the Intent's own parcel form, or just 0 for
                    // null. Stub reads the flag first to decide whether to call Intent.CREATOR.
                    if (engineInfo != null) {
                        _data.writeInt(1);
                        engineInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder; otherwise its binder reference is
                    // sent for Stub to rebuild with ITtsCallback.Stub.asInterface.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_deleteTargetEngine, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doBatchSpeak(List<String> texts, String utteranceId, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes the element count and then each string, or -1 for a
                    // null list.
                    _data.writeStringList(texts);
                    _data.writeString(utteranceId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doBatchSpeak, _data, _reply, 0);
                    // Even with no return value, the reply is checked, so a failure reported by
                    // the service surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean doInit(InitParams params, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        // Written with flags 0, so InitParams.writeToParcel runs in its default
                        // mode.
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doInit, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int doInitAS(Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doInitAS, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doOnlySynthesis(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeString(utteranceId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doOnlySynthesis, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSpeak(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeString(utteranceId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doSpeak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int doSpeakAS(String text, Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // text is written before the Intent flag here, unlike the other Intent
                    // methods, where the Intent comes first. Stub reads in this same order.
                    _data.writeString(text);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doSpeakAS, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSpeakLongText(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeString(utteranceId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doSpeakLongText, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSpeakOnlyPreDecode(String text, String utteranceId, int languageLevel, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeString(utteranceId);
                    // languageLevel goes between utteranceId and the callback binder, the slot
                    // Stub reads it from.
                    _data.writeInt(languageLevel);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doSpeakOnlyPreDecode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadTargetEngine(String engineInfo, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(engineInfo);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_downloadTargetEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadTargetEngines(List<String> engineInfo, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is sent as count -1 and comes out as null on the service side.
                    _data.writeStringList(engineInfo);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_downloadTargetEngines, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getSupportMaxLength(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_getSupportMaxLength, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries a long, so readLong is used; readInt would read only half
                    // of it.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getVersion(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the service wrote a null string.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean initOnAppStart(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback binder follows the token.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_initOnAppStart, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEngineExist(String parameters, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(parameters);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_isEngineExist, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int prepare(Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_prepare, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIsSaveTtsData(boolean flag, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 for Stub to test against zero.
                    _data.writeInt(flag ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setIsSaveTtsData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setLanguageType(String languageType, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(languageType);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setLanguageType, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setLogLevel(int level, boolean isLogPrivate, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // level first, then the privacy flag, in the order Stub reads them.
                    _data.writeInt(level);
                    _data.writeInt(isLogPrivate ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setLogLevel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setParams(InitParams params, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same InitParams encoding as doInit: flag 1 and the object, or 0 for null.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setParams, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setStreamType(int streamType, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // streamType is sent as a plain int, with no range check on this side.
                    _data.writeInt(streamType);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setStreamType, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSpeaking(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_isSpeaking, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSpeakingV2(Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The V2 Intent is optional. 0 is written when it is null, and Stub then hands
                    // null to isSpeakingV2.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_isSpeakingV2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doRelease(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // doRelease sends only the callback; its V2 form adds the optional Intent in
                    // front of it.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doRelease, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doReleaseV2(Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_doReleaseV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSpeakStop(ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Like every void call in Proxy, this waits for the service to finish
                    // doSpeakStop before returning, since the transact flags are 0.
                    remote.transact(Stub.TRANSACTION_doSpeakStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSpeakStopV2(Intent intent, ITtsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Same layout as doReleaseV2 and isSpeakingV2, told apart only by the
                    // transaction code.
                    remote.transact(Stub.TRANSACTION_doSpeakStopV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
