package com.android.common.osapi.impl;

import java.util.List;
import java.util.Map;

/*
 * some network control interface
 */

public interface INetworkControl {

    /**
     * 查询流量
     *
     * @param dataTrafficType   查询流量类型
     * @param startTimestamp 查询的起始时间戳（毫秒），例如：1731486000000
     * @param endTimestamp   查询的结束时间戳（毫秒）
     * @return
     */
    public long queryTotalDataTraffic(int dataTrafficType, long startTimestamp, long endTimestamp);

    /**
     * 查询指定时间窗下 所有已经安装的 app 的 流量
     *
     * @param dataTrafficType   查询流量类型
     * @param startTimestamp 查询的起始时间戳（毫秒），例如：1731486000000
     * @param endTimestamp   查询的结束时间戳（毫秒）
     * @return
     */
    public Map<String, Long> queryAllAppDataTraffic(int dataTrafficType, long startTimestamp, long endTimestamp);

    /**
     * 设置IP地址黑名单,如果已经设置了IP白名单，则无效，
     *
     * @param list String类型，ip地址集合
     * @return
     */
    public int setIpAddressBlackList(List<String> list);

    /**
     * 获取IP地址黑名单列表
     *
     * @return
     */
    public List<String> getIpAddressBlackList();

    /**
     * 设置IP地址白名单 已经添加了IP白名单 IP黑名单无效
     *
     * @param list String类型， ip地址集合
     * @return
     */
    public int setIpAddressWhiteList(List<String> list);

    /**
     * 获取IP地址白名单列表
     *
     * @return
     */
    public List<String> getIpAddressWhiteList();

     /**
     * 清除IP地址白名单列表
     *
     * @return
     */
    public int clearIpAddressWhiteList();

     /**
     * 清除IP地址黑名单列表
     *
     * @return
     */
    public int clearIpAddressBlackList();

     /**
     * 添加ip基带规则黑名单
     *
     * @param ip ip地址
     * @param port 端口
     * @param protocol 协议
     * @return
     */
     public int addIpRule(String ip,String port,String protocol);

     /**
     * 清除ip基带规则黑名单
     *
     * @return
     */
    public int clearIpRule();
}
