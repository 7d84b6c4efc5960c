/*
 * Starts each kind of cloud request by composing request tasks into a RequestTaskChain. It hands
 * the built chain, the caller's callback, the Bundle and a tag to the HttpReqManager held in
 * httpReqManager. The methods differ in which tasks they chain and which tag they pass: audio
 * uploads and WebSocket audio start with a PrepareRequestTask, most add an AccessTokenRequestTask
 * ahead of their main task, and registration runs a RegisterRequestTask alone. cancelRequest
 * passes a tag straight to the manager, so it reaches requests through the tags chosen below.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AccessTokenRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.DownChannelRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PostMultipartRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PostStringRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PrepareRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.RegisterRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.RequestTaskChain;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.WssConnectRequestTask;

public class HttpReqSender {
    public static final String TAG = "HttpReqSender";

    /**
     * Every request built in this class is executed through this manager.
     */
    public HttpReqManager httpReqManager;

    public HttpReqSender() {
        httpReqManager = HttpReqManager.getInstance();
    }

    /**
     * 取消对应tag的请求
     */
    public <T> void cancelRequest(T tag) {
        httpReqManager.cancelTag(tag);
    }

    /**
     * 异步请求获取下行通道
     */
    public void doGetCmdAsync(HttpRspCallback callback, Bundle param) {
        AbsRequestTask absRequestTask = new RequestTaskChain()
                .addTask(new AccessTokenRequestTask())
                .addTask(new DownChannelRequestTask())
                .build();
        // Runs under the downchannel tag, so cancelRequest(HttpConfig.HTTP_GET_TAG) targets this
        // request.
        httpReqManager.execute(absRequestTask, callback, param, HttpConfig.HTTP_GET_TAG);
    }

    /**
     * 异步请求获取建联通道
     */
    public void doGetPreparedAsync(HttpRspCallback callback, Bundle param) {
        // The static doPrepare call runs on the caller's thread, before the chain is built and
        // handed to the manager.
        PrepareRequestTask.doPrepare();
        AbsRequestTask absRequestTask = new RequestTaskChain()
                .addTask(new PrepareRequestTask())
                .build();
        httpReqManager.execute(absRequestTask, callback, param, HttpConfig.HTTP_PREPARE_TAG);
    }

    /**
     * post带音频事件
     */
    public void doPostEventMultipartAsync(StreamRequestBodyProvider provider, HttpRspCallback responseCallback, Bundle bundleParam) {
        AbsRequestTask absRequestTask = new RequestTaskChain()
                .addTask(new PrepareRequestTask())
                .addTask(new AccessTokenRequestTask())
                .addTask(new PostMultipartRequestTask(provider))
                .build();
        // Uses the same audio tag as both WebSocket methods below, so cancelling that tag targets
        // whichever of these requests the manager holds under it.
        httpReqManager.execute(absRequestTask, responseCallback, bundleParam, HttpConfig.HTTP_AUDIO_EVENT_TAG);
    }

    /**
     * post字符类型的各种事件
     */
    public void doPostEventStringAsync(HttpRspCallback responseCallback, Bundle bundleParam) {
        AbsRequestTask absRequestTask;
        absRequestTask = new RequestTaskChain()
                .addTask(new AccessTokenRequestTask())
                .addTask(new PostStringRequestTask())
                .build();
        // bundleParam must be non-null because getString is called on it directly; its
        // requestEvent picks the tag through HttpConfig.getEventsTag.
        httpReqManager.execute(absRequestTask, responseCallback, bundleParam,
                HttpConfig.getEventsTag(bundleParam.getString("requestEvent")));
    }

    /**
     * 注册的请求，仅注册用
     */
    public void doRegAsync(HttpRspCallback rspCallback, Bundle param) {
        AbsRequestTask absRequestTask = new RequestTaskChain()
                .addTask(new RegisterRequestTask())
                .build();
        // param must be non-null here too. Only eventAccessToken gets the access-token tag; other
        // names get the login tag.
        httpReqManager.execute(absRequestTask, rspCallback, param,
                HttpConfig.getLoginTag(param.getString("requestEvent")));
    }

    /**
     * 创建连接，传输音频
     */
    public void doWssAudioAsync(StreamRequestBodyProvider provider, HttpRspCallback responseCallback, Bundle bundleParam) {
        AbsRequestTask absRequestTask;
        absRequestTask = new RequestTaskChain()
                .addTask(new PrepareRequestTask())
                .addTask(new AccessTokenRequestTask())
                .addTask(new WssConnectRequestTask(provider))
                .build();
        httpReqManager.execute(absRequestTask, responseCallback, bundleParam, HttpConfig.HTTP_AUDIO_EVENT_TAG);
    }

    /**
     * 创建连接，传输事件
     */
    public void doWssEventAsync(HttpRspCallback responseCallback, Bundle bundleParam) {
        AbsRequestTask absRequestTask;
        absRequestTask = new RequestTaskChain()
                .addTask(new AccessTokenRequestTask())
                .addTask(new WssConnectRequestTask(null))
                .build();
        httpReqManager.execute(absRequestTask, responseCallback, bundleParam, HttpConfig.HTTP_AUDIO_EVENT_TAG);
    }
}
