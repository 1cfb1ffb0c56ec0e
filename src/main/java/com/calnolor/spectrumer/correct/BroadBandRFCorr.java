/*
 * Computes per-point RF amplitude corrections for a sweep from a calibration CSV chosen by
 * attenuation and LNA1/LNA2 state. initCorrArray must succeed first. It loads the table into
 * mRFCorrArray and copies its first 31 records into mRFLowCorrArray, which the two lookup methods
 * read. calcAllRFCorr splits the span into LO bands and maps each band to an IF2nd range through
 * getLO1stFreqPrivate and getIF2ndFreqPrivate. It then fills mRFErrArray point by point from the
 * low table below 10 MHz, or band by band from the band-indexed records through calcRFCorr. Both
 * lookups clamp at the table ends and otherwise interpolate with LinearInterpolation.
 */
package com.calnolor.spectrumer.correct;

import android.os.Environment;
import android.util.Log;

import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.csvreader.CsvReader;
import com.calnolor.measstatemachine.ControlParams;
import com.calnolor.spectrumer.DynamicMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽带RF补偿计算
 */

public class BroadBandRFCorr {

    /**
     * Calibration table stored column-major, one column per CSV record: row 0 is the band index,
     * row 1 the frequency in MHz, row 2 the correction. Columns from 31 onward are searched by
     * band in calcRFCorr.
     */
    private double[][] mRFCorrArray = null;
    /**
     * Copy of the first 31 records as frequency (row 0) and correction (row 1), read by
     * CalcSingleFreqIFCorr. Its frequencies must ascend for that search to work.
     */
    private double [][] mRFLowCorrArray =null;
    /**
     * Output buffer that every calcAllRFCorr call reuses and returns, so a later call overwrites
     * earlier results. It holds at most 1024 points.
     */
    private double[] mRFErrArray = new double[1024];
    /**
     * Set true only after a table has loaded and both arrays have been built.
     */
    private boolean mArrayInitlized = false;

    /**
     * 初始化RF的补偿筛子，从CSV表格中读出数据
     * @param RFAtten : 三级RF衰减中当前使用的衰减器输出
     * @param sLNA1 : 配置的当前LNA1的状态
     * @param sLNA2 : 配置的当前LNA2的状态
     * @return : 初始化结果状态布尔值，当前只要初始化有一个失败，就返回假值
     */
    public boolean initCorrArray(int RFAtten, boolean sLNA1, boolean sLNA2) {

        String sTableFileName = "";
        int sAttenValue;


        /*+++++++++++++++++++++***LNA衰减0-30的不同校准值补偿***++++++++++++++++++++++*/
        switch (RFAtten)
        {
            // Rounds the attenuation up to a calibrated step: 0 and 1 stay as they are, and 2–30
            // go to the next multiple of 5 (7 becomes 10, 15 stays 15). Values outside 0–30 fall
            // back to 0.
            case 0: sAttenValue = 0; break;
            case 1: sAttenValue = 1; break;
            case 2: case 3: case 4: case 5:sAttenValue = 5; break;
            case 6: case 7: case 8: case 9: case 10:sAttenValue = 10; break;
            case 11: case 12: case 13: case 14: case 15:sAttenValue = 15; break;
            case 16: case 17: case 18: case 19: case 20:sAttenValue = 20; break;
            case 21: case 22: case 23: case 24: case 25:sAttenValue = 25; break;
            case 26: case 27: case 28: case 29: case 30:sAttenValue = 30; break;
            default:sAttenValue = 0; break;
        }

        /*++++++++++++++++++++++***启动调整补偿表格选择***+++++++++++++++++++++++*/
        if (!sLNA1 && !sLNA2) {
            // Both LNAs off selects LOW<atten>.csv, for example LOW10.csv when RFAtten is 7.
            sTableFileName = "LOW" + sAttenValue + ".csv";                     //低增益
        } else if (!sLNA1 && sLNA2) {
            // Only LNA2 on selects MEDIUM<atten>.csv.
            sTableFileName = "MEDIUM" + sAttenValue + ".csv";                 //中增益
        } else if (sLNA1 && sLNA2) {
            // Both LNAs on uses HIGH0.csv whatever the attenuation.
            sTableFileName = "HIGH0.csv";                                                   //高增益
        } else {
            // LNA1 on with LNA2 off has no table, so the method returns false and leaves the
            // loaded arrays untouched.
            sTableFileName = "";
        }

        if(!sTableFileName.isEmpty()) {
            // Tables are read from SpecAn2/Cal under the external storage directory.
            return initCorrArray(Environment.getExternalStorageDirectory() + "/SpecAn2/Cal/" + sTableFileName);
        } else {
            return false;
        }
    }

    /**
     * 初始化RF的补偿筛子，从CSV表格中读出数据
     * @param strFileName : 文件名，含绝对路径
     * @return : 初始化结果状态布尔值，当前只要初始化一个失败，就返回假值
     */
    private boolean initCorrArray(String strFileName) {
        // Cleared first, so a failed load reports false even after an earlier success. The arrays
        // may already be replaced when a later step throws.
        mArrayInitlized = false;
        try {
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strFileName, ',');
            try {
                // The first line is read as the header, and each later record becomes one column.
                reader.readHeaders();
                while (reader.readRecord()) {
                    savedata.add(reader.getValues());
                }
            } finally {
                reader.close();
            }

            mRFCorrArray = new double [3] [savedata.size()];  //double数组

            mRFLowCorrArray = new double [2] [31];

            for (int i = 0; i < savedata.size(); i++) {
                // A non-numeric cell, or a record with fewer than three fields, throws into the
                // catch and fails the load.
                mRFCorrArray[0] [i] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中频段索引
                mRFCorrArray[1] [i] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中频率
                mRFCorrArray[2] [i] = Double.valueOf(savedata.get(i)[2]);   //取得CSV表格中的幅度补偿

            }

            // Fixed at 31 entries, so a file with fewer than 31 records throws here and the load
            // fails.
            for (int i =0; i<31; i++){
                mRFLowCorrArray[0][i] = mRFCorrArray[1][i];
                mRFLowCorrArray[1][i] = mRFCorrArray[2][i];

            }
            mArrayInitlized = true;
        }
        catch (Exception ex) {
            // Any exception, including a missing file, is printed and turned into a false result.
            mArrayInitlized = false;
            System.out.println(ex);
        }

        return mArrayInitlized;
    }

    /**
     * 批量计算给手频率的补偿
     * @param mCurStartFreq : 设置的起始频率
     * @param mCurStopFreq : 设置的终点频率
     * @param mCurPointsNum : 设置的点数
     * @return : 计算结果返回给mRFErrArray数组，顺便返回给调用函数
     */
    public double[] calcAllRFCorr(double mCurStartFreq,  double mCurStopFreq,  int mCurPointsNum){


        //IFCorr补偿
        double sStartFreqMHz = mCurStartFreq / 1e6;
        // Converts Hz to MHz. Every later frequency in this method and its helpers is in MHz.
        double sStopFreqMHz = mCurStopFreq / 1e6;
        double sSpanMHz = sStopFreqMHz - sStartFreqMHz;
        // Spacing between adjacent points in MHz; for example, 0–100 MHz over 1001 points gives
        // 0.1 MHz.
        double RBWCount = sSpanMHz / (mCurPointsNum - 1);//RBW判断

        //获取采样数据数量
        int sIQDataNumPerBand = (int) (DataUtil.spanMix / RBWCount);
        //获取多少个Bands
        int sLOTotalChangeNum = getLoTotalChangeNumPrivate(sSpanMHz, 1024);

        // Per-band edges and corrections used only by the branch where the sweep starts at or
        // above 10 MHz.
        double sIFFreqStartForEach[] = new double[sLOTotalChangeNum];
        double sIFFreqStopForEach[] = new double[sLOTotalChangeNum];
        double sCorrectForEach[] = new double[sLOTotalChangeNum];

        // IF2nd frequency of each point, read only by the two branches that use the low table.
        double sFileFreqMHz[] = new double[1024];

        double sStartFreqStep = 0;
        double sStartFreqMHzBandSplit = 0.0;

        // One IF2nd range per LO band, allocated before the loop so getIF2ndFreqPrivate can write
        // into each. Bands it does not handle stay at 0.
        IF2ndPrivate[] mIF2ndArr = new IF2ndPrivate[sLOTotalChangeNum];
        for (int i = 0; i < sLOTotalChangeNum; i++) {
            mIF2ndArr[i] = new IF2ndPrivate();
        }
        for (int j = 0; j < sLOTotalChangeNum; j++) {

            // Band j covers sIQDataNumPerBand points, starting j times that many spacings from the
            // start. Its centre sets the LO1 frequency.
            double mFreqOfSegStart = sStartFreqMHz + j * sIQDataNumPerBand * RBWCount;
            double mFreqOfSegStop = sStartFreqMHz + (j + 1) * sIQDataNumPerBand * RBWCount;
            double mCurFreq = (mFreqOfSegStart + mFreqOfSegStop) / 2.0;

            int ifConfig;
            // The last band can run past the stop frequency, so its band index is taken at the
            // stop frequency instead.
            if (mFreqOfSegStop > sStopFreqMHz) {
                ifConfig = BandCalc.getBandIndexPrivate(sStopFreqMHz);
            }else{
                ifConfig = BandCalc.getBandIndexPrivate(mFreqOfSegStop);
            }
            /*获取当前频率所在LO1频率*/
            double lo1stFreq_temp = getLO1stFreqPrivate(ifConfig, mCurFreq);

            // With the LO offsets from getLO1stFreqPrivate, every nonzero band is centred on 46.08
            // MHz. For bands 6–9 the LO is centre − 836.5, so an edge f maps to f − centre + 836.5
            // − 790.42 = f − centre + 46.08.
            getIF2ndFreqPrivate(lo1stFreq_temp, mFreqOfSegStart, mFreqOfSegStop, ifConfig, mIF2ndArr[j]);
        }

        //计算每个点在所在频段内对应的二中频频率
        for (int m = 0; m < mCurPointsNum; m++){

            // Points map to bands by integer division; with 200 points per band, point 450 is band
            // 2 at index 50.
            int nBandIdx = m / sIQDataNumPerBand;
            int nIdxInBand = m - nBandIdx * sIQDataNumPerBand;

            // Points past the last band keep 0 in this new array.
            if (nBandIdx < sLOTotalChangeNum) {
                // Places the point at the middle of its slot: the slot is the band's IF2nd range
                // over sIQDataNumPerBand − 1, and half a slot is added. Index 0 of a 100–110 MHz
                // range with 200 points maps to 100 + 5/199.
                sFileFreqMHz[m] = mIF2ndArr[nBandIdx].mIF2ndStart + (nIdxInBand * 2 + 1) * (mIF2ndArr[nBandIdx].mIF2ndStop - mIF2ndArr[nBandIdx].mIF2ndStart) / 2.0 / (sIQDataNumPerBand - 1);
            }
        }

        // The whole sweep is at or below 10 MHz, so each point is corrected individually from the
        // low table at its IF2nd frequency.
        if(sStartFreqMHz <10 && sStopFreqMHz <= 10)
        {
            for(int h = 0; h < mCurPointsNum; h++)
            {
                mRFErrArray[h] = CalcSingleFreqIFCorr(sFileFreqMHz[h]);
            }
        }else if(sStartFreqMHz < 10 && sStopFreqMHz >10){

            // Finds the first band whose end passes 10 MHz and moves the split back to that band's
            // start, so the band containing 10 MHz is corrected per band. With 4 MHz bands from 0
            // the ends are 4, 8 and 12, so the split is 8.
            for (int i = 0; i < sLOTotalChangeNum; i++) {

                sStartFreqStep = (i + 1) * sIQDataNumPerBand * RBWCount;
                sStartFreqMHzBandSplit = sStartFreqMHz + sStartFreqStep;

                if (sStartFreqMHzBandSplit > 10) {

                    sStartFreqMHzBandSplit = sStartFreqMHz + i * sIQDataNumPerBand * RBWCount;
                    break;
                }
            }

            Log.e("20181214", "calcAllRFCorr: " + sStartFreqMHzBandSplit);
            //splitPoint 为切换频率sStartFreqMHzBandSplit所在位置
            int splitPoint = (int) ((sStartFreqMHzBandSplit - sStartFreqMHz) * mCurPointsNum / sSpanMHz);

            for(int h = 0; h < splitPoint; h++)
            {
                mRFErrArray[h] = CalcSingleFreqIFCorr(sFileFreqMHz[h]);
            }

            //切换频率sStartFreqMHzBandSplit之后剩余频段的LO切换次数
            int sLOTotalChangeNumForRest = getLoTotalChangeNumPrivate(sStopFreqMHz - sStartFreqMHzBandSplit, 1024);

            double sIFFreqStartForEach_temp[] = new double[sLOTotalChangeNumForRest];

            double sIFFreqStopForEach_temp[] = new double[sLOTotalChangeNumForRest];

            double sCorrectForEach_temp[] = new double[sLOTotalChangeNumForRest];

            for (int i = 0; i < sLOTotalChangeNumForRest; i++) {
                // Band edges restart at the split frequency, and the last band's end is clamped to
                // the stop frequency before the lookup.
                sIFFreqStartForEach_temp[i] = sStartFreqMHzBandSplit + i * sIQDataNumPerBand * RBWCount;
                sIFFreqStopForEach_temp[i] = sStartFreqMHzBandSplit + (i + 1) * sIQDataNumPerBand * RBWCount;
                if (sIFFreqStopForEach_temp[i] > sStopFreqMHz) {
                    sCorrectForEach_temp[i] = calcRFCorr(sIFFreqStartForEach_temp[i], sStopFreqMHz);
                } else {
                    sCorrectForEach_temp[i] = calcRFCorr(sIFFreqStartForEach_temp[i], sIFFreqStopForEach_temp[i]);
                }
            }
            // Band indices count from splitPoint. Each point takes its band's single value, and
            // points past the last band keep their earlier contents.
            for (int k = splitPoint; k < mCurPointsNum; k++) {
                int nCorrBandIndex = (k - splitPoint) / sIQDataNumPerBand;
                if (nCorrBandIndex < sLOTotalChangeNumForRest) {
                    mRFErrArray[k] = sCorrectForEach_temp[nCorrBandIndex];
                }
            }

        }else {

            // The sweep starts at or above 10 MHz, so calcRFCorr gives one correction per band,
            // with the last band's end clamped to the stop frequency.
            for (int i = 0; i < sLOTotalChangeNum; i++) {
                sIFFreqStartForEach[i] = sStartFreqMHz + i * sIQDataNumPerBand * RBWCount;
                sIFFreqStopForEach[i] = sStartFreqMHz + (i + 1) * sIQDataNumPerBand * RBWCount;
                if (sIFFreqStopForEach[i] > sStopFreqMHz) {
                    sCorrectForEach[i] = calcRFCorr(sIFFreqStartForEach[i], sStopFreqMHz);
                } else {
                    sCorrectForEach[i] = calcRFCorr(sIFFreqStartForEach[i], sIFFreqStopForEach[i]);
                }
            }


            // Every point in a band gets the same value; points past the last band keep values
            // from an earlier call.
            for (int k = 0; k < mCurPointsNum; k++) {
                int nCorrBandIndex = k / sIQDataNumPerBand;
                if (nCorrBandIndex < sLOTotalChangeNum) {
                    mRFErrArray[k] = sCorrectForEach[nCorrBandIndex];
                }
            }
        }
        // Returns the field itself, the same array on every call.
        return mRFErrArray;
    }

    /**
     * 根据低频补偿表格，超出表格范围时取端点值，在表格范围内进行线性内插计算
     * 高灵敏度模式下补偿值再加20
     * @param pCurFreq : 各频率
     * @return : 返回RF总补偿值
     */
    private double CalcSingleFreqIFCorr(double pCurFreq){

        double sCorrGain = 0.0;
        double Y2 = 0.1;
        double Y1 = 0.0;
        double X2 = 1000000;
        double X1 = 1000000;

        // Below the first table frequency the first correction is used, and above the last the
        // last. Every branch adds 20 in the high sensitivity dynamic mode.
        if (pCurFreq <= mRFLowCorrArray[0][0]) {
            if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                sCorrGain = (mRFLowCorrArray[1][0] + 20);
            } else {
                sCorrGain = mRFLowCorrArray[1][0];
            }
        } else if (pCurFreq >= mRFLowCorrArray[0][mRFLowCorrArray[0].length - 1]) {
            if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                sCorrGain = mRFLowCorrArray[1][(mRFLowCorrArray[0].length - 1)] + 20;
            } else {
                sCorrGain = mRFLowCorrArray[1][(mRFLowCorrArray[0].length - 1)];
            }
        } else {
            // Returns at an exact match. Otherwise it stops at the first larger table frequency
            // and interpolates from the entry before it; entries 1→3 and 2→5 give 4 at 1.5, before
            // any +20.
            for (int j = 0; j < mRFLowCorrArray[0].length; ++j) {
                if (pCurFreq == mRFLowCorrArray[0][j]) {
                    if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                        sCorrGain = mRFLowCorrArray[1][j] + 20;
                    } else {
                        sCorrGain = mRFLowCorrArray[1][j];
                    }
                    return  sCorrGain;

                } else if (pCurFreq < mRFLowCorrArray[0][j]) {
                    X1 = mRFLowCorrArray[0][j - 1];
                    X2 = mRFLowCorrArray[0][j];
                    Y1 = mRFLowCorrArray[1][j - 1];
                    Y2 = mRFLowCorrArray[1][j];
                    break;
                }

            }
            if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                sCorrGain  = LinearInterpolation.Interpolation(pCurFreq, X1, Y1, X2, Y2) + 20;
            } else {
                sCorrGain  = LinearInterpolation.Interpolation(pCurFreq, X1, Y1, X2, Y2);
            }
        }
        return (double) sCorrGain;
    }

    /**
     * 根据频段索引在补偿表格中查找区段，以区段中心频率进行线性内插计算
     * @param pBeginFreq : 起始频率
     * @param pEndFreq : 终止频率
     * @return : 返回RF总补偿值
     */
    private double calcRFCorr(double pBeginFreq, double pEndFreq) {

        double asErrGainCorr = 0.0;
        double Y2 = 0.1;
        double Y1 = 0.0;
        double X2 = 1000000;
        double X1 = 1000000;
        int sMaxCorrIdex=0;
        int sMinCorrIdex=0;
        boolean ifind=true;

        // The lookup point is the band's centre frequency, while the band index comes from its end
        // frequency.
        double pCurFreqMhz = (pBeginFreq + pEndFreq) / 2.0;
        int BandNum = BandCalc.getBandIndexPrivate(pEndFreq);

        // Skips the 31 low-table records and finds the first and last record whose band equals
        // BandNum. Records must be sorted by band, because the scan stops at the first larger
        // band. With no match both indices stay 0 and record 0 supplies the result.
        for (int i=31; i<mRFCorrArray[0].length;++i) {
            if (BandNum > mRFCorrArray[0][i]) {
                continue;
            } else if (BandNum == mRFCorrArray[0][i]) {
                if (ifind) {
                    ifind = false;
                    sMinCorrIdex = i;
                    sMaxCorrIdex = i;
                } else {
                    sMaxCorrIdex = i;
                }
            } else {
                break;
            }
        }

        // Centres outside the band's frequency range take the nearest end record's correction.
        if (pCurFreqMhz <= mRFCorrArray[1][sMinCorrIdex]) {

            asErrGainCorr = mRFCorrArray[2][sMinCorrIdex];

        } else if (pCurFreqMhz >= mRFCorrArray[1][sMaxCorrIdex]) {
            asErrGainCorr = mRFCorrArray[2][sMaxCorrIdex];
        } else {
            // An exact frequency match returns that record's correction. Otherwise it interpolates
            // between the first frequency above the centre and the one before it.
            for (int j = sMinCorrIdex; j <= sMaxCorrIdex; ++j) {
                if (pCurFreqMhz > mRFCorrArray[1][j]) {
                    continue;
                } else if (mRFCorrArray[1][j] == pCurFreqMhz) {
                    return mRFCorrArray[2][j];
                } else {
                    X1 = mRFCorrArray[1][j - 1];
                    X2 = mRFCorrArray[1][j];
                    Y1 = mRFCorrArray[2][j - 1];
                    Y2 = mRFCorrArray[2][j];
                    break;
                }
            }
            asErrGainCorr = LinearInterpolation.Interpolation(pCurFreqMhz, X1, Y1, X2, Y2);
        }

        return asErrGainCorr;
    }

    /**
     * 获取总的LO切换次数
     * @param mFreqSpanMHz: 设置的起始和终止频率之差
     * @param mPointsNum: 数据桶数
     * @return: LO切换次数
     */
    private static int getLoTotalChangeNumPrivate(double mFreqSpanMHz, int mPointsNum) {
        int mLoTotalChangeNum = 0;
        int mFullDataNumPerBand = 0;
        // Points that fit in one band: DataUtil.spanMix divided by the spacing span/(mPointsNum −
        // 1), truncated.
        mFullDataNumPerBand = (int) (DataUtil.spanMix / ((double) ((double) mFreqSpanMHz / (double) (mPointsNum - 1))));
        // Ceiling of (mPointsNum − 1) over the points per band; with 1024 points, 341 per band
        // gives 3 bands and 300 gives 4. A per-band count of 0 throws ArithmeticException.
        mLoTotalChangeNum = ((mPointsNum - 1) % mFullDataNumPerBand == 0) ? (mPointsNum - 1) / mFullDataNumPerBand : ((mPointsNum - 1) / mFullDataNumPerBand + 1);

        return mLoTotalChangeNum;
    }

    /**
     * 获取当前频率所在二中频频率
     * @param lo1stFreq : LO1频率
     * @param mCurStartFreq : 设置的起始频率
     * @param mCurStopFreq : 设置的终止频率
     * @param mBandIndex : 频率所在频段索引
     * @param mIF2ndRet : 返回的二中频数据
     */
    private  void getIF2ndFreqPrivate(double lo1stFreq, double mCurStartFreq, double mCurStopFreq, int mBandIndex, IF2ndPrivate mIF2ndRet) {

        // Band 0 passes the RF range through unchanged. Bands 1–5 subtract the frequency from the
        // LO, so start comes out above stop, while bands 6–11 subtract the LO and keep the order.
        // Other indices leave mIF2ndRet untouched.
        switch (mBandIndex) {
            case 0:
                mIF2ndRet.mIF2ndStart = mCurStartFreq;
                mIF2ndRet.mIF2ndStop = mCurStopFreq;
                break;

            case 2:
                mIF2ndRet.mIF2ndStart = lo1stFreq - mCurStartFreq - 423.92;

                mIF2ndRet.mIF2ndStop = lo1stFreq - mCurStopFreq - 423.92;
                break;

            case 10:
                mIF2ndRet.mIF2ndStart = mCurStartFreq - lo1stFreq - 1221.92;

                mIF2ndRet.mIF2ndStop = mCurStopFreq - lo1stFreq - 1221.92;
                break;

            case 11:
                mIF2ndRet.mIF2ndStart = mCurStartFreq - lo1stFreq - 2423.92;

                mIF2ndRet.mIF2ndStop = mCurStopFreq - lo1stFreq - 2423.92;
                break;
            case 1:
            case 3:
            case 4:
            case 5:

                mIF2ndRet.mIF2ndStart = lo1stFreq - mCurStartFreq - 790.42;

                mIF2ndRet.mIF2ndStop = lo1stFreq - mCurStopFreq - 790.42;
                break;

            case 6:
            case 7:
            case 8:
            case 9:

                mIF2ndRet.mIF2ndStart = mCurStartFreq - lo1stFreq - 790.42;
                mIF2ndRet.mIF2ndStop = mCurStopFreq - lo1stFreq - 790.42;
                break;

        }

    }

    /**
     * 获取当前频率采样所在LO1频率
     * @param mBandIndex : 频率所在频段索引
     * @param mCurFreq : 频率
     * @return: LO频率
     */
    private  double getLO1stFreqPrivate(int mBandIndex, double mCurFreq) {

        double LO1Freq = 0.0;
        double imFolIF2ndRest = 0.0;

        // Each band adds a fixed offset to the centre frequency. Band 0 gets 886.5 instead, and
        // unknown indices return 0.
        switch (mBandIndex) {

            case 0:
                break;

            case 1:
            case 3:
            case 4:
            case 5:
                imFolIF2ndRest = 836.5;
                break;

            case 2:
                imFolIF2ndRest = 470.0;
                break;

            case 6:
            case 7:
            case 8:
            case 9:
                imFolIF2ndRest = -836.5;
                break;
            case 10:
                imFolIF2ndRest = -1268.0;
                break;
            case 11:
                imFolIF2ndRest = -2470.0;
                break;
            default:
                return 0.0;
        }

        if(mBandIndex != 0)
        {
            LO1Freq = mCurFreq +  imFolIF2ndRest ;     //得到LO1的频率
        }else
        {
            LO1Freq =  886.5;
        }

        return LO1Freq;
    }

}
