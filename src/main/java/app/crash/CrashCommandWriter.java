/*
 * Writes an empty marker file named "0_" plus the current time into apminsight/crashCommand, for
 * CrashCommandHandler to pick up later. Nothing is written when NativeCrash reports no support.
 * createCommandOnce lets only its first caller through.
 */
package app.crash;

import com.ralvemex.supertheater.MintsApplication;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import nativecrash.NativeCrash;

public class CrashCommandWriter {

    private static AtomicBoolean started = new AtomicBoolean(false);

    public static boolean createCommandOnce(){
        // The check and the set share one synchronized block, so two racing callers cannot both
        // pass.
        synchronized (started){
            if(started.get()){
                return false;
            }
            started.set(true);
        }

        return createCommandFile();
    }

    public static boolean createCommandFile(){
        //support check
        if(!NativeCrash.isSupported()){
            return false;
        }

        try {
            File file = new File(MintsApplication.getContext().getFilesDir(), "apminsight/crashCommand");
            file.mkdirs();

            String fileName = "0_" + System.currentTimeMillis();
            new File(file,fileName).createNewFile();

            return true;
        }catch (Throwable t){
            // Any exception while creating the directory or the file is turned into false.
            return false;
        }
    }

}
