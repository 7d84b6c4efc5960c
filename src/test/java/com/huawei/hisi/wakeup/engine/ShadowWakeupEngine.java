// Stand-in for the device's native wake-up engine (libwakeup_engine_jni, the natives of
// WakeupEngine), which only the device has. A plain engine that lets the code run: it reports to
// the listener that it was given, reports the country models as supported, and enrols from the PCM
// written to it: a round completes once half a second of it carries speech energy, and fails as
// silence after three seconds without (or at the end of its PCM). The commit writes the model and
// the backups of the enrolled phrase and rounds where the params name them.
package com.huawei.hisi.wakeup.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric shadow of WakeupEngine's native methods (the class must be in an instrumented
 * package).
 */
@Implements(WakeupEngine.class)
public class ShadowWakeupEngine {
    /**
     * The version the engine reports for its models.
     */
    public static final String MODEL_VERSION = "standin-1";

    /**
     * Energy (dB of the mean square of the 16-bit samples) from which a buffer counts as speech.
     */
    private static final double SPEECH_DB = 45;

    /**
     * Half a second of 16 kHz 16-bit mono speech completes a round.
     */
    private static final int SPEECH_BYTES = 16000;

    /**
     * Three seconds without enough speech fail it.
     */
    private static final int ROUND_BYTES = 96000;

    private static final AtomicLong HANDLES = new AtomicLong();

    private static final Map<Long, Engine> ENGINES = new ConcurrentHashMap<>();

    /**
     * What a released handle reaches (the audio thread may still end its stream): it hears nothing.
     */
    private static final Engine RELEASED = new Engine();

    @Resetter
    public static void reset() {
        ENGINES.clear();
    }

    @Implementation
    protected static long native_getInstance() {
        long handle = HANDLES.incrementAndGet();
        ENGINES.put(handle, new Engine());
        return handle;
    }

    @Implementation
    protected static int native_setListener(long handle, WakeupEngineListener listener) {
        engine(handle).listener = listener;
        return 0;
    }

    @Implementation
    protected static void native_setParameter(long handle, String params) {
        if (WakeupEngine.END_OF_PCM.equals(params)) {
            engine(handle).endOfPcm();
        }
    }

    @Implementation
    protected static String native_GetParameter(long handle, String parm) {
        return "{\"capability\":\"true\"}";
    }

    @Implementation
    protected static int native_initForRecognition(long handle, WakeupEngineParams params) {
        // Recognition loads the enrolled model.
        boolean loaded = new File(params.wakeupModelFilePathForDsp).isFile();
        int result = loaded ? 0 : WakeupEngine.WakeupEngineErrorCode.E_NRES_FILE_NOT_FOUND;
        engine(handle).listener.onInit(loaded, result);
        return result;
    }

    @Implementation
    protected static int native_initForEnrollment(long handle, WakeupEngineParams params) {
        Engine engine = engine(handle);
        synchronized (engine) {
            engine.params = params;
            engine.rounds.clear();
            engine.newRound();
        }
        engine.listener.onInit(true, 0);
        return 0;
    }

    @Implementation
    protected static int native_startEnrollment(long handle, boolean isLast) {
        Engine engine = engine(handle);
        synchronized (engine) {
            engine.enrolling = true;
        }
        engine.report();
        return 0;
    }

    @Implementation
    protected static int native_startRecognition(long handle) {
        return 0;
    }

    @Implementation
    protected static int native_writePCM(long handle, byte[] data) {
        engine(handle).write(data);
        return 0;
    }

    @Implementation
    protected static void native_cancelEnrollment(long handle) {
        Engine engine = engine(handle);
        synchronized (engine) {
            engine.rounds.clear();
            engine.newRound();
        }
    }

    @Implementation
    protected static int native_commitEnrollment(long handle) {
        Engine engine = engine(handle);
        List<byte[]> rounds;
        synchronized (engine) {
            rounds = new ArrayList<>(engine.rounds);
        }
        WakeupEngineParams params = engine.params;
        boolean committed = false;
        try {
            for (int i = 0; i < rounds.size(); i++) {
                write(params.enrollBackupPath + "enroll_" + (i + 1) + ".pcm", rounds.get(i));
            }
            if (!rounds.isEmpty()) {
                write(params.enrollBackupPath + ModelController.ENROLL_PHRASE,
                    (params.wakeupPhrase + "\n").getBytes(StandardCharsets.UTF_8));
                write(params.wakeupModelFilePathForDsp, (MODEL_VERSION + "\n" + params.wakeupPhrase + "\n"
                    + rounds.size()).getBytes(StandardCharsets.UTF_8));
                committed = true;
            }
        } catch (IOException e) {
            committed = false;
        }
        engine.listener.onCommitEnrollmentComplete(committed);
        return committed ? 0 : -1;
    }

    @Implementation
    protected static void native_cancelRecognition(long handle) {
    }

    @Implementation
    protected static void native_setAsrExecStatus(long handle, boolean status) {
    }

    @Implementation
    protected static void native_release(long handle) {
        ENGINES.remove(handle);
    }

    @Implementation
    protected static String native_getModelInfo(long handle, WakeupEngineParams params) {
        return MODEL_VERSION;
    }

    private static Engine engine(long handle) {
        return ENGINES.getOrDefault(handle, RELEASED);
    }

    private static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /**
     * One engine instance; its state is read and written under its own monitor, and the listener
     * is called outside it (the callers take WakeupEngine's lock).
     */
    private static final class Engine {
        WakeupEngineListener listener;

        WakeupEngineParams params;

        final List<byte[]> rounds = new ArrayList<>();

        /**
         * The PCM of the current round, from the last result on; the PCM may come before the
         * round is started (a file is read at once).
         */
        ByteArrayOutputStream pcm;

        int speechBytes;

        boolean enrolling;

        boolean ended;

        /**
         * The round has its result; the rest of its PCM, up to its end, is not heard.
         */
        boolean done;

        void newRound() {
            pcm = new ByteArrayOutputStream();
            speechBytes = 0;
            enrolling = false;
            ended = false;
            done = false;
        }

        void write(byte[] data) {
            double meanSquare = 0;
            for (int i = 0; i + 1 < data.length; i += 2) {
                int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                meanSquare += (double) sample * sample / (data.length / 2);
            }
            int db = meanSquare < 1 ? 0 : (int) (10 * Math.log10(meanSquare));
            synchronized (this) {
                if (params == null || done) {
                    return;
                }
                pcm.write(data, 0, data.length);
                if (db >= SPEECH_DB) {
                    speechBytes += data.length;
                }
            }
            listener.onEnergyLevel(db);
            report();
        }

        void endOfPcm() {
            synchronized (this) {
                if (done) {
                    newRound();
                    return;
                }
                ended = true;
            }
            report();
        }

        /**
         * Gives the started round its result once the PCM decides it.
         */
        void report() {
            boolean enrolled;
            synchronized (this) {
                enrolled = speechBytes >= SPEECH_BYTES;
                if (!enrolling || !enrolled && !ended && pcm.size() < ROUND_BYTES) {
                    return;
                }
                if (enrolled) {
                    rounds.add(pcm.toByteArray());
                }
                boolean streamEnded = ended;
                newRound();
                done = !streamEnded;
            }
            listener.onEnrollmentComplete(enrolled,
                enrolled ? 0 : WakeupEngine.WakeupEngineErrorCode.E_NWAKEUP_PHRASE_NOT_MATCH, params.wakeupPhrase);
        }
    }
}
