/*
 * Holds log lines in memory per tag and later either writes them to the BuglyLog info channel or
 * drops them. A request id is tied to a tag through requestLogRecord, and that id must be
 * registered before recordTempLog(int) or clearTempLog can do anything. For example, after
 * requestLogRecord(7, "HTTP_UPLOAD") and two recordTempLog calls with lines "a" and "b" for that
 * tag, recordTempLog(7) writes "a" and then "b", and removes both mappings.
 */
package com.caldabex.apparena.error;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述 ： 记录日志
 */
public class LogRecord {

    private static final LogRecord mLogRecord = new LogRecord();

    /**
     * Maps a request id to its tag. Registering the same id again replaces its tag, and several
     * ids may share one tag.
     */
    private Map<Integer, String> mLogReqeustRole = new HashMap<>(10);
    private Map<String, List<String>> mLogTempCache = new HashMap<>(10);

    public void record(String l){
        try {
            // Any failure in the Bugly call is swallowed.
            BuglyLog.i("bm001", l);
        } catch (Throwable t){
        }
    }

    public void recordTempLog(String tag, String l){
        try {
            List<String> list;
            if (mLogTempCache.containsKey(tag)){
                list = mLogTempCache.get(tag);
            } else {
                // The capacity of 50 is only a starting size; the list grows without limit.
                list = new ArrayList<>(50);
                mLogTempCache.put(tag, list);
            }
            if (list != null){
                list.add(l);
            }
        } catch (Throwable t){
        }
    }

    /**
     * Drops the tag's buffered lines without writing them, and also drops the id's link to the
     * tag.
     */
    public void clearTempLog(int requestId){
        if (mLogReqeustRole.containsKey(requestId)){
            String tag = mLogReqeustRole.get(requestId);
            if (mLogTempCache.containsKey(tag)){
                List<String> list = mLogTempCache.get(tag);
                mLogTempCache.remove(tag);
            }
            mLogReqeustRole.remove(requestId);
        }
    }

    public void recordTempLog(int requestId){
        if (mLogReqeustRole.containsKey(requestId)){
            String tag = mLogReqeustRole.get(requestId);
            List<String> list;
            if (mLogTempCache.containsKey(tag)){
                list = mLogTempCache.get(tag);
            } else {
                list = new ArrayList<>(50);
                mLogTempCache.put(tag, list);
            }
            if (list != null){
                for (String l : list) {
                    record(l);
                }
            }
            // Removing by tag also empties the buffer for any other request id tied to the same
            // tag.
            mLogTempCache.remove(tag);
            mLogReqeustRole.remove(requestId);
        }
    }

    public void requestLogRecord(int requestId, String tag){
        mLogReqeustRole.put(requestId, tag);
    }

    public static class LogTag {
        public static final String HTTP_UPLOAD = "HTTP_UPLOAD";
    }

    public static LogRecord getInstance() {
        return mLogRecord;
    }
}
