/*
 * Handles marker files in the app's apminsight/crashCommand directory. Each file name is split on
 * underscores, and a name whose first part is "0" is passed to executeCommand. Deletion is then
 * attempted on every file, so each marker is processed once.
 */
package app.crash;

import com.ralvemex.supertheater.MintsApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class CrashCommandHandler {

    public static void handleCommands() {
        File file = new File(MintsApplication.getContext().getFilesDir(), "apminsight/crashCommand");
        if (!file.exists()) return;

        File[] files = file.listFiles();
        if (files == null) return;


        for (final File child : files) {
            try {
                String[] fileName = child.getName().split("_");
                if(fileName[0].equals(String.valueOf(0) )){
                    executeCommand(fileName);
                }
                child.delete();
            } catch (Throwable t) {
                CrashReport.postCatchedException(t);
                try {
                    child.delete();
                } catch (Throwable ignore) {
                }
            }

        }
    }

    private static void executeCommand(String... params){
    }
}
