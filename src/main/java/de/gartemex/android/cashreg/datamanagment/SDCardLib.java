/*
 * Picks the directory path under which backup and journal files are written, and checks that a
 * path has free space. On KitKat and newer, GetSaveSDCardPath, GetSDCardPath and
 * GetExternalSDCardPath index the array from getExternalFilesDirs with the storage location set in
 * GeneralSysPGM, falling back to the primary external storage. On older releases they walk a chain
 * of TSE, hardware-model and fixed mount-point checks read from the GeneralSysPGM and ModelSupport
 * singletons. SDisInsert and SDHasEnoughFreeMem query the file system through StatFs, both inside
 * these lookups and for callers once a path is chosen. The context given at construction is the
 * only state an instance holds.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SDCardLib {

    /**
     * Context used for getExternalFilesDirs in the KitKat branches and in GetITGSDPath;
     * GetSDCardPath() and GetITGSDPath() return null when it is null.
     */
    private Context AppContext;

    /**
     * Takes the context from MainActivity, so lookups depend on whatever that returns when the
     * instance is built.
     */
    public SDCardLib(){
        this.AppContext = MainActivity.getMainContext();
    }

    /**
     * Binds lookups to the given context instead of the main activity's.
     */
    public SDCardLib(Context NewContext){
        this.AppContext = NewContext;
    }

    /**
     * Returns the storage path to save into, or null when the fallback storage is not mounted or
     * reports no free blocks. On KitKat and newer the result comes solely from the configured
     * storage index. The rest is reached only on older releases, where a TSE connected without
     * LAN, or debug mode, forces the primary external storage; otherwise VR7000 and VR200 models
     * try their fixed card mounts before that same fallback.
     */
    public String GetSaveSDCardPath(){
        String SDCardPath;

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            int _storage = GeneralSysPGM.getInstance().GetStorageLocation();
            File[] extMounts = this.AppContext.getExternalFilesDirs(null);

            // Location 0, an index past the end, or a null entry (a volume that is not available)
            // all fall back to the primary external storage. Example: location 1 with two non-null
            // entries gives extMounts[1]'s path; location 2 with two entries gives the primary
            // storage path.
            if (_storage >= extMounts.length || _storage == 0 || extMounts[_storage] == null) {
                SDCardPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                SDCardPath = extMounts[GeneralSysPGM.getInstance().GetStorageLocation()].getPath();
            }


            LogCat.LogInfo("GetSaveSDCardPath" + SDCardPath);
            return SDCardPath;
        }

        // Evaluates as (TSE connected and not a LAN TSE) or debug mode, because && binds tighter
        // than ||, so debug mode alone is enough to select the primary storage.
        if(GeneralSysPGM.getInstance().IsTSEConnected() && !GeneralSysPGM.getInstance().UseLanTSE() || DevDefine.IsInDebugMode){
            // Suche im Internen Speicher
            File SDCardFile = Environment.getExternalStorageDirectory();
            String state = android.os.Environment.getExternalStorageState();
            // compareTo returns 0 only for an equal string, so any state other than mounted yields
            // null.
            if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
                return null;
            }
            // A mounted volume with no available blocks still yields null here.
            if(SDisInsert(SDCardFile.toString())) {
                return SDCardFile.toString();
            }
            return null;
        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            File extPath = GetITGSDPath();
            if(extPath != null){
                LogCat.LogInfo("ExternalPath" + extPath.getPath());
                return extPath.getPath();
            }
        }
        if(!ModelSupport.getInstance().IsCasioHardware()) {

            // rest für Hardware Schalter wenn die anderen Möglichkeiten nicht greifen
            if (new File("/storage/extSdCard/").exists()) {
                SDCardPath = "/storage/extSdCard/";
                LogCat.LogInfo("Sd Cardext Path" + SDCardPath);
            } else if (new File("/storage/sdcard1/").exists()) {
                SDCardPath = "/storage/sdcard1/";
                LogCat.LogInfo("Sd Card1 Path" + SDCardPath);
            } else if (new File("/storage/usbcard1/").exists()) {
                SDCardPath = "/storage/usbcard1/";
                LogCat.LogInfo("USB Path" + SDCardPath);
            } else if (new File("/storage/extsd/").exists()) {
                SDCardPath = "/storage/extsd/";
                LogCat.LogInfo("SD Extrnal Path" + SDCardPath);
            }
        }

        // VR7000 models prefer sdcard2 over sdcard1; each is accepted only when StatFs reports
        // free blocks.
        if(ModelSupport.getInstance().IsVR7000Hardware()) {
            SDCardPath = "/storage/sdcard2";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR200Hardware()){
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        // Suche im Internen Speicher

        File SDCardFile = Environment.getExternalStorageDirectory();
        String state = android.os.Environment.getExternalStorageState();

        LogCat.LogInfo("ExternalPath" + Environment.getExternalStorageDirectory().getAbsolutePath());
        // The last fallback is the primary external storage, accepted only when it is mounted and
        // has free blocks; otherwise the caller gets null.
        if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
            return null;
        }

        if(SDisInsert(SDCardFile.toString())) {
            return SDCardFile.toString();
        }
        return null;
    }



        /**
         * Same resolution as GetSaveSDCardPath, but returns null at once without a context and
         * does not log the KitKat result. SaveTSEReport turns a null result into ERR_SD_CARD.
         */
        public String GetSDCardPath(){
        if(this.AppContext == null){
            return null;
        }

        String SDCardPath;

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            int _storage = GeneralSysPGM.getInstance().GetStorageLocation();
            File[] extMounts = this.AppContext.getExternalFilesDirs(null);

            // Same index rule as above: location 0, an out-of-range index or an unavailable volume
            // selects the primary external storage.
            if (_storage >= extMounts.length || _storage == 0 || extMounts[_storage] == null) {
                SDCardPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                SDCardPath = extMounts[GeneralSysPGM.getInstance().GetStorageLocation()].getPath();
            }
            return SDCardPath;
        }

        // Same precedence as above: debug mode on its own selects the primary storage.
        if(GeneralSysPGM.getInstance().IsTSEConnected() && !GeneralSysPGM.getInstance().UseLanTSE() || DevDefine.IsInDebugMode){
            // Suche im Internen Speicher
            File SDCardFile = Environment.getExternalStorageDirectory();
            String state = android.os.Environment.getExternalStorageState();
            if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
                return null;
            }
            if(SDisInsert(SDCardFile.toString())) {
                return SDCardFile.toString();
            }
            return null;
        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            File extPath = GetITGSDPath();
            if(extPath != null){
                LogCat.LogInfo("ExternalPath" + extPath.getPath());
                return extPath.getPath();
            }
        }
        if(!ModelSupport.getInstance().IsCasioHardware()) {

            // rest für Hardware Schalter wenn die anderen Möglichkeiten nicht greifen
            if (new File("/storage/extSdCard/").exists()) {
                SDCardPath = "/storage/extSdCard/";
                LogCat.LogInfo("Sd Cardext Path" + SDCardPath);
            } else if (new File("/storage/sdcard1/").exists()) {
                SDCardPath = "/storage/sdcard1/";
                LogCat.LogInfo("Sd Card1 Path" + SDCardPath);
            } else if (new File("/storage/usbcard1/").exists()) {
                SDCardPath = "/storage/usbcard1/";
                LogCat.LogInfo("USB Path" + SDCardPath);
            } else if (new File("/storage/extsd/").exists()) {
                SDCardPath = "/storage/extsd/";
                LogCat.LogInfo("SD Extrnal Path" + SDCardPath);
            }
        }

        if(ModelSupport.getInstance().IsVR7000Hardware()) {
            SDCardPath = "/storage/sdcard2";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR200Hardware()){
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }


        File SDCardFile = Environment.getExternalStorageDirectory();
        String state = android.os.Environment.getExternalStorageState();

        LogCat.LogInfo("ExternalPath" + Environment.getExternalStorageDirectory().getAbsolutePath());
        // An unmounted or full primary storage gives null.
        if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
            return null;
        }

        if(SDisInsert(SDCardFile.toString())) {
            return SDCardFile.toString();
        }
        return null;
    }

    /**
     * Works like GetSDCardPath but has no null-context guard and no TSE/debug shortcut, so on
     * older releases a connected TSE does not force the primary storage. On KitKat and newer it
     * logs the chosen path.
     */
    public String GetExternalSDCardPath(){
        String SDCardPath = new String();

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            int _storage = GeneralSysPGM.getInstance().GetStorageLocation();
            File[] extMounts = this.AppContext.getExternalFilesDirs(null);

            if (_storage >= extMounts.length || _storage == 0 || extMounts[_storage] == null) {
                SDCardPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                SDCardPath = extMounts[GeneralSysPGM.getInstance().GetStorageLocation()].getPath();
            }
            LogCat.LogInfo("GetExternalSDCardPath" + SDCardPath);
            return SDCardPath;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            File extPath = GetITGSDPath();
            if(extPath != null){
                LogCat.LogInfo("ExternalPath" + extPath.getPath());
                return extPath.getPath();
            }
        }
        if(!ModelSupport.getInstance().IsCasioHardware()) {
            //rest für Hardware Schalter wenn die anderen Möglichkeiten nicht greifen

            if (new File("/storage/extSdCard/").exists()) {
                SDCardPath = "/storage/extSdCard/";
                LogCat.LogInfo("Sd Cardext Path" + SDCardPath);
            } else if (new File("/storage/sdcard1/").exists()) {
                SDCardPath = "/storage/sdcard1/";
                LogCat.LogInfo("Sd Card1 Path" + SDCardPath);
            } else if (new File("/storage/usbcard1/").exists()) {
                SDCardPath = "/storage/usbcard1/";
                LogCat.LogInfo("USB Path" + SDCardPath);
            } else if (new File("/storage/extsd/").exists()) {
                SDCardPath = "/storage/extsd/";
                LogCat.LogInfo("SD Extrnal Path" + SDCardPath);
            }

        }

        if(ModelSupport.getInstance().IsVR7000Hardware()) {
            SDCardPath = "/storage/sdcard2";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR200Hardware()){
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        File SDCardFile = Environment.getExternalStorageDirectory();
        String state = android.os.Environment.getExternalStorageState();

        if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
            return null;
        }
        if(SDisInsert(SDCardFile.toString())) {
            return SDCardFile.toString();
        }
        return null;
    }

    /**
     * Uses the given context instead of the stored one for the KitKat lookup. Unlike the other
     * lookups it has no GetITGSDPath step.
     */
    public String GetSDCardPath(Context MyContext){
        String SDCardPath = new String();

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            int _storage = GeneralSysPGM.getInstance().GetStorageLocation();
            File[] extMounts = MyContext.getExternalFilesDirs(null);

            if (_storage >= extMounts.length || _storage == 0 || extMounts[_storage] == null) {
                SDCardPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                SDCardPath = extMounts[GeneralSysPGM.getInstance().GetStorageLocation()].getPath();
            }
            return SDCardPath;
        }

        if(GeneralSysPGM.getInstance().IsTSEConnected() && !GeneralSysPGM.getInstance().UseLanTSE() || DevDefine.IsInDebugMode){
            // Suche im Internen Speicher
            File SDCardFile = Environment.getExternalStorageDirectory();
            String state = android.os.Environment.getExternalStorageState();
            if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
                return null;
            }
            if(SDisInsert(SDCardFile.toString())) {
                return SDCardFile.toString();
            }
            return null;
        }

        if(!ModelSupport.getInstance().IsCasioHardware()) {
            //rest für Hardware Schalter wenn die anderen Möglichkeiten nicht greifen

            if (new File("/storage/extSdCard/").exists()) {
                SDCardPath = "/storage/extSdCard/";
                LogCat.LogInfo("Sd Cardext Path" + SDCardPath);
            } else if (new File("/storage/sdcard1/").exists()) {
                SDCardPath = "/storage/sdcard1/";
                LogCat.LogInfo("Sd Card1 Path" + SDCardPath);
            } else if (new File("/storage/usbcard1/").exists()) {
                SDCardPath = "/storage/usbcard1/";
                LogCat.LogInfo("USB Path" + SDCardPath);
            } else if (new File("/storage/extsd/").exists()) {
                SDCardPath = "/storage/extsd/";
                LogCat.LogInfo("SD Extrnal Path" + SDCardPath);
            }

        }

        if(ModelSupport.getInstance().IsVR7000Hardware()) {
            SDCardPath = "/storage/sdcard2";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR200Hardware()){
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        File SDCardFile = Environment.getExternalStorageDirectory();
        String state = android.os.Environment.getExternalStorageState();

        if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
            return null;
        }
        if(SDisInsert(SDCardFile.toString())) {
            return SDCardFile.toString();
        }
        return null;
    }

    /**
     * Compares free space in roughly mebibytes. Available blocks and block size are each divided
     * by 1024 before they are multiplied, and the product must exceed Size strictly. Example:
     * 2,097,152 free blocks of 4096 bytes give 2048 * 4 = 8192 > 10, so the result is true.
     * Integer division truncates, so fewer than 1024 free blocks, or blocks under 1024 bytes, give
     * 0 and the check fails.
     */
    public boolean SDHasEnoughFreeMem(String Path, int Size){
        boolean Result;

        StatFs stat = new StatFs(Path);

        Result = (stat.getAvailableBlocks()/1024) * (stat.getBlockSize()/1024) > Size;

        return Result;
    }

    /**
     * Treats a path as inserted media when StatFs reports at least one available block, so a full
     * volume counts as not inserted. StatFs throws IllegalArgumentException when it cannot stat
     * the path, so a missing mount point raises an exception instead of returning false.
     */
    public boolean SDisInsert(String Path){
        StatFs stat = new StatFs(Path);

        return stat.getAvailableBlocks() > 0;
    }

    /**
     * Returns the app-specific directory on the second storage volume, which is index 1 of
     * getExternalFilesDirs. Returns null when there is no context, only one volume, or that volume
     * is unavailable. Example: [internal, null] gives null, and [internal, card] gives the card
     * directory.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public File GetITGSDPath() {
        //Test ob externe SD karte vorhanden ist
        if(this.AppContext != null) {
            File[] extMounts = this.AppContext.getExternalFilesDirs(null);
            if (extMounts.length < 2) {
                return null;
            }
            File removalpath = extMounts[1];
            if (removalpath == null) {
                return null;
            }
            return removalpath;
        }else{
            return null;
        }
    }

    /**
     * Picks a path for scheduled saves that falls back to the data directory rather than null. On
     * Tiramisu and newer it first logs the storage-manager permission, every app directory and the
     * storage state. On KitKat and newer it then takes the last entry of getExternalFilesDirs, so
     * a removable card listed after internal storage wins.
     */
    public String GetSchedulerSDCardPath(){
        String SDCardPath = new String();

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            LogCat.LogDebug("isStoragemanager " + Environment.isExternalStorageManager());
            // This listing uses the activity from MainActivity rather than AppContext and only
            // feeds the log.
            File[] extMounts = ContextCompat.getExternalFilesDirs(MainActivity.GetActivity(), null);
            for (File dir : extMounts) {
                LogCat.LogInfo("GetAllSDCardPath " + dir);
            }

            String extStorageState = Environment.getExternalStorageState();
            LogCat.LogInfo("extStorageState " + extStorageState);
        }


        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {

            File[] extMounts = this.AppContext.getExternalFilesDirs(null);
            File lastMount = extMounts[extMounts.length-1];
            // A null last entry (an unavailable volume) falls back to the primary external
            // storage. Example: [internal, card] yields the card's directory; [internal] yields
            // the internal one.
            SDCardPath = (lastMount != null ? lastMount : Environment.getExternalStorageDirectory()).getPath();
            LogCat.LogInfo("GetSaveSDCardPath " + SDCardPath);
            for (File dir : extMounts) {
                LogCat.LogInfo("GetAllSDCardPath " + dir);
            }
            return SDCardPath;
        }



        // This check ignores the LAN TSE and debug settings, and an unmounted or full primary
        // storage yields the data directory.
        if(GeneralSysPGM.getInstance().IsTSEConnected()){
            // Suche im Internen Speicher
            File SDCardFile = Environment.getExternalStorageDirectory();
            String state = android.os.Environment.getExternalStorageState();
            if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
                return Environment.getDataDirectory().toString();
            }
            if(SDisInsert(SDCardFile.toString())) {
                return SDCardFile.toString();
            }
            return Environment.getDataDirectory().toString();
        }

        // Here the first existing fixed mount point is returned directly, probed in the order
        // extSdCard, sdcard1, usbcard1, extsd, before the VR7000 and VR200 checks.
        if(!ModelSupport.getInstance().IsCasioHardware()) {
            //rest für Hardware Schalter wenn die anderen Möglichkeiten nicht greifen

            if (new File("/storage/extSdCard/").exists()) {
                SDCardPath = "/storage/extSdCard/";
                LogCat.LogInfo("Sd Cardext Path" + SDCardPath);
                return SDCardPath;
            } else if (new File("/storage/sdcard1/").exists()) {
                SDCardPath = "/storage/sdcard1/";
                LogCat.LogInfo("Sd Card1 Path" + SDCardPath);
                return SDCardPath;
            } else if (new File("/storage/usbcard1/").exists()) {
                SDCardPath = "/storage/usbcard1/";
                LogCat.LogInfo("USB Path" + SDCardPath);
                return SDCardPath;
            } else if (new File("/storage/extsd/").exists()) {
                SDCardPath = "/storage/extsd/";
                LogCat.LogInfo("SD Extrnal Path" + SDCardPath);
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR7000Hardware()) {
            SDCardPath = "/storage/sdcard2";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }

        if(ModelSupport.getInstance().IsVR200Hardware()){

            SDCardPath = "/storage/sdcard1";
            if (SDisInsert(SDCardPath)) {
                return SDCardPath;
            }
        }


        File SDCardFile = Environment.getExternalStorageDirectory();
        String state = android.os.Environment.getExternalStorageState();
        LogCat.LogInfo("ExternalPath" + Environment.getExternalStorageDirectory().getAbsolutePath());

        // Both failure cases end at the data directory, so no path through this method returns
        // null.
        if(state.compareTo(android.os.Environment.MEDIA_MOUNTED) != 0) {
            return Environment.getDataDirectory().toString();
        }
        if(SDisInsert(SDCardFile.toString())) {
            return SDCardFile.toString();
        }
        return Environment.getDataDirectory().toString();
    }
}
