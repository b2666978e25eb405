/*
 * Reports the device's total internal storage as short text such as "64GB". On API 23+ it walks
 * hidden volume records from StorageManager by reflection and asks StorageStatsManager or a hidden
 * StorageManager method for each internal volume's size. It falls back to the mounted path's
 * file-system size. Below API 23 it sums the total space of every listed storage volume. Other
 * reflection failures fall back to getInternalStorageSize, which uses StatFs.
 */
package com.ralvemex.supertheater.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtils {

    @RequiresApi(Build.VERSION_CODES.O)
    public static long getVolumeTotalBytes(Context context,String uuidStr) {
        try {
            // A null UUID selects the default internal volume. A malformed string throws
            // IllegalArgumentException, which is not caught here and reaches the general catch in
            // getStorageSize. The listed errors give -1, which getStorageSize treats as no result.
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            return storageStatsManager.getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * 获取手机的内部储存空间大小
     *
     * @Context 上下文
     */
    public static String getStorageSize(Context context) {
        String storageSize = "unknown";
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> volumeInfos = (List<Object>) getVolumes.invoke(storageManager);
                for (Object volumeInfo : volumeInfos) {
                    Field type = volumeInfo.getClass().getField("type");
                    int t = type.getInt(volumeInfo);
                    Log.d("storage","type: "+t);
                    //内置内存，type类型在Android sdk中的VolumeInfo中是public的。
                    if (t == 1) {
                        long total = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volumeInfo.getClass().getDeclaredMethod("getFsUuid");
                            String fsUuid = (String) getFsUuid.invoke(volumeInfo);
                            total = getVolumeTotalBytes(context, fsUuid);
                        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            Method getTotalBytes = StorageManager.class.getMethod("getPrimaryStorageSize");
                            total = (long) getTotalBytes.invoke(storageManager);
                        }
                        Method isMountedReadable = volumeInfo.getClass().getDeclaredMethod("isMountedReadable");
                        boolean mounted = (boolean) isMountedReadable.invoke(volumeInfo);
                        if (mounted) {
                            Method getPath = volumeInfo.getClass().getDeclaredMethod("getPath");
                            File file = (File) getPath.invoke(volumeInfo);
                            //部分机型无法获取get_usage_stas_permission权限，只能获取一个total
                            if (total <= 0) {
                                total = file.getTotalSpace();
                            }
                        }
                        // Step 1000 gives decimal units, while the fallback in
                        // getInternalStorageSize uses 1024, so the two paths can report different
                        // figures for the same disk.
                        String totalSpace = formatSize(total, 1000);
                        storageSize = totalSpace;
                    }
                }
            } catch (SecurityException e) {
                Log.e("storage", "缺少权限：permission.PACKAGE_USAGE_STATS");
                storageSize = "unknownWithNoPermission";
            }catch (Exception e) {
                e.printStackTrace();
                storageSize = getInternalStorageSize();
            }
        } else {
            //6.0以下
            try {
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] storageVolumes = (StorageVolume[])getVolumeList.invoke(storageManager);

                long total = 0;
                if (storageVolumes!=null) {
                    Method getPathFile = null;
                    // No volume is filtered out, so removable volumes add to the total too.
                    for (StorageVolume info : storageVolumes) {
                            if (getPathFile == null) {
                                getPathFile = info.getClass().getDeclaredMethod("getPathFile");
                            }
                            File file = (File) getPathFile.invoke(info);
                            total += file.getTotalSpace();

                    }
                }
                storageSize = formatSize(total, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                storageSize = getInternalStorageSize();
            }
        }
        return storageSize;
    }

    private static String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Divides by step while the value exceeds it, stops at TB, and rounds to a whole number.
     * Example: 64,000,000,000 with step 1000 gives "64GB", while exactly 1000 is not greater than
     * the step and stays "1000B".
     */
    public static String formatSize(float size, float step) {
        int unit = 0;
        while (size > step && unit < UNITS.length - 1) {
            size /= step;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.0f%s", size, UNITS[unit]);
    }

    public static String getInternalStorageSize() {
        // Measures the shared external storage directory as block count times block size. Only the
        // total is returned; the available and free figures are just logged.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long freeBlocks = stat.getFreeBlocks();
        Log.d("storage", "=========");
        Log.d("storage", "total = " + formatSize(totalBlocks * blockSize, 1024));
        Log.d("storage", "available = " + formatSize(availableBlocks * blockSize, 1024));
        Log.d("storage", "free = " + formatSize(freeBlocks * blockSize, 1024));
        return formatSize(totalBlocks * blockSize, 1024);
    }
}
