/*
 * Loads six two-column calibration tables (setting, correction) from CSV: step gain, IF
 * attenuation and a second IF attenuation, each in a normal and a Low variant. initCorrArray reads
 * each file independently, so one failure does not stop the others, and reports success only if
 * all six load. Each getter returns the correction of the first row whose setting is at or above
 * the requested value, or 0.0 when none is. Each getter needs its table filled by initCorrArray.
 */
package com.calnolor.spectrumer.correct;

import com.csvreader.CsvReader;

import java.util.ArrayList;
import java.util.List;

public class IfStepGainCorr{
	public  double Amp1Corr = 0;
	public double Amp2Corr = 0;
	/**
	 * Rows are [setting, correction] in file order. getIfStepGainCorr reads only the first 4 rows,
	 * so it needs at least 4 rows with ascending settings.
	 */
	public double[][] mIfStepGainCorrects = null;

	/**
	 * Read by getIfAttenCorr over its first 20 rows, which must exist and ascend.
	 */
	public double[][] mIfAttenCorrects = null;

	/**
	 * Read by getIfAttenCorr2 over its first 20 rows.
	 */
	public double[][] mIfAttenCorrects2 = null;

    /**
     * Low variant of the step gain table, scanned over its first 4 rows.
     */
    public double[][] mIfStepGainCorrectsLow = null;

    /**
     * Low variant of the IF attenuation table, scanned over its first 20 rows.
     */
    public double[][] mIfAttenCorrectsLow = null;

    /**
     * Low variant of the second IF attenuation table, scanned over its first 20 rows.
     */
    public double[][] mIfAttenCorrects2Low = null;

	/**
	 * True only when all six tables loaded in the latest initCorrArray call.
	 */
	public boolean mArrayInitlized = false;
	
    /**
     * 初始化IFStepGain、IF衰减、IF衰减2及其Low表格的补偿文件
     */
    public  boolean initCorrArray(String strIfStepGainFileName,String strIfAttenName,String strIfAtten2Name,String strIfStepGainFileNameLow,String strIfAttenNameLow,String strIfAtten2NameLow) {
    	
    	boolean initStage1OK = false;
    	boolean initStage2OK = false;
    	boolean initStage3OK = false;

        boolean initStage1OKLow = false;
        boolean initStage2OKLow = false;
        boolean initStage3OKLow = false;
    	// Cleared first, so a call that partly fails never reports an earlier success.
    	mArrayInitlized = false;
    	//Step Gain
    	try
        {
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfStepGainFileName, ',');
            // The header line is skipped; each later record becomes one row.
            reader.readHeaders();
            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            // Sized by the record count after reading. A short record or a non-numeric cell throws
            // and fails only this stage.
            mIfStepGainCorrects = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
            	mIfStepGainCorrects[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
            	mIfStepGainCorrects[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }

            initStage1OK = true;
        }
        catch (Exception ex) {
        	// If reading failed, the field keeps its earlier table. If parsing failed, it holds a
        	// partly filled new one.
        	initStage1OK = false;
            System.out.println(ex);
        }
    	
    	try
        {
            // Same steps for the IF attenuation table.
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfAttenName, ',');
            reader.readHeaders();

            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            mIfAttenCorrects = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
            	mIfAttenCorrects[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
            	mIfAttenCorrects[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }
            initStage2OK = true;
        }
        catch (Exception ex) {
        	initStage2OK = false;
            System.out.println(ex);
        }

    	try
        {
            // Same steps for the second IF attenuation table.
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfAtten2Name, ',');
            reader.readHeaders();
            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            mIfAttenCorrects2 = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
            	mIfAttenCorrects2[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
            	mIfAttenCorrects2[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }
            initStage3OK = true;
        }
        catch (Exception ex) {
        	initStage3OK = false;
            System.out.println(ex);
        }

        //Step Gain
        try
        {
            // Same steps for the Low step gain table.
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfStepGainFileNameLow, ',');
            reader.readHeaders();
            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            mIfStepGainCorrectsLow = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
                mIfStepGainCorrectsLow[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
                mIfStepGainCorrectsLow[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }

            initStage1OKLow = true;
        }
        catch (Exception ex) {
            initStage1OKLow = false;
            System.out.println(ex);
        }

        try
        {
            // Same steps for the Low IF attenuation table.
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfAttenNameLow, ',');
            reader.readHeaders();

            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            mIfAttenCorrectsLow = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
                mIfAttenCorrectsLow[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
                mIfAttenCorrectsLow[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }
            initStage2OKLow = true;
        }
        catch (Exception ex) {
            initStage2OKLow = false;
            System.out.println(ex);
        }

        try
        {
            // Same steps for the Low second IF attenuation table.
            List<String[]> savedata = new ArrayList<>();
            CsvReader reader = new CsvReader(strIfAtten2NameLow, ',');
            reader.readHeaders();
            while (reader.readRecord()) {
                savedata.add(reader.getValues());
            }
            reader.close();

            mIfAttenCorrects2Low = new double [savedata.size()] [2];  //double数组

            for (int i = 0; i < savedata.size(); i++) {
                mIfAttenCorrects2Low[i][0] = Double.valueOf(savedata.get(i)[0]);   //取得CSV表格中的设置值
                mIfAttenCorrects2Low[i][1] = Double.valueOf(savedata.get(i)[1]);   //取得CSV表格中的补偿值
            }
            initStage3OKLow = true;
        }
        catch (Exception ex) {
            initStage3OKLow = false;
            System.out.println(ex);
        }

    	// Any one stage failing makes the call return false, though tables that did load stay in
    	// their fields.
    	if (initStage1OK == true && initStage2OK == true && initStage3OK == true && initStage1OKLow == true && initStage2OKLow == true && initStage3OKLow == true)
    	{
    		mArrayInitlized = true;
    	}else
    	{
    		mArrayInitlized = false;
    	}
        
        return mArrayInitlized;
    }

    
    /**
     * Clamps the gain to 0–40, then takes the first of the first four rows whose setting is at or
     * above it. With settings 10, 20, 30 and 40, a gain of 15 gives row 20's correction and a gain
     * of 45 is clamped to 40. It returns 0.0 if all four settings are lower.
     */
    public double getIfStepGainCorr(double IfStepGain){
    	double dCurValue = 0.0;
    	if(IfStepGain < 0){
    		IfStepGain = 0.0;
    	}else if(IfStepGain > 40){
    		IfStepGain = 40.0;
    	}
    	for(int i=0;i<4;i++ )
    	{
    		if (IfStepGain < mIfStepGainCorrects[i][0] || IfStepGain == mIfStepGainCorrects[i][0])
    		{
    			dCurValue = mIfStepGainCorrects[i][1];
    			break;
    		}
    	}
    	return dCurValue;
    }
    
    /**
     * No clamp here: the first of the first 20 rows at or above IfAtten supplies the correction,
     * and a value above all 20 returns 0.0.
     */
    public double getIfAttenCorr(double IfAtten){
    	double dCurValue = 0.0;
    	for(int i=0;i<20;i++ )
    	{
    		if (IfAtten < mIfAttenCorrects[i][0] || IfAtten == mIfAttenCorrects[i][0])
    		{
    			dCurValue = mIfAttenCorrects[i][1];
    			break;
    		}
    	}
    	return dCurValue;
    }
    
    /**
     * Same threshold lookup over mIfAttenCorrects2.
     */
    public double getIfAttenCorr2(double IfAtten){
    	double dCurValue = 0.0;
    	for(int i=0;i<20;i++ )
    	{
    		if (IfAtten < mIfAttenCorrects2[i][0] || IfAtten == mIfAttenCorrects2[i][0])
    		{
    			dCurValue = mIfAttenCorrects2[i][1];
    			break;
    		}
    	}
    	return dCurValue;
    }

    /**
     * Low-table twin of getIfStepGainCorr, with the same 0–40 clamp and four-row scan.
     */
    public double getIfStepGainCorrLow(double IfStepGain){
        double dCurValue = 0.0;
        if(IfStepGain < 0){
            IfStepGain = 0.0;
        }else if(IfStepGain > 40){
            IfStepGain = 40.0;
        }
        for(int i=0;i<4;i++ )
        {
            if (IfStepGain < mIfStepGainCorrectsLow[i][0] || IfStepGain == mIfStepGainCorrectsLow[i][0])
            {
                dCurValue = mIfStepGainCorrectsLow[i][1];
                break;
            }
        }
        return dCurValue;
    }

    /**
     * Low-table twin of getIfAttenCorr.
     */
    public double getIfAttenCorrLow(double IfAtten){
        double dCurValue = 0.0;
        for(int i=0;i<20;i++ )
        {
            if (IfAtten < mIfAttenCorrectsLow[i][0] || IfAtten == mIfAttenCorrectsLow[i][0])
            {
                dCurValue = mIfAttenCorrectsLow[i][1];
                break;
            }
        }
        return dCurValue;
    }

    /**
     * Low-table twin of getIfAttenCorr2.
     */
    public double getIfAttenCorr2Low(double IfAtten){
        double dCurValue = 0.0;
        for(int i=0;i<20;i++ )
        {
            if (IfAtten < mIfAttenCorrects2Low[i][0] || IfAtten == mIfAttenCorrects2Low[i][0])
            {
                dCurValue = mIfAttenCorrects2Low[i][1];
                break;
            }
        }
        return dCurValue;
    }

}
