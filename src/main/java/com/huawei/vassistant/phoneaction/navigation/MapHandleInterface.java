package com.huawei.vassistant.phoneaction.navigation;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;

import java.util.List;

/**
 * 地图Native能力协议
 */
public interface MapHandleInterface {
    /**
     * 初始化Handle
     */
    void init();

    /**
     * 销毁Handle
     */
    void destroy();

    /**
     * 发起路径规划，目的地地址是具体的poi信息，并找到最佳导航路线
     *
     * @param orignPoiInfo      起点信息
     * @param destinationPoiInfo 目的地信息
     * @param poiList poi列表
     * @param poirListIndex 起点poi在列表中的位置
     */
    void startNavi(PoiInfoBean orignPoiInfo, PoiInfoBean destinationPoiInfo, List<PoiInfoBean> poiList, String poirListIndex);

    /**
     * 出行方式查询
     *
     * @param poiInfo 出行地址信息
     * @param travel  出行方式
     * @param type    0路径搜索 1路径规划
     */
    void transpotationQuery(String poiInfo, String travel, int type);

    /**
     * 路况查询
     *
     * @param type 路况类型， 0查询当前位置 1 查询目的地
     */
    void routeQuery(PoiInfoBean originPoi, PoiInfoBean destinationPoi, String assistantKey, int type);

    /**
     * 路线查看
     *
     * @param preferenceType 0表示可以查看两个及以上路线，1表示可以查看三个及以上路线
     */
    void preferenceUpdate(int preferenceType);

    /**
     * 路线播报
     */
    void navigationRoadInfoQuery();

    /**
     * 查询目的地
     *
     * @param address  查询的地址或者取经纬度
     * @param loactype 地址获取类型 0地址获取 1 经纬度获取
     */
    void locationQuery(String address, String loactype);

    /**
     * 沿路查询信息，比如地铁站，停车场，加油站，服务区，收费站， 景点，川菜馆。。。
     */
    void alongWayQuery(int type);

    /**
     * 前面多远查询
     *
     * @param type 0路口，1卡口，2摄像头
     */
    void howFarQuery(int type);

    /**
     * XX地时间多久
     *
     * @param type 0路口，1卡口，2摄像头，3路口
     */
    void howLongQuery(int type);

    /**
     * 重定向查询
     */
    void redirectQuery(RedirectQueryBean redirectQueryBean);

    /**
     * 导航提示音播放/播报支持插入 播放导航提示音
     *
     * @param type :0打开导航提示音，1关闭导航提示音
     */
    void volumeMute(int type);

    /**
     * 路线查看
     *
     * @param type :0全览，1在线 2退出
     */
    void operateFullRoute(int type);

    /**
     * 播报状态调节
     */
    void operateBroadCastMode(int type);

    /**
     * 雷达播报开关
     */
    void operateRadarDetector(int type);

    /**
     * 拓展路况
     */
    void operateTrafficStatus(int type);

    /**
     * 音量调节
     */
    void operateVolumeAdjust(int type);

    /**
     * 预响应
     */
    boolean preResponse(PreResponseBean preResponseBean);

    /**
     * 调整地图大小
     */
    void operateMapZoom(int type);

    /**
     * 退出导航
     */
    void exitNavigation();

    /**
     * 设置勿扰守护模式下的排队播报接口能力
     */
    void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack executeTtsCallBack);
}
