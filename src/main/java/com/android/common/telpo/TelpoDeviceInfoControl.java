/*
 * Reports device identity, radio, network, battery, memory, storage, CPU and hardware details
 * through a lazily created singleton. Each public getter calls exactly one native function from
 * the osapi library and returns its value untouched. No state is kept in Java, so every call asks
 * the native side afresh, and units and error values are whatever the native code returns. Slot-
 * and SIM-indexed getters pass the index straight through without range checks.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.IDeviceInfoControl;

public class TelpoDeviceInfoControl implements IDeviceInfoControl {

    private static final String TAG = "TelpoDeviceInfoControl";

    private TelpoDeviceInfoControl() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization makes that
     * thread-safe.
     */
    public static TelpoDeviceInfoControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoDeviceInfoControl INSTANCE = new TelpoDeviceInfoControl();
    }

    static {
        // Loaded when the class initializes, so the native getters are bound before first use.
        System.loadLibrary("osapi");
    }

    @Override
    public String getDeviceModel() {
        return get_device_model();
    }

    @Override
    public String getProductModel(){
        return get_product_model();
    }

    @Override
    public String getSerialNumber() {
        return get_serial_number();
    }

    @Override
    public String getBuildNumber() {
        return get_build_number();
    }

    @Override
    public String getBaseband() {
        return get_base_band();
    }

    /**
     * slot is forwarded as given, and the native function decides which values are valid; getMEID
     * and getIMSI work the same way.
     */
    @Override
    public String getIMEI(int slot){
        return get_imei_by_slot(slot);
    }

    @Override
    public String getMEID(int slot){
        return get_meid_by_slot(slot);
    }

    @Override
    public String getBootloader() {
        return get_bootloader_version();
    }

    @Override
    public String getSecurityOS() {
        return get_security_os_version();
    }

    @Override
    public String getBootWizard() {
        return get_boot_wizard_version();
    }

    @Override
    public String getCurrentNetWorkType() {
        return get_current_network_type();
    }

    /**
     * simType goes unchanged to the native call, as it does in getSimRSRP and getSimRSSINR.
     */
    @Override
    public int getSimSignalStrength(int simType) {
        return get_sim_signal_strength(simType);
    }

    @Override
    public int getSimRSRP(int simType) {
        return get_sim_rsrp(simType);
    }

    @Override
    public int getSimRSSINR(int simType) {
        return get_sim_rssinr(simType);
    }

    /**
     * PCI, coverage level and cell location take no SIM argument, unlike the signal getters above.
     */
    @Override
    public String getSimPCI(){
        return get_sim_pci();
    }

    @Override
    public int getSimSignalCoverageLevel(){
        return get_sim_signal_coverage_level();
    }

    @Override
    public String getSimCellLocationInfo(){
        return get_sim_cell_location_info();
    }

    @Override
    public String getEthernetMac() {
        return get_ethernet_mac();
    }

    @Override
    public String getWifiMac() {
        return get_wifi_mac();
    }

    @Override
    public String getBluetoothMac() {
        return get_bluetooth_mac();
    }

    @Override
    public int getBatteryStatus() {
        return get_battery_status();
    }

    @Override
    public int getBatteryLevel() {
        return get_battery_level();
    }

    @Override
    public int getBatteryVoltage() {
        return get_battery_voltage();
    }

    /**
     * The result is returned as long, so the native side can report values above
     * Integer.MAX_VALUE.
     */
    @Override
    public long getMemorySize() {
        return get_memory_size();
    }

    @Override
    public long getStorageSize() {
        return get_storage_size();
    }

    /**
     * Usage and temperature floats are returned without scaling or clamping.
     */
    @Override
    public float getTotalCpuUsage() {
        return get_total_cpu_usage();
    }

    @Override
    public float getMemoryUsage() {
        return get_memory_usage();
    }

    @Override
    public float getStorageUsage() {
        return get_storage_usage();
    }

    @Override
    public float getCpuTemperature() {
        return get_cpu_temperature();
    }

    @Override
    public String getHardwareFeatures() {
        return get_hardware_features();
    }


    @Override
    public String getUsbDevices() {
        return get_usb_devices();
    }

    /**
     * detail is forwarded unchanged, and any meaning it has is decided by the native function.
     */
    @Override
    public String getScreenInfo(int detail) {
        return get_screen_info(detail);
    }

    @Override
    public String getIMSI(int slot){
        return get_imsi_by_slot(slot);
    }
    @Override
    public String getPartNumber(){
        return get_part_number();
    }

    @Override
    public String getHardwareVersion(){
        return get_hardware_version();
    }

    /**
     * Each declaration must match a JNI symbol in osapi by class, name and signature.
     */
    private native String get_device_model();
    private native String get_base_band();
    private native String get_build_number();
    private native String get_serial_number();
    private native String get_bootloader_version();
    private native String get_security_os_version();
    private native String get_boot_wizard_version();
    private native String get_current_network_type();
    private native int get_sim_signal_strength(int simType);
    private native int get_sim_rsrp(int simType);
    private native int get_sim_rssinr(int simType);
    private native String get_sim_pci();
    private native int get_sim_signal_coverage_level();
    private native String get_sim_cell_location_info();
    private native String get_ethernet_mac();
    private native String get_wifi_mac();
    private native String get_bluetooth_mac();
    private native int get_battery_status();
    private native int get_battery_level();
    private native int get_battery_voltage();
    private native long get_memory_size();
    private native long get_storage_size();
    private native float get_total_cpu_usage();
    private native float get_memory_usage();
    private native float get_storage_usage();
    private native float get_cpu_temperature();
    private native String get_hardware_status();
    private native String get_hardware_features();
    private native String get_usb_devices();
    private native String get_screen_info(int detail);
    private native String get_imei_by_slot(int slot);
    private native String get_meid_by_slot(int slot);
    private native String get_part_number();
    private native String get_hardware_version();
    private native String get_product_model();
    private native String get_imsi_by_slot(int slot);
}
