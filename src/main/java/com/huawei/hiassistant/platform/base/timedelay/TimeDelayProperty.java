/*
 * Defines the enum keys used to record and report latency: time kinds, network protocols and
 * request events, session identifications, and segment names. Each constant carries a name string,
 * and most also carry a report name. TimeDelayHandle compares these strings, and TimeDelayInfo
 * uses them as keys in the report map and the debug-log JSON. This makes the strings part of the
 * report format.
 */
package com.huawei.hiassistant.platform.base.timedelay;

/**
 * TimeDelay property
 */
public class TimeDelayProperty {
    /**
     * TimeDelayHandle compares START and END by these name strings; DURATION is the value read
     * when the reports are built.
     */
    enum Time {
        /**
         * start time
         */
        START("startTime"),
        /**
         * end time
         */
        END("endTime"),
        /**
         * duration time
         */
        DURATION("duration");

        /**
         * name
         */
        public final String name;

        /**
         * The name is fixed when the constant is created and is public and final, so it cannot
         * change at run time.
         */
        Time(String name) {
            this.name = name;
        }

        /**
         * getName
         *
         * @return name
         */
        public String getName() {
            return name;
        }
    }

    /**
     * UNUSED uses the text "null" for both its name and its report name, so it can be told apart
     * from QUIC and HTTP in the reported text.
     */
    enum Protocol {
        /**
         * unused protocol
         */
        UNUSED("null", "null"),
        /**
         * quic
         */
        QUIC("quic", "quic"),
        /**
         * http
         */
        HTTP("http", "http");

        /**
         * name
         */
        public final String name;

        /**
         * report name
         */
        public final String reportName;

        /**
         * For every constant here the name and report name are the same text.
         */
        Protocol(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        /**
         * getName
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * getReportName
         *
         * @return reportName
         */
        public String getReportName() {
            return reportName;
        }
    }

    /**
     * TimeDelayInfo.generateNetport reads the protocol for each of these three events to build the
     * netProt report field.
     */
    enum EventName {
        /**
         * token
         */
        TOKEN("generateToken", "generateToken"),
        /**
         * event
         */
        EVENT("updateEvent", "updateEvent"),
        /**
         * speechRecognize
         */
        SPEECHRECOGNIZE("speechRecognize", "speechRecognize");

        /**
         * name
         */
        public final String name;

        /**
         * report name
         */
        public final String reportName;

        /**
         * The two strings are stored separately, so a report name could differ from the name even
         * though they match for every constant here.
         */
        EventName(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        /**
         * getName
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * getReportName
         *
         * @return reportName
         */
        public String getReportName() {
            return reportName;
        }
    }

    /**
     * The report name is the key used in the report map, so "app", "session" and "interaction" are
     * sent in place of the longer names; NETPORT's key is filled from the protocol summary, not
     * the session.
     */
    enum Identification {
        /**
         * appId
         */
        APPID("appId", "app"),
        /**
         * sessionId
         */
        SESSIONID("sessionId", "session"),
        /**
         * interationId
         */
        INTERACTIONID("interactionId", "interaction"),
        /**
         * translocationId
         */
        TRANSLOCATIONID("translocationId", "translocationId"),
        /**
         * recognizer
         */
        RECOGNIZER("recognizer", "recognizer"),
        /**
         * intentionId
         */
        INTENTIONID("intentionId", "intention"),
        /**
         * deviceType
         */
        DEVICETYPE("deviceType", "deviceType"),
        /**
         * netPort
         */
        NETPORT("netProt", "netProt");

        /**
         * name
         */
        public final String name;

        /**
         * report name
         */
        public final String reportName;

        /**
         * The report names must stay equal to the literal keys TimeDelayInfo's debug logs look up,
         * or those log fields print null.
         */
        Identification(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        /**
         * getName
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * getReportName
         *
         * @return reportName
         */
        public String getReportName() {
            return reportName;
        }
    }

    /**
     * NAME name
     */
    enum Name {
        /**
         * T101: 接入组件ASR，从输入触发开始到开始发送音频数据。
         */
        T101("T101"),
        /**
         * T102：接入组件ASR，从开始发送音频到发送音频结束的时长。
         */
        T102("T102"),
        /**
         * T103：接入NLU， 从拿到识别结果到把结果更新给NLU的时长
         */
        T103("T103"),
        /**
         * T104：接入NLU， 从把识别结果更新给NLU到返回NLUResult的时长
         */
        T104("T104"),
        /**
         * T201：接入组件NLU，从获取到识别结果开始计时，到更新数据请求发送
         */
        T201("T201"),
        /**
         * T202：接入组件NLU，从拿到识别结果开始计时，到出结果的时间
         */
        T202("T202"),
        /**
         * T203：	tts播放，从输入触发开始计时到，ttsplay播放成功。
         */
        T203("T203"),
        /**
         * T210: NLU内部的NLU计算时长
         */
        T210("T210"),
        /**
         * T301：语音技能，本地技能从开始分发到出结果，包含了厂商组件执行本地技能的时间。
         */
        T301("T301"),
        /**
         * T302：语音技能，在线技能从申请到发送请求到得到结果
         */
        T302("T302"),
        /**
         * T310：	语音技能，出技能结果的时间
         */
        T310("T310"),
        /**
         * T401：云端到端耗时
         */
        T401("T401"),
        /**
         * T402：asr分片上传到云端时长
         */
        T402("T402"),
        /**
         * T403：nlu上传到云端的时长
         */
        T403("T403"),
        /**
         * T404：TTs上传到云端的时长
         */
        T404("T404"),
        /**
         * T410：ASR到NLU的时长
         */
        T410("T410"),
        /**
         * T411：NLU到TTs的时长
         */
        T411("T411"),
        /**
         * T901：拿到串行Asr结果，到串行NLU结果的的时长
         */
        T901("T901"),
        /**
         * T902：拿串行Asr结果的本地的的时长
         */
        T902("T902"),
        /**
         * T001-1：（从唤醒词触发到拿到音频结果）
         */
        T00101("T001-1"),
        /**
         * T001-2：（拿到音频开始到进入识别的时间）
         */
        T00102("T001-2"),
        /**
         * T001-3：（开始识别到识别结束）
         */
        T00103("T001-3"),
        /**
         * T001-4：（识别结束到开始更新NLU的时间）
         */
        T00104("T001-4"),
        /**
         * T002：（开始更新NLU到NLU返回结果）
         */
        T002("T002"),
        /**
         * T003：（拿到NLU结果开始发送在线请求到技能收到离线结果）
         */
        T003("T003"),
        /**
         * T004：（技能到NLU返回结果）
         */
        T004("T004"),
        /**
         * T005：（从NLU返回结果到TTS收到TTS文本开始合成）
         */
        T005("T005"),
        /**
         * T006：（从TTS收到文本开始合成到TTS开始音频播放）
         */
        T006("T006"),
        /**
         * T007：（TTS开始播放,到TTS播放完成）
         */
        T007("T007");
        /**
         * name
         */
        public final String name;

        /**
         * The name string is both the report key and the value TimeDelayHandle switches on, so
         * changing "T104" or "T103" sends that segment to the switch's default branch instead.
         */
        Name(String name) {
            this.name = name;
        }

        /**
         * getName
         *
         * @return name
         */
        public String getName() {
            // For T00101 to T00104 this returns the hyphenated form, such as "T001-1", because a
            // hyphen cannot appear in a Java identifier.
            return name;
        }
    }
}
