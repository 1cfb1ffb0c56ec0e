/*
 * Turns a stream of timed bearing samples into located points on a bearing-sorted list and a list
 * of kept results, all held in one lazily created instance. Callers feed samples with
 * AddLatLonDirection, begin a run with StartANewLatLon, and then call CaculateCurrentLocationRs
 * for each new LocationResultEntity. That call averages the queued bearings between the previous
 * and the new timestamp, stamps the newest sample with that bearing and the new amplitude, and
 * merges it into ampCirleList. StopCurrentLatLon moves a chosen point into resultData. Changes are
 * announced to the UI as Messages on the handler given by setHandler, when one is set.
 */
package com.welmetix.interference.localization;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class LocationLogic {

    private static LocationLogic instance;
    //在每个点计算的时候，需要一个HANDLER来改变UI，这个HANDLER由setHandler传入
    private Handler handler = null;

    //当前的计算结果
    private LocationData currentLocationRsData = null;

    //buffer数据
    private LocationResultEntity lastLocationRs = null;
    /**
     * True between StartANewLatLon and either StopCurrentLatLon or reset; getIsStart reads it
     * under the same lock.
     */
    private boolean isStart = false;

    /**
     * Bearing samples in arrival order; CaculateCurrentLocationRs consumes them from the head, so
     * they are expected to arrive in time order.
     */
    private Queue<LocationData> directionDataQueque = new LinkedList<LocationData>();
    /**
     * Points kept sorted by whole-degree bearing, with at most one point per bearing, built by
     * InsertAmpByOrder.
     */
    private List<LocationData> ampCirleList = new LinkedList<LocationData>();

    //点的最大和最小值
    public static final int MAX_DirectionDataQueque = 1000;
    public static final double MAX_DIRECTTION = 360;
    public static final double MIN_DIRECTION = -1;
    public static final double MIN_POWER = -10274;

    //最终返回结果
    private ArrayList<LocationData> resultData = new ArrayList<LocationData>();

    /**
     * Creates the instance on the first call; every later call returns the same object along with
     * its state.
     */
    public static LocationLogic getInstance() {
        if (instance == null) {
            instance = new LocationLogic();
        }
        return instance;
    }

    private LocationLogic() {

    }

    public synchronized boolean getIsStart() {
        return this.isStart;
    }

    //所有的都删除掉
    public synchronized void reset() {
        // Clears the run and every stored point, results included, then tells the UI with
        // WHAT_LOCATION_RESET.
        lastLocationRs = null;
        isStart = false;
        directionDataQueque.clear();
        ampCirleList.clear();
        resultData.clear();

        //发送消息并改变UI地图
        if (null != handler) {
            Message message = new Message();
            message.what = MessageWhat.WHAT_LOCATION_RESET;
            handler.sendMessage(message);
        }
    }

    //用一个新的 频率和bandwith启动计算
    public synchronized void StartANewLatLon(long aCenterFrequencyYZ, long aBandWidthYZ) {
        // Starts the time window at the current time, so queued samples older than this call are
        // dropped by the next calculation; results kept so far stay.
        lastLocationRs = new LocationResultEntity();
        lastLocationRs.setTimeOfData(new Date().getTime());
        lastLocationRs.setBandWidth(aBandWidthYZ);
        lastLocationRs.setCenterFreq(aCenterFrequencyYZ);
        directionDataQueque.clear();
        ampCirleList.clear();
        this.isStart = true;
    }

    //计算出当前圆心最佳功率的点
    public LocationData CaculateCurrentAmpCircle() {
        // Picks the point with the highest single power; on a tie the earlier, lower bearing is
        // kept, and null comes back if the list is empty or no power exceeds MIN_POWER.
        LocationData rsData = null;
        double maxPower = MIN_POWER;
        double curPower = MIN_POWER;
        for (LocationData tmp : ampCirleList) {
            curPower = tmp.getPower();
            if (maxPower < curPower) {
                rsData = tmp;
                maxPower = curPower;
            }
        }
        return rsData;
    }

    //计算出当前圆心综合最佳的点
    public LocationData CaculateSumAmpCircle() {
        // Same scan as CaculateCurrentAmpCircle but ranked by the summed power for each bearing,
        // so the ranking depends on how many readings fell on each bearing.
        LocationData rsData = null;
        double maxPower = MIN_POWER;
        double curPower = MIN_POWER;
        for (LocationData tmp : ampCirleList) {
            curPower = tmp.getSumOfPower();
            if (maxPower < curPower) {
                rsData = tmp;
                maxPower = curPower;
            }
        }
        return rsData;
    }

    //获得当前的所有圆圈列表
    public List<LocationData> getCurrentAmpCircle() {
        // Returns the live list, not a copy, so changes made by the caller affect later
        // calculations.
        return ampCirleList;
    }

    //停止最后的计算，保留当前结果直到下一节计算点产生
    public synchronized void StopCurrentLatLon(LocationData currentBestCircle) {
        // Ends the run and clears the current point; a non-null point is appended to the results
        // and announced with WHAT_LOCATION_STOPCURRENT, while a null one only stops the run.
        this.isStart = false;
        currentLocationRsData = null;
        if (currentBestCircle != null) {
            resultData.add(currentBestCircle);
            if (null != handler) {
                Message message = new Message();
                message.what = MessageWhat.WHAT_LOCATION_STOPCURRENT;
                handler.sendMessage(message);
            }
        }
    }

    public ArrayList<LocationData> getResultData() {
        return resultData;
    }

    /**
     * Appends the given points to the results rather than replacing them.
     */
    public void setData(ArrayList<LocationData> resultData) {
        this.resultData.addAll(resultData);
    }

    //将当前的功率按照DIRECTION按顺序插入
    private void InsertAmpByOrder(LocationData locData) {
        // Bearings are cut to whole degrees so that equal readings match exactly; e.g. 123.7 and
        // 123.2 both become 123.
        locData.direction = Math.floor(locData.direction);//小数本身就有误差，不能用小数位方法计算。

        int begin = 0;
        int end = ampCirleList.size();
        // The first point starts the list with a count of 1 and its own power as the sum.
        if (end == 0) {
            locData.setCountOfDirection(1);
            locData.setSumOfPower(locData.getPower());
            locData.setCountOfDirection(1);
            ampCirleList.add(locData);
        } else {
            int index = 0;

            // 二分查找插入位置
            while (begin < end) {

                int currentPos = begin + (end - begin) / 2;

                LocationData tmpData = ampCirleList.get(currentPos);
                if (currentPos == begin) {
                    //begin和end就差一个位置，需要在此处比较出begin和end哪个大
                    if (tmpData.direction == locData.direction) {
                        // A matching bearing keeps a single list entry, which takes the higher
                        // power, one more count and the added power; the new point gets the same
                        // count and sum but is not inserted.
                        if (locData.power > tmpData.power) tmpData.power = locData.power;
                        int totalCount = tmpData.getCountOfDirection() + 1;
                        tmpData.setCountOfDirection(totalCount);
                        double totalPower = tmpData.getSumOfPower() + locData.power;
                        tmpData.setSumOfPower(totalPower);

                        locData.setCountOfDirection(totalCount);
                        locData.setSumOfPower(totalPower);
                    } else {
                        if (locData.direction > tmpData.direction) {
                            index = currentPos + 1;
                        } else {
                            index = currentPos;
                        }
                        locData.setSumOfPower(locData.getPower());
                        locData.setCountOfDirection(1);
                        ampCirleList.add(index, locData);
                    }
                    break;
                } else if (tmpData.direction == locData.direction) {
                    if (locData.power > tmpData.power) tmpData.power = locData.power;
                    int totalCount = tmpData.getCountOfDirection() + 1;
                    tmpData.setCountOfDirection(totalCount);
                    double totalPower = tmpData.getSumOfPower() + locData.power;
                    tmpData.setSumOfPower(totalPower);

                    locData.setCountOfDirection(totalCount);
                    locData.setSumOfPower(totalPower);
                    break;
                } else if (tmpData.direction < locData.direction) {
                    begin = currentPos;
                } else {
                    end = currentPos;
                }
            }
        }
    }

    //计算方位，当两个定位点的频率和BAND不一样是，将重新计算
    public boolean CaculateCurrentLocationRs(LocationResultEntity newLocRs) {
        // A different center frequency or bandwidth starts everything over: all points and results
        // are cleared, a new run begins, and the window start moves to the new sample's time;
        // nothing is computed on this call.
        if ((lastLocationRs.centerFreq != newLocRs.centerFreq) || (lastLocationRs.bandWidth != newLocRs.bandWidth)) {
            this.reset();
            this.StartANewLatLon(newLocRs.centerFreq, newLocRs.bandWidth);
            lastLocationRs.timeOfData = newLocRs.timeOfData;
            currentLocationRsData = null;
            return false;
        }

        //计算类型统计: 平均值
        LocationData tmp = null;
        LocationData lastData = null;
        double sumDirectionValue = 0;
        int count = 0;
        double directioMin = MAX_DIRECTTION;
        double directioMax = MIN_DIRECTION;

        // Walks the queue from the head: samples before the last timestamp are dropped, samples up
        // to the new timestamp are used and removed, and the first later sample stops the walk and
        // stays for the next call.
        while ((tmp = directionDataQueque.peek()) != null) {
            long time = tmp.getTimeOfDirection();
            double currentResult = tmp.getDirection();
            if (time < lastLocationRs.timeOfData) {
                directionDataQueque.poll();
                continue;
            } else if (time > newLocRs.timeOfData) {
                break;
            } else {
                directionDataQueque.poll();
                sumDirectionValue += currentResult;
                count++;

                if (directioMin > currentResult) directioMin = currentResult;
                lastData = tmp;
                if (directioMax < currentResult) directioMax = currentResult;
            }
        }

        if (count > 0) {
            double directionValue = 0;
            // E.g. 10 bearings summing 1000 with a minimum of 80 and a maximum of 130 give
            // (1000-80-130)/8 = 98.75; below 8 samples the plain mean is used.
            if (count >= 8) {
                // 去掉最大值和最小值后取平均
                directionValue = (sumDirectionValue - directioMin - directioMax) / (count - 2);
            } else {
                directionValue = sumDirectionValue / count;
            }

            //设置结果，更新数据
            lastData.setDirection(directionValue);
            lastData.setPower(newLocRs.amp);
            InsertAmpByOrder(lastData);

            currentLocationRsData = lastData;
            Log.d("---CaculateLocationRs", "LAT:" + lastData.getLat() + ",LNG:" + lastData.getLng());

            // Moves the window start to this entity's time, so the next call only sees newer
            // samples.
            lastLocationRs = newLocRs;
            //发送消息并改变UI地图
            if (null != handler) {
                Message message = new Message();
                message.what = MessageWhat.WHAT_LOCATION_CACULATECURRENT;
                handler.sendMessage(message);
            }

            return true;
        } else {
            // With no samples in the window there is no current point, but the window still moves
            // forward.
            currentLocationRsData = null;
            lastLocationRs = newLocRs;
            return false;
        }
    }

    public void AddLatLonDirection(LocationData data) {
        // Once the queue holds more than MAX_DirectionDataQueque samples, the whole queue is
        // dropped before adding; e.g. with 1001 queued, the next add leaves just 1.
        if (directionDataQueque.size() > MAX_DirectionDataQueque)
            directionDataQueque.clear();
        directionDataQueque.offer(data);
    }

    //删除单个俄结果
    public boolean deleteResult(int pos) {
        // A position out of range changes nothing and returns false.
        if ((pos >= resultData.size()) || (pos < 0)) return false;
        resultData.remove(pos);
        //发送消息并改变UI地图
        if (null != handler) {
            Message message = new Message();
            message.what = MessageWhat.WHAT_LOCATION_DELETERESULT;
            handler.sendMessage(message);
        }
        return true;
    }

    //删除集合的结果
    public boolean deleteResult(Set<Integer> posSet) {
        int total = resultData.size();
        // A set with more positions than the list has entries is refused outright.
        if (posSet.size() > total) return false;
        // Points are gathered first and removed afterwards, so every position in the set refers to
        // the list as it was before any removal.
        List<LocationData> rels = new ArrayList<LocationData>();
        Iterator<Integer> iterator = posSet.iterator();
        while (iterator.hasNext()) {
            int pos = iterator.next().intValue();
            rels.add(resultData.get(pos));
        }
        resultData.removeAll(rels);
        if (null != handler) {
            Message message = new Message();
            message.what = MessageWhat.WHAT_LOCATION_DELETERESULT;
            handler.sendMessage(message);
        }
        return true;
    }

    //得到当前计算结果
    public LocationData getCurrentLocationRsData() {
        return currentLocationRsData;
    }

    public void setHandler(Handler aHandler) {
        handler = aHandler;
    }
}
