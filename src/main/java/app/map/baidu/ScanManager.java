/*
 * Keeps one shared scan state: a queue of incoming Readings, the current cell session, and a list
 * of saved readings. Callers start a session with startSession and feed readings through
 * addReading. They then call computeResult with each new cell observation. It averages the queued
 * readings whose timestamps fall between the session timestamp and the observation's, stores that
 * average on the last such reading, and moves the session forward. saveReading, removeSaved,
 * removeSavedAt and reset post a Message with a what code to the Handler when one is set.
 */
package app.map.baidu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class ScanManager {
    public Handler handler = null;
    public Reading lastResult = null;
    public CellInfo session = null;
    public boolean active = false;
    public Queue<Reading> pendingReadings = new LinkedList<Reading>();
    public List<Reading> sessionReadings = new LinkedList<Reading>();
    public ArrayList<Reading> savedReadings = new ArrayList<Reading>();
    public int startIndex = 0;
    public static ScanManager instance;

    /**
     * Creates the instance lazily on first call and returns that same one afterwards.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void addReading(Reading reading) {
        // Once more than 1000 readings are waiting, the whole queue is dropped before the new one
        // is added, so it never holds more than 1001.
        if (pendingReadings.size() > 1000) {
            pendingReadings.clear();
        }
        pendingReadings.offer(reading);
    }

    /**
     * Requires session to be non-null; call startSession first. A different lac or cid starts a
     * fresh session and returns false. That fresh session has the observation's timestamp, and
     * reset also clears the saved readings.
     */
    public boolean computeResult(CellInfo cellInfo) {
        if (session.lac != cellInfo.lac || session.cid != cellInfo.cid) {
            reset();
            startSession(cellInfo.lac, cellInfo.cid);
            session.timestamp = cellInfo.timestamp;
            lastResult = null;
            return false;
        }

        double amp = 0.0;
        // Start values let the first reading replace both bounds as long as it lies between -1 and
        // 360.
        double minAmp = 360;
        double maxAmp = -1;
        int count = 0;
        Reading lastReading = null;
        // Drains the queue. Readings older than the session start are skipped. The first reading
        // newer than cellInfo ends the loop and stays in the queue for the next call.
        while (true) {
            Reading reading = pendingReadings.peek();
            if (reading == null) {
                break;
            }
            long ts = reading.getTimestamp();
            double val = reading.getMinY();
            if (ts < session.timestamp) {
                pendingReadings.poll();
                continue;
            }
            if (ts > cellInfo.timestamp) {
                break;
            }
            pendingReadings.poll();
            amp += val;
            count++;
            if (minAmp > val) {
                minAmp = val;
            }
            lastReading = reading;
            if (maxAmp < val) {
                maxAmp = val;
            }
        }
        // With 8 or more readings, the lowest and highest are dropped. For example, 10, 20 up to
        // 80 sum to 360, giving 360-10-80 = 270 over 6 readings, an average of 45.
        if (count > 0) {
            if (count >= 8) {
                amp = amp - minAmp - maxAmp;
                count -= 2;
            }
            // The same Reading object already dequeued is changed in place. minY becomes the
            // average and maxY becomes the cell strength.
            lastReading.setMinY(amp / count);
            lastReading.setMaxY(cellInfo.strength);
            lastResult = lastReading;
            Log.d("---CaculateLocationRs", "LAT:" + lastReading.getMinX() + ",LNG:" + lastReading.getMaxX());
            // The next call's window starts at this observation's timestamp.
            session = cellInfo;
            if(handler  != null){
                Message msg = new Message();
                msg.what = 10003;
                handler.sendMessage(msg);
            }

            return true;
        }
        // With no reading in the window, the session still advances. Any queued readings older
        // than the new timestamp are then discarded on the next call.
        lastResult = null;
        session = cellInfo;
        return false;
    }

    /**
     * The session timestamp is the current time, so readings stamped earlier are skipped by
     * computeResult.
     */
    public synchronized void startSession(long lac, long cid) {
        session = new CellInfo();
        session.timestamp = new Date().getTime();
        session.cid = cid;
        session.lac = lac;
        pendingReadings.clear();
        sessionReadings.clear();
        active = true;
    }

    /**
     * Always ends the active state. A null reading only does that, without saving or posting a
     * message.
     */
    public synchronized void saveReading(Reading reading) {
        active = false;
        lastResult = null;

        if (reading != null) {
            savedReadings.add(reading);
            if(handler  != null){
                Message msg = new Message();
                msg.what = 10004;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * An out-of-range position returns false with no message.
     */
    public boolean removeSaved(int position) {
        if (position >= savedReadings.size() || position < 0) {
            return false;
        }
        savedReadings.remove(position);

        if(handler  != null){
            Message msg = new Message();
            msg.what = 10005;
            handler.sendMessage(msg);
        }
        return true;
    }

    /**
     * The Reading objects are collected first and removed together, so earlier removals cannot
     * shift the indexes of later ones. Each index must be within the list, or get throws. An empty
     * set still returns true and posts the message.
     */
    public boolean removeSavedAt(Set<Integer> position) {
        int total = savedReadings.size();

        if (position.size() <= total) {
            // 记录需要删除的数据，暂存在该list中，然后将其全部删除
            List<Reading> delLists = new ArrayList<Reading>();
            for (int itr : position) {
                delLists.add(savedReadings.get(itr));
            }
            savedReadings.removeAll(delLists);

            if(handler  != null){
                Message msg = new Message();
                msg.what = 10005;
                handler.sendMessage(msg);
            }

            return true;

        }

        return false;

    }

    public Reading getLastResult() {
        return lastResult;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public ArrayList<Reading> getSavedReadings() {
        return savedReadings;
    }

    /**
     * Clears savedReadings too, not just the session data.
     */
    public synchronized void reset() {
        session = null;
        active = false;
        pendingReadings.clear();
        sessionReadings.clear();
        savedReadings.clear();
        if(handler  != null){
            Message msg = new Message();
            msg.what = 10001;
            handler.sendMessage(msg);
        }
    }

    /**
     * Appends without posting a Handler message.
     */
    public void addSavedReadings(ArrayList<Reading> fileReadings) {
        savedReadings.addAll(fileReadings);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Set to 0 when the user confirms a new measurement with ten or more readings stored; nothing
     * reads it back.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
