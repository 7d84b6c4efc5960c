/*
 * Forwards speech recognition requests from a client to a bound recognition service through one
 * background looper thread shared by all engines. Public calls wrap each request in a what-8
 * envelope for the engine handler, where it runs against the service, is parked in pendingTasks
 * until binding completes, or is dropped. init must come first: its InitTask builds the
 * CallbackHandler on the caller's looper, wires the ListenerAdapter to it and binds, and the
 * connection callback then flushes parked requests. Service replies return through ListenerAdapter
 * and CallbackHandler to the client's AsrListener, and destroy clears queued work and unbinds.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.PluginBinderUtils;
import com.huawei.hiai.asr.RecognizerUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class AsrLocalEngine implements ISdkAsrEngine
{
    /**
     * Guards creation and restart of the static handlerThread; being static, it serializes every
     * engine instance, since all of them share one looper thread.
     */
    public static final Object threadLock = new Object();

    /**
     * Static lock held whenever engineHandler is used and when the callback listener or the
     * adapter's handler is swapped, so all instances contend on the same lock.
     */
    public static final Object handlerLock = new Object();

    /**
     * One thread shared by every engine in the process; obtainLooper starts it lazily and replaces
     * it if it has died.
     */
    public static HandlerThread handlerThread = null;

    /**
     * Bound to handlerThread's looper, so every queued request is handled on that one thread, one
     * message at a time.
     */
    public Handler engineHandler = null;

    /**
     * Set only once the binding delivers a binder and cleared by releaseServiceData; while it is
     * null, handlePutMessage parks or drops requests instead of running them.
     */
    public IAsrService service;

    public final Context context;

    /**
     * Non-null from a successful bind call until destroy or disconnect; handlePutMessage parks
     * requests only while it is set, and connectToService binds only while it is null.
     */
    public EngineServiceConnection serviceConnection;

    /**
     * Created by InitTask on the looper chosen in init, so listener callbacks reach the client on
     * that thread; null until InitTask has run.
     */
    public CallbackHandler callbackHandler = null;

    /**
     * Binder callback object passed to the service with each call; releaseServiceData sets it to
     * null, after which the handle methods return quietly and InitTask builds a new one on the
     * next init.
     */
    public ListenerAdapter listenerAdapter = new ListenerAdapter();

    /**
     * Unwrapped requests waiting for the service: filled on the engine thread, drained by
     * flushPendingTasks and cleared by destroy from the caller's thread. The queue is unbounded,
     * so offer fails only if it ever reaches Integer.MAX_VALUE entries.
     */
    public final LinkedBlockingQueue<Message> pendingTasks = new LinkedBlockingQueue<Message>();

    /**
     * Takes handlerLock before obtainLooper takes threadLock, so the lock order is handlerLock
     * then threadLock; obtaining the looper can block until the shared thread has started its
     * loop.
     */
    public AsrLocalEngine(Context context) {
        this.context = context;
        synchronized (handlerLock)
        {
            this.engineHandler = new EngineHandler(this, obtainLooper());
        }
    }

    /**
     * These static bridges let EngineHandler, InitTask and the connection tasks, which are
     * separate classes, reach this engine's private methods.
     */
    public static void dispatch(AsrLocalEngine engine, Message message) {
        engine.handleMessage(message);
    }

    public static CallbackHandler getCallbackHandler(AsrLocalEngine engine) {
        return engine.callbackHandler;
    }

    public static ListenerAdapter getListenerAdapter(AsrLocalEngine engine) {
        return engine.listenerAdapter;
    }

    public static void connectService(AsrLocalEngine engine) {
        engine.connectToService();
    }

    public static Object getHandlerLock() {
        return handlerLock;
    }

    public static Handler getEngineHandler(AsrLocalEngine engine) {
        return engine.engineHandler;
    }

    public static void handleServiceConnected(AsrLocalEngine engine, ComponentName componentName, IBinder binder) {
        engine.handleHiAiServiceConnected(componentName, binder);
    }

    public static void handleServiceDisconnected(AsrLocalEngine engine, ComponentName componentName) {
        engine.handleHiAiServiceDisconnected(componentName);
    }

    public static CallbackHandler setCallbackHandler(AsrLocalEngine engine, CallbackHandler handler) {
        engine.callbackHandler = handler;
        return handler;
    }

    public static ListenerAdapter setListenerAdapter(AsrLocalEngine engine, ListenerAdapter adapter) {
        engine.listenerAdapter = adapter;
        return adapter;
    }

    /**
     * 断开服务绑定，去除状态监听
     */
    @Override
    public void destroy()
    {
        // If the service has not connected yet, the destroy request is not parked. It runs at once
        // on the engine thread and releases any binding.
        AsrLog.i("AsrLocalEngine", "destroy");
        // This also removes posted tasks, including an InitTask or ServiceConnectedTask that has
        // not run yet, so every request issued before destroy is lost.
        cancelPendingHandlerMessages(); // 将已添加的消息进行清除
        pendingTasks.clear();

        // 引擎销毁消息添加到最后
        enqueueMessage(Message.obtain(null, 7));
    }

    @Override
    public Bundle getRegion() {
        AsrLog.i("AsrLocalEngine", "getRegion");
        return new Bundle();
    }

    @Override
    public void init(Intent intent, AsrListener listener) {
        AsrLog.i("AsrLocalEngine", "init");
        // Callbacks go to the caller's looper when it has one; a caller without a looper, such as
        // a plain worker thread, gets them on the shared engine thread.
        Looper looper = Looper.myLooper();
        if (looper == null)
        {
            looper = obtainLooper();
        }
        // InitTask is posted before the init envelope on the same handler, so it runs first and
        // sets serviceConnection; the init request that follows is then parked until the service
        // connects. If binding failed, serviceConnection is null again and the init request is
        // dropped.
        this.postRunnable(new InitTask(this, looper, listener));
        enqueueMessage(Message.obtain(null, 4, new AsrLocalEngine.InitRequest(intent, listener)));
    }

    @Override
    public void updateLexicon(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        enqueueMessage(Message.obtain(null, 5, intent));
    }

    @Override
    public void setParameter(Intent extra) {
        AsrLog.i("AsrLocalEngine", "setParameter");
        // A null extra is accepted here but discarded on the engine thread, because dispatchByWhat
        // runs setParameter only when the payload is an Intent.
        enqueueMessage(Message.obtain(null, 9, extra));
    }

    @Override
    public void deleteUserData(Intent intent, AsrListener listener) {
        AsrLog.i("AsrLocalEngine", "deleteUserData");
    }

    @Override
    public void authenticate(Intent intent) {
        AsrLog.i("AsrLocalEngine", "authenticate");
    }

    @Override
    public int getEngineMode() {
        return 0;
    }

    @Override
    public void updateParams(Intent intent) {
        AsrLog.i("AsrLocalEngine", "updateParams");
    }

    @Deprecated
    public void startPermissionRequestForEngine() {
        AsrLog.e("AsrLocalEngine", "permission will request by engine self");
    }

    @Override
    public void startListening(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        enqueueMessage(Message.obtain(null, 1, intent));
    }

    @Override
    public void stopListening() {
        enqueueMessage(Message.obtain(null, 2));
    }

    @Override
    public void cancel() {
        enqueueMessage(Message.obtain(null, 3));
    }

    @Override
    public void writePcm(byte[] data, int length) {
        // length travels in arg1 and the array itself in obj; the engine thread reads the array
        // later, so changes made to it in the meantime reach the service.
        enqueueMessage(Message.obtain(null, 6, length, 0, data));
    }

    /**
     * 将消息包装为投递消息（what = 8）后交给引擎线程处理
     */
    private void enqueueMessage(Message msg) {
        // Each public request goes through this envelope so that handlePutMessage, on the engine
        // thread, decides whether to run, park or drop it.
        sendToEngine(Message.obtain(null, 8, msg));
    }

    private void sendToEngine(Message msg) {
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.sendMessage(msg);
            }
        }
    }

    private void cancelPendingHandlerMessages() {
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void postRunnable(Runnable runnable) {
        synchronized (handlerLock) {
            if (runnable != null && engineHandler != null) {
                engineHandler.post(runnable);
            }
        }
    }

    /**
     * 服务连接成功后，将缓存的消息依次发送给引擎线程
     */
    private void flushPendingTasks() {
        synchronized (handlerLock) {
            // Parked messages are sent unwrapped, so they skip handlePutMessage and go straight to
            // dispatchByWhat; they join the tail of the engine queue behind anything already
            // waiting there.
            if (!pendingTasks.isEmpty() && engineHandler != null) {
                AsrLog.d("AsrLocalEngine", "handle pending tasks");
                while (!pendingTasks.isEmpty()) {
                    Message msg = pendingTasks.poll();
                    if (msg == null) {
                        continue;
                    }
                    engineHandler.sendMessage(msg);
                }
            }
        }
    }

    private Looper obtainLooper() {
        synchronized (threadLock)
        {
            // A thread that has ended cannot be restarted, so a new one replaces it, and every
            // engine created afterwards shares the new looper.
            if (handlerThread == null || !handlerThread.isAlive()) {
                AsrLog.i("AsrLocalEngine", "new thread");
                handlerThread = new HandlerThread("AsrLocalEngine");
                handlerThread.start();
            }
            // HandlerThread.getLooper waits until the started thread has prepared its looper.
            return handlerThread.getLooper();
        }
    }

    /**
     * Each handle method calls this first; with no service bound it reports error 5 through the
     * adapter, which reaches the client via CallbackHandler, and the caller then does nothing
     * more.
     */
    private IAsrService getService() {
        IAsrService svc = service;
        if (svc != null) {
            return svc;
        }
        ListenerAdapter listener = listenerAdapter;
        if (listener != null) {
            listener.onError(5);
        }
        AsrLog.e("AsrLocalEngine", "not connected to the recognition service");
        return null;
    }

    private boolean handleWrapperMessage(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        } else {
            switch (msg.what) {
                case 8:
                    handlePutMessage(msg);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Envelopes (what 8) are not in dispatchByWhat's switch, so they fall through to
     * handleWrapperMessage, while unwrapped requests from handlePutMessage or flushPendingTasks
     * match in dispatchByWhat directly.
     */
    private void handleMessage(Message msg) {
        boolean ret = dispatchByWhat(msg);
        if (ret) {
            return;
        }

        ret = handleWrapperMessage(msg);
        if (ret) {
            return;
        }

        AsrLog.i("AsrLocalEngine", "unknown message");
    }

    private boolean dispatchByWhat(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }

        Object obj = msg.obj;
        // Request codes on the engine thread are 1 start, 2 stop, 3 cancel, 4 init, 5 lexicon, 6
        // PCM, 7 destroy and 9 set parameter. A payload of the wrong type or a null payload is
        // skipped but still counted as handled, so no unknown-message log appears.
        switch (msg.what)
        {
            case 3:
                handleCancel();
                break;
            case 4:
                if (obj instanceof InitRequest)
                {
                    handleInit((InitRequest) obj);
                }
                break;
            case 9:
                if (obj instanceof Intent)
                {
                    handleSetParameter((Intent) obj);
                }
                break;
            case 1:
                if (obj instanceof Intent)
                {
                    handleStartListening((Intent) obj);
                }
                break;
            case 2:
                handleStopListening();
                break;
            case 6:
                if (obj instanceof byte[])
                {
                    handleWritePcm((byte[]) obj, msg.arg1);
                }
                break;
            case 5:
                if (obj instanceof Intent)
                {
                    handleUpdateLexicon((Intent) obj);
                }
                break;
            case 7:
                handleDestroy();
                break;
            default:
                return false;
        }
        return true;
    }

    private void handleHiAiServiceConnected(ComponentName componentName, IBinder binder) {
        // With plugin support the binder is unwrapped first; if that yields nothing, service keeps
        // its previous value.
        if (RecognizerUtil.isPluginSupported(this.context))
        {
            PluginBinderUtils.getSplitBinder(binder).ifPresent(val -> {setServiceFromBinder(val);});

        }
        else
        {
            service = IAsrService.Stub.asInterface(binder);
        }

        // Even with service still null, the connection is reported and parked requests are
        // flushed, and each flushed request then reaches getService and reports error 5.
        if (service == null) {
            AsrLog.e("AsrLocalEngine", "mService = null");
        }

        AsrLog.d("AsrLocalEngine", "onServiceConnected - Success");
        CallbackHandler handler = callbackHandler;
        if (handler != null) {
            // Code 14 makes CallbackHandler call onServiceConnected on the client's looper.
            Message.obtain(handler, 14, null).sendToTarget();
        }
        // Runs after service is set, so the flushed requests find the service.
        flushPendingTasks();
    }

    /**
     * 内部辅助类
     * 传递初始化方法的参数
     */
    private static class InitRequest
    {
        /**
         * Carries init's intent and listener in one message payload; only the intent is read on
         * the engine thread, because InitTask has already wired the listener.
         */
        public final Intent intent;

        public final AsrListener listener;

        public InitRequest(Intent intent, AsrListener listener)
        {
            this.intent = intent;
            this.listener = listener;
        }

        public static Intent getIntent(InitRequest initRequest)
        {
            return initRequest.intent;
        }
    }

    /**
     * Returns true for any well-formed envelope, whether its request ran, was parked or was
     * dropped.
     */
    private boolean handlePutMessage(Message wrapperMsg) {
        if (wrapperMsg == null) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg is null");
            return false;
        }

        Object msg = wrapperMsg.obj;
        if (!(msg instanceof Message)) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg.obj is not msg");
            return false;
        }

        Message itemMsg = (Message) msg;
        // Without a service, destroy runs at once, and any other request is parked only while a
        // binding object exists. Before init, or after destroy or disconnect, it is dropped with a
        // warning.
        if (service == null) {
            if (itemMsg.what == 7) {
                handleMessage(itemMsg);
            } else if (isServiceConnectionNull() || !pendingTasks.offer(itemMsg)) {
                AsrLog.w("AsrLocalEngine", "offer msg " + itemMsg.what + " to mPendingTasks false");
            }
        }
        else
        {
            handleMessage(itemMsg);
        }
        return true;
    }

    /**
     * Checks run in this order: a missing service reports error 5, while a null intent or a null
     * adapter returns silently.
     */
    private void handleInit(InitRequest initRequest) {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        if (InitRequest.getIntent(initRequest) == null)
        {
            return;
        }

        if (listenerAdapter == null) {
            return;
        }

        try {
            // The intent passed to init is changed in place: the SDK version extra, set to 2, is
            // added before it crosses to the service.
            InitRequest.getIntent(initRequest).putExtra("com.huawei.hiai.asr.sdk.version", 2);
            svc.init(InitRequest.getIntent(initRequest), listenerAdapter);
            AsrLog.d("AsrLocalEngine", "service init command succeeded");
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "init() failed");
            // A failed init is reported as error 23, whereas the listening, PCM, parameter and
            // cancel commands report 5.
            listenerAdapter.onError(23);
        }
    }

    private void handleStartListening(Intent intent) {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        ListenerAdapter listener = listenerAdapter;
        if (listener == null) {
            return;
        }

        try {
            svc.startListening(intent, listener);
            AsrLog.d("AsrLocalEngine", "service start listening command succeeded");
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "startListening() failed");
            listenerAdapter.onError(5);
        }
    }

    private void handleUpdateLexicon(Intent intent) {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        if (listenerAdapter == null) {
            return;
        }

        try {
            // The service is asked to update the lexicon only when it accepts version 2; otherwise
            // the client gets error 15, and a remote failure gives 24.
            if (svc.checkServerVersion(2)) {
                svc.updateLexicon(intent, listenerAdapter);
                AsrLog.d("AsrLocalEngine", "service update lexicon command succeeded");
            }
            else {
                listenerAdapter.onError(15);
            }
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
            listenerAdapter.onError(24);
        }
    }

    private void handleStopListening() {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        ListenerAdapter listener = listenerAdapter;
        if (listener == null) {
            return;
        }

        try {
            svc.stopListening(listener);
            AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "stopListening() failed");
            listenerAdapter.onError(5);
        }
    }

    private void handleWritePcm(byte[] pcm, int size) {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        ListenerAdapter listener = listenerAdapter;
        if (listener == null) {
            return;
        }

        try {
            svc.writePcm(pcm, size, listener);
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "writePcm() failed");
            listenerAdapter.onError(5);
        }
    }

    private void handleSetParameter(Intent intent) {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        ListenerAdapter listener = listenerAdapter;
        if (listener == null) {
            return;
        }

        try {
            svc.setParameter(intent, listener);
            AsrLog.d("AsrLocalEngine", "service set parameter command succeeded");
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "setParameter() failed");
            listenerAdapter.onError(5);
        }
    }

    private void handleCancel() {
        IAsrService svc = getService();
        if (svc == null) {
            return;
        }

        ListenerAdapter listener = listenerAdapter;
        if (listener == null) {
            return;
        }

        try {
            svc.cancel(listener);
            AsrLog.d("AsrLocalEngine", "service cancel command succeeded");
        } catch (RemoteException | SecurityException ex) {
            AsrLog.e("AsrLocalEngine", "cancel() failed");
            listenerAdapter.onError(5);
        }
    }

    private void handleDestroy() {
        AsrLog.i("AsrLocalEngine", "handleDestroy");
        // With no service or adapter the remote calls are skipped, but the listener is still
        // detached and the binding released.
        if (service != null && listenerAdapter != null) {
            try {
                // When isOnDeviceAi is false the service gets cancel before destroy; otherwise
                // destroy is sent alone.
                if (!RecognizerUtil.isOnDeviceAi(context)) {
                    AsrLog.i("AsrLocalEngine", "handleDestroy,not oda device");
                    service.cancel(listenerAdapter);
                }
                service.destroy(listenerAdapter);
            } catch (RemoteException | SecurityException ex) {
                // A failure here is only logged, and the cleanup below still runs.
                AsrLog.e("AsrLocalEngine", "destroy() failed");
            }
        }

        synchronized (handlerLock)
        {
            if (callbackHandler != null)
            {
                // Detaching the client listener makes CallbackHandler drop any replies already
                // queued or still arriving.
                CallbackHandler.setListener(callbackHandler, null);
            }
        }

        releaseServiceData();
        AsrLog.i("AsrLocalEngine", "handleDestroy completed");
    }

    private boolean isServiceConnectionNull() {
        return serviceConnection == null;
    }

    /**
     * Shared by destroy and disconnect. Afterwards service, serviceConnection and listenerAdapter
     * are null, so handlePutMessage drops new requests until init runs again.
     */
    private void releaseServiceData()
    {
        AsrLog.i("AsrLocalEngine", "releaseServiceData");
        pendingTasks.clear();
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not
                // registered; catching it lets the fields below be cleared anyway.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "releaseServiceData unbindService exception");
            }
        }
        serviceConnection = null;
        service = null;
        listenerAdapter = null;
    }

    private void handleHiAiServiceDisconnected(ComponentName componentName) {
        AsrLog.d("AsrLocalEngine", "onHiAiServiceDisconnected success");
        // Released before the client is notified, so by the time onServiceDisconnected reaches the
        // client the engine already refuses requests; nothing here binds again.
        releaseServiceData();

        CallbackHandler handler = callbackHandler;
        if (handler != null) {
            Message.obtain(handler, 15, null).sendToTarget();
        }
    }

    /**
     * Binds only when no connection object exists, so a second init while bound does not bind
     * twice. It runs on the engine thread from InitTask after the adapter is wired to the callback
     * handler, so a bind failure reaches the client as error 5.
     */
    private void connectToService() {
        AsrLog.i("AsrLocalEngine", "connectToService mConnection: " + serviceConnection);
        if (serviceConnection == null) {
            serviceConnection = new EngineServiceConnection();
            boolean flag = RecognizerUtil.bindRecognitionService(context, serviceConnection);
            if (!flag) {
                serviceConnection = null;
            }
            if (!flag && listenerAdapter != null) {
                AsrLog.i("AsrLocalEngine", "will send error message to client");
                listenerAdapter.onError(5);
            }
        }
    }

    private void setServiceFromBinder(IBinder binder) {
        service = IAsrService.Stub.asInterface(binder);
    }

    /**
     * 内部辅助类
     *
     */
    static class CallbackHandler extends Handler
    {
        /**
         * Client listener that receives each callback; InitTask sets it, handleDestroy clears it
         * under handlerLock, and it is read on this handler's looper.
         */
        public AsrListener listener;

        public CallbackHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }
            // Codes here are ListenerAdapter's callback codes plus 14 and 15, which the engine
            // sends on connect and disconnect; they are numbered separately from the engine
            // thread's request codes.
            if ((msg.what != 8) && (msg.what != 2) && (msg.what != 7))
            {
                AsrLog.i("AsrLocalEngine", "handleMessage engine callBack is: " + msg.what);
            }
            if (listener == null)
            {
                AsrLog.d("AsrLocalEngine", "handleMessage listener is null");
                return;
            }
            // handleRecognitionMessage also returns true when the listener is null, so
            // handleEventMessage is tried only for codes outside 1 to 7.
            if (handleRecognitionMessage(msg))
            {
                return;
            }
            if (handleEventMessage(msg))
            {
                return;
            }
            AsrLog.d("AsrLocalEngine", "unknown message");
        }

        /**
         * 内部设值辅助方法
         *
         */
        public static void setListener(CallbackHandler callbackHandler, AsrListener listener)
        {
            callbackHandler.setListener(listener);
        }

        private void setListener(AsrListener listener)
        {
            this.listener = listener;
        }

        private boolean handleRecognitionMessage(Message msg)
        {
            // The listener is read once into a local so that a concurrent setListener cannot null
            // it between the check and the call.
            AsrListener listener = this.listener;
            if (listener == null)
            {
                AsrLog.d("AsrLocalEngine", "handleMessagePart1 listener is null");
                return true;
            }
            Object obj = msg.obj;
            boolean handleFlag = true;
            // A payload of the wrong type is skipped but still reported as handled.
            switch (msg.what)
            {
                case 5:
                    if (obj instanceof Bundle)
                    {
                        listener.onInit((Bundle) obj);
                    }
                    break;
                case 1:
                    listener.onBeginningOfSpeech();
                    break;
                case 2:
                    if (obj instanceof byte[])
                    {
                        listener.onBufferReceived((byte[]) obj);
                    }
                    break;
                case 3:
                    listener.onEndOfSpeech();
                    break;
                case 4:
                    if (obj instanceof Integer)
                    {
                        listener.onError((int) ((Integer) obj));
                    }
                    break;
                case 7:
                    if (obj instanceof Bundle)
                    {
                        listener.onPartialResults((Bundle) obj);
                    }
                    break;
                case 6:
                    if (obj instanceof Bundle)
                    {
                        listener.onResults((Bundle) obj);
                    }
                    break;
                default:
                    handleFlag = false;
            }
            return handleFlag;
        }

        private boolean handleEventMessage(Message msg)
        {
            AsrListener listener = this.listener;
            if (listener == null)
            {
                AsrLog.d("AsrLocalEngine", "handleMessagePart2 listener is null");
                return true;
            }
            Object obj = msg.obj;
            boolean handleFlag = true;
            switch (msg.what)
            {
                case 8:
                    if (obj instanceof Float)
                    {
                        listener.onRmsChanged((float) ((Float) obj));
                    }
                    break;
                case 9:
                    if (obj instanceof Bundle)
                    {
                        // arg1 carries the event type; ListenerAdapter copies it into arg2 as
                        // well.
                        listener.onEvent(msg.arg1, (Bundle) obj);
                    }
                    break;
                case 10:
                    listener.onEnd();
                    break;
                case 11:
                    if (obj instanceof String)
                    {
                        // arg1 carries the lexicon error code and obj the version string.
                        listener.onLexiconUpdated((String) obj, msg.arg1);
                    }
                    break;
                case 12:
                    listener.onRecordStart();
                    break;
                case 13:
                    listener.onRecordEnd();
                    break;
                case 14:
                    listener.onServiceConnected();
                    break;
                case 15:
                    listener.onServiceDisconnected();
                    break;
                default:
                    handleFlag = false;
            }
            return handleFlag;
        }
    }

    /**
     * Receives bind results from the system and routes them to the engine; connectToService
     * creates one per bind attempt.
     */
    class EngineServiceConnection implements ServiceConnection
    {
        /**
         * The owning engine, which the connection tasks read to call back into it.
         */
        final AsrLocalEngine outer = AsrLocalEngine.this;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder)
        {
            AsrLog.w("AsrLocalEngine", "onServiceConnected");
            boolean postSuccess = false;
            synchronized (handlerLock)
            {
                // Hands the connection to the engine thread so that service and pendingTasks
                // change there, in order with requests. post returns false when the looper is
                // quitting, and the work then runs on this callback's thread instead.
                postSuccess = engineHandler != null ? engineHandler.post(
                        new ServiceConnectedTask(this, componentName, binder)) : false;
            }
            if (!postSuccess)
            {
                handleServiceConnected(AsrLocalEngine.this, componentName, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            AsrLog.w("AsrLocalEngine", "onServiceDisconnected");
            boolean postSuccess = false;
            synchronized (handlerLock)
            {
                // Same hand-off as on connect: runs on the engine thread when it can be posted,
                // otherwise directly.
                postSuccess = engineHandler != null ? engineHandler.post(
                        new ServiceDisconnectedTask(this, componentName)) : false;
            }
            if (!postSuccess)
            {
                handleServiceDisconnected(AsrLocalEngine.this, componentName);
            }
            AsrLog.d("AsrLocalEngine", "onServiceDisconnected - Success");
        }
    }
}
