/*
 * Backs up and restores receipt logo images: the log file gets only a header, a clearAll marker
 * and one "-u;" line per image name, while the image bytes go to separate files. With USB memory
 * on API 33 or later, BackupFile gathers the names and writes the images to the USB device after
 * the log is closed. Otherwise it writes each image into an Images folder under the SD card path
 * during the loop. RestoreFile deletes an image by name, or adds it: from that SD folder, or, for
 * USB, by queueing the name in Restore.RctFiles for LoadImageFiles to read later.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class RctLogoSystemData extends FileOperation {
    RctLogoDB DataDB = new RctLogoDB();

    @Override
    public String GetFilePGMCommand() {
        return "-<#8000081>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public List<Integer> GetBackupItems() {
        return DataDB.GetBackupItems();
    }


    @Override
    public int RestoreFile(final Scanner KeyScanner, boolean IsToDelete) {
        String FileName;
        ContentValues Values;

        Values = DataDB.getContentValues(KeyScanner);
        // The trimmed name field serves both as the image key and as the file name.
        FileName = Values.getAsString("name").trim();
        // With USB memory connected, nothing is read yet: the name is queued for LoadImageFiles,
        // and the early return keeps the SD card path from being used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (new USBMemory().isConnected()) {
                if (IsToDelete) {
                    DataDB.DeleteImage(FileName);
                } else {
                    Restore.RctFiles.add(FileName);
                }
                return 0;
            }
        }
        // SD Backup
        String DirectoryString;
        SDCardLib Card = new SDCardLib();
        String SDCardPath = Card.GetSDCardPath();
        // Without an SD card path, nothing is deleted or added.
        if (SDCardPath == null) {
            return ErrorNo.ERR_SD_CARD;
        }

        // This is the same folder BackupFile writes images to in the SD card case, built from the
        // trimmed device model.
        DirectoryString = SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Backup//Images";
        if (IsToDelete) {
            DataDB.DeleteImage(FileName);
        } else {
            DataDB.AddImage(DirectoryString, FileName, FileName);
        }
        return 0;
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        BufferedOutputStream LogStream = null;
        BufferedOutputStream ImageStream;
        boolean isInternal = true;
        int Result = 0;
        // Image names keyed by record number, written to the USB device only after the log stream
        // is closed.
        SparseArray<String> Files = new SparseArray<String>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && new USBMemory().isConnected()) {
                LogStream = new USBMemory().BufferOutputStream(LogFile);
                isInternal = false;
            }

            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {
            int RecNo;
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                StringBuffer BackupString = new StringBuffer();
                String ImageName = new String();

                RecNo = ite.next();
                // Each record line is just "-u;" and the image name; its write result is not
                // checked, and only the image write below can stop the loop.
                ImageName = DataDB.GetImageNameByRecNo(RecNo);
                BackupString.append("-u;");
                BackupString.append(ImageName + "\r\n");
                WriteBackup(LogStream, BackupString.toString());
                // USB Backup
                if (!isInternal) {
                    // Collect all backup images
                    Files.put(RecNo, ImageName);
                } else {
                    // SD card case: the path and the free space are checked again for every image
                    // before its file is opened.
                    String DirectoryString;
                    File LogDirectory;
                    File ImageFile;
                    SDCardLib Card;

                    try {
                        Card = new SDCardLib();
                        String SDCardPath = Card.GetSDCardPath();
                        if (SDCardPath == null) {
                            return ErrorNo.ERR_SD_CARD;
                        }
                        Card = new SDCardLib();
                        if (!Card.SDHasEnoughFreeMem(SDCardPath, 10)) {
                            return ErrorNo.ERR_BACKUP_SDMEM;
                        }

                        DirectoryString = SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Backup//Images";
                        LogDirectory = new File(DirectoryString);
                        ImageFile = new File(LogDirectory, ImageName);

                        // The folder is created the first time an image is written.
                        if (!LogDirectory.exists()) {
                            LogDirectory.mkdirs();
                        }

                        // The false flag overwrites an existing file of the same name instead of
                        // appending to it.
                        ImageStream = new BufferedOutputStream(new FileOutputStream(ImageFile, false));
                    } catch (FileNotFoundException e) {
                        // When the image file cannot be opened, the log still gets its end marker
                        // if asked and is closed before ERR_SD_CARD is returned.
                        try {
                            if (DoEnd) {
                                WriteBackup(LogStream, "-<#end>\r\n");
                            }
                            LogStream.close();
                            if (!isInternal) {
                                new USBMemory().close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        return ErrorNo.ERR_SD_CARD;
                    }
                    try {
                        int ret;
                        // Writes the stored image bytes; a failure stops the loop, drops the end
                        // marker and becomes the result.
                        ret = WriteBackup(ImageStream, DataDB.GetImageByRecNo(RecNo));
                        if (ret != 0) {
                            DoEnd = false;
                            Result = ret;
                            break;
                        }
                        ImageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (Result == 0) {
                // A close failure sets the result to 87 only when no earlier error was recorded.
                Result = 87;
            }
        }

        // USB Backup
        if (!isInternal) {
            // The USB folder here has no SD prefix and matches the folder that LoadImageFiles
            // reads from.
            if (Files.size() > 0) {
                int DBRecNo;
                USBMemory UsbBackup = new USBMemory();
                File Directory = new File("//KlarCash//" + Build.MODEL.trim() + "//Backup//Images");

                // SparseArray keeps its keys sorted, so the images are written in ascending record
                // order.
                for (int count = 0; count < Files.size(); count++) {
                    DBRecNo = Files.keyAt(count);
                    // Now write each file to the USB device
                    UsbBackup.CreateImage(Directory, Files.get(DBRecNo),DataDB.GetImageByRecNo(DBRecNo));
                }
            }

        }
        return Result;
    }

    /**
     * Reads the image files named during RestoreFile from the USB Images folder and stores each
     * one's bytes under its name. Nothing happens below API 33 or for an empty list.
     */
    public void LoadImageFiles(final List<String> LogoFiles){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)  {
            return;
        }

        if (LogoFiles.isEmpty()) {
            return;
        }
        String Directory =  "//KlarCash//" + Build.MODEL.trim() + "//Backup//Images";

        for (String ImageName : LogoFiles) {
            try {
                File ImageFile = new File(Directory, ImageName);
                InputStream stream = new USBMemory().getFileInputStream(ImageFile);
                // A file that cannot be opened is skipped without an error.
                if (stream == null) {
                    continue;
                }
                BufferedInputStream ImageStream = new BufferedInputStream(stream);
                DataDB.AddImage(ImageName, ImageStream.readAllBytes());
                ImageStream.close();
                // USB memory is closed after each file, so the next name opens it afresh.
                new USBMemory().close();

            } catch (Exception e)  {
                // An exception on one file is printed and the loop moves on to the next name.
                e.printStackTrace();
            }
        }
    }
}
