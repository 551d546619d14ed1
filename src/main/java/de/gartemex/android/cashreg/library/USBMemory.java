/*
 * Performs file-system style operations on a USB mass-storage stick through libaums, always on the
 * stick's first partition. isConnected must run first: it picks the device and stores it in a
 * static field that every other method reads. Each operation calls init and then walks the
 * slash-separated path from the root directory, matching names case-insensitively through the
 * private helpers. Most operations close the device before returning, but the stream getters leave
 * it open, so callers finish with the stream and then call close.
 */
package de.gartemex.android.cashreg.library;

import android.hardware.usb.UsbDevice;

import de.gartemex.android.cashreg.main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.jahnen.libaums.core.UsbMassStorageDevice;
import me.jahnen.libaums.core.fs.FileSystem;
import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.fs.UsbFileInputStream;
import me.jahnen.libaums.core.fs.UsbFileOutputStream;
import me.jahnen.libaums.core.partition.Partition;

public class USBMemory {
    /**
     * Set by isConnected and shared by all instances. While it is null, most operations return
     * false, null or an empty list.
     */
    private static UsbMassStorageDevice USBMemoryDevice = null;
    public static final String TAG = "USBMemory";

    public boolean isConnected() {
        // Selects the first mass-storage device whose manufacturer name is missing or lacks the
        // prefix tested below. Devices with that prefix are skipped, and the field is cleared when
        // none qualifies.
        UsbMassStorageDevice[] Devices = UsbMassStorageDevice.getMassStorageDevices(MainActivity.GetActivity());
        if (Devices.length > 0) {
            for (UsbMassStorageDevice usbdevice : Devices) {
                UsbDevice device = usbdevice.getUsbDevice();
                String Name = device.getManufacturerName();
                if (Name == null || !Name.toLowerCase().startsWith("swissbit")) {
                    USBMemoryDevice = usbdevice;
                    return true;
                }
            }
        }
        USBMemoryDevice = null;
        return false;
    }

    public boolean exists(File DirName) {
        return (exists(DirName.toString()));
    }

    /**
     * Checks the path segment by segment. A segment without a dot must be a directory. The first
     * segment with a dot is checked as a plain file and ends the walk, so anything after it is
     * ignored; for example "/logs/a.txt/x" succeeds if logs holds a.txt. An empty path returns
     * true, and any exception returns false.
     */
    public boolean exists(String DirName) {
        try {
            if(USBMemoryDevice == null) return false;
            USBMemoryDevice.init();

            UsbFile root;
            String[] Path;
            Partition partition = USBMemoryDevice.getPartitions().get(0);

            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            Path = DirName.split("/");

            for (String Directory : Path) {
                if (StringUtils.isNullOrEmpty(Directory)) continue;
                // A dot marks the segment as a file name.
                if (Directory.contains(".")) {
                    if (!isFileExist(root, Directory)) {
                        USBMemoryDevice.close();
                        return false;
                    }
                    break;
                }
                root = isDirExist(root, Directory);
                if (root == null) {
                    USBMemoryDevice.close();
                    return false;
                }
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        // Reached only after every checked segment matched.
        USBMemoryDevice.close();
        return true;
    }

    /**
     * Every segment of the absolute directory path must exist as a directory. SourceFile is then
     * compared case-insensitively against plain files only, so a subdirectory with that name
     * yields false.
     */
    public boolean exists(File Directory, String SourceFile) {
        try {
            if(USBMemoryDevice == null) return false;
            USBMemoryDevice.init();

            UsbFile root;
            String[] Path;
            Partition partition = USBMemoryDevice.getPartitions().get(0);

            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            Path = Directory.getAbsolutePath().split("/");

            for (String Dir : Path) {
                if (StringUtils.isNullOrEmpty(Dir)) continue;
                root = isDirExist(root, Dir);
                if (root == null) {
                    USBMemoryDevice.close();
                    return false;
                }
            }
            UsbFile[] files = root.listFiles();
            for (UsbFile currentFile: files) {
                if (currentFile.isDirectory()) continue;
                if (currentFile.getName().toLowerCase().compareTo(SourceFile.toLowerCase()) == 0) {
                    USBMemoryDevice.close();
                    return true;
                }
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        USBMemoryDevice.close();
        // The directory chain exists but holds no plain file with that name.
        return false;
    }

    /**
     * Like exists(String), except that every segment, dotted or not, must be a directory. A path
     * with no segments returns true.
     */
    public boolean direxists(String DirName) {
        try {
            if(USBMemoryDevice == null) return false;
            USBMemoryDevice.init();

            UsbFile root;
            String[] Path;
            Partition partition = USBMemoryDevice.getPartitions().get(0);

            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            Path = DirName.split("/");

            for (String Directory : Path) {
                if (StringUtils.isNullOrEmpty(Directory)) continue;
                root = isDirExist(root, Directory);
                if (root == null) {
                    USBMemoryDevice.close();
                    return false;
                }
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        USBMemoryDevice.close();
        return true;
    }

    public boolean mkdirs(File DirName) {
        return (mkdirs(DirName.getAbsolutePath()));
    }

    /**
     * Walks the path, reusing each existing directory and creating missing ones, including dotted
     * segments. It stops with false when a creation returns null.
     */
    public boolean mkdirs(String DirName) {
        UsbFile Image;

        try {
            if(USBMemoryDevice == null) return false;
            USBMemoryDevice.init();

            UsbFile root;
            String[] Path;
            Partition partition = USBMemoryDevice.getPartitions().get(0);

            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            Path = DirName.split("/");

            for (String Directory : Path) {
                if (StringUtils.isNullOrEmpty(Directory)) continue;
                // check if Directory exists
                Image = isDirExist(root, Directory);
                if(Image == null) {
                    Image = root.createDirectory(Directory);
                    if (Image == null) {
                        USBMemoryDevice.close();
                        return false;
                    }
                }
                // The next segment is looked up inside the directory just found or created.
                root = Image;
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        USBMemoryDevice.close();
        return true;
    }

    /**
     * Creates Name's file in the deepest directory that changeDirectory reaches from the full
     * absolute path. Directories are not created here, so mkdirs must have built the chain first.
     */
    public boolean createNewFile(File Name) {
        UsbFile root;
        UsbFile Image;

        try {
            USBMemoryDevice.init();

            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();

            root = changeDirectory(root, Name.getAbsolutePath());

            Image = root.createFile(Name.getName());

            // A null from createFile counts as failure.
            if (Image == null) {
                return false;
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        USBMemoryDevice.close();
        return true;
    }

    /**
     * The first dotted segment is searched among the plain files of the current directory. A match
     * is deleted and true returned; with no match the segment is then tried as a directory. A path
     * without dotted segments only confirms that the directories exist and returns true without
     * deleting anything.
     */
    public boolean delete(String DirName) {
        try {
            if(USBMemoryDevice == null) return false;
            USBMemoryDevice.init();

            UsbFile root;
            String[] Path;
            Partition partition = USBMemoryDevice.getPartitions().get(0);

            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            Path = DirName.split("/");

            for (String Directory : Path) {
                if (StringUtils.isNullOrEmpty(Directory)) continue;
                if (Directory.contains(".")) {
                    UsbFile[] files = root.listFiles();
                    for (UsbFile currentFile : files) {
                        if (currentFile.isDirectory()) continue;
                        if (currentFile.getName().toLowerCase().compareTo(Directory.toLowerCase()) == 0) {
                            currentFile.delete();
                            USBMemoryDevice.close();
                            return true;
                        }
                    }
                }
                root = isDirExist(root, Directory);
                if (root == null) {
                    USBMemoryDevice.close();
                    return false;
                }
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            return false;
        }
        USBMemoryDevice.close();
        return true;
    }

    /**
     * Opens an existing file for appending; getFile yields null when the file is absent, so
     * createNewFile normally comes first. The device stays initialized, so the caller closes the
     * stream and then calls close(). Any exception returns null.
     */
    public BufferedOutputStream BufferOutputStream(File LogFile) {
        UsbFile root;

        if(USBMemoryDevice == null) return null;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = changeDirectory(root, LogFile.getAbsolutePath());

            root = getFile(root, LogFile.getName());

            // The second argument requests appending to the file's current content.
            BufferedOutputStream LogStream = new BufferedOutputStream(new UsbFileOutputStream(root, true));

            return LogStream;
        }
        catch (Exception  ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as BufferOutputStream but returns the unbuffered stream.
     */
    public OutputStream getOutputStream(File LogFile) {
        UsbFile root;

        if(USBMemoryDevice == null) return null;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = changeDirectory(root, LogFile.getAbsolutePath());

            root = getFile(root, LogFile.getName());

            OutputStream LogStream = new UsbFileOutputStream(root, true);

            return LogStream;
        }
        catch (Exception  ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the file is absent or an error occurs. On success the device stays open
     * for reading, and close() should follow the stream's use.
     */
    public InputStream getFileInputStream(File LogFile) {
        UsbFile root;

        if(USBMemoryDevice == null) return null;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = changeDirectory(root, LogFile.getAbsolutePath());

            root = getFile(root, LogFile.getName());

            if(root != null) {
                return new UsbFileInputStream(root);
            }
        }
        catch (Exception  ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Collects names of plain files only, without paths or subdirectories. changeDirectory skips
     * segments that have no match, so a missing directory in the path lists an ancestor instead.
     * Errors return whatever names were collected before the failure.
     */
    public List<String> listFiles(File Directory) {
        UsbFile root;
        List<String> allfiles = new ArrayList<String>();

        if(USBMemoryDevice == null) return allfiles;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = changeDirectory(root, Directory.getAbsolutePath());

            UsbFile[] files = root.listFiles();
            for (UsbFile file : files) {
                if (!file.isDirectory()) {
                    allfiles.add(file.getName());
                }
            }
            USBMemoryDevice.close();
        }
        catch (Exception  ex) {
            ex.printStackTrace();
        }
        return allfiles;
    }

    /**
     * Pairs with the stream-returning methods and needs a device already selected by isConnected.
     */
    public void close() {
        USBMemoryDevice.close();
    }

    /**
     * Writes Data as a fresh file. The directory chain is created as needed, and an existing file
     * with that name is deleted before createFile, so older content is not appended to. Failures
     * are only printed.
     */
    public void CreateImage(File Directory, String ImageName, byte[] Data) {
        UsbFile root;
        UsbFile Image;

        if(USBMemoryDevice == null) return;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = createDirectory(root, Directory);

            if (root == null) {
                USBMemoryDevice.close();
                return;
            }

            // check if Image already exists
            Image = getFile(root, ImageName);

            if(Image != null) {
                Image.delete();
            }

            Image = root.createFile(ImageName);
            // Append mode adds nothing here because the file was just created.
            BufferedOutputStream ImageStream = new BufferedOutputStream(new UsbFileOutputStream(Image, true));
            ImageStream.write(Data);
            ImageStream.flush();
            ImageStream.close();
        }
        catch (Exception  ex) {
            ex.printStackTrace();
        }
        USBMemoryDevice.close();
    }

    /**
     * Copies a local Source file into Dest on the stick under FileName. An existing file with that
     * name is left untouched and counts as success, and a null from createDirectory also returns
     * true. Only an exception returns false, after closing the device.
     */
    public boolean CopyFile(File Source, File Dest, String FileName) {

        UsbFile root;
        UsbFile Image;

        if(USBMemoryDevice == null) return false;

        try {
            USBMemoryDevice.init();
            Partition partition = USBMemoryDevice.getPartitions().get(0);
            FileSystem currentFs = partition.getFileSystem();

            root = currentFs.getRootDirectory();
            root = createDirectory(root, Dest);

            if (root == null) {
                USBMemoryDevice.close();
                return (true);
            }

            // check if Image already exists
            Image = getFile(root, FileName);

            if(Image != null) {
                USBMemoryDevice.close();
                return(true);
            }

            Image = root.createFile(FileName);
            BufferedOutputStream ImageStream = new BufferedOutputStream(new UsbFileOutputStream(Image, true));

            FileInputStream fileInputStream = new FileInputStream(Source);
            BufferedInputStream SourceStream = new BufferedInputStream(fileInputStream);

            // The whole source goes into one buffer sized to its length, cast to int, and is read
            // with a single call.
            int Len = (int)Source.length();
            byte[] buffer = new byte[Len];
            SourceStream.read(buffer);
            ImageStream.write(buffer);
            ImageStream.flush();
            ImageStream.close();
        }
        catch (Exception  ex) {
            ex.printStackTrace();
            USBMemoryDevice.close();
            return(false);
        }
        USBMemoryDevice.close();
        return(true);
    }

    /**
     * Looks only at subdirectories and compares names case-insensitively. It returns null both
     * when no match exists and when listing throws.
     */
    private UsbFile isDirExist(UsbFile dir, String Name) {
        try {
            UsbFile[] files = dir.listFiles();
            for (UsbFile File : files) {
                if (File.isDirectory()) {
                    if (File.getName().toLowerCase().compareTo(Name.toLowerCase()) == 0) {
                        return (File);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (null);
    }

    /**
     * Counterpart of isDirExist for plain files. It returns false when no match exists or listing
     * throws.
     */
    private boolean isFileExist(UsbFile dir, String Name) {
        try {
            UsbFile[] files = dir.listFiles();
            for (UsbFile File : files) {
                if (!File.isDirectory()) {
                    if (File.getName().toLowerCase().compareTo(Name.toLowerCase()) == 0) {
                        return (true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (false);
    }


    /**
     * Same walk as mkdirs, but returns the deepest directory instead of a flag. A null from
     * createDirectory returns null, while an exception returns the directory reached so far.
     */
    private UsbFile createDirectory(UsbFile root, File Directory) {
        UsbFile Image;
        try {
            String[] Path;
            Path = Directory.getAbsolutePath().split("/");
            for (String Dir: Path) {
                if (StringUtils.isNullOrEmpty(Dir)) continue;
                // check if Directory exists
                Image = null;
                UsbFile[] files = root.listFiles();
                for(UsbFile Dire: files) {
                    if(Dire.isDirectory()) {
                        if(Dire.getName().toLowerCase().compareTo(Dir.toLowerCase()) == 0) {
                            Image = Dire;
                            break;
                        }
                    }
                }

                // Missing segments are created, so the chain below root always ends at the full
                // path unless creation fails.
                if(Image == null) {
                    Image = root.createDirectory(Dir);
                    if(Image == null) return null;
                }
                root = Image;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return(root);
    }

    /**
     * Descends one level for each segment that matches a subdirectory. A segment with no match is
     * skipped rather than treated as a failure, so the result is the deepest match, possibly root.
     * For example, "/logs/none/a.txt" on a stick holding only logs returns logs.
     */
    private UsbFile changeDirectory(UsbFile root, String DirName) {
        try {
            String[] Path = DirName.split("/");
            for (String Dir: Path) {
                if (StringUtils.isNullOrEmpty(Dir)) continue;
                UsbFile[] files = root.listFiles();
                for(UsbFile File: files) {
                    if(File.isDirectory()) {
                        if(File.getName().toLowerCase().compareTo(Dir.toLowerCase()) == 0) {
                            root = File;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return(root);
    }


    /**
     * Matches plain files only, ignoring case, and returns null when none matches or listing
     * throws.
     */
    private UsbFile getFile(UsbFile root, String DirName) {
        try {
            UsbFile[] files = root.listFiles();
            for(UsbFile File: files) {
                if(!File.isDirectory()) {
                    if(File.getName().toLowerCase().compareTo(DirName.toLowerCase()) == 0) {
                        return(File);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return(null);
    }

}
