package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.OperationMode;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.UnitEnum;
import com.calnolor.spectrumer.VBWEnum;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.CalibrationData;
import com.cysarex.edu.instrument.bean.CouplerMode;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.bean.FrequencySlipMode;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.MarkerDeltaAction;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.view.WaterFallView;
import app.map.baidu.Reading;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * read and write ParametersBean
 * <p>
 * The main screen's settings files (Save, Temp/CurrentSpectrum, Function N): the same XML that
 * app.instrument.util.XmlFileUtil reads and writes, here on ParameterBean and the main screen's
 * own fields.
 */
public class XmlFileUtil {
    /**
     * readParameterBean replaces this at every document start. The new bean readXmlFile
     * creates for a missing file is not stored here. The delayed att update writes through this
     * field.
     */
    public static ParameterBean parameterBean;
    // Field to store marker delta state
    public static MarkerDeltaAction markerDeltaState = MarkerDeltaAction.NO_ACTION;

    public static ParameterBean getParameterBean() {
        return parameterBean;
    }

    /**
     * delete file
     *
     * @param filePath
     * @param fileName
     * @return true means success
     */
    public static boolean deleteXmlFile(String filePath, String fileName) {
        // The result is false when the path is missing, is a directory, or delete fails. Only a
        // failed delete is logged.
        File file = new File(filePath + File.separator + fileName);

        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.d("XmlFileUtil", "Deleting file succeeded");
                return true;
            } else {
                Log.d("XmlFileUtil", "Deleting file failed");
            }
        }

        return false;
    }

    /**
     * read ParametersBean from XML file
     *
     * @param is
     * @return the parsed ParametersBean, null if the document never started
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static ParameterBean readParameterBean(InputStream is) throws IOException, XmlPullParserException {
        // This parses a settings file written by writeParameterBean or writeParameterBeanWithGps.
        // Bean fields go into a fresh ParameterBean that also replaces the static parameterBean.
        // Many tags instead change MainActivity, BottomFragment and other statics as soon as they
        // are read, so a read that fails midway leaves the earlier tags applied. Tags with no
        // branch, such as string-array, item and gps, have no effect of their own.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        ParameterBean parameters = null;

        int eType = parser.getEventType();
        while (eType != XmlPullParser.END_DOCUMENT) {
            switch (eType) {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the parser's first event, so the bean exists before any
                    // tag is seen. Every call discards the previous static bean.
                    parameterBean = new ParameterBean();
                    break;

                case XmlPullParser.START_TAG:

                    if (parameterBean == null) {
                        Log.e("XmlFileUtil", "ParameterBean is null");
                        break;
                    }

                    // The wrapper element holds child elements, not text. nextText on it would
                    // throw, so it is skipped and the parser moves into its children.
                    if ("parameterBean".equals(parser.getName())) {
                        break;
                    }

                    // Mask settings are not kept in the bean; they go straight to MainActivity.
                    if ("maskMode".equals(parser.getName())) {
                        MainActivity.setMaskMode(MaskMode.valueOf(parser.nextText()));
                    } else if ("pointCount".equals(parser.getName())) {
                        MainActivity.setPointCount(Integer.valueOf(parser.nextText()));
                    } else if ("list".equals(parser.getName())) {
                        MainActivity.setCurrentMaskList(SerializableUtil.getCurrentList(String.valueOf(parser.nextText())));
                    } else if ("change".equals(parser.getName())) {
                        MainActivity.setChange(Boolean.parseBoolean(parser.nextText()));
                    } else if ("isLock".equals(parser.getName())) {
                        MainActivity.setLock(Boolean.parseBoolean(parser.nextText()));
                    } else if ("pinlvOffset".equals(parser.getName())) {
                        MainActivity.setFreqOffset(Double.valueOf(parser.nextText()));
                    } else if ("pinlvOffsetSize".equals(parser.getName())) {
                        MainActivity.setFreqOffsetSize(String.valueOf(parser.nextText()));
                    } else if ("gonglvOffset".equals(parser.getName())) {
                        MainActivity.setPowerOffset(Double.valueOf(parser.nextText()));
                    } else {
                        // After nextText the parser sits on the END_TAG, whose getName still
                        // returns the same name. The later comparisons in this pass therefore see
                        // that name again. They match nothing else, but the tag then falls into
                        // the branch below and reaches the averaging check.
                        if ("timeLength".equals(parser.getName())) {
                            WaterFallView.setTime_Length(Float.parseFloat(parser.nextText()));
                        }

                        if ("tl_auto".equals(parser.getName())) {
                            WaterFallView.setTL_AUTO(Boolean.parseBoolean(parser.nextText()));
                        }
                        if (parser.getName().equals("flag")) {

                            BottomFragment.setFlag(Boolean.parseBoolean(parser.nextText()));
                        } else if ("startFrequency".equals(parser.getName())) {
                            double startFrequency = Double.valueOf(parser.nextText());
                            parameterBean.setStartFrequency(startFrequency);
                        } else if ("stopFrequency".equals(parser.getName())) {
                            double stopFrequency = Double.valueOf(parser.nextText());
                            parameterBean.setStopFrequency(stopFrequency);
                        } else if ("y1Div".equals(parser.getName())) {
                            double y1Div = Double.valueOf(parser.nextText());
                            parameterBean.setY1Div(y1Div);
                        } else if ("operationMode".equals(parser.getName())) {
                            // Enum valueOf throws IllegalArgumentException on a name that is not a
                            // constant, and the number parsers throw on non-numeric text. The
                            // exception leaves this method, readXmlFile returns null, and
                            // every tag applied before it stays applied.
                            OperationMode mode = OperationMode.valueOf((parser
                                    .nextText()));
                            parameterBean.setOperationMode(mode);
                        } else if ("traceA".equals(parser.getName())) {
                            TraceType traceModeA = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceA(traceModeA);
                        } else if ("traceB".equals(parser.getName())) {
                            TraceType traceModeB = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceB(traceModeB);
                        } else if ("traceC".equals(parser.getName())) {
                            TraceType traceModeC = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceC(traceModeC);
                        } else {
                            // This runs once for every tag that reaches this branch, root and
                            // display included, not once per file. Tags read before traceA, traceB
                            // and traceC see the trace modes of the fresh ParameterBean; later
                            // tags see the file's. Whenever none of the three is average,
                            // averaging is stopped again.
                            if (parameterBean.getTraceA() != TraceType.TRACE_TYPE_AVERAGE
                                    && parameterBean.getTraceB() != TraceType.TRACE_TYPE_AVERAGE
                                    && parameterBean.getTraceC() != TraceType.TRACE_TYPE_AVERAGE) {
                                BottomFragment.main.removeAverageSweepCount();
                            }

                            // averageCount is only written when some trace is average. When it is
                            // absent, MainActivity keeps its current count.
                            if (parser.getName().equals("averageCount")) {
                                MainActivity.setAverageSweepCount(Integer.parseInt(parser.nextText()));
                                BottomFragment.main.showAverageSweepCount();
                            }
                            if ("sweepMode".equals(parser.getName())) {
                                SweepMode sweepType = SweepMode.valueOf(parser
                                        .nextText());
                                parameterBean.setSweepMode(sweepType);
                            } else if ("current_centerSize".equals(parser.getName())) {
                                String frequencyUnit = parser.nextText();
                                parameterBean.setCurrent_centerSize(frequencyUnit);
                            } else if ("current_spanSize".equals(parser.getName())) {
                                String spanUnit = parser.nextText();
                                parameterBean.setCurrent_spanSize(spanUnit);
                            } else if ("current_startSize".equals(parser.getName())) {
                                String centerUnit = parser.nextText();
                                parameterBean.setCurrent_startSize(centerUnit);
                            } else if ("current_stopSize".equals(parser.getName())) {
                                String stepUnit = parser.nextText();
                                parameterBean.setCurrent_stopSize(stepUnit);
                            } else if ("couplerMode".equals(parser.getName())) {
                                CouplerMode couplerMode = CouplerMode.valueOf(parser
                                        .nextText());
                                parameterBean.setCouplerMode(couplerMode);
                            } else if ("detectorMode".equals(parser.getName())) {
                                DetMode detectionMode = DetMode
                                        .valueOf(parser.nextText());
                                parameterBean.setDetectorMode(detectionMode);
                            } else if ("sweepPoint".equals(parser.getName())) {
                                int trackingPoints = Integer.valueOf(parser.nextText());
                                parameterBean.setSweepPoint(trackingPoints);
                            } else if ("calibrationData".equals(parser.getName())) {
                                CalibrationData calibrationData = CalibrationData
                                        .valueOf(parser.nextText());
                                parameterBean.setCalibrationData(calibrationData);
                            } else if ("units".equals(parser.getName())) {
                                UnitEnum units = UnitEnum.valueOf(parser
                                        .nextText());
                                parameterBean.setUnits(units);
                            } else if ("frequencyOffset".equals(parser.getName())) {
                                double frequencyOffset = Double.valueOf(parser.nextText());
                                parameterBean.setFrequencyOffset(frequencyOffset);
                            } else if ("current_frequencyOffsetSize".equals(parser
                                    .getName())) {
                                String frequencyOffsetSize = parser.nextText();
                                parameterBean.setCurrent_frequencyOffsetSize(frequencyOffsetSize);
                            } else if ("amplitudeOffset".equals(parser.getName())) {
                                double amplitudeOffset = Double.valueOf(parser.nextText());
                                parameterBean.setAmplitudeOffset(amplitudeOffset);
                            } else if ("current_amplitudeOffsetSize".equals(parser
                                    .getName())) {
                                String amplitudeOffsetSize = parser.nextText();
                                parameterBean.setCurrent_amplitudeOffsetSize(amplitudeOffsetSize);
                            } else if ("sweepTime".equals(parser.getName())) {
                                double sweepTime = Double.valueOf(parser.nextText());
                                parameterBean.setSweepTime(sweepTime);
                            } else if ("current_sweepTimeSize".equals(parser.getName())) {
                                String sweepTimeUnit = parser.nextText();
                                parameterBean.setCurrent_sweepTimeSize(sweepTimeUnit);
                            } else if ("rbw".equals(parser.getName())) {
                                RBWEnum rbw = RBWEnum
                                        .valueOf(parser.nextText());
                                parameterBean.setRbw(rbw);
                            } else if ("vbw".equals(parser.getName())) {
                                VBWEnum vbw = VBWEnum.valueOf(parser
                                        .nextText());
                                parameterBean.setVbw(vbw);
                            } else if ("rbwAuto".equals(parser.getName())) {
                                // Boolean.valueOf and parseBoolean give true only for "true" in
                                // any letter case. Any other text gives false and never throws.
                                boolean rbwAuto = Boolean.valueOf(parser.nextText());
                                parameterBean.setRbwAuto(rbwAuto);
                            } else if ("sweepTimeAuto".equals(parser.getName())) {
                                boolean sweepTimeAuto = Boolean
                                        .valueOf(parser.nextText());
                                parameterBean.setSweepTimeAuto(sweepTimeAuto);
                            } else if ("attAuto".equals(parser.getName())) {
                                boolean attAuto = Boolean.valueOf(parser.nextText());
                                parameterBean.setAttAuto(attAuto);
                            } else if ("refLevel".equals(parser.getName())) {
                                double refLevel = Double.valueOf(parser.nextText());
                                parameterBean.setRefLevel(refLevel);
                            } else if ("att".equals(parser.getName())) {
                                // The value is applied 1000 ms later through getParameterBean().
                                // It lands on whatever bean is static at that moment, and any
                                // setSweepPoints made in between is overwritten. new Handler()
                                // binds to the calling thread's Looper, so this method must run on
                                // a thread that has one.
                                final int attValue = Integer.valueOf(parser.nextText());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        XmlFileUtil.getParameterBean().setAtt(attValue);
                                    }
                                }, 1000);
                            } else if ("isZoom".equals(parser.getName())) {
                                boolean isZoom = Boolean.valueOf(parser.nextText());
                                parameterBean.setZoom(isZoom);
                            } else if ("currentMarkerList".equals(parser.getName())) {
                                List<MarkerBean> currentMarkerList = SerializableUtil.getMarkerListFromString(parser.nextText());
                                parameterBean.setCurrentMarkerList(currentMarkerList);
                            } else if (parser.getName().equals("otherParameters")) {
                                // Like the parameterBean wrapper, this is a container with child
                                // elements. It is skipped so that nextText is never called on it.
                                break;
                            } else if (parser.getName().equals("sensitivity")) {
                                // HIGH and MEDIUM send -40 and -20 as the sensitivity parameter.
                                // Any other text, LOW included, sets LOW on MainActivity's sweep
                                // settings and sends nothing.
                                String nextsensi = parser.nextText();
                                if (nextsensi.equals(Sensitivity.HIGH.toString())) {
                                    BottomFragment.main.doPositiveClick("-40");
                                } else if (nextsensi.equals(Sensitivity.MEDIUM.toString())) {
                                    BottomFragment.main.doPositiveClick("-20");
                                } else {
                                    MainActivity.getCurrentSpectrum().setSensitivity(Sensitivity.LOW);
                                }
                            } else if (parser.getName().equals("activeMarker")) {
                                //retrieve name of the currently selected marker
                                String markerName = parser.nextText();
                                // This selects among the markers read from currentMarkerList. Both
                                // writers emit that list in the parameterBean section, before
                                // otherParameters, so it is in place by now. activeMarker is only
                                // written when a marker was selected.
                                MarkerUtil.setActiveMarkerByTag(XmlFileUtil.parameterBean.getCurrentMarkerList(), markerName);
                            } else if (parser.getName().equals("markerDelta")) {
                                // The outcome is kept in markerDeltaState: ON when this load
                                // switched delta on, OFF when it switched it off, NO_ACTION when
                                // the file matched the current state. Switching on only sets the
                                // flag. Switching off also clears marker noise and relabels menu
                                // slot 7.
                                boolean markerDelta = Boolean.parseBoolean(parser.nextText());
                                if (markerDelta) {
                                    if (!MainActivity.markerDeltaState) {
                                        MainActivity.markerDeltaState = true;
                                        markerDeltaState = MarkerDeltaAction.ON;
                                    } else {
                                        markerDeltaState = MarkerDeltaAction.NO_ACTION;
                                    }
                                } else {
                                    if (MainActivity.markerDeltaState) {
                                        MainActivity.markerDeltaState = false;
                                        BottomFragment.setIsMarkerNoiseOn(false);
                                        // Slot 7 of the menu holds the marker-noise label, built
                                        // as label, newline, then ON or OFF. The adapter is
                                        // notified so the list redraws.
                                        MainActivity.bottomFragment.parameterDataSet[7] = BottomFragment.main
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.main
                                                .getString(R.string.OFF);
                                        MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                        markerDeltaState = MarkerDeltaAction.OFF;
                                    } else {
                                        markerDeltaState = MarkerDeltaAction.NO_ACTION;
                                    }
                                }
                            } else if (parser.getName().equals("markerNoise")) {
                                // markerDelta is written before markerNoise, so markerDeltaOn here
                                // already reflects the file. With noise turning on and no marker
                                // selected, a marker is added; otherwise the first marker is
                                // selected. Delta is then enabled if it is off; if it is already
                                // on, the second marker is selected, which needs at least two
                                // markers in the list. Nothing happens when the noise state
                                // already matches.
                                boolean makerNoise = Boolean.parseBoolean(parser.nextText());
                                if (makerNoise) {
                                    if (!BottomFragment.getIsMarkerNoiseOn()) {
                                        BottomFragment.setIsMarkerNoiseOn(true);
                                        MainActivity.bottomFragment.parameterDataSet[7] = BottomFragment.main
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.main
                                                .getString(R.string.ON);
                                        if (!MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
                                            BottomFragment.main.addMarker();
                                            BottomFragment.main.onMarkersChanged();
                                        } else {
                                            List<MarkerBean> list = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                                            MarkerUtil.disSelectMarkers(list);
                                            list.get(0).setActive(true);
                                            BottomFragment.main.onMarkersChanged();
                                        }
                                        if (!MainActivity.markerDeltaState) {
                                            MainActivity.markerDeltaState = true;
                                            BottomFragment.main.makerDelta(true);
                                        } else {
                                            List<MarkerBean> list = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                                            MarkerUtil.disSelectMarkers(list);
                                            list.get(1).setActive(true);
                                        }
                                        MainActivity.bottomFragment.refreshArray();
                                        MainActivity.bottomFragment.parameterAdapter
                                                .notifyDataSetChanged();
                                    }
                                } else {
                                    if (BottomFragment.getIsMarkerNoiseOn()) {
                                        BottomFragment.setIsMarkerNoiseOn(false);
                                        MainActivity.bottomFragment.parameterDataSet[7] = BottomFragment.main
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.main
                                                .getString(R.string.OFF);
                                        MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else if (parser.getName().equals("slipMode")) {
                                // "auto" selects automatic stepping. Any other text must be a
                                // number and becomes the manual step; text that is not a number
                                // throws NumberFormatException. The menu shows the value in the
                                // unit CommonUtil picks for it.
                                String nextText = parser.nextText();
                                if (nextText.equals("auto")) {
                                    BottomFragment.frequencySlipMode = FrequencySlipMode.AUTO;
                                    MainActivity.bottomFragment.showFrequencyStepping(BottomFragment.frequencySlipMode.toString());
                                    MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                } else {
                                    BottomFragment.frequencySlipMode = FrequencySlipMode.MANUAL;
                                    double value = Double.parseDouble(nextText);
                                    BottomFragment.main.setFrequencyStepping(value);
                                    String unit = CommonUtil.getUnit(
                                            MainActivity.getContext(), value);
                                    MainActivity.bottomFragment.showFrequencyStepping(
                                            CommonUtil.matchFrequencyWithUnit(
                                                    MainActivity.getContext(), value, unit), unit);
                                    MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                }
                            } else if (parser.getName().equals("spanZoom")) {
                                // "auto" means continuous span; every other value, including
                                // "serial" as written, means stepped. Menu slot 9 is only
                                // relabelled when the state actually changes.
                                String spanZoomStr = parser.nextText();
                                if (spanZoomStr.equals("auto")) {
                                    if (!BottomFragment.spanZoomAuto) {
                                        BottomFragment.spanZoomAuto = true;
                                        MainActivity.bottomFragment.parameterDataSet[9] = BottomFragment.main
                                                .getString(R.string.span_stepping)
                                                + "\n"
                                                + BottomFragment.main
                                                .getString(R.string.span_continuous);
                                        MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (BottomFragment.spanZoomAuto) {
                                        BottomFragment.spanZoomAuto = false;
                                        MainActivity.bottomFragment.parameterDataSet[9] = BottomFragment.main
                                                .getString(R.string.span_stepping)
                                                + "\n"
                                                + BottomFragment.main
                                                .getString(R.string.span_step);
                                        MainActivity.bottomFragment.parameterAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (parser.getName().equals("triggerMode")) {
                                // The text is either TRIG_FREE's string, or an edge name and a
                                // level separated by the first space. For "<edge> -30.5" the part
                                // before the space goes to EdgeTrigMode.valueOf and -30.5 becomes the
                                // video trigger level. Text with no space makes indexOf return -1,
                                // and substring then throws.
                                String triggerMode = parser.nextText();
                                if (triggerMode.equals(TrigMode.TRIG_FREE
                                        .toString())) {
                                    BottomFragment.main.freeTrigger();
                                    parameterBean.setTrigMode(TrigMode.TRIG_FREE);
                                    MainActivity.showVideoTrigger(false);
                                } else {
                                    MainActivity.setEdgeTrigMode(EdgeTrigMode.valueOf(triggerMode
                                            .substring(0, triggerMode.indexOf(" "))));
                                    double videoTrigger = Double
                                            .parseDouble(triggerMode
                                                    .substring(triggerMode.indexOf(" ") + 1));
                                    // A video trigger sets the span to 0 before the trigger level
                                    // is stored and applied.
                                    parameterBean.setSpan(0);
                                    parameterBean.setTrigMode(TrigMode.TRIG_VIDEO,
                                            videoTrigger);
                                    BottomFragment.main.triggerVideo(videoTrigger);
                                    MainActivity.showVideoTrigger(true);
                                }
                            } else if (parser.getName().equals("scaleType")) {
                                // Any text other than DISPLAY_MODE_LOG's string falls back to
                                // linear. Both the menu and the chart are refreshed.
                                String scaleTypeStr = parser.nextText();
                                if (scaleTypeStr
                                        .equals(DisplayMode.DISPLAY_MODE_LOG.toString())) {
                                    BottomFragment.displayMode = DisplayMode.DISPLAY_MODE_LOG;
                                } else {
                                    BottomFragment.displayMode = DisplayMode.DISPLAY_MODE_LIN;
                                }
                                MainActivity.bottomFragment.refreshArray();
                                MainActivity.canvasView.refresh();
                            } else if (parser.getName().equals("measure")) {
                                // Keywords are matched with contains, in this order, and the first
                                // hit wins, so a new keyword must not contain an earlier one.
                                // "off" alone is compared exactly. Arguments follow the keyword,
                                // separated by single spaces. For example, "acpr 25000.0 30000.0
                                // 18000.0" gives channel spacing 25000.0, adjacent spacing 30000.0
                                // and channel bandwidth 18000.0. A missing argument throws
                                // ArrayIndexOutOfBoundsException.
                                String measureStr = parser.nextText();
                                if (measureStr.equals("off")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    BottomFragment.main.removeMaskLayout();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.OFF;
                                } else if (measureStr.contains("acpr")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.ACPR;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    BottomFragment.setReferenceBandWidth(Double
                                            .parseDouble(sourceStrArray[1]));
                                    BottomFragment.setIntegratedBandWidth(Double
                                                    .parseDouble(sourceStrArray[2]));
                                    BottomFragment.setOffsetFrequency(Double
                                                    .parseDouble(sourceStrArray[3]));
                                } else if (measureStr.contains("channelPower")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.CHANNEL_POWER;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    BottomFragment.setChannelPowerBandWidth(Double
                                                    .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("obw")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.OBW;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    BottomFragment.setObwPercentage(Double
                                            .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("nDbDown")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.N_DB_DOWN;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    MainActivity.setNDb(Double
                                            .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("electric")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.ELECTRIC;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    // Element 1 is a ElectricPowerMode name; unknown text leaves
                                    // markerDisplay as it was. Element 2, the antenna port, is
                                    // only read when the mode is not OFF, so "electric OFF" needs
                                    // no third part.
                                    if (sourceStrArray[1].equals(ElectricPowerMode.OFF
                                            .toString())) {
                                        BottomFragment.electricPowerMode = ElectricPowerMode.OFF;
                                    } else if (sourceStrArray[1]
                                            .equals(ElectricPowerMode.BAND.toString())) {
                                        BottomFragment.electricPowerMode = ElectricPowerMode.BAND;
                                    } else if (sourceStrArray[1]
                                            .equals(ElectricPowerMode.POINT.toString())) {
                                        BottomFragment.electricPowerMode = ElectricPowerMode.POINT;
                                    } else if (sourceStrArray[1]
                                            .equals(ElectricPowerMode.POINTandBAND
                                                    .toString())) {
                                        BottomFragment.electricPowerMode = ElectricPowerMode.POINTandBAND;
                                    }
                                    if (!sourceStrArray[1].equals(ElectricPowerMode.OFF
                                            .toString())) {
                                        MainActivity.bottomFragment.loadAntennaFile(sourceStrArray[2]);
                                    }
                                } else if (measureStr.contains("standard")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.STANDARD;
                                    // The written text is "standard " with a trailing space, which
                                    // contains still matches. The standard table is loaded only
                                    // when it is not already present.
                                    if (BottomFragment.content1 == null) {
                                        MainActivity.bottomFragment.initExecl();
                                    }
                                }

                                // FM record
                                else if (measureStr.contains("FM")) {
                                    // Only writeParameterBeanWithGps emits this keyword, as "FM ".
                                    // The record button image follows MainActivity.FMRecordingState.
                                    MainActivity.cancelTimerTask();
                                    //Measurements type settings
                                    BottomFragment.measurement = Measurement.FM_RECORD;
                                    MainActivity.FMRecordMode = true;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording.setVisibility(View.VISIBLE);
                                    MainActivity.layoutVolumePanel.setVisibility(View.VISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    if (!MainActivity.FMRecordingState) {
                                        MainActivity.btnRecording.setImageResource(R.drawable.start_record);
                                    } else {
                                        MainActivity.btnRecording.setImageResource(R.drawable.stop_record);
                                    }
                                } else if (measureStr.contains("CNR")) {
                                    // Element 1 is a CarrierNoiseRatioLossMode name. OFF also sets
                                    // measureType back to OFF, so a saved "CNR OFF" restores as no
                                    // measurement. SINGLE starts single CNR and stops the other
                                    // kinds.
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.CNR_LOSS;
                                    String[] sourceStrArray = measureStr.split(" ");

                                    if (sourceStrArray[1]
                                            .equals(CarrierNoiseRatioLossMode.OFF.toString())) {
                                        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                        BottomFragment.main.removeBarChartGPS();
                                        BottomFragment.main.removeBarChart();
                                        BottomFragment.main.removeBarChartGPS();
                                        BottomFragment.main.removeCarrierNoiseRatioLoss();
                                        BottomFragment.measurement = Measurement.OFF;
                                        BottomFragment.main.showCanvasView();
                                    } else if (sourceStrArray[1]
                                            .equals(CarrierNoiseRatioLossMode.SINGLE.toString())) {
                                        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.SINGLE;
                                        BottomFragment.main.showCarrierNoiseRatioLoss();
                                        BottomFragment.main.removeBarChartGPS();
                                        BottomFragment.main.removeBarChart();
                                        BottomFragment.main.removeBarChartGPS();
                                        BottomFragment.main.showCanvasView();
                                    } else if (sourceStrArray[1]
                                            .equals(CarrierNoiseRatioLossMode.MULTIPLE.toString())) {
                                        // MULTIPLE and GPS set the satellite signal before
                                        // starting. Each then schedules a new SatelliteTimerTask
                                        // that first runs after 500 ms and repeats every 3000 ms.
                                        MainActivity.bandId = SignalId.BDS_B1I;
                                        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.MULTIPLE;
                                        BottomFragment.main.showBarChart();
                                        BottomFragment.main.removeCarrierNoiseRatioLoss();
                                        BottomFragment.main.removeCanvasView();
                                        BottomFragment.main.removeBarChartGPS();
                                        MainActivity.multipleBandSelectionTimerTask = new MainActivity.MultipleBandSelectionTimerTask();
                                        MainActivity.TIMER.schedule(MainActivity.multipleBandSelectionTimerTask, 500, 3000);

                                    } else if (sourceStrArray[1]
                                            .equals(CarrierNoiseRatioLossMode.GPS.toString())) {
                                        MainActivity.bandId = SignalId.GPS_L1;
                                        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.GPS;
                                        BottomFragment.main.showBarChartGPS();
                                        BottomFragment.main.removeBarChart();
                                        BottomFragment.main.removeCanvasView();
                                        BottomFragment.main.removeCarrierNoiseRatioLoss();
                                        MainActivity.multipleBandSelectionTimerTask = new MainActivity.MultipleBandSelectionTimerTask();
                                        MainActivity.TIMER.schedule(MainActivity.multipleBandSelectionTimerTask, 500, 3000);
                                    }

                                } else if (measureStr.contains("spectrumMask")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.SPECTRUM_MASK;
                                    // The mask tags come at the start of the parameterBean
                                    // section, so the mask list shown holds the file's values.
                                    MainActivity.initMaskListView();
                                    BottomFragment.main.showMaskLayout();
                                } else if (measureStr.contains("peakholdZoom")) {
                                    MainActivity.FMRecordMode = false;
                                    MainActivity.FMRecordModeStateChanged = true;
                                    MainActivity.layoutRecording
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.layoutVolumePanel
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.main.removeMaskLayout();
                                    BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    BottomFragment.main.removeCarrierNoiseRatioLoss();
                                    BottomFragment.main.removeBarChart();
                                    BottomFragment.main.removeBarChartGPS();
                                    BottomFragment.main.showCanvasView();
                                    MainActivity.cancelTimerTask();
                                    BottomFragment.measurement = Measurement.PEAKHOLD_ZOOM;
                                    parameterBean.setPeakholdZoom(true);
                                }
                            } else if ("display".equals(parser.getName())) {
                                // SPEC_WF shows both spectrum and waterfall, WaterFall hides the
                                // spectrum, and Spectrum changes no views. Unrecognised text
                                // stores a null layout.
                                String display = String.valueOf(parser.nextText());
                                DisplayEnum layout = null;
                                if (display.equals(DisplayEnum.SPEC_WF.toString())) {
                                    MainActivity.isPlay = true;
                                    MainActivity.clearCanvas = true;
                                    MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                                    if (MainActivity.waterFallView.getVisibility() == View.GONE) {
                                        MainActivity.waterFallView.setVisibility(View.VISIBLE);
                                    }
                                    layout = DisplayEnum.SPEC_WF;
                                } else if (display.equals(DisplayEnum.Spectrum.toString())) {
                                    layout = DisplayEnum.Spectrum;
                                } else if (display.equals(DisplayEnum.WaterFall.toString())) {
                                    MainActivity.isPlay = true;
                                    MainActivity.clearCanvas = true;
                                    MainActivity.canvasView_container.setVisibility(View.GONE);
                                    if (MainActivity.waterFallView.getVisibility() == View.GONE) {
                                        MainActivity.waterFallView.setVisibility(View.VISIBLE);
                                    }
                                    layout = DisplayEnum.WaterFall;
                                }
                                parameterBean.setDisplay(layout);
                            } else if (parser.getName().equals(
                                    "referenceLevelOffsetValue")) {
                                // Both writers leave this element empty when the reference offset
                                // is off. nextText then returns an empty string, parseInt throws,
                                // and the catch below is the off path: the offset is disabled and
                                // sweepIndex is reset to 0. A number enables the offset with that
                                // value.
                                String refrenceLevelOffset = parser.nextText();
                                try {
                                    int offsetToAdjust = Integer
                                            .parseInt(refrenceLevelOffset);
                                    BottomFragment.main.showReferenceLevelOffsetValue();
                                    MainActivity.setReferenceLevelOffsetValueTextView(offsetToAdjust);
                                    BottomFragment.isReferenceLevelOffsetOn = true;
                                    MainActivity.bottomFragment.refreshArray();
                                } catch (NumberFormatException e) {
                                    BottomFragment.main.removeReferenceLevelOffsetValue();
                                    BottomFragment.referenceLevelOffsetValue = 0;
                                    BottomFragment.isReferenceLevelOffsetOn = false;
                                    MainActivity.bottomFragment.refreshArray();
                                }
                            } else {
                                // Unknown detector text leaves the current detector unchanged. The
                                // isGpsOn check below is a separate if that still sees this tag's
                                // name after nextText, so only one of the two ever applies.
                                if (parser.getName().equals("normalDetectorMode")) {
                                    String normalDetectorMode = parser.nextText();
                                    if (normalDetectorMode
                                            .equals(DetMode.DET_MODE_POSITIVE
                                                    .toString())) {
                                        BottomFragment.setNormalDetectorMode(DetMode.DET_MODE_POSITIVE);
                                    } else if (normalDetectorMode
                                            .equals(DetMode.DET_MODE_NEGTIVE
                                                    .toString())) {
                                        BottomFragment.setNormalDetectorMode(DetMode.DET_MODE_NEGTIVE);
                                    } else if (normalDetectorMode
                                            .equals(DetMode.DET_MODE_SAMPLE.toString())) {
                                        BottomFragment.setNormalDetectorMode(DetMode.DET_MODE_SAMPLE);
                                    } else if (normalDetectorMode
                                            .equals(DetMode.DET_MODE_AVERAGE.toString())) {
                                        BottomFragment.setNormalDetectorMode(DetMode.DET_MODE_AVERAGE);
                                    } else if (normalDetectorMode
                                            .equals(DetMode.DET_MODE_RMS.toString())) {
                                        BottomFragment.setNormalDetectorMode(DetMode.DET_MODE_RMS);
                                    }
                                }
                                if ("isGpsOn".equals(parser.getName())) {
                                    boolean isGpsOn = Boolean
                                            .parseBoolean(parser.nextText());
                                    SettingAdapter.isGPSOn = isGpsOn;

                                }
                            }
                        }
                    }

                    break;
            }

            // nextText leaves the parser on the matching END_TAG, so this next() moves past it.
            // Container tags that break without calling nextText are entered here, and their
            // children come next.
            eType = parser.next();
        }

        // The returned object is the static parameterBean itself, so the caller and
        // getParameterBean share it.
        parameters = parameterBean;
        return parameters;
    }


    /**
     * Fetch marker delta state from xml settings
     *
     * @return
     */
    public static MarkerDeltaAction getMarkerDeltaAction() {
        // This reports what the last markerDelta tag read did. It stays unchanged when a file has
        // no such tag.
        return markerDeltaState;
    }

    /**
     * Find and list the xml files.
     *
     * @param spectrumPath the path where to get the list of xml files
     * @return An array of flies name
     */
    public static ArrayList<String> getXmlListName(String spectrumPath) {
        // This returns bare file names, not paths, from this folder only; subfolders are not
        // entered. The extension test trims and lowercases, so "scan.XML" matches, but the name is
        // added as it stands.
        File file = new File(spectrumPath);
        ArrayList<String> data = new ArrayList<String>();
        File[] files = file.listFiles();
        // missing or unreadable folder: no files
        if (files == null) {
            return data;
        }
        for (File tFile : files) {
            if (tFile.isFile()) {
                String fileName = tFile.getName();
                if (fileName.trim().toLowerCase().endsWith(".xml")) {
                    data.add(fileName);
                }
            }
        }
        return data;
    }

    /**
     * load ParametersBean from file
     *
     * @param filePath
     * @param fileName
     * @return parametersBean, a new one if the file does not exist, null if
     *         reading fails
     */
    public static ParameterBean readXmlFile(String filePath, String fileName) {
        // A missing file yields a new ParameterBean that applies nothing and is not stored in
        // parameterBean. A read that throws yields null, but the tags read before the failure have
        // already been applied and parameterBean already replaced.
        ParameterBean parameters = null;

        try {
            File file = new File(filePath + File.separator + fileName);

            if (file.exists() && file.isFile()) {
                FileInputStream curFile = new FileInputStream(file);
                try {
                    parameters = readParameterBean(curFile);
                } finally {
                    curFile.close();
                }
            } else {
                parameters = new ParameterBean();
            }
        } catch (Exception e) {
            Log.e("XmlFileUtil", e.getMessage());
        }

        return parameters;
    }

    /**
     * write ParametersBean to file
     *
     * @param p
     * @param os
     * @throws IOException
     */
    public static void writeParameterBean(ParameterBean p, OutputStream os) throws IOException {
        // This writes root, then parameterBean, then otherParameters. readParameterBean depends on
        // this order: traceA to traceC before averageCount, currentMarkerList before activeMarker,
        // markerDelta before markerNoise, and the mask tags before measure. The stream is flushed
        // and closed here; a null stream only logs.
        if (os != null) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");

            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");

            serializer.startTag(null, "parameterBean");

            serializer.startTag(null, "maskMode");
            serializer.text(String.valueOf(MainActivity.getMaskMode()));
            serializer.endTag(null, "maskMode");

            serializer.startTag(null, "pointCount");
            serializer.text(String.valueOf(MainActivity.getPointCount()));
            serializer.endTag(null, "pointCount");

            serializer.startTag(null, "list");
            serializer.text(SerializableUtil.toArrayString(MainActivity.getCurrentMaskList()));
            serializer.endTag(null, "list");

            serializer.startTag(null, "change");
            serializer.text(String.valueOf(MainActivity.getChange()));
            serializer.endTag(null, "change");

            serializer.startTag(null, "isLock");
            serializer.text(String.valueOf(MainActivity.getLock()));
            serializer.endTag(null, "isLock");

            serializer.startTag(null, "pinlvOffset");
            serializer.text(String.valueOf(MainActivity.getFreqOffset()));
            serializer.endTag(null, "pinlvOffset");

            serializer.startTag(null, "pinlvOffsetSize");
            serializer.text(String.valueOf(MainActivity.getFreqOffsetSize()));
            serializer.endTag(null, "pinlvOffsetSize");

            serializer.startTag(null, "gonglvOffset");
            serializer.text(String.valueOf(MainActivity.getPowerOffset()));
            serializer.endTag(null, "gonglvOffset");

            serializer.startTag(null, "flag");
            serializer.text(BottomFragment.isFlag() + "");
            serializer.endTag(null, "flag");

            serializer.startTag(null, "display");
            serializer.text(String.valueOf(p.getDisplay()));
            serializer.endTag(null, "display");
            serializer.startTag(null, "startFrequency");
            serializer.text(String.valueOf(p.getStartFrequency()));
            serializer.endTag(null, "startFrequency");

            serializer.startTag(null, "stopFrequency");
            serializer.text(String.valueOf(p.getStopFrequency()));
            serializer.endTag(null, "stopFrequency");

            serializer.startTag(null, "y1Div");
            serializer.text(String.valueOf(p.getY1Div()));
            serializer.endTag(null, "y1Div");

            serializer.startTag(null, "operationMode");
            serializer.text(String.valueOf(p.getOperationMode()));
            serializer.endTag(null, "operationMode");

            serializer.startTag(null, "traceA");
            serializer.text(String.valueOf(p.getTraceA()));
            serializer.endTag(null, "traceA");

            serializer.startTag(null, "traceB");
            serializer.text(String.valueOf(p.getTraceB()));
            serializer.endTag(null, "traceB");

            serializer.startTag(null, "traceC");
            serializer.text(String.valueOf(p.getTraceC()));
            serializer.endTag(null, "traceC");

            // averageCount is only written when a trace averages. readParameterBean keeps the
            // current count when the tag is absent.
            if (p.getTraceA() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceB() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceC() == TraceType.TRACE_TYPE_AVERAGE) {
                serializer.startTag(null, "averageCount");
                serializer.text(MainActivity.getAverageSweepCount() + "");
                serializer.endTag(null, "averageCount");
            }

            serializer.startTag(null, "sweepMode");
            serializer.text(String.valueOf(p.getSweepMode()));
            serializer.endTag(null, "sweepMode");

            serializer.startTag(null, "current_centerSize");
            serializer.text(String.valueOf(p.getCurrent_centerSize()));
            serializer.endTag(null, "current_centerSize");

            serializer.startTag(null, "current_spanSize");
            serializer.text(String.valueOf(p.getCurrent_spanSize()));
            serializer.endTag(null, "current_spanSize");

            serializer.startTag(null, "current_startSize");
            serializer.text(String.valueOf(p.getCurrent_startSize()));
            serializer.endTag(null, "current_startSize");

            serializer.startTag(null, "current_stopSize");
            serializer.text(String.valueOf(p.getCurrent_stopSize()));
            serializer.endTag(null, "current_stopSize");

            serializer.startTag(null, "couplerMode");
            serializer.text(String.valueOf(p.getCouplerMode()));
            serializer.endTag(null, "couplerMode");

            serializer.startTag(null, "detectorMode");
            serializer.text(String.valueOf(p.getDetectorMode()));
            serializer.endTag(null, "detectorMode");

            serializer.startTag(null, "sweepPoint");
            serializer.text(String.valueOf(p.getSweepPoint()));
            serializer.endTag(null, "sweepPoint");

            serializer.startTag(null, "calibrationData");
            serializer.text(String.valueOf(p.getCalibrationData()));
            serializer.endTag(null, "calibrationData");

            serializer.startTag(null, "units");
            serializer.text(String.valueOf(p.getUnits()));
            serializer.endTag(null, "units");

            serializer.startTag(null, "frequencyOffset");
            serializer.text(String.valueOf(p.getOffsetFrequency()));
            serializer.endTag(null, "frequencyOffset");

            serializer.startTag(null, "current_frequencyOffsetSize");
            serializer.text(String.valueOf(p.getCurrentOffsetFrequencyUnit()));
            serializer.endTag(null, "current_frequencyOffsetSize");

            serializer.startTag(null, "amplitudeOffset");
            serializer.text(String.valueOf(p.getAmplitudeOffset()));
            serializer.endTag(null, "amplitudeOffset");

            serializer.startTag(null, "current_amplitudeOffsetSize");
            serializer.text(String.valueOf(p.getCurrent_amplitudeOffsetSize()));
            serializer.endTag(null, "current_amplitudeOffsetSize");

            serializer.startTag(null, "rbwAuto");
            serializer.text(String.valueOf(p.isRbwAuto()));
            serializer.endTag(null, "rbwAuto");

            serializer.startTag(null, "sweepTimeAuto");
            serializer.text(String.valueOf(p.isSweepTimeAuto()));
            serializer.endTag(null, "sweepTimeAuto");

            serializer.startTag(null, "tl_auto");
            serializer.text(String.valueOf(WaterFallView.getTL_AUTO()));
            serializer.endTag(null, "tl_auto");

            // Values under automatic control are left out: timeLength when tl_auto is on,
            // sweepTime when sweep time is auto, rbw when rbw is auto, and att when attAuto is on.
            // On reading, missing bean fields keep the fresh ParameterBean defaults, and
            // timeLength keeps WaterFallView's current value.
            if (!WaterFallView.getTL_AUTO()) {
                serializer.startTag(null, "timeLength");
                serializer.text(String.valueOf(WaterFallView.getTime_Length()));
                serializer.endTag(null, "timeLength");
            }

            if (!p.isSweepTimeAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "attAuto");
            serializer.text(String.valueOf(p.isAttAuto()));
            serializer.endTag(null, "attAuto");

            if (!p.isSweepTimeAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "current_sweepTimeSize");
            serializer.text(String.valueOf(p.getCurrent_sweepTimeSize()));
            serializer.endTag(null, "current_sweepTimeSize");

            if (!p.isRbwAuto()) {
                serializer.startTag(null, "rbw");
                serializer.text(String.valueOf(p.getRbw()));
                serializer.endTag(null, "rbw");
            }

            serializer.startTag(null, "isZoom");
            serializer.text(String.valueOf(p.isZoom()));
            serializer.endTag(null, "isZoom");

            serializer.startTag(null, "currentMarkerList");
            serializer.text(SerializableUtil.toString(p.getCurrentMarkerList()));
            serializer.endTag(null, "currentMarkerList");

            serializer.startTag(null, "refLevel");
            serializer.text(String.valueOf(p.getRefLevel()));
            serializer.endTag(null, "refLevel");

            if (!p.isAttAuto()) {
                serializer.startTag(null, "att");
                serializer.text(String.valueOf(p.getAtt()));
                serializer.endTag(null, "att");
            }

            serializer.endTag(null, "parameterBean");

            serializer.startTag(null, "otherParameters");

            serializer.startTag(null, "sensitivity");
            // Sensitivity, the active marker and the trigger level come from
            // MainActivity.getCurrentSpectrum(), not from p.
            serializer.text(MainActivity.getCurrentSpectrum().getSensitivity().toString());
            serializer.endTag(null, "sensitivity");

            // activeMarker is only written when a marker is selected. Without it, the reader keeps
            // the selection as parsed from currentMarkerList.
            if (MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
                serializer.startTag(null, "activeMarker");
                serializer.text(MarkerUtil.getActiveMarker(MainActivity.getCurrentSpectrum().getCurrentMarkerList()).getTag());
                serializer.endTag(null, "activeMarker");
            }

            serializer.startTag(null, "markerDelta");
            serializer.text(MainActivity.markerDeltaState + "");
            serializer.endTag(null, "markerDelta");

            serializer.startTag(null, "markerNoise");
            serializer.text(BottomFragment.getIsMarkerNoiseOn() + "");
            serializer.endTag(null, "markerNoise");

            serializer.startTag(null, "slipMode");
            // The text is either "auto" or the step as a number. The reader treats any text other
            // than "auto" as a number.
            if (BottomFragment.getFrequencySlipMode() == FrequencySlipMode.AUTO) {
                serializer.text("auto");
            } else {
                serializer.text(MainActivity.getFrequencyStepping() + "");
            }
            serializer.endTag(null, "slipMode");

            serializer.startTag(null, "spanZoom");
            // This is written as "auto" or "serial", and the reader only tests for "auto".
            if (MainActivity.bottomFragment.isSpanZoomAuto()) {
                serializer.text("auto");
            } else {
                serializer.text("serial");
            }
            serializer.endTag(null, "spanZoom");

            serializer.startTag(null, "triggerMode");
            TrigMode triggerSource = p.getTrigMode();
            // A free trigger is stored by name. Any other source writes edge and level separated
            // by one space, the form readParameterBean splits at the first space.
            if (triggerSource == TrigMode.TRIG_FREE) {
                serializer.text(TrigMode.TRIG_FREE + "");
            } else {
                serializer.text(MainActivity.getEdgeTrigMode() + " "
                        + MainActivity.getCurrentSpectrum().getVideoTriggerPower());
            }
            serializer.endTag(null, "triggerMode");

            serializer.startTag(null, "scaleType");
            serializer.text(BottomFragment.displayMode.toString());
            serializer.endTag(null, "scaleType");

            serializer.startTag(null, "measure");
            // Each case writes a keyword followed by its arguments, separated by single spaces,
            // matching how the reader splits the text. Examples are "CNR SINGLE" and "electric
            // BAND <port>". A type with no case here logs and leaves the element empty.
            switch (BottomFragment.getMeasurement()) {
                case OFF:
                    serializer.text("off");
                    break;
                case ACPR:
                    serializer.text("acpr "
                            + BottomFragment.getReferenceBandWidth() + " "
                            + BottomFragment.getIntegratedBandWidth() + " "
                            + BottomFragment.getOffsetFrequency());
                    break;
                case CHANNEL_POWER:
                    serializer.text("channelPower "
                            + BottomFragment.getChannelPowerBandWidth());
                    break;
                case OBW:
                    serializer.text("obw " + BottomFragment.getObwPercentage());
                    break;
                case N_DB_DOWN:
                    serializer.text("nDbDown " + MainActivity.getNDb());
                    break;
                case ELECTRIC:
                    serializer.text("electric "
                            + BottomFragment.electricPowerMode + " " + BottomFragment.preAntennaFileName);
                    break;
                case STANDARD:
                    serializer.text("standard ");
                    break;
                case CNR_LOSS:
                    serializer.text("CNR " + BottomFragment.carrierNoiseRatioLossMode);
                    break;
                case SPECTRUM_MASK:
                    serializer.text("spectrumMask");
                    break;
                case PEAKHOLD_ZOOM:
                    serializer.text("peakholdZoom");
                    break;
                default:
                    Log.e("XmlFileUtil", "Unknown switch branch");
                    break;
            }
            serializer.endTag(null, "measure");

            serializer.startTag(null, "referenceLevelOffsetValue");
            // This element is left empty when the offset is off. The reader's parseInt fails on
            // the empty text and takes that as off.
            if (BottomFragment.isReferenceLevelOffsetOn) {
                serializer.text(BottomFragment.referenceLevelOffsetValue + "");
            }
            serializer.endTag(null, "referenceLevelOffsetValue");

            // This is omitted when no detector mode is set, and the reader then keeps the current
            // one.
            if (BottomFragment.getNormalDetectorMode() != null) {
                serializer.startTag(null, "normalDetectorMode");
                serializer.text(BottomFragment.getNormalDetectorMode()
                        .toString());
                serializer.endTag(null, "normalDetectorMode");
            }

            serializer.startTag(null, "isGpsOn");
            serializer.text(SettingAdapter.isGPSOn + "");
            serializer.endTag(null, "isGpsOn");

            serializer.endTag(null, "otherParameters");

            serializer.endTag(null, "root");
            serializer.endDocument();

            os.flush();
            os.close();
        } else {
            Log.e("XmlFileUtil", "OutputStream is null");
        }
    }

    /**
     * write ParametersBean with gps to file
     *
     * @param p
     * @param os
     * @throws IOException
     */
    public static void writeParameterBeanWithGps(ParameterBean p, OutputStream os)
            throws IOException {
        // This uses the same layout and order as writeParameterBean. It adds an FM_RECORD case in
        // measure, the trace values, and a gps element after otherParameters.
        if (os != null) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");

            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");

            serializer.startTag(null, "parameterBean");

            serializer.startTag(null, "maskMode");
            serializer.text(String.valueOf(MainActivity.getMaskMode()));
            serializer.endTag(null, "maskMode");

            serializer.startTag(null, "pointCount");
            serializer.text(String.valueOf(MainActivity.getPointCount()));
            serializer.endTag(null, "pointCount");

            serializer.startTag(null, "list");
            serializer.text(SerializableUtil.toArrayString(MainActivity.getCurrentMaskList()));
            serializer.endTag(null, "list");

            serializer.startTag(null, "change");
            serializer.text(String.valueOf(MainActivity.getChange()));
            serializer.endTag(null, "change");

            serializer.startTag(null, "isLock");
            serializer.text(String.valueOf(MainActivity.getLock()));
            serializer.endTag(null, "isLock");

            serializer.startTag(null, "pinlvOffset");
            serializer.text(String.valueOf(MainActivity.getFreqOffset()));
            serializer.endTag(null, "pinlvOffset");

            serializer.startTag(null, "pinlvOffsetSize");
            serializer.text(String.valueOf(MainActivity.getFreqOffsetSize()));
            serializer.endTag(null, "pinlvOffsetSize");

            serializer.startTag(null, "gonglvOffset");
            serializer.text(String.valueOf(MainActivity.getPowerOffset()));
            serializer.endTag(null, "gonglvOffset");

            serializer.startTag(null, "flag");
            serializer.text(BottomFragment.isFlag() + "");
            serializer.endTag(null, "flag");

            serializer.startTag(null, "display");
            serializer.text(String.valueOf(p.getDisplay()));
            serializer.endTag(null, "display");

            serializer.startTag(null, "startFrequency");
            serializer.text(String.valueOf(p.getStartFrequency()));
            serializer.endTag(null, "startFrequency");

            serializer.startTag(null, "stopFrequency");
            serializer.text(String.valueOf(p.getStopFrequency()));
            serializer.endTag(null, "stopFrequency");

            serializer.startTag(null, "y1Div");
            serializer.text(String.valueOf(p.getY1Div()));
            serializer.endTag(null, "y1Div");

            serializer.startTag(null, "operationMode");
            serializer.text(String.valueOf(p.getOperationMode()));
            serializer.endTag(null, "operationMode");

            serializer.startTag(null, "traceA");
            serializer.text(String.valueOf(p.getTraceA()));
            serializer.endTag(null, "traceA");

            serializer.startTag(null, "traceB");
            serializer.text(String.valueOf(p.getTraceB()));
            serializer.endTag(null, "traceB");

            serializer.startTag(null, "traceC");
            serializer.text(String.valueOf(p.getTraceC()));
            serializer.endTag(null, "traceC");

            if (p.getTraceA() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceB() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceC() == TraceType.TRACE_TYPE_AVERAGE) {
                serializer.startTag(null, "averageCount");
                serializer.text(MainActivity.getAverageSweepCount() + "");
                serializer.endTag(null, "averageCount");
            }

            serializer.startTag(null, "sweepMode");
            serializer.text(String.valueOf(p.getSweepMode()));
            serializer.endTag(null, "sweepMode");

            serializer.startTag(null, "current_centerSize");
            serializer.text(String.valueOf(p.getCurrent_centerSize()));
            serializer.endTag(null, "current_centerSize");

            serializer.startTag(null, "current_spanSize");
            serializer.text(String.valueOf(p.getCurrent_spanSize()));
            serializer.endTag(null, "current_spanSize");

            serializer.startTag(null, "current_startSize");
            serializer.text(String.valueOf(p.getCurrent_startSize()));
            serializer.endTag(null, "current_startSize");

            serializer.startTag(null, "current_stopSize");
            serializer.text(String.valueOf(p.getCurrent_stopSize()));
            serializer.endTag(null, "current_stopSize");

            serializer.startTag(null, "couplerMode");
            serializer.text(String.valueOf(p.getCouplerMode()));
            serializer.endTag(null, "couplerMode");

            serializer.startTag(null, "detectorMode");
            serializer.text(String.valueOf(p.getDetectorMode()));
            serializer.endTag(null, "detectorMode");

            serializer.startTag(null, "sweepPoint");
            serializer.text(String.valueOf(p.getSweepPoint()));
            serializer.endTag(null, "sweepPoint");

            serializer.startTag(null, "calibrationData");
            serializer.text(String.valueOf(p.getCalibrationData()));
            serializer.endTag(null, "calibrationData");

            serializer.startTag(null, "units");
            serializer.text(String.valueOf(p.getUnits()));
            serializer.endTag(null, "units");

            serializer.startTag(null, "frequencyOffset");
            serializer.text(String.valueOf(p.getOffsetFrequency()));
            serializer.endTag(null, "frequencyOffset");

            serializer.startTag(null, "current_frequencyOffsetSize");
            serializer.text(String.valueOf(p.getCurrentOffsetFrequencyUnit()));
            serializer.endTag(null, "current_frequencyOffsetSize");

            serializer.startTag(null, "amplitudeOffset");
            serializer.text(String.valueOf(p.getAmplitudeOffset()));
            serializer.endTag(null, "amplitudeOffset");

            serializer.startTag(null, "current_amplitudeOffsetSize");
            serializer.text(String.valueOf(p.getCurrent_amplitudeOffsetSize()));
            serializer.endTag(null, "current_amplitudeOffsetSize");

            serializer.startTag(null, "rbwAuto");
            serializer.text(String.valueOf(p.isRbwAuto()));
            serializer.endTag(null, "rbwAuto");

            serializer.startTag(null, "sweepTimeAuto");
            serializer.text(String.valueOf(p.isSweepTimeAuto()));
            serializer.endTag(null, "sweepTimeAuto");

            serializer.startTag(null, "tl_auto");
            serializer.text(String.valueOf(WaterFallView.getTL_AUTO()));
            serializer.endTag(null, "tl_auto");

            if (!WaterFallView.getTL_AUTO()) {
                serializer.startTag(null, "timeLength");
                serializer.text(String.valueOf(WaterFallView.getTime_Length()));
                serializer.endTag(null, "timeLength");
            }
            serializer.startTag(null, "attAuto");
            serializer.text(String.valueOf(p.isAttAuto()));
            serializer.endTag(null, "attAuto");


            if (!p.isSweepTimeAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "current_sweepTimeSize");
            serializer.text(String.valueOf(p.getCurrent_sweepTimeSize()));
            serializer.endTag(null, "current_sweepTimeSize");

            if (!p.isRbwAuto()) {
                serializer.startTag(null, "rbw");
                serializer.text(String.valueOf(p.getRbw()));
                serializer.endTag(null, "rbw");
            }

            serializer.startTag(null, "isZoom");
            serializer.text(String.valueOf(p.isZoom()));
            serializer.endTag(null, "isZoom");

            serializer.startTag(null, "currentMarkerList");
            serializer.text(SerializableUtil.toString(p.getCurrentMarkerList()));
            serializer.endTag(null, "currentMarkerList");

            serializer.startTag(null, "refLevel");
            serializer.text(String.valueOf(p.getRefLevel()));
            serializer.endTag(null, "refLevel");

            if (!p.isAttAuto()) {
                serializer.startTag(null, "att");
                serializer.text(String.valueOf(p.getAtt()));
                serializer.endTag(null, "att");
            }

            serializer.endTag(null, "parameterBean");

            serializer.startTag(null, "otherParameters");

            serializer.startTag(null, "sensitivity");
            serializer.text(MainActivity.getCurrentSpectrum().getSensitivity().toString());
            serializer.endTag(null, "sensitivity");

            if (MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
                serializer.startTag(null, "activeMarker");
                serializer.text(MarkerUtil.getActiveMarker(MainActivity.getCurrentSpectrum().getCurrentMarkerList()).getTag());
                serializer.endTag(null, "activeMarker");
            }

            serializer.startTag(null, "markerDelta");
            serializer.text(MainActivity.markerDeltaState + "");
            serializer.endTag(null, "markerDelta");

            serializer.startTag(null, "markerNoise");
            serializer.text(BottomFragment.getIsMarkerNoiseOn() + "");
            serializer.endTag(null, "markerNoise");

            serializer.startTag(null, "slipMode");
            if (BottomFragment.getFrequencySlipMode() == FrequencySlipMode.AUTO) {
                serializer.text("auto");
            } else {
                serializer.text(MainActivity.getFrequencyStepping() + "");
            }
            serializer.endTag(null, "slipMode");

            serializer.startTag(null, "spanZoom");
            if (MainActivity.bottomFragment.isSpanZoomAuto()) {
                serializer.text("auto");
            } else {
                serializer.text("serial");
            }
            serializer.endTag(null, "spanZoom");

            serializer.startTag(null, "triggerMode");
            TrigMode triggerSource = p.getTrigMode();
            if (triggerSource == TrigMode.TRIG_FREE) {
                serializer.text(TrigMode.TRIG_FREE + "");
            } else {
                serializer.text(MainActivity.getEdgeTrigMode() + " "
                        + MainActivity.getCurrentSpectrum().getVideoTriggerPower());
            }
            serializer.endTag(null, "triggerMode");

            serializer.startTag(null, "scaleType");
            serializer.text(BottomFragment.displayMode.toString());
            serializer.endTag(null, "scaleType");

            serializer.startTag(null, "measure");
            switch (BottomFragment.getMeasurement()) {
                case OFF:
                    serializer.text("off");
                    break;
                case ACPR:
                    serializer.text("acpr "
                            + BottomFragment.getReferenceBandWidth() + " "
                            + BottomFragment.getIntegratedBandWidth() + " "
                            + BottomFragment.getOffsetFrequency());
                    break;
                case CHANNEL_POWER:
                    serializer.text("channelPower "
                            + BottomFragment.getChannelPowerBandWidth());
                    break;
                case OBW:
                    serializer.text("obw " + BottomFragment.getObwPercentage());
                    break;
                case N_DB_DOWN:
                    serializer.text("nDbDown " + MainActivity.getNDb());
                    break;
                case ELECTRIC:
                    serializer.text("electric "
                            + BottomFragment.electricPowerMode + " " + BottomFragment.preAntennaFileName);
                    break;
                case STANDARD:
                    serializer.text("standard ");
                    break;
                case CNR_LOSS:
                    serializer.text("CNR " + BottomFragment.carrierNoiseRatioLossMode);
                    break;
                case SPECTRUM_MASK:
                    serializer.text("spectrumMask");
                    break;
                case PEAKHOLD_ZOOM:
                    serializer.text("peakholdZoom");
                    break;
                case FM_RECORD:
                    serializer.text("FM ");
                    break;
                default:
                    Log.e("XmlFileUtil", "Unknown switch branch");
                    break;
            }
            serializer.endTag(null, "measure");

            serializer.startTag(null, "referenceLevelOffsetValue");
            if (BottomFragment.isReferenceLevelOffsetOn) {
                serializer.text(BottomFragment.referenceLevelOffsetValue + "");
            }
            serializer.endTag(null, "referenceLevelOffsetValue");

            if (BottomFragment.getNormalDetectorMode() != null) {
                serializer.startTag(null, "normalDetectorMode");
                serializer.text(BottomFragment.getNormalDetectorMode()
                        .toString());
                serializer.endTag(null, "normalDetectorMode");
            }

            serializer.startTag(null, "isGpsOn");
            serializer.text(SettingAdapter.isGPSOn + "");
            serializer.endTag(null, "isGpsOn");
            serializer.endTag(null, "otherParameters");
            // Each trace value in the shared MainActivity.getCurrentSpectrum().data is replaced by its
            // "#0.00" formatted-and-reparsed value before it is written. Saving therefore changes
            // the live buffer as well as the file. readParameterBean ignores these item elements.
            serializer.startTag(null, "string-array");
            for (int i = 0; i < MainActivity.getCurrentSpectrum().data.length; i++) {
                serializer.startTag(null, "item");
                MainActivity.getCurrentSpectrum().data[i] = Double.parseDouble(CommonUtil.dataFormat(MainActivity.getCurrentSpectrum().data[i], "#0.00"));
                serializer.text(String.valueOf(MainActivity.getCurrentSpectrum().data[i]));
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "string-array");
            // The element holds empty text, then "latitude,longitude" when GPS is on, for example
            // "39.9,116.4". With GPS off it stays empty.
            serializer.startTag(null, "gps");
            serializer.text("");
            if (SettingAdapter.isGPSOn) {
                serializer.text(String
                        .valueOf(BottomFragment.main.gpsData.getLatitude()));
                serializer.text(",");
                serializer.text(String
                        .valueOf(BottomFragment.main.gpsData.getLongitude()));
            }
            serializer.endTag(null, "gps");

            serializer.endTag(null, "root");
            serializer.endDocument();

            os.flush();
            os.close();
        } else {
            Log.e("XmlFileUtil", "OutputStream is null");
        }
    }

    /**
     * save ParametersBean to file
     *
     * @param filePath
     * @param fileName
     * @param parameters
     * @return true means success
     */
    public static boolean writeXmlFile(String filePath,
                                                            String fileName, ParameterBean parameters) {

        // A name containing "CurrentSpectrum" first deletes every file in this folder whose name
        // contains that text, the target included. The exists check below then passes and such a
        // file is rewritten on each save. Any other name that already exists makes the method
        // return false and leaves the file untouched.
        if (fileName.contains("CurrentSpectrum")) {
            File file = new File(filePath);
            if (file.exists()) {
                for (File spectrumFile : file.listFiles()) {
                    if (spectrumFile.getName().contains("CurrentSpectrum")) {
                        spectrumFile.delete();
                    }
                }
            }
        }
        try {
            File file = new File(filePath + File.separator + fileName);

            // check the directories
            if (file.getParentFile().exists() && file.getParentFile().isDirectory()) {
            } else if (file.getParentFile().mkdirs()) {
                Log.d("XmlFileUtil", "Making directories succeeded");
            } else {
                // create directories fail
                Log.d("XmlFileUtil", "Making directories failed");
                return false;
            }

            // An existing file is never overwritten, and the caller gets false. CurrentSpectrum
            // files only reach this point fresh because they were deleted above.
            if (file.exists() && file.isFile()) {
                return false;
            }
            // check file
            if (file.createNewFile()) {
                Log.d("XmlFileUtil", "Creating file succeeded");
            } else {
                // create file fail
                Log.d("XmlFileUtil", "Creating file failed");
                return false;
            }

            FileOutputStream curFile = new FileOutputStream(file);
            try {
                writeParameterBean(parameters, curFile);
            } finally {
                curFile.close();
            }

            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            MediaScannerConnection.scanFile(MainActivity.getContext(), paths, null, null);

            return true;
        } catch (Exception e) {
            Log.e("XmlFileUtil", e.getMessage());
        }

        return false;
    }

    /**
     * save ParametersBean to file
     *
     * @param filePath
     * @param fileName
     * @param parameters
     * @return true means success
     */
    public static boolean writeXmlFiledata(String filePath, String fileName,
                                                   ParameterBean parameters) {
        // This is the same flow as writeXmlFile, without the clearing step,
        // and writes through writeParameterBeanWithGps.
        try {
            File file = new File(filePath + File.separator + fileName);

            // check the directories
            if (file.getParentFile().exists()
                    && file.getParentFile().isDirectory()) {
            } else if (file.getParentFile().mkdirs()) {
                Log.d("XmlFileUtil", "Making directories succeeded");
            } else {
                // create directories fail
                Log.d("XmlFileUtil", "Making directories failed");
                return false;
            }

            // An existing file is never overwritten, and the caller gets false.
            if (file.exists() && file.isFile()) {
                return false;
            }
            // check file
            if (file.createNewFile()) {
                Log.d("XmlFileUtil", "Creating file succeeded");
            } else {
                // create file fail
                Log.d("XmlFileUtil", "Creating file failed");
                return false;
            }

            FileOutputStream curFile = new FileOutputStream(file);

            writeParameterBeanWithGps(parameters, curFile);

            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            MediaScannerConnection.scanFile(MainActivity.getContext(), paths, null, null);

            return true;
        } catch (Exception e) {
            Log.e("XmlFileUtil", e.getMessage());
        }

        return false;
    }

    /**
     * read List from XML file
     *
     * @param is
     * @return ArrayList<Reading>, null if the document never started
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static ArrayList<Reading> readLocationList(InputStream is) throws IOException,
            XmlPullParserException {
        // This reads a file written by writeLocationList: a "list" root holding one locationData
        // element per reading. A root with no children gives an empty list.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        ArrayList<Reading> locationList = null;

        int eType = parser.getEventType();
        while (eType != XmlPullParser.END_DOCUMENT) {
            switch (eType) {
                case XmlPullParser.START_DOCUMENT:
                    locationList = new ArrayList<Reading>();
                    break;

                case XmlPullParser.START_TAG:
                    if (locationList == null) {
                        break;
                    }

                    // The size value is parsed only as a check: a non-integer throws
                    // NumberFormatException, and the value itself is not used. writeLocationList
                    // writes no size element.
                    if ("size".equals(parser.getName())) {
                        Integer.valueOf(parser.nextText());
                    } else if ("list".equals(parser.getName())) {
                        // The inner loop runs until an event named "list", which is the root's
                        // END_TAG, and so consumes every child. Text events have a null name and
                        // keep the loop going.
                        eType = parser.next();
                        Reading dataBean = null;
                        while (!"list".equals(parser.getName())) {
                            switch (eType) {
                                case XmlPullParser.END_TAG:
                                    if ("locationData".equals(parser.getName())) {
                                        locationList.add(dataBean);
                                    }

                                    break;

                                case XmlPullParser.START_TAG:
                                    Log.e("XmlFileUtil", "getLocationDataBean: "
                                            + parser.getName());
                                    // Field tags are only valid inside locationData, because
                                    // dataBean is null before the first one. Each reading is added
                                    // on its END_TAG.
                                    if ("locationData".equals(parser.getName())) {
                                        dataBean = new Reading();
                                    } else if ("latitude".equals(parser.getName())) {
                                        dataBean.setMinX(Double.parseDouble(parser.nextText()));
                                    } else if ("longitude".equals(parser.getName())) {
                                        dataBean.setMaxX(Double.parseDouble(parser.nextText()));
                                    } else if ("direction".equals(parser.getName())) {
                                        dataBean.setMinY(Double.parseDouble(parser.nextText()));
                                    } else if ("power".equals(parser.getName())) {
                                        dataBean.setMaxY(Double.parseDouble(parser.nextText()));
                                    } else if ("type".equals(parser.getName())) {
                                        dataBean.setSelected(Boolean.parseBoolean(parser.nextText()));
                                    }

                                    break;

                                default:
                                    break;
                            }

                            eType = parser.next();
                        }
                    }

                    break;

                default:
                    break;
            }

            eType = parser.next();
        }

        return locationList;
    }

    /**
     * load ArrayList<LocationDataBean> from file
     *
     * @param filePath
     * @param fileName
     * @return locationList,if file not valid or do not exit, null will be
     *         returned
     */
    public static ArrayList<Reading> loadLocationData(String filePath,
                                                      String fileName) {
        // The result is null when the file is missing, is a directory, or reading throws.
        // Exceptions are only logged.
        ArrayList<Reading> locationList = null;

        try {
            File file = new File(filePath + File.separator + fileName);

            if (file.exists() && file.isFile()) {
                FileInputStream curFile = new FileInputStream(file);
                try {
                    locationList = readLocationList(curFile);
                } finally {
                    curFile.close();
                }
            }
        } catch (Exception e) {
            Log.e("XmlFileUtil", e.getMessage());
        }

        return locationList;
    }

    /**
     * write ArrayList<LocationDataBean> to file
     *
     * @param locationList
     * @param os
     * @throws IOException
     */
    public static void writeLocationList(List<Reading> locationList, OutputStream os)
            throws IOException {
        // The root is "list", with one locationData per reading in list order. A null stream
        // writes nothing and logs nothing. The stream is closed here.
        if (os != null) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");

            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "list");

            for (Reading data : locationList) {
                serializer.startTag(null, "locationData");

                serializer.startTag(null, "latitude");
                serializer.text(String.valueOf(data.getMinX()));
                serializer.endTag(null, "latitude");

                serializer.startTag(null, "longitude");
                serializer.text(String.valueOf(data.getMaxX()));
                serializer.endTag(null, "longitude");

                serializer.startTag(null, "direction");
                serializer.text(String.valueOf(data.getMinY()));
                serializer.endTag(null, "direction");

                serializer.startTag(null, "power");
                serializer.text(String.valueOf(data.getMaxY()));
                serializer.endTag(null, "power");

                serializer.startTag(null, "type");
                serializer.text(String.valueOf(data.isSelected()));
                serializer.endTag(null, "type");

                serializer.endTag(null, "locationData");
            }

            serializer.endTag(null, "list");
            serializer.endDocument();

            os.flush();
            os.close();
        }
    }

    /**
     * save ArrayList<LocationDataBean> to file
     *
     * @param context
     * @param filePath
     * @param fileName
     * @param locationList
     * @return true means success
     */
    public static boolean saveLocationData(Context context,
                                           String filePath, String fileName, List<Reading> locationList) {
        // Unlike the settings savers, this overwrites an existing file. The method returns false
        // when the folder cannot be created or anything throws.
        try {
            File file = new File(filePath + File.separator + fileName);
            // check the directories
            if (file.getParentFile().exists() && file.getParentFile().isDirectory()) {
            } else if (file.getParentFile().mkdirs()) {
                Log.d("XmlFileUtil", "Making directories succeeded");
            } else {
                // create directories fail
                Log.d("XmlFileUtil", "Making directories failed");
                return false;
            }
            // An existing file is reused. FileOutputStream truncates it, so its old content is
            // replaced.
            if (file.exists() && file.isFile()) {
            } else {
                file.createNewFile();
            }
            FileOutputStream curFile = new FileOutputStream(file);

            writeLocationList(locationList, curFile);

            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            // This scans the file, its folder and the folder above it.
            MediaScannerConnection.scanFile(context, paths, null, null);

            return true;
        } catch (Exception e) {
            Log.e("XmlFileUtil", e.getMessage());
        }

        return false;
    }
}
