package com.huawei.vassistant.service.api;

import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.ParamsToClock;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.bean.clock.TimerCallParams;
import com.huawei.vassistant.service.bean.clock.TimerItem;
import com.huawei.vassistant.service.impl.clock.ClockConnection;

import java.util.List;
import java.util.Optional;

/**
 * 闹钟服务提供的接口
 */
public interface ClockService {
    void init();

    void destroy();

    /**
     * 增加闹钟
     *
     * @param payload 新增闹钟所需的参数
     * @return 增加成功的闹钟
     */
    List<AlarmItem> addAlarm(AlarmPayload payload);

    /**
     * 关闭响铃的闹钟
     *
     * @return 操作的状态信息，成功/失败
     */
    ResultFromClock disableAlarmRing();

    /**
     * 延迟响铃的闹钟
     *
     * @return 操作的状态信息，成功/失败
     */
    ResultFromClock delayAlarmRing();

    /**
     * 关闭闹钟
     *
     * @param ids 需要关闭的闹钟id列表
     * @return 关闭的闹钟
     */
    List<AlarmItem> disableAlarm(List<Long> ids);

    /**
     * 开启闹钟
     * @param id 需要开启的闹钟id
     * @return 开启的闹钟
     */
    List<AlarmItem> enableAlarm(long id);

    /**
     * Batch form of enableAlarm(long). It takes the same id list shape as disableAlarm and
     * deleteAlarm.
     */
    List<AlarmItem> enableAlarm(List<Long> ids);

    /**
     * 删除闹钟
     * @param ids 需要删除的闹钟id列表
     * @return 删除结果
     */
    int deleteAlarm(List<Long> ids);

    /**
     * 查询闹钟
     *
     * @param payload 要查询的闹钟的时间日期等信息
     * @return 查询到的闹钟
     */
    List<AlarmItem> queryAlarm(AlarmPayload payload);


    /**
     * 查询闹钟
     *
     * @param payload 要查询的闹钟的时间日期等信息
     * @param isOper 是否含有操作
     * @return 查询到的闹钟
     */
    List<AlarmItem> queryAlarm(AlarmPayload payload, boolean isOper);

    /**
     * 查询闹钟
     *
     * @param payload 要查询的闹钟的id
     * @return 查询到的闹钟
     */
    List<AlarmItem> queryAlarm(ParamsToClock payload);

    /**
     * 查询闹钟
     * @param ids 要查询的闹钟的id
     * @return 查询到的闹钟
     */
    List<AlarmItem> queryAlarm(List<Long> ids);

    /**
     * 下个闹钟
     *
     * @param payload 要查询的下个闹钟的时间
     * @return 查询到的下个闹钟
     */
    List<AlarmItem> queryNextAlarm(AlarmPayload payload);

    /**
     * 查询闹钟，用于添加时重复闹钟
     *
     * @param payload 要查询的下个闹钟的时间
     * @return 查询到的下个闹钟
     */
    List<AlarmItem> queryAlarmForAdd(AlarmPayload payload);

    /**
     * 是否有闹钟在响
     *
     * @return 有闹钟在响则为true
     */
    boolean isAlarmRinging();

    /**
     * 查询在响的闹钟，返回参数中含id
     *
     * @return 在响闹钟的状态
     */
    ResultFromClock queryRingAlarm();

    /**
     * 创建默认的计时器with默认参数
     *
     * @param params 创建计时器的参数
     * @return 创建的默认计时器
     */
    Optional<TimerItem> createTimer(TimerCallParams params);

    /**
     * 查询计时器
     *
     * @return 查询到的计时器
     */
    Optional<TimerItem> queryTimer();

    /**
     * 暂停计时器
     *
     * @return 暂停的计时器
     */
    Optional<TimerItem> pauseTimer();

    /**
     * 继续计时器
     *
     * @return 继续的计时器
     */
    Optional<TimerItem> resumeTimer();

    /**
     * 重置计时器
     *
     * @return 重置的计时器
     */
    Optional<TimerItem> resetTimer();

    /**
     * 重启重置的计时器
     *
     * @param params 用于重置计时器的参数
     * @return 重启的计时器
     */
    Optional<TimerItem> restartTimer(TimerCallParams params);

    /**
     * The async variants return nothing. A caller that needs the changed AlarmItem must use
     * enableAlarm or disableAlarm instead.
     */
    void enableAlarmAsync(long id);
    void disableAlarmAsync(long id);

    /**
     * Lets a caller check the clock connection before making requests.
     */
    boolean isConnected();

    /**
     * The listener type is nested in ClockConnection, which ties this interface to that class.
     */
    void setClockChangeListener(ClockConnection.ClockChangeListener clockChangeListener);
}
