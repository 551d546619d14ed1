/*
 * Hands out the vendor implementation behind each MDM control interface. Every getter delegates to
 * the static getInstance() of the matching Telpo class. Which object comes back, and whether
 * callers share it, is decided in that class and not here. Callers see only the interface types,
 * so they depend on the interface methods alone.
 */
package com.android.common.osapi;

import android.content.Context;

import com.android.common.osapi.impl.IAdminControl;
import com.android.common.osapi.impl.IApplicationControl;
import com.android.common.osapi.impl.ICommonControl;
import com.android.common.osapi.impl.IDeviceInfoControl;
import com.android.common.osapi.impl.IDisplayControl;
import com.android.common.osapi.impl.IFinanceControl;
import com.android.common.osapi.impl.IMiscControl;
import com.android.common.osapi.impl.INetworkControl;
import com.android.common.osapi.impl.ISelfCheckControl;
import com.android.common.osapi.impl.ISystemControl;
import com.android.common.telpo.TelpoAdminControl;
import com.android.common.telpo.TelpoApplicationControl;
import com.android.common.telpo.TelpoCommonControl;
import com.android.common.telpo.TelpoDeviceInfoControl;
import com.android.common.telpo.TelpoDisplayControl;
import com.android.common.telpo.TelpoFinanceControl;
import com.android.common.telpo.TelpoMiscControl;
import com.android.common.telpo.TelpoNetworkControl;
import com.android.common.telpo.TelpoSelfCheckControl;
import com.android.common.telpo.TelpoSystemControl;

/**
 异构系统提供给MDM的接口类
 **/
public class OSApi {

    private final Context mContext;

    /**
     * Stores the context as given, with no null check.
     */
    public OSApi(Context context) {
        mContext = context;
    }

    /**
     * 获取一个system的实现对象
     *
     * @return system对象
     */
    public  ISystemControl getSystemControl() {
        // Each getter is fixed to one Telpo class, so moving to another vendor means changing
        // every getter in this class.
        return TelpoSystemControl.getInstance();
    }

    /**
     * 获取一个application的实现对象
     *
     * @return application对象
     */
    public IApplicationControl getApplicationControl() {
        return TelpoApplicationControl.getInstance();
    }

    /**
     * 获取一个 deviceInfo 的实现对象
     *
     * @return deviceInfo 对象
     */
    public IDeviceInfoControl getDeviceInfoControl() {
        return TelpoDeviceInfoControl.getInstance();
    }

    /**
     * 获取一个 displayControl 的实现对象
     *
     * @return displayControl 对象
     */
    public IDisplayControl getDisplayControl() {
        return TelpoDisplayControl.getInstance();
    }

    /**
     * 获取一个 network 的实现对象
     *
     * @return network 对象
     */
    public INetworkControl getNetworkControl() {
        return TelpoNetworkControl.getInstance();
    }

    /**
     * 获取一个供应商自己定制的接口类
     *
     * @return misc
     */
    public IMiscControl getMiscControl() {
        // Per their Javadoc, misc and finance return vendor-defined interfaces, unlike the
        // standard system, application and network controls above.
        return TelpoMiscControl.getInstance();
    }

    /**
     * 获取一个供应商自己定制的接口类
     *
     * @return finance
     */
    public IFinanceControl getFinanceControl() {
        return TelpoFinanceControl.getInstance();
    }

    /**
     * 获取一个供应商自己定制的公共接口类
     *
     * @return common
     */
    public ICommonControl getCommonControl() {
        // Common control is a third vendor-defined interface, kept separate from misc and finance,
        // though all three come from Telpo classes.
        return TelpoCommonControl.getInstance();
    }

    /**
     * 获取一个adminControl的实现对象
     *
     * @return adminControl对象
     */
    public IAdminControl getAdminControl() {
        return TelpoAdminControl.getInstance();
    }

    /**
     * 获取一个自检测试的实现对象
     *
     * @return 自检测试对象
     */
    public synchronized ISelfCheckControl getSelfCheckControl() {
        // This is the only synchronized getter. It locks this OSApi instance, so concurrent calls
        // to it on one OSApi run one at a time. The other getters, and other OSApi instances, are
        // not covered by that lock.
        return TelpoSelfCheckControl.getInstance();
    }
}
