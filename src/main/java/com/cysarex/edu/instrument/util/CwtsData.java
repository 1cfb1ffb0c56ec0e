package com.cysarex.edu.instrument.util;

import com.cysarex.edu.instrument.bean.MarkerBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row of the GPS-tagged marker record: the markers of the current spectrum and the time they
 * were read (LogWriter.saveCsvData writes it with the position).
 */
public class CwtsData {
    private Date date;
    private List<MarkerBean> allMarkerList;

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public List<MarkerBean> getAllMarkerList() {
        return allMarkerList;
    }

    public void setAllMarkerList(List<MarkerBean> allMarkerList) {
        this.allMarkerList = allMarkerList;
    }

    /**
     * @return the record time as yyyy-MM-dd HH:mm:ss.SSS
     */
    public String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }
}
