/*
 * Plays a list of text items as speech: each item is sent to a TTS engine through Synthesis, and
 * the decoded PCM chunks come back through DecoderListenerInner. These chunks are written to an
 * AudioTrack on the "AudioTrack-write" handler thread. Chunks of the run in progress gather in
 * pcmQueue; when the run ends they are kept per item in pcmQueueArray, so later plays, seeks and
 * durations reuse them. Chunks of the item being played also stream through partialPcmQueue, so
 * playback can begin before decoding ends. write2AudioTrack drains playingQueue into the track and
 * reports each pass to ReaderPlayerListenerInner, whose onPlayComplete decides whether the item is
 * done, more chunks need writing, or the writer must wait for the decoder callbacks to post the
 * next write. Public calls, decoder callbacks and the handler thread share these queues, the
 * indexes and the volatile flags, and each run that ends starts synthesis of the next undecoded
 * item.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.reader.ReaderPlayerListener;
import com.huawei.vassistant.service.impl.reader.player.listener.DecodeListener;
import com.huawei.vassistant.service.impl.reader.player.pseudo.PseudoAudioTrack;
import com.huawei.vassistant.service.impl.reader.player.synthesis.Synthesis;
import com.huawei.vassistant.service.impl.reader.player.util.ReaderPlayerUtils;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.PatternSyntaxException;

/**
 * Receives the TTS engine's audio through the BaseTtsListener callbacks at the end and hands it to
 * synthesis; callers drive playback with setDataSource, start, pause, resume, seekTo, stop and
 * release.
 */
public class AudioTrackPlayer extends BaseTtsListener {
    private static final String TAG = "RP_ATP";

    /**
     * Every write to the track is posted to this handler, so writes run one at a time on
     * writeThread.
     */
    private Handler handler;
    private Synthesis synthesis;
    private ReaderPlayerListener listener;
    private String[] dataToSpeakArray = new String[]{};
    /**
     * Index of the next item to synthesize; onEnd moves it past each finished item and wraps it to
     * 0 after the last one.
     */
    private int position = 0;
    /**
     * Set to end the write loop before its next chunk; it is volatile because pause, stop and seek
     * set it from other threads while the loop reads it on writeThread.
     */
    private volatile boolean isBreak = false;
    /**
     * Message bus listener of the latest synthesis run; startSynthesis replaces it and release
     * unregisters it.
     */
    private VaEventListener messageListener = null;
    private HandlerThread writeThread = new HandlerThread("AudioTrack-write");
    private AudioTrack audioTrack;

    /**
     * Leaves the thread, handler, listener, track and synthesis unset; of the public methods, only
     * clear checks for that.
     */
    public AudioTrackPlayer() {
        this(null, null);
    }

    public AudioTrackPlayer(ReaderPlayerListener listener, MediaFormat mediaFormat) {
        // The player is set up only when a listener or a format is given; with both null, as from
        // the no-argument constructor, it stays unset.
        if (listener == null && mediaFormat == null) {
            return;
        }
        VaLog.info(TAG, "AudioTrackPlayerNew constructor");
        writeThread.start();
        // getLooper waits for the started thread's looper and returns null if the thread is not
        // alive, in which case writes would run on the main looper.
        handler = new Handler(Optional.ofNullable(writeThread.getLooper()).orElse(Looper.getMainLooper()));
        // Wrapping the caller's listener lets playback events drive the next write; see
        // ReaderPlayerListenerInner.
        this.listener = new ReaderPlayerListenerInner(listener);
        // When no AudioTrack can be built for the format, a PseudoAudioTrack takes its place, so
        // audioTrack is never null after this constructor.
        audioTrack = ReaderPlayerUtils.createAudioTrack(mediaFormat).orElse(new PseudoAudioTrack());
        // Decoded chunks and the end of each run come back through DecoderListenerInner.
        synthesis = new Synthesis(new DecoderListenerInner());
        VaLog.info(TAG, "audioTrack: " + audioTrack.getClass());
    }

    /**
     * 设置音频源
     *
     * @param content 文本数据
     */
    public void setDataSource(String[] content) {
        if (content == null) {
            VaLog.error(TAG, "setDataSource break:content is null");
            return;
        }
        if (content.length == 0) {
            VaLog.error(TAG, "setDataSource break:content is empty");
            return;
        }
        VaLog.info(TAG, "setDataSource, length: " + content.length);
        // The audio decoded and queued for the texts set before is dropped with them, so each new
        // text is synthesized.
        reset();
        position = 0;
        dataToSpeakArray = content;
        // No synthesis starts here; it begins when start posts the first write and that write
        // finds no data.
        listener.onPrepared();
    }

    /**
     * 获取第id段文本的播放总时长
     *
     * @param id 第几段文本
     */
    public void getDuration(int id) {
        VaLog.debug(TAG, "getDuration, index:{}", id);
        // Only the upper bound is checked here; a negative id with no queue below also gets -1.
        if (id >= dataToSpeakArray.length) {
            // ID不合法，返回播放总时长为-1
            listener.onDuration(id, -1);
            return;
        }
        // Only items whose decoding has ended are in pcmQueueArray, so an item still being
        // synthesized reports -1.
        BlockingQueue<byte[]> pcmQueue = pcmQueueArray.get(id);
        if (pcmQueue == null) {
            listener.onDuration(id, -1);
            return;
        }
        int totalLength = 0;
        for (byte[] data : pcmQueue) {
            totalLength += data.length;
        }
        // The byte total is scaled by 100/3072 in integer math: 30720 bytes give 30720 * 100 /
        // 3072 = 1000, and 3071 bytes give 99.
        int duration = totalLength * 100 / 3072;
        listener.onDuration(id, duration);
    }

    /**
     * 开始播放
     */
    public void start() {
        // dataToSpeakArray starts as an empty array, so before setDataSource this returns here.
        if (dataToSpeakArray == null || dataToSpeakArray.length == 0) {
            VaLog.error(TAG, "start break::dataToSpeakArray is empty");
            return;
        }
        VaLog.info(TAG, "start, position: " + position);
        // position is the next item to synthesize, not the item to play, which is playingIndex.
        if (position >= dataToSpeakArray.length) {
            VaLog.error(TAG, "position is out of index");
            return;
        }
        // With isPaused cleared, offerRemaining pushes nothing back during the new write;
        // retryCount restarts the TTS retry budget.
        isBreak = false;
        isPaused = false;
        retryCount = 0;
        // The write runs on writeThread and resumes at playingIndex, which a finished last item
        // has set back to 0; play below starts the track from this thread without waiting for it.
        handler.post(() -> {
            VaLog.debug(TAG, "post from start");
            playFrom(playingIndex);
        });
        play();
    }

    /**
     * 播放音频
     */
    private void play() {
        try {
            // An IllegalStateException, which AudioTrack throws for a track that is not
            // initialized, is only logged.
            audioTrack.play();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "audioTrack.play exception::IllegalStateException");
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Flushes the track and rewinds both indexes to the first item, but unlike reset it keeps
        // the decoded items in pcmQueueArray.
        stopAudioTrackAndSynthesis();
        listener.onStop();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            VaLog.info(TAG, "pause now");
            // With isPaused set, a chunk that the track takes only in part has its rest pushed
            // back by offerRemaining; isBreak then ends the write loop before the next chunk.
            isPaused = true;
            isBreak = true;
            retryCount = 0;
            // Synthesis stops too; resume restarts it only when the current item has not finished
            // decoding.
            synthesis.stop();
            pauseAudioTrack();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "pause exception::IllegalStateException");
        }
        listener.onPause();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        VaLog.info(TAG, "resume");
        isPaused = false;
        isBreak = false;
        play();
        // pause stopped synthesis. It is restarted only if the current item was not fully decoded,
        // and from the item's start, so the chunks of the item left unplayed are dropped; the
        // wrapped onResume then posts the write.
        if (pcmQueueArray.indexOfKey(playingIndex) < 0) {
            playingQueue.clear();
            partialPcmQueue.clear();
            startSynthesis(playingIndex);
        }
        listener.onResume();
    }

    /**
     * 释放资源
     */
    public void release() {
        VaLog.info(TAG, "do release");
        try {
            retryCount = 0;
            isBreak = true;
            // The track is stopped and released; an IllegalStateException is logged and synthesis
            // is still released.
            audioTrack.stop();
            audioTrack.release();
        } catch (IllegalStateException exception) {
            VaLog.warn(TAG, "reset exception::IllegalStateException");
        }
        synthesis.release();
        // quitSafely lets the messages already due run before the looper ends, so the player
        // cannot write again after release.
        writeThread.quitSafely();
        // Only the listener of the latest synthesis run is held in the field, so that is the one
        // unregistered.
        VaMessageBus.unregister(VaUnitName.SERVICE, messageListener);
    }

    /**
     * 重置播放器
     */
    public void reset() {
        VaLog.info(TAG, "reset");
        // Unlike stop, this also drops every decoded item and sends no onStop, so each item must
        // be synthesized again.
        stopAudioTrackAndSynthesis();
        pcmQueueArray.clear();
        partialPcmQueue.clear();
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public void setSpeed(float speed) {
        // Only negative speeds are rejected here; other values go to the track, which may throw
        // IllegalArgumentException, and onSpeedChange is sent either way.
        if (speed < 0) {
            VaLog.error(TAG, "invalid speed");
            return;
        }
        try {
            PlaybackParams playbackParams = audioTrack.getPlaybackParams();
            playbackParams.setSpeed(speed);
            audioTrack.setPlaybackParams(playbackParams);
        } catch (IllegalStateException | IllegalArgumentException exception) {
            VaLog.error(TAG, "setSpeed IllegalStateException");
        }
        listener.onSpeedChange(speed);
    }

    /**
     * 从第pos个位置开始播放
     *
     * @param pos 开始播放位置
     */
    public void seekTo(int pos) {
        VaLog.info(TAG, "seekTo, pos:" + pos);
        // pos must index dataToSpeakArray; an out-of-range seek is ignored and the listener is not
        // told.
        if (pos < 0 || pos >= dataToSpeakArray.length) {
            VaLog.warn(TAG, "pauseAndUpdatePos break::invalid position:" + pos);
            return;
        }
        // Stops synthesis and the write, flushes the track and sets playingIndex and position to
        // pos; the wrapped onSeekTo then restarts play at pos.
        pauseAndUpdatePos(pos);
        // 通知前端进度条跳到指定位置
        listener.onSeekTo(pos);
    }

    /**
     * 获取第id段文本
     *
     * @return 文本内容，id不合法时为空字符串
     */
    private String getContent(int id) {
        if (id < 0 || id >= dataToSpeakArray.length) {
            VaLog.error(TAG, "invalid id: " + id + ", dataToSpeakArray length: " + dataToSpeakArray.length);
            // An out-of-range id gives an empty string, which startSynthesis would pass on as the
            // text.
            return "";
        }
        return dataToSpeakArray[id];
    }

    /**
     * True from the start of a synthesis run until its first chunk, and it decides whether the
     * write posted for that chunk may report onPlayStart.
     */
    private boolean isFirstPartial = false;

    /**
     * 是否正在追加音频，如果为true，在获取到PartialResult的地方回放
     */
    private volatile boolean isWrite2AudioTrackAppending = false;

    /**
     * Chunks of the synthesis run in progress; onStart makes a new queue for each run, and onEnd
     * stores it in pcmQueueArray. It is null before the first run.
     */
    private BlockingQueue<byte[]> pcmQueue = null;
    /**
     * Chunks of the playing item that arrived during synthesis and have not yet been moved into
     * playingQueue.
     */
    private BlockingQueue<byte[]> partialPcmQueue = new LinkedBlockingQueue<>();
    /**
     * Fully decoded items keyed by item index; a key is present only after that item's onEnd,
     * which is what isDecodeFinish tests.
     */
    private SparseArray<BlockingQueue<byte[]>> pcmQueueArray = new SparseArray<>();
    /**
     * Chunks of the current write; it is a deque so offerRemaining can put unwritten bytes back at
     * its head.
     */
    private BlockingDeque<byte[]> playingQueue = new LinkedBlockingDeque<>();

    private int playingIndex = 0;   //播放id
    /**
     * Item whose chunks are being streamed into partialPcmQueue in the current run; it is -1 until
     * the run's first chunk for playingIndex.
     */
    private int partialIndex = -1;
    private boolean isPaused = false;
    /**
     * True when a write reused bytes left in playingQueue, which keeps notifyPlayStart from
     * reporting that item's start again.
     */
    private boolean isPlayStarted = false;
    /**
     * TTS error retries since the last start, pause, seek or release.
     */
    private int retryCount = 0;

    private void playFrom(int id) {
        // A write entered through playFrom counts as the first one for its item, so it may report
        // onPlayStart.
        write2AudioTrack(id, true);
    }

    private void pauseAudioTrack() {
        try {
            audioTrack.pause();
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "seekTo IllegalStateException");
        }
    }

    /**
     * 判断指定播放的id是否是最后一项
     *
     * @param id 指定播放id
     * @return id是否为最后一项
     */
    private boolean isLastItem(int id) {
        // With no items this compares against -1, so it is false for every non-negative id.
        boolean isLastItem = (id == dataToSpeakArray.length - 1);
        VaLog.debug(TAG, "isLastItem: {}", isLastItem);
        return isLastItem;
    }

    /**
     * id对应的文本数据是否解码完成
     *
     * @param id 指定播放id
     * @return id是否解码完成
     */
    private boolean isDecodeFinish(int id) {
        // Only onEnd adds keys, and only reset and clear remove them.
        boolean isDecodeFinish = pcmQueueArray.indexOfKey(id) >= 0;
        VaLog.debug(TAG, "isDecodeFinish: {}", isDecodeFinish);
        return isDecodeFinish;
    }

    /**
     * 判断id对应的文本数据是否在追加解码，如果为true，在获取到PartialResult的地方回放
     *
     * @param id 指定播放id
     * @return id是否为是否追加解码
     */
    private boolean isAppendingAt(int id) {
        // A waiting write is woken only by data for the item it is playing; chunks or ends for
        // other items do not post it.
        return isWrite2AudioTrackAppending && id == playingIndex;
    }

    /**
     * id对应的文本数据是否播放完成
     *
     * @param id 指定播放id
     * @return id是否为播放完成
     */
    private boolean isPlayComplete(int id) {
        // Complete means decoding ended and no streamed chunk is waiting; chunks already in
        // playingQueue are not checked.
        boolean isPlayComplete = partialPcmQueue.isEmpty() && isDecodeFinish(id);
        VaLog.debug(TAG, "isPlayComplete: {}, id: {}", isPlayComplete, id);
        return isPlayComplete;
    }

    /**
     * 合成第id段文本
     *
     * @param id id
     */
    private void startSynthesis(int id) {
        // Each run gets a fresh random batch id, which is registered on the message bus together
        // with this player before synthesis starts.
        String batchId = UUID.randomUUID().toString();
        registerMessageListener(batchId);
        synthesis.start(batchId, id, getContent(id));
    }

    private void stopAudioTrackAndSynthesis() {
        VaLog.debug(TAG, "stopAudioTrackAndSynthesis");
        synthesis.stop();
        // Pending writes are removed so no queued write runs after the stop, and isBreak ends one
        // that is already running.
        handler.removeCallbacksAndMessages(null);
        isBreak = true;
        isPaused = false;
        position = 0;
        playingIndex = 0;
        playingQueue.clear();
        partialPcmQueue.clear();
        // pause comes before flush because AudioTrack.flush discards queued audio only while the
        // track is paused or stopped.
        pauseAudioTrack();
        audioTrack.flush();
    }

    private void registerMessageListener(String batchId) {
        messageListener = new VaEventListenerImpl(this, batchId);
        VaMessageBus.register(VaUnitName.SERVICE, messageListener);
    }

    /**
     * 将array中id对应播放的数据填充到tempQueue中
     *
     * @param id        指定播放的id
     * @param tempQueue 队列集合
     */
    private void fillPlayingQueue(int id, BlockingDeque<byte[]> tempQueue) {
        // Three sources are tried in order: bytes left from an interrupted write, then chunks
        // streamed for the playing item, then the item's full decoded queue.
        if (tempQueue.size() > 0) {
            // 沿用之前未播完的playingQueue数据
            VaLog.info(TAG, "playingQueue is not empty, return it.");
            // The item has already started playing, so notifyPlayStart must not report it again.
            isPlayStarted = true;
            return;
        }
        if (!partialPcmQueue.isEmpty()) {
            VaLog.info(TAG, "partialPcmQueue is not empty");
            // The streamed chunks are moved, not shared, so the next call for this id does not
            // write them twice. They are moved in one step, so none offered meanwhile is lost.
            partialPcmQueue.drainTo(tempQueue);
            return;
        }
        VaLog.debug(TAG, "playingQueue.size() is 0, get data from pcmQueueArray");
        isPlayStarted = false;
        if (pcmQueueArray.get(id) != null) {
            // addAll copies the chunk references, so pcmQueueArray keeps the item for later
            // replays, seeks and getDuration.
            tempQueue.addAll(pcmQueueArray.get(id));
        }
    }

    /**
     * 写入音频数据，如果id对应的数据为空，置位isWrite2AudioTrackAppending，
     * 并在合成未进行时开启合成，等待onPartialResult或onEnd中继续写入
     *
     * @param id                  指定播放的id
     * @param isFirstPartialPlay 是否为当前指定播放id的第一个声音播放
     */
    private void write2AudioTrack(int id, boolean isFirstPartialPlay) {
        // Entry clears isBreak, so only a write already running sees a break; pending posts are
        // removed by stopAudioTrackAndSynthesis or by the loop below when it breaks.
        isBreak = false;
        isWrite2AudioTrackAppending = false;
        VaLog.debug(TAG, "playingId = {}, isFirstPartialData: {}", id, isFirstPartialPlay);
        // 填充当前id语音播报数据，播报数据将放入tempQueue队列中进行播放
        fillPlayingQueue(id, playingQueue);
        // 没解码完成，需要跳出重新走流程
        if (playingQueue.size() == 0) {
            VaLog.debug(TAG, "tempQueue is empty, set isWrite2AudioTrackAppending true.");
            // The write ends here without onPlayComplete, and onPartialResult or onEnd posts the
            // next write when data for this id arrives. If a run is already active, its onEnd
            // starts playingIndex when that item still lacks data.
            isWrite2AudioTrackAppending = true;
            if (!synthesis.isWorking()) {
                VaLog.debug(TAG, "synthesis is not in working, call synthesis.start now.");
                startSynthesis(id);
            }
            return;
        }

        VaLog.debug(TAG, "playingQueue.size()={}", playingQueue.size());
        // 第一个播放包的下标
        int pos = 0;
        try {
            while (playingQueue.peek() != null) {
                // Checked before each chunk, so a pause, stop or seek takes effect after the chunk
                // being written; the remaining posts are dropped so no queued write restarts
                // playback.
                if (isBreak) {
                    VaLog.debug(TAG, "isBreak true, break loop and remove all in handle queue.");
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                byte[] tempBytes = playingQueue.poll();
                if (tempBytes == null) {
                    VaLog.warn(TAG, "tempBytes is null");
                    continue;
                }
                notifyPlayStart(pos, id, isFirstPartialPlay);
                pos++;
                // This blocking write returns the count of bytes accepted or a negative error
                // code.
                int resultLen = audioTrack.write(tempBytes, 0, tempBytes.length);
                if (resultLen <= 0) {
                    VaLog.warn(TAG, "warning! finishedLength:" + resultLen);
                }
                offerRemaining(tempBytes, resultLen);
            }
        } catch (IllegalStateException exception) {
            VaLog.warn(TAG, "audioTrack.write IllegalStateException");
        }
        // Reported after every pass, including one cut short by isBreak; the wrapper decides
        // whether the item is really done.
        listener.onPlayComplete(id, isLastItem(id));
    }

    private void notifyPlayStart(int pos, int id, boolean isFirstPartialPlay) {
        // Only the first chunk of a pass can report, and only when the pass reused no leftover
        // bytes and the caller marked it first: a playFrom on a fresh item reports, but a resume
        // over leftover bytes does not.
        if (pos == 0 && !isPlayStarted && isFirstPartialPlay) {
            listener.onPlayStart(id);
        }
    }

    /**
     * This runs after every chunk write but acts only while paused. The bytes the track did not
     * accept are pushed back to the head of playingQueue, so resume in a fully decoded item
     * continues from the exact byte.
     * For a 4096-byte chunk where write returns 1000, the last 3096 bytes go back first. A
     * negative result keeps nothing.
     */
    private void offerRemaining(byte[] tempBytes, int resultLen) {
        if (!isPaused) {
            return;
        }
        if (resultLen < 0) {
            VaLog.warn(TAG, "audio track error, write result:" + resultLen);
            return;
        }
        if (resultLen < tempBytes.length) {
            byte[] remainBytes = new byte[tempBytes.length - resultLen];
            System.arraycopy(tempBytes, tempBytes.length - remainBytes.length, remainBytes, 0,
                remainBytes.length);
            VaLog.debug(TAG, "offerFirst to playingQueue");
            playingQueue.offerFirst(remainBytes);
        }
    }

    /**
     * 更新播放进度
     *
     * @param pos 更新播放进度
     */
    private void pauseAndUpdatePos(int pos) {
        VaLog.debug(TAG, "pauseAndUpdatePos: {}, content:{}", pos, getContent(pos));
        // 如果当前正在合成，停止合成
        synthesis.stop();
        // Unlike stopAudioTrackAndSynthesis, this keeps pending posts and decoded items and sets
        // both indexes to pos instead of 0; clearing isPaused keeps offerRemaining from pushing
        // bytes back.
        isBreak = true;
        isPaused = false;
        playingQueue.clear();
        partialPcmQueue.clear();
        playingIndex = pos;
        position = pos;
        retryCount = 0;
        pauseAudioTrack();
        audioTrack.flush();
    }

    /**
     * 监听Decoder接口
     */
    private class DecoderListenerInner implements DecodeListener {
        @Override
        public void onStart() {
            VaLog.debug(TAG, "DecoderListenerInner onStart");
            // The previous run's queue stays in pcmQueueArray if its onEnd stored it; only the
            // field is replaced.
            pcmQueue = new LinkedBlockingQueue<byte[]>();
            partialIndex = -1;
            isFirstPartial = true;
        }

        @Override
        public void onPartialResult(int id, byte[] audio) {
            try {
                pcmQueue.offer(audio);
                // The first chunk of a run for the playing item copies all of pcmQueue into
                // partialPcmQueue, so earlier chunks are kept: with A and B decoded while the
                // previous item played, chunk C gives A, B, C, and later chunks are offered one by
                // one.
                if (id == playingIndex) {
                    if (partialIndex == id) {
                        partialPcmQueue.offer(audio);
                    } else {
                        partialIndex = id;
                        partialPcmQueue.addAll(pcmQueue);
                    }
                }
                // 如果正在追加audio，直接请求audio进行播放，否则audio不刷新
                if (isAppendingAt(id)) {
                    VaLog.debug(TAG, "onPartialResult::isWrite2AudioTrackAppending true, call write2AudioTrack");
                    // The flag is cleared before posting so the following chunks do not post more
                    // writes; the posted write takes whatever has arrived by the time it runs.
                    isWrite2AudioTrackAppending = false;
                    // Only a run's first chunk allows onPlayStart; a wait in the middle of an item
                    // resumes without reporting.
                    if (isFirstPartial) {
                        handler.post(() -> {
                            VaLog.info(TAG, "post from onPartialResult when isFirstPartial true");
                            write2AudioTrack(id, true);
                        });
                    } else {
                        handler.post(() -> {
                            VaLog.debug(TAG, "post from onPartialResult when isFirstPartial false");
                            write2AudioTrack(id, false);
                        });
                    }
                }
                isFirstPartial = false;
            } catch (ClassCastException | IllegalArgumentException exception) {
                VaLog.error(TAG, "pcmQueue.offer exception:" + exception.getClass());
            }
        }

        @Override
        public void onEnd(int batchId) {
            VaLog.debug(TAG, "decode finish, batchId:{}, content:{}, playingIndex:{}", batchId, getContent(batchId),
                playingIndex);
            // === 存放各位置对应的pcmQueue ===
            pcmQueueArray.append(batchId, pcmQueue);

            // 记录下一次的synthesis的ID
            if (batchId < dataToSpeakArray.length - 1) {
                position = batchId + 1;
            } else if (isLastItem(batchId)) {
                // id到了最后一个，需要从头开始
                position = 0;
            } else {
                VaLog.warn(TAG, "invalid batchId:" + batchId);
            }

            // 缺失播放的id内容没合成，先合成
            if (isWrite2AudioTrackAppending && pcmQueueArray.indexOfKey(playingIndex) < 0) {
                VaLog.info(TAG, "start syn in onEnd, isWrite2AudioTrackAppending true and no pcm now.");
                startSynthesis(playingIndex);
            } else if (pcmQueueArray.indexOfKey(position) < 0) {
                // 下一段尚未合成，开启合成
                VaLog.debug(TAG, "start syn in onEnd, batchId:{}, content:{}", position, getContent(position));
                startSynthesis(position);
            } else {
                // 下一段已有数据，无需合成
                VaLog.info(TAG, "no need start synthesis");
            }

            // 如果正在追加音频, 直接写入AudioTrack进行播放
            if (isAppendingAt(batchId)) {
                VaLog.debug(TAG, "onEnd::isWrite2AudioTrackAppending true, call write2AudioTrack");
                // An item streamed in this run has been written in full, so only its end is
                // reported; an item decoded before it was played is written now.
                boolean isStreamed = partialIndex == batchId;
                handler.post(() -> {
                    VaLog.info(TAG, "post from onEnd");
                    if (isStreamed) {
                        listener.onPlayComplete(batchId, isLastItem(batchId));
                    } else {
                        write2AudioTrack(batchId, false);
                    }
                });
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            VaLog.error(TAG, "DecoderListenerInner onError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
            // Decode errors are reported and stop playback only when position equals playingIndex;
            // otherwise they are only logged.
            if (position == playingIndex) {
                listener.onError(errorCode);
                stopAudioTrackAndSynthesis();
            }
        }
    }

    /**
     * 清除对象
     */
    public void clear() {
        // These null checks let clear run on a player built with no listener and no format.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pcmQueue != null) {
            pcmQueue.clear();
        }
        partialPcmQueue.clear();
        pcmQueueArray.clear();
        playingQueue.clear();
        // Drops all queued and decoded audio but does not stop the track or synthesis; -1000 is
        // reported only when the network is down.
        if (listener != null && !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            listener.onError(-1000);
        }
    }

    /**
     * The TTS engine's audio data for a synthesis run goes to the synthesis, which decodes it.
     */
    @Override
    public void onTtsDataProgress(String ttsId, byte[] data, int length) {
        synthesis.onData(ttsId, data);
    }

    @Override
    public void onTtsDataFinish(String ttsId) {
        synthesis.onFinish(ttsId);
    }

    @Override
    public void onTtsError(int errCode, String errMessage, String traceId) {
        VaLog.warn(TAG, "handle tts onError, playingIndex:" + playingIndex + ", position:" + position
            + ", isWrite2AudioTrackAppending:" + isWrite2AudioTrackAppending);
        // Synthesis stops first, and -1000 reaches the listener only while a write waits and
        // playingIndex equals position.
        synthesis.stop();
        if (isWrite2AudioTrackAppending && playingIndex == position) {
            listener.onError(-1000);
        }
        if (shouldRetry(errMessage)) {
            VaLog.info(TAG, "retry after tts error...");
            retryCount++;
            // A retry synthesizes position again under a new batch id.
            startSynthesis(position);
        }
    }

    private boolean isNeedHandleTheError(String errMessage) {
        try {
            String[] args = errMessage.split(":");
            // The message needs a code and a text: "10000:x" is handled, while a bare "10000" is
            // not.
            if (args.length < 2) {
                return false;
            }
            return TextUtils.equals(args[0], "10000") || TextUtils.equals(args[0], "10002");
        } catch (PatternSyntaxException exception) {
            VaLog.error(TAG, "PatternSyntaxException occurred in isNeedHandleTheError");
            return false;
        }
    }

    private boolean shouldRetry(String errMessage) {
        VaLog.info(TAG, "errorMsg:" + errMessage + ", retryCount:" + retryCount);
        // retryCount is tested before it is incremented, so the values 0 through 20 pass, allowing
        // up to 21 retries until a start, pause, seek or release resets it.
        return NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) && retryCount <= 20
            && isNeedHandleTheError(errMessage);
    }

    /**
     * 对外部监听器包装一层
     */
    private class ReaderPlayerListenerInner implements ReaderPlayerListener {
        ReaderPlayerListener innerListener;

        ReaderPlayerListenerInner(ReaderPlayerListener listener) {
            innerListener = listener;
        }

        @Override
        public void onPrepared() {
            innerListener.onPrepared();
        }

        @Override
        public void onPlayStart(int batchId) {
            VaLog.info(TAG, "onPlayStart::batchId:" + batchId);
            innerListener.onPlayStart(batchId);
        }

        @Override
        public void onSeekTo(int batchId) {
            innerListener.onSeekTo(batchId);
            // The track restarts at once and the write is posted; for an undecoded item isBreak is
            // cleared first, though write2AudioTrack also clears it on entry.
            play();
            handler.post(() -> {
                VaLog.info(TAG, "post from onSeekTo");
                if (pcmQueueArray.indexOfKey(batchId) < 0) {
                    isBreak = false;
                }
                playFrom(batchId);
            });
        }

        @Override
        public void onPause() {
            innerListener.onPause();
        }

        @Override
        public void onResume() {
            innerListener.onResume();
            // The posted write continues at playingIndex from leftover bytes, streamed chunks or
            // the decoded queue.
            handler.post(() -> {
                VaLog.info(TAG, "post from onResume");
                playFrom(playingIndex);
            });
        }

        /**
         * 语速变化回调
         * @param speed 改变后的语速
         */
        @Override
        public void onSpeedChange(float speed) {
            innerListener.onSpeedChange(speed);
        }

        /**
         * 返回第batchId条语音的播放总时长
         * @param batchId 语音数据的序列号
         * @param progress 播放总时长，无效时为-1
         */
        @Override
        public void onDuration(int batchId, int progress) {
            innerListener.onDuration(batchId, progress);
        }

        @Override
        public void onPlayComplete(int playingId, boolean isEnd) {
            VaLog.debug(TAG, "onPlayComplete, isBreak:{}, playingId:{}", isBreak, playingId);
            // A pass cut short by a pause, stop or seek is not reported; only the wrap to item 0
            // is checked.
            if (isBreak) {
                resetPlayingIndex(playingId);
                return;
            }

            // 判断音频数据是否播放结束
            if (partialPcmQueue.isEmpty()) {
                if (isDecodeFinish(playingId)) {
                    // Pending writes for this item are dropped before the next item starts; this
                    // is the only place the outer listener hears onPlayComplete.
                    handler.removeCallbacksAndMessages(null);
                    innerListener.onPlayComplete(playingId, isEnd);
                    // After the last item, playingIndex is left unchanged and resetPlayingIndex
                    // below moves it to 0; otherwise the next item's write is posted.
                    if (playingId < dataToSpeakArray.length - 1) {
                        playingIndex = playingId + 1;
                        handler.post(() -> {
                            VaLog.debug(TAG, "post from onPlayComplete when partial pcm queue is empty");
                            playFrom(playingIndex);
                        });
                    }
                } else {
                    // 一段播完，追段音频
                    isWrite2AudioTrackAppending = true;
                    // A chunk or the end of decoding that came after the checks above saw the flag
                    // still clear and posted nothing, so the write of the chunk, or the end of the
                    // item whose streamed chunks have all been written, is posted here.
                    if (!partialPcmQueue.isEmpty() || isDecodeFinish(playingId)) {
                        isWrite2AudioTrackAppending = false;
                        handler.post(() -> {
                            VaLog.debug(TAG, "post from onPlayComplete when data came before appending");
                            if (partialPcmQueue.isEmpty()) {
                                // Decoding ended and every streamed chunk was written, so the
                                // check runs again on writeThread and takes the finished branch.
                                onPlayComplete(playingId, isEnd);
                            } else {
                                write2AudioTrack(playingIndex, false);
                            }
                        });
                    }
                }
            } else {
                // 回放当前上下文
                handler.post(() -> {
                    VaLog.debug(TAG, "post from onPlayComplete when partial pcm queue is not empty");
                    write2AudioTrack(playingIndex, false);
                });
            }
            // This runs on every path that is not a break, so a finished last item sends the next
            // start back to item 0.
            resetPlayingIndex(playingId);
        }

        @Override
        public void onStop() {
            innerListener.onStop();
        }

        @Override
        public void onError(int errorCode) {
            innerListener.onError(errorCode);
        }
    }

    /**
     * 重新开启播放时，播放ID做兼容性处理，如果全部语音内容播放完成，下次播报时需要从头开始
     *
     * @param playingId 当前播报的ID
     */
    private void resetPlayingIndex(int playingId) {
        if (isLastItem(playingId) && isPlayComplete(playingId)) {
            playingIndex = 0;
        }
    }
}
