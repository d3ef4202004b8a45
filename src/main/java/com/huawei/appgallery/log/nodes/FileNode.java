/*
 * Log node that appends formatted lines to rotating files in one directory, named
 * prefix-index-pid.log. init() resolves the directory, picks the next index after the highest
 * existing file, and prunes the oldest files down to the configured count. println() repeats that
 * rotation whenever the current file would exceed its size limit. A failed write clears mIsOK, and
 * the node then stops writing.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.secure.android.common.util.SafeString;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class FileNode implements LogNode {
    public static final String TAG = "FileNode";

    public static final String FILES_DIR = "/FilesDir/";

    public static final String EXT_FILES_DIRS = "/ExternalFilesDirs/";

    public static final String SPLIT_REGEX = "-";

    public File mLogDir;

    public LogFile mLogFile;

    public String mFilePrefix;

    public int mFileSize;

    public int mFileCount;

    /**
     * False after a directory or write failure; println() checks it first, so such a failure turns
     * the node off for the rest of its life.
     */
    public boolean mIsOK;

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "Exception when closing the closeable.");
        }
    }

    /**
     * The filter never accepts a name: it only visits each one and collects those LogFile.parse()
     * recognizes. The result is sorted by ascending index, so the oldest file comes first and the
     * newest last.
     */
    public static List<LogFile> getLogFileList(File logDir) {
        final List<LogFile> logList = new ArrayList<>();
        logDir.listFiles(new FilenameFilter() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public boolean accept(File dir, String name) {
                if (new File(dir, name).isFile()) {
                    LogFile log = LogFile.parse(dir, name);

                    if (log != null) {
                        logList.add(log);
                    }
                }

                return false;
            }
        });
        Collections.sort(logList, new Comparator<LogFile>() {
            @Override
            public int compare(LogFile lhs, LogFile rhs) {
                return lhs.index - rhs.index;
            }
        });
        return logList;
    }

    /**
     * Wraps to 1 when the increment gives zero or a negative number, e.g. Integer.MAX_VALUE
     * overflows and becomes 1. An empty directory (index 0) starts at 1.
     */
    public static int getNextIndex(int index) {
        ++index;

        if (index <= 0) {
            index = 1;
        }

        return index;
    }

    /**
     * Maps "/FilesDir/logs" to <files dir>/logs and "/ExternalFilesDirs/logs" to <external files
     * dir>/logs, and uses any other string as a plain path. Returns null when the matching app
     * directory is unavailable, which init() treats as failure.
     */
    public static File mapLogDir(Context context, String logDir) {
        if (logDir.startsWith(FILES_DIR)) {
            File filesDir = context.getFilesDir();

            if (filesDir != null) {
                return new File(filesDir, SafeString.substring(logDir, FILES_DIR.length()));
            }
        } else if (logDir.startsWith(EXT_FILES_DIRS)) {
            File extFilesDirs = context.getExternalFilesDir(null);

            if (extFilesDirs != null) {
                return new File(extFilesDirs, SafeString.substring(logDir, EXT_FILES_DIRS.length()));
            }
        } else {
            return new File(logDir);
        }

        return null;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean writeFile(File logFile, String logLine) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter writer = null;

        try {
            // Opens in append mode, so the file is created on its first write and later lines go
            // to its end.
            fos = new FileOutputStream(logFile, true);
            bos = new BufferedOutputStream(fos);
            writer = new OutputStreamWriter(bos, "UTF-8");
            writer.write(logLine);
            writer.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Exception when writing the log file.");
        } catch (IOException e) {
            Log.w(TAG, "Exception when writing the log file.");
        } finally {
            closeQuietly(writer);
            closeQuietly(bos);
            closeQuietly(fos);
        }
        return false;
    }

    public void delLogFile(List<LogFile> logFileList) {
        // Removes entries from the front of the sorted list, oldest first, until mFileCount
        // remain; e.g. 5 files with a count of 3 deletes the first two. The newest file, appended
        // last by newLogFile(), is kept as long as mFileCount is at least 1.
        for (int i = 0, size = logFileList.size() - mFileCount; i < size; ++i) {
            Iterator<LogFile> itor = logFileList.iterator();

            if (itor.hasNext()) {
                LogFile oldestLog = itor.next();
                itor.remove();

                if (!oldestLog.file.delete()) {
                    Log.e(TAG, "Failed to delete the log-file.");
                }
            }
        }
    }

    @Override
    public void init(Context context, LogParam param) {
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }
        mLogDir = mapLogDir(context, param.getLogDir());
        mFilePrefix = param.getFilePrefix();
        mFileSize = param.getFileSize();
        mFileCount = param.getFileCount();
        // Creates the directory on demand; if no directory resolves or mkdirs() fails, the node
        // stays disabled.
        mIsOK = mLogDir != null && (mLogDir.isDirectory() || mLogDir.mkdirs());

        if (!mIsOK) {
            Log.e(TAG, "Failed to initialize the log-directory.");
            return;
        }
        List<LogFile> list = getLogFileList(mLogDir);
        newLogFile(list);
        delLogFile(list);
    }

    public void newLogFile(List<LogFile> list) {
        // The list is sorted, so its last entry holds the highest index; e.g. files with indices 3
        // and 7 lead to prefix-8-<pid>.log.
        int nextIndex = !list.isEmpty() ? list.get(list.size() - 1).index : 0;
        nextIndex = getNextIndex(nextIndex);

        int pid = android.os.Process.myPid();
        StringBuilder builder = new StringBuilder();

        builder.append(mFilePrefix).append(SPLIT_REGEX).append(nextIndex).append(SPLIT_REGEX)
                .append(pid).append(".log");

        mLogFile = new LogFile(new File(mLogDir, builder.toString()), nextIndex);
        // Adding the new file before delLogFile() runs counts it toward the kept total.
        list.add(mLogFile);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void println(String logLine, int level, String tag, String msg, Throwable tr) {
        // A null or empty logLine, as sent when line-building is off, writes nothing.
        if (TextUtils.isEmpty(logLine) || !mIsOK || mLogFile == null || mLogDir == null) {
            return;
        }

        // Rotates when this line (its UTF-8 bytes and newline) would push the file past mFileSize.
        // A fresh file is started even if the line alone exceeds the limit.
        if (mLogFile.file.length() + logLine.getBytes(StandardCharsets.UTF_8).length + 1 > mFileSize) {
            List<LogFile> list = getLogFileList(mLogDir);
            newLogFile(list);
            delLogFile(list);
        }
        mIsOK = writeFile(mLogFile.file, logLine + "\n");
    }

    public static class LogFile {
        public File file;

        public int index;

        public LogFile(File file, int index) {
            this.file = file;
            this.index = index;
        }

        @SuppressWarnings({"ConstantConditions", "ProhibitedExceptionCaught"})
        public static LogFile parse(File dir, String name) {
            try {
                // A name counts as a log file only with exactly three hyphen-separated parts and a
                // numeric middle part, so a prefix containing a hyphen gives names this does not
                // recognize.
                String[] filenameSlices = name.split(SPLIT_REGEX);

                if (filenameSlices.length == 3) {
                    return new LogFile(new File(dir, name), Integer.parseInt(filenameSlices[1]));
                }
            } catch (NumberFormatException e) {
                // ignore
            }

            return null;
        }
    }
}
