/*
 * Saves and restores the analyzer's sweep and screen settings, and lists of located power
 * readings, as XML files, using Android's XmlPullParser to read and XmlSerializer to write. The
 * writers take values from a SweepSettings argument and from static state on MainActivity,
 * BottomFragment, WaterFallView and SettingAdapter. readParameterBean walks the tags in document
 * order and pushes each value back into those places, so tag names and their order must match on
 * both sides. Parsed settings land in the static parameterBean, which getParameterBean exposes.
 * The load and save helpers wrap the read and write methods with file checks, media scanning and
 * logged exceptions.
 */
package app.instrument.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.WaterFallView;

import app.adapter.SettingAdapter;
import app.db.BoundType;
import app.db.CalibrationDataState;
import app.db.CouplerMode;
import app.db.DisplayMode;
import app.db.MarkerPoint;
import app.db.SweepMode;
import app.db.SweepSettings;
import app.db.TraceType;
import app.detection.DetectionMode;
import app.detection.EdgeType;
import app.detection.ResolutionBandwidth;
import app.detection.SweepRunMode;
import app.detection.TriggerSource;
import app.detection.VideoBandwidth;
import app.map.baidu.Reading;
import app.measure.MeasStateMachine;
import d.h.a.a.l.BandSelectMode;
import d.h.a.a.l.MarkerMode;
import d.h.a.a.l.MeasureItem;
import d.h.a.a.l.SatelliteSignal;
import app.measure.type.ScreenLayout;
import d.h.a.a.l.SwitchState;
import app.radio.mode.PowerLevel;
import app.renvezo.strategy.AmplitudeUnit;
import app.renvezo.strategy.SpectrumMode;
import app.ui.bottom.BottomFragment;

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
 */
public class XmlFileUtil {
    /**
     * Holds the settings filled by the latest readParameterBean call. It is replaced with a new
     * SweepSettings at the start of each parse and is the same instance that call returns, so code
     * keeping a reference from an earlier load still sees the earlier values.
     */
    public static SweepSettings parameterBean;
    // Field to store marker delta state
    public static SwitchState markerDeltaState = SwitchState.NO_ACTION;

    /**
     * Returns the shared instance itself, not a copy. The Runnable posted for the att tag calls
     * this when it runs, so the value goes into whichever object the field holds at that moment.
     */
    public static SweepSettings getParameterBean() {
        return parameterBean;
    }

    /**
     * delete file
     *
     * @param filePath
     * @param fileName
     * @return true means success
     */
    public static boolean deleteFile(String filePath, String fileName) {
        // The path is built by concatenating directory, separator and name. The result is false
        // when the path is missing, is a directory, or delete() reports failure, so callers cannot
        // tell these cases apart.
        File file = new File(filePath + File.separator + fileName);

        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                // Only success and failure of an actual delete attempt are logged; a missing file
                // returns false silently.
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
    public static SweepSettings readParameterBean(InputStream is) throws IOException, XmlPullParserException {
        // A new platform pull parser is created on each call; the input is decoded as UTF-8, the
        // encoding both parameter writers declare.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        SweepSettings parameters = null;

        // Only START_DOCUMENT and START_TAG do work. Text, end tags and any other event fall
        // through to the advance at the bottom of the loop, so element text is read only through
        // nextText calls below.
        int eType = parser.getEventType();
        while (eType != XmlPullParser.END_DOCUMENT) {
            switch (eType) {
                case XmlPullParser.START_DOCUMENT:
                    // Resets the shared bean at the first event, so values from a previous load
                    // cannot leak into this one. Fields with no matching tag in the file keep the
                    // defaults a fresh SweepSettings has.
                    parameterBean = new SweepSettings();
                    break;

                case XmlPullParser.START_TAG:

                    // Guards against a START_TAG seen before START_DOCUMENT; such a tag is logged
                    // and skipped instead of dereferencing a null bean.
                    if (parameterBean == null) {
                        Log.e("XmlFileUtil", "ParameterBean is null");
                        break;
                    }

                    // parameterBean is only a container, so break leaves the switch and its
                    // children arrive as their own START_TAG events on later passes. The root tag
                    // is not caught here; it falls through the chains below without matching a
                    // name.
                    if ("parameterBean".equals(parser.getName())) {
                        break;
                    }

                    // The first eight names restore the spectrum-mask state kept on MainActivity.
                    // The writers emit them first inside parameterBean, which is why the
                    // spectrumMask measure branch further down can snapshot mask values that were
                    // already loaded. Each matched branch calls nextText, which returns the
                    // element text and leaves the parser on that element's END_TAG.
                    if ("maskMode".equals(parser.getName())) {
                        MainActivity.setMaskMode(BoundType.valueOf(parser.nextText()));
                    } else if ("pointCount".equals(parser.getName())) {
                        // Integer.valueOf throws NumberFormatException on text that is not an
                        // integer. Like every parse failure in this method, that exception is not
                        // caught here: it ends the whole read and leaves parameterBean only partly
                        // filled.
                        MainActivity.setPointCount(Integer.valueOf(parser.nextText()));
                    } else if ("list".equals(parser.getName())) {
                        // The mask frequency list is decoded by
                        // FrequencyListCodec.parseFrequencyMaps, the counterpart of the
                        // formatFrequencyMaps call both writers use for the same tag.
                        MainActivity.setMaskFrequencyList(FrequencyListCodec.parseFrequencyMaps(String.valueOf(parser.nextText())));
                    } else if ("change".equals(parser.getName())) {
                        // Boolean.parseBoolean yields true only for the text true in any letter
                        // case. Any other text, including an empty element, yields false rather
                        // than an error.
                        MainActivity.setMaskChanged(Boolean.parseBoolean(parser.nextText()));
                    } else if ("isLock".equals(parser.getName())) {
                        MainActivity.setMaskLocked(Boolean.parseBoolean(parser.nextText()));
                    } else if ("pinlvOffset".equals(parser.getName())) {
                        MainActivity.setMaskFrequencyOffset(Double.valueOf(parser.nextText()));
                    } else if ("pinlvOffsetSize".equals(parser.getName())) {
                        MainActivity.setMaskFrequencyOffsetUnit(String.valueOf(parser.nextText()));
                    } else if ("gonglvOffset".equals(parser.getName())) {
                        MainActivity.setMaskPowerOffset(Double.valueOf(parser.nextText()));
                    } else {
                        // Names outside the mask group land here. timeLength and tl_auto are
                        // tested with separate ifs rather than else-if. After one of them matches,
                        // the parser sits on that element's END_TAG and getName still returns the
                        // same name, so the pass continues through the checks below without
                        // matching another.
                        if ("timeLength".equals(parser.getName())) {
                            WaterFallView.setTime_Length(Float.parseFloat(parser.nextText()));
                        }

                        if ("tl_auto".equals(parser.getName())) {
                            // tl_auto is always written, while timeLength is written only when
                            // tl_auto is false. Loading a file saved in auto mode therefore leaves
                            // the waterfall time length as it was.
                            WaterFallView.setTL_AUTO(Boolean.parseBoolean(parser.nextText()));
                        }
                        if (parser.getName().equals("flag")) {

                            // flag restores the center/span input mode that the writers take from
                            // BottomFragment.isCenterSpanMode.
                            BottomFragment.setCenterSpanMode(Boolean.parseBoolean(parser.nextText()));
                        } else if ("startFrequency".equals(parser.getName())) {
                            // Start and stop frequencies are stored as parsed doubles with no unit
                            // conversion. Their display units travel separately in the
                            // current_*Size tags.
                            double startFrequency = Double.valueOf(parser.nextText());
                            parameterBean.setStartFrequency(startFrequency);
                        } else if ("stopFrequency".equals(parser.getName())) {
                            double stopFrequency = Double.valueOf(parser.nextText());
                            parameterBean.setStopFrequency(stopFrequency);
                        } else if ("y1Div".equals(parser.getName())) {
                            double y1Div = Double.valueOf(parser.nextText());
                            // y1Div pairs with setAttenuation here and getAttenuation in the
                            // writers. Tag names in this method often differ from the setter
                            // names, so any rename must change the reader and both writers
                            // together.
                            parameterBean.setAttenuation(y1Div);
                        } else if ("operationMode".equals(parser.getName())) {
                            // Enum valueOf throws IllegalArgumentException unless the text is an
                            // exact constant name. That includes the text null, which
                            // String.valueOf writes for a null value.
                            SpectrumMode mode = SpectrumMode.valueOf((parser
                                    .nextText()));
                            parameterBean.setMode(mode);
                        } else if ("traceA".equals(parser.getName())) {
                            // The three trace modes are restored in order traceA, traceB, traceC.
                            // Only after all three are read does the averaging check below see the
                            // loaded values.
                            TraceType traceModeA = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceModeA(traceModeA);
                        } else if ("traceB".equals(parser.getName())) {
                            TraceType traceModeB = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceModeB(traceModeB);
                        } else if ("traceC".equals(parser.getName())) {
                            TraceType traceModeC = TraceType.valueOf((parser
                                    .nextText()));
                            parameterBean.setTraceModeC(traceModeC);
                        } else {
                            // This block runs for every tag name not handled above, not just once.
                            // Each such tag re-checks the three trace modes and calls
                            // stopAveraging when none is TRACE_TYPE_AVERAGE. Tags that come before
                            // traceA to traceC in the file, such as root and display, see the
                            // defaults of the fresh bean.
                            if (parameterBean.getTraceModeA() != TraceType.TRACE_TYPE_AVERAGE
                                    && parameterBean.getTraceModeB() != TraceType.TRACE_TYPE_AVERAGE
                                    && parameterBean.getTraceModeC() != TraceType.TRACE_TYPE_AVERAGE) {
                                BottomFragment.mainActivity.stopAveraging();
                            }

                            // The writers emit averageCount only when some trace is in average
                            // mode, and always after the trace tags. The count is stored first,
                            // and then applyAverageCount pushes it to the running activity.
                            // Because this is a plain if, the pass then runs through the chain
                            // below on the END_TAG name without another match.
                            if (parser.getName().equals("averageCount")) {
                                MainActivity.setAverageCount(Integer.parseInt(parser.nextText()));
                                BottomFragment.mainActivity.applyAverageCount();
                            }
                            if ("sweepMode".equals(parser.getName())) {
                                // sweepMode restores the sweep run type through setSweepType,
                                // mirroring getSweepType in the writers.
                                SweepRunMode sweepType = SweepRunMode.valueOf(parser
                                        .nextText());
                                parameterBean.setSweepType(sweepType);
                            } else if ("current_centerSize".equals(parser.getName())) {
                                String frequencyUnit = parser.nextText();
                                parameterBean.setFrequencyUnit(frequencyUnit);
                            } else if ("current_spanSize".equals(parser.getName())) {
                                String spanUnit = parser.nextText();
                                parameterBean.setSpanUnit(spanUnit);
                            } else if ("current_startSize".equals(parser.getName())) {
                                // The unit tags map to setters in a shifted way: current_startSize
                                // restores CenterUnit and current_stopSize restores StepUnit. The
                                // writers read the same getters under the same tags, so a save
                                // followed by a load returns each value to the field it came from.
                                String centerUnit = parser.nextText();
                                parameterBean.setCenterUnit(centerUnit);
                            } else if ("current_stopSize".equals(parser.getName())) {
                                String stepUnit = parser.nextText();
                                parameterBean.setStepUnit(stepUnit);
                            } else if ("couplerMode".equals(parser.getName())) {
                                CouplerMode couplerMode = CouplerMode.valueOf(parser
                                        .nextText());
                                parameterBean.setCouplerMode(couplerMode);
                            } else if ("detectorMode".equals(parser.getName())) {
                                // detectorMode restores the bean's detection mode. It is separate
                                // from normalDetectorMode in otherParameters, which sets
                                // BottomFragment's detector value.
                                DetectionMode detectionMode = DetectionMode
                                        .valueOf(parser.nextText());
                                parameterBean.setDetectionMode(detectionMode);
                            } else if ("sweepPoint".equals(parser.getName())) {
                                // sweepPoint is stored as the trace point count; a non-integer
                                // value throws and ends the read.
                                int trackingPoints = Integer.valueOf(parser.nextText());
                                parameterBean.setTracePoints(trackingPoints);
                            } else if ("calibrationData".equals(parser.getName())) {
                                CalibrationDataState calibrationData = CalibrationDataState
                                        .valueOf(parser.nextText());
                                parameterBean.setCalibration(calibrationData);
                            } else if ("units".equals(parser.getName())) {
                                AmplitudeUnit units = AmplitudeUnit.valueOf(parser
                                        .nextText());
                                parameterBean.setUnit(units);
                            } else if ("frequencyOffset".equals(parser.getName())) {
                                double frequencyOffset = Double.valueOf(parser.nextText());
                                parameterBean.setSweepDelay(frequencyOffset);
                            } else if ("current_frequencyOffsetSize".equals(parser
                                    .getName())) {
                                String frequencyOffsetSize = parser.nextText();
                                parameterBean.setRbwUnit(frequencyOffsetSize);
                            } else if ("amplitudeOffset".equals(parser.getName())) {
                                double amplitudeOffset = Double.valueOf(parser.nextText());
                                parameterBean.setFrequencyOffset(amplitudeOffset);
                            } else if ("current_amplitudeOffsetSize".equals(parser
                                    .getName())) {
                                String amplitudeOffsetSize = parser.nextText();
                                parameterBean.setLevelUnit(amplitudeOffsetSize);
                            } else if ("sweepTime".equals(parser.getName())) {
                                // sweepTime appears only when sweep time was manual. With
                                // sweepTimeAuto true in the file, the bean keeps its default sweep
                                // time.
                                double sweepTime = Double.valueOf(parser.nextText());
                                parameterBean.setSweepTime(sweepTime);
                            } else if ("current_sweepTimeSize".equals(parser.getName())) {
                                String sweepTimeUnit = parser.nextText();
                                parameterBean.setSweepTimeUnit(sweepTimeUnit);
                            } else if ("rbw".equals(parser.getName())) {
                                // rbw is written only when rbwAuto is false. With rbw auto, the
                                // resolution bandwidth keeps the fresh bean's default.
                                ResolutionBandwidth rbw = ResolutionBandwidth
                                        .valueOf(parser.nextText());
                                parameterBean.setRbw(rbw);
                            } else if ("vbw".equals(parser.getName())) {
                                VideoBandwidth vbw = VideoBandwidth.valueOf(parser
                                        .nextText());
                                parameterBean.setVbw(vbw);
                            } else if ("rbwAuto".equals(parser.getName())) {
                                // Boolean.valueOf gives true only for the text true ignoring case;
                                // anything else gives false.
                                boolean rbwAuto = Boolean.valueOf(parser.nextText());
                                parameterBean.setRbwAuto(rbwAuto);
                            } else if ("sweepTimeAuto".equals(parser.getName())) {
                                boolean sweepTimeAuto = Boolean
                                        .valueOf(parser.nextText());
                                parameterBean.setSweepAuto(sweepTimeAuto);
                            } else if ("attAuto".equals(parser.getName())) {
                                // attAuto and att pair with AutoSweepPoints and SweepPoints. The
                                // writers emit att only when the auto flag is false.
                                boolean attAuto = Boolean.valueOf(parser.nextText());
                                parameterBean.setAutoSweepPoints(attAuto);
                            } else if ("refLevel".equals(parser.getName())) {
                                double refLevel = Double.valueOf(parser.nextText());
                                parameterBean.setReferenceLevel(refLevel);
                            } else if ("att".equals(parser.getName())) {
                                // The value is applied 1000 ms later through a Handler bound to
                                // the current thread's Looper. new Handler() throws if the thread
                                // has no Looper, so a file containing att must be read on a Looper
                                // thread such as the main thread. The Runnable looks up the bean
                                // when it runs, so if another load replaces the field within that
                                // second, the newer bean gets this value.
                                final int attValue = Integer.valueOf(parser.nextText());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        XmlFileUtil.getParameterBean().setSweepPoints(attValue);
                                    }
                                }, 1000);
                            } else if ("isZoom".equals(parser.getName())) {
                                // isZoom is stored through setReady and written from isReady.
                                boolean isZoom = Boolean.valueOf(parser.nextText());
                                parameterBean.setReady(isZoom);
                            } else if ("currentMarkerList".equals(parser.getName())) {
                                // The marker list is decoded by parseSweepPoints, the counterpart
                                // of the writers' formatSweepPoints. It must be read before
                                // activeMarker, which looks up markers by name in this list. The
                                // writers keep that order, because the list is inside
                                // parameterBean and activeMarker is inside otherParameters.
                                List<MarkerPoint> currentMarkerList = FrequencyListCodec.parseSweepPoints(parser.nextText());
                                parameterBean.setMarkers(currentMarkerList);
                            } else if (parser.getName().equals("otherParameters")) {
                                break;
                            } else if (parser.getName().equals("sensitivity")) {
                                // The text is compared with the PowerLevel names. HIGH sends -40
                                // and MEDIUM sends -20 through sendParameter. Any other text,
                                // including LOW, sets LOW directly on MainActivity's settings. The
                                // writers take this value from MainActivity.getSweepSettings(),
                                // not from the bean passed in.
                                String nextsensi = parser.nextText();
                                if (nextsensi.equals(PowerLevel.HIGH.toString())) {
                                    BottomFragment.mainActivity.sendParameter("sensitivity",
                                            "-40");
                                } else if (nextsensi.equals(PowerLevel.MEDIUM.toString())) {
                                    BottomFragment.mainActivity.sendParameter("sensitivity",
                                            "-20");
                                } else {
                                    MainActivity.getSweepSettings().setSensitivity(PowerLevel.LOW);
                                }
                            } else if (parser.getName().equals("activeMarker")) {
                                //retrieve name of the currently selected marker
                                String markerName = parser.nextText();
                                // Selects the marker whose name matches, in the list just loaded.
                                // The writers emit activeMarker only when some marker is selected,
                                // so without it the selection is whatever the parsed list carries.
                                ItemListUtils.selectByName(XmlFileUtil.parameterBean.getMarkers(), markerName);
                            } else if (parser.getName().equals("markerDelta")) {
                                // Compares the saved delta flag with the live
                                // MainActivity.markerDeltaOn and records the outcome for
                                // getMarkerDeltaState. Saved true with live false turns delta on
                                // and yields ON. Saved false with live true turns delta off, also
                                // turns marker noise off, and yields OFF. Equal values yield
                                // NO_ACTION.
                                boolean markerDelta = Boolean.parseBoolean(parser.nextText());
                                if (markerDelta) {
                                    if (!MainActivity.markerDeltaOn) {
                                        MainActivity.markerDeltaOn = true;
                                        markerDeltaState = SwitchState.ON;
                                    } else {
                                        markerDeltaState = SwitchState.NO_ACTION;
                                    }
                                } else {
                                    if (MainActivity.markerDeltaOn) {
                                        MainActivity.markerDeltaOn = false;
                                        BottomFragment.setMarkerNoiseOn(false);
                                        // Because marker noise goes off together with delta, the
                                        // menu entry at index 7 is rewritten as the marker noise
                                        // label, a newline and OFF, and the adapter is told to
                                        // redraw.
                                        MainActivity.menuPanel.menuItems[7] = BottomFragment.mainActivity
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.mainActivity
                                                .getString(R.string.OFF);
                                        MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                        markerDeltaState = SwitchState.OFF;
                                    } else {
                                        markerDeltaState = SwitchState.NO_ACTION;
                                    }
                                }
                            } else if (parser.getName().equals("markerNoise")) {
                                // Turning marker noise on acts only when it is currently off.
                                // Noise needs a selected marker: when none is selected, a marker
                                // is added; otherwise the selection moves to the first marker.
                                // hasSelection being true means the list has an element, so get(0)
                                // has something to return.
                                boolean makerNoise = Boolean.parseBoolean(parser.nextText());
                                if (makerNoise) {
                                    if (!BottomFragment.isMarkerNoiseActive()) {
                                        BottomFragment.setMarkerNoiseOn(true);
                                        MainActivity.menuPanel.menuItems[7] = BottomFragment.mainActivity
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.mainActivity
                                                .getString(R.string.ON);
                                        if (!ItemListUtils.hasSelection(MainActivity.getSweepSettings().getMarkers())) {
                                            BottomFragment.mainActivity.addMarker();
                                            BottomFragment.mainActivity.refreshMarkers();
                                        } else {
                                            List<MarkerPoint> list = MainActivity.getSweepSettings().getMarkers();
                                            ItemListUtils.clearSelection(list);
                                            list.get(0).setSelected(true);
                                            BottomFragment.mainActivity.refreshMarkers();
                                        }
                                        // Marker noise also needs delta mode. If delta is off, it
                                        // is switched on through enableMarkerDelta. If delta was
                                        // already on and there are at least two markers, the
                                        // selection moves on to the second marker.
                                        if (!MainActivity.markerDeltaOn) {
                                            MainActivity.markerDeltaOn = true;
                                            BottomFragment.mainActivity
                                                    .enableMarkerDelta(true);
                                        } else {
                                            List<MarkerPoint> list = MainActivity.getSweepSettings().getMarkers();
                                            if (list.size() > 1) {
                                                ItemListUtils.clearSelection(list);
                                                list.get(1).setSelected(true);
                                            }
                                        }
                                        // The menu is rebuilt and the adapter notified only on
                                        // this switch-on path; a saved true while noise is already
                                        // active changes nothing.
                                        MainActivity.menuPanel.refreshMenu();
                                        MainActivity.menuPanel.menuAdapter
                                                .notifyDataSetChanged();
                                    }
                                } else {
                                    // Switching noise off only touches state when noise is active;
                                    // it then relabels the menu entry at index 7 as OFF.
                                    if (BottomFragment.isMarkerNoiseActive()) {
                                        BottomFragment.setMarkerNoiseOn(false);
                                        MainActivity.menuPanel.menuItems[7] = BottomFragment.mainActivity
                                                .getString(R.string.marker_noise)
                                                + "\n"
                                                + BottomFragment.mainActivity
                                                .getString(R.string.OFF);
                                        MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else if (parser.getName().equals("slipMode")) {
                                // slipMode holds either the literal auto or a manual step written
                                // from getFrequencyStep as a double. Text that is neither auto nor
                                // a number makes parseDouble throw NumberFormatException out of
                                // the read.
                                String nextText = parser.nextText();
                                if (nextText.equals("auto")) {
                                    BottomFragment.frequencyStepping = SweepMode.AUTO;
                                    MainActivity.menuPanel.showAutoFrequencyStep(BottomFragment.frequencyStepping.toString());
                                    MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                } else {
                                    BottomFragment.frequencyStepping = SweepMode.MANUAL;
                                    // For a manual step, the value is applied first. Then
                                    // UnitConverter picks a display unit for that value, and the
                                    // menu shows the value converted into that unit.
                                    double value = Double.parseDouble(nextText);
                                    BottomFragment.mainActivity.setFrequencyStep(value);
                                    String unit = UnitConverter.getFrequencyUnit(
                                            MainActivity.getAppContext(), value);
                                    MainActivity.menuPanel.showManualFrequencyStep(
                                            UnitConverter.fromBaseUnitString(
                                                    MainActivity.getAppContext(), value, unit), unit);
                                    MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                }
                            } else if (parser.getName().equals("spanZoom")) {
                                // spanZoom is auto for continuous span, and the writers emit
                                // serial otherwise; any text other than auto means stepped. The
                                // menu entry at index 9 and the adapter change only when the flag
                                // actually flips, so a file matching the current state touches
                                // nothing.
                                String spanZoomStr = parser.nextText();
                                if (spanZoomStr.equals("auto")) {
                                    if (!BottomFragment.spanContinuous) {
                                        BottomFragment.spanContinuous = true;
                                        MainActivity.menuPanel.menuItems[9] = BottomFragment.mainActivity
                                                .getString(R.string.span_stepping)
                                                + "\n"
                                                + BottomFragment.mainActivity
                                                .getString(R.string.span_continuous);
                                        MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (BottomFragment.spanContinuous) {
                                        BottomFragment.spanContinuous = false;
                                        MainActivity.menuPanel.menuItems[9] = BottomFragment.mainActivity
                                                .getString(R.string.span_stepping)
                                                + "\n"
                                                + BottomFragment.mainActivity
                                                .getString(R.string.span_step);
                                        MainActivity.menuPanel.menuAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (parser.getName().equals("triggerMode")) {
                                // triggerMode is either the TRIG_FREE name or an edge name, a
                                // space and a level, as the writers build it. The edge is the text
                                // before the first space and the level is the rest, so an edge
                                // name followed by " -25.5" restores level -25.5. Text that is not
                                // TRIG_FREE but has no space makes indexOf return -1, and
                                // substring(0, -1) throws StringIndexOutOfBoundsException.
                                String triggerMode = parser.nextText();
                                if (triggerMode.equals(TriggerSource.TRIG_FREE
                                        .toString())) {
                                    BottomFragment.mainActivity.applyFreeTrigger();
                                    parameterBean.setTrigger(TriggerSource.TRIG_FREE);
                                    MainActivity.setVideoTriggerOn(false);
                                } else {
                                    MainActivity.setTriggerEdge(EdgeType.valueOf(triggerMode
                                            .substring(0, triggerMode.indexOf(" "))));
                                    double videoTrigger = Double
                                            .parseDouble(triggerMode
                                                    .substring(triggerMode.indexOf(" ") + 1));
                                    // For a video trigger, the span is set to 0 before the trigger
                                    // and level are stored. The activity then applies the level
                                    // and the video trigger flag is raised; the free-trigger path
                                    // lowers it.
                                    parameterBean.setSpanFrequency(0);
                                    parameterBean.setTriggerWithDelay(TriggerSource.TRIG_VIDEO,
                                            videoTrigger);
                                    BottomFragment.mainActivity.applyVideoTrigger(videoTrigger);
                                    MainActivity.setVideoTriggerOn(true);
                                }
                            } else if (parser.getName().equals("scaleType")) {
                                // Any text other than the DISPLAY_MODE_LOG name falls back to
                                // linear. The menu and chart are redrawn at once so the loaded
                                // scale shows immediately.
                                String scaleTypeStr = parser.nextText();
                                if (scaleTypeStr
                                        .equals(DisplayMode.DISPLAY_MODE_LOG.toString())) {
                                    BottomFragment.displayMode = DisplayMode.DISPLAY_MODE_LOG;
                                } else {
                                    BottomFragment.displayMode = DisplayMode.DISPLAY_MODE_LIN;
                                }
                                MainActivity.menuPanel.refreshMenu();
                                MainActivity.chartPanel.redraw();
                            } else if (parser.getName().equals("measure")) {
                                // The measure text starts with a keyword, followed for some modes
                                // by space-separated values. off is matched exactly; every other
                                // keyword is matched with contains, so the order of these branches
                                // decides the winner if keywords ever overlap. Most branches first
                                // end FM recording, hide the record views, stop CNR tracking and
                                // any running measurement, and only then select the new
                                // measurement type.
                                String measureStr = parser.nextText();
                                if (measureStr.equals("off")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.OFF;
                                } else if (measureStr.contains("acpr")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.ACPR;
                                    // split on single spaces puts the keyword at index 0 and the
                                    // values after it. A value missing from the text throws
                                    // ArrayIndexOutOfBoundsException, and a non-numeric value
                                    // throws NumberFormatException, either of which ends the read.
                                    String[] sourceStrArray = measureStr.split(" ");
                                    BottomFragment.setChannelSpacing(Double
                                            .parseDouble(sourceStrArray[1]));
                                    BottomFragment
                                            .setAdjacentChannelSpacing(Double
                                                    .parseDouble(sourceStrArray[2]));
                                    BottomFragment
                                            .setChannelBandwidth(Double
                                                    .parseDouble(sourceStrArray[3]));
                                } else if (measureStr.contains("channelPower")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.CHANNEL_POWER;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    // channelPower carries one value, the channel power bandwidth,
                                    // at index 1.
                                    BottomFragment
                                            .setChannelPowerBandwidth(Double
                                                    .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("obw")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.OBW;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    // obw carries one value, the occupied bandwidth percentage, at
                                    // index 1.
                                    BottomFragment.setObwPercent(Double
                                            .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("nDbDown")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.N_DB_DOWN;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    // nDbDown's single value is stored on MainActivity rather than
                                    // on BottomFragment.
                                    MainActivity.setNdbDown(Double
                                            .parseDouble(sourceStrArray[1]));
                                } else if (measureStr.contains("electric")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.ELECTRIC;
                                    String[] sourceStrArray = measureStr.split(" ");
                                    // The second field is a MarkerMode name; an unknown name
                                    // leaves markerDisplay unchanged. The third field, the antenna
                                    // port, is applied only when the mode is not OFF. The writer
                                    // always appends it after a space.
                                    if (sourceStrArray[1].equals(MarkerMode.OFF
                                            .toString())) {
                                        BottomFragment.markerDisplay = MarkerMode.OFF;
                                    } else if (sourceStrArray[1]
                                            .equals(MarkerMode.BAND.toString())) {
                                        BottomFragment.markerDisplay = MarkerMode.BAND;
                                    } else if (sourceStrArray[1]
                                            .equals(MarkerMode.POINT.toString())) {
                                        BottomFragment.markerDisplay = MarkerMode.POINT;
                                    } else if (sourceStrArray[1]
                                            .equals(MarkerMode.POINTandBAND
                                                    .toString())) {
                                        BottomFragment.markerDisplay = MarkerMode.POINTandBAND;
                                    }
                                    if (!sourceStrArray[1].equals(MarkerMode.OFF
                                            .toString())) {
                                        MainActivity.menuPanel
                                                .setAntennaPort(sourceStrArray[2]);
                                    }
                                } else if (measureStr.contains("standard")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.STANDARD;
                                    // The standard table is loaded on demand, only while
                                    // cnFreqTable is still null, so repeated loads reuse it.
                                    if (BottomFragment.cnFreqTable == null) {
                                        MainActivity.menuPanel.loadStandardTable();
                                    }
                                }

                                // FM record
                                else if (measureStr.contains("FM")) {
                                    // FM record is the only mode that makes the record controls
                                    // and info visible, and the record button image follows
                                    // MainActivity.recording. Only writeParameterBeanWithGps
                                    // writes this form, as "FM ".
                                    BottomFragment.mainActivity.stopMeasure();
                                    //Measurements type settings
                                    BottomFragment.measureType = MeasureItem.FM_RECORD;
                                    MainActivity.fmRecordMode = true;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls.setVisibility(View.VISIBLE);
                                    MainActivity.recordInfo.setVisibility(View.VISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    if (!MainActivity.recording) {
                                        MainActivity.recordButton.setImageResource(R.drawable.start_record);
                                    } else {
                                        MainActivity.recordButton.setImageResource(R.drawable.stop_record);
                                    }
                                } else if (measureStr.contains("CNR")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.mainActivity.stopMeasure();
                                    // CNR_LOSS is set before the sub-mode is read. The OFF
                                    // sub-mode then puts the measure type back to OFF after
                                    // stopping all CNR tracking.
                                    BottomFragment.measureType = MeasureItem.CNR_LOSS;
                                    String[] sourceStrArray = measureStr.split(" ");

                                    // The sub-mode is a BandSelectMode name. SINGLE starts single
                                    // tracking and stops the others. MULTIPLE and GPS choose a
                                    // satellite signal, start their own tracking, hide the CNR
                                    // markers, and schedule a new SatelliteTimerTask on
                                    // satelliteTimer that first runs after 500 ms and then every
                                    // 3000 ms. An unknown name only leaves CNR_LOSS set.
                                    if (sourceStrArray[1]
                                            .equals(BandSelectMode.OFF.toString())) {
                                        BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                        BottomFragment.mainActivity.hideSatelliteTable();
                                        BottomFragment.mainActivity.stopMultipleCnr();
                                        BottomFragment.mainActivity.stopGpsCnr();
                                        BottomFragment.mainActivity.stopSingleCnr();
                                        BottomFragment.measureType = MeasureItem.OFF;
                                        MainActivity.resetMeasureViews();
                                    } else if (sourceStrArray[1]
                                            .equals(BandSelectMode.SINGLE.toString())) {
                                        BottomFragment.markerTrackMode = BandSelectMode.SINGLE;
                                        BottomFragment.mainActivity.startSingleCnr();
                                        BottomFragment.mainActivity.hideSatelliteTable();
                                        BottomFragment.mainActivity.stopMultipleCnr();
                                        BottomFragment.mainActivity.stopGpsCnr();
                                        MainActivity.resetMeasureViews();
                                    } else if (sourceStrArray[1]
                                            .equals(BandSelectMode.MULTIPLE.toString())) {
                                        MainActivity.satelliteSignal = SatelliteSignal.BDS_B1I;
                                        BottomFragment.markerTrackMode = BandSelectMode.MULTIPLE;
                                        BottomFragment.mainActivity.startMultipleCnr();
                                        BottomFragment.mainActivity.stopSingleCnr();
                                        BottomFragment.mainActivity.hideCnrMarkers();
                                        BottomFragment.mainActivity.stopGpsCnr();
                                        // A new task object is created for each load landing here,
                                        // because a TimerTask instance can be scheduled only once.
                                        MainActivity.satelliteTask = new MainActivity.SatelliteTimerTask();
                                        MainActivity.satelliteTimer.schedule(MainActivity.satelliteTask, 500, 3000);

                                    } else if (sourceStrArray[1]
                                            .equals(BandSelectMode.GPS.toString())) {
                                        MainActivity.satelliteSignal = SatelliteSignal.GPS_L1;
                                        BottomFragment.markerTrackMode = BandSelectMode.GPS;
                                        BottomFragment.mainActivity.startGpsCnr();
                                        BottomFragment.mainActivity.stopMultipleCnr();
                                        BottomFragment.mainActivity.hideCnrMarkers();
                                        BottomFragment.mainActivity.stopSingleCnr();
                                        MainActivity.satelliteTask = new MainActivity.SatelliteTimerTask();
                                        MainActivity.satelliteTimer.schedule(MainActivity.satelliteTask, 500, 3000);
                                    }

                                } else if (measureStr.contains("spectrumMask")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.SPECTRUM_MASK;
                                    // Copies the current mask values into the saved* fields before
                                    // the mask is shown. Because the mask tags come first in the
                                    // file, these are the values this same read just restored.
                                    MainActivity.savedMaskChanged = MainActivity.isMaskChanged();
                                    MainActivity.savedMaskLocked = MainActivity.isMaskLocked();
                                    MainActivity.savedMaskFrequencyOffset = MainActivity.getMaskFrequencyOffset();
                                    MainActivity.savedMaskFrequencyOffsetUnit = MainActivity.getMaskFrequencyOffsetUnit();
                                    MainActivity.savedMaskPowerOffset = MainActivity.getMaskPowerOffset();
                                    BottomFragment.mainActivity.showSpectrumMask();
                                } else if (measureStr.contains("peakholdZoom")) {
                                    MainActivity.fmRecordMode = false;
                                    MainActivity.measureModeChanged = true;
                                    MainActivity.recordControls
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.recordInfo
                                            .setVisibility(View.INVISIBLE);
                                    MainActivity.hideMeasureResults();
                                    BottomFragment.markerTrackMode = BandSelectMode.OFF;
                                    BottomFragment.mainActivity.stopSingleCnr();
                                    BottomFragment.mainActivity.stopMultipleCnr();
                                    BottomFragment.mainActivity.hideSatelliteTable();
                                    MainActivity.resetMeasureViews();
                                    BottomFragment.mainActivity.stopMeasure();
                                    BottomFragment.measureType = MeasureItem.PEAKHOLD_ZOOM;
                                    // Peak hold zoom also turns hold on in the loaded bean.
                                    parameterBean.setHoldEnabled(true);
                                }
                            } else if ("display".equals(parser.getName())) {
                                // SPEC_WF shows both containers, WaterFall hides the spectrum
                                // container, and Spectrum changes no visibility. The waterfall
                                // container is made visible only when it is GONE, so INVISIBLE
                                // stays as it is. Any other text leaves layout null, and null is
                                // stored; the writers turn a null type into the text null, which
                                // maps back to null here.
                                String display = String.valueOf(parser.nextText());
                                ScreenLayout layout = null;
                                if (display.equals(ScreenLayout.SPEC_WF.toString())) {
                                    MainActivity.waterfallEnabled = true;
                                    MainActivity.waterfallShown = true;
                                    MainActivity.spectrumContainer.setVisibility(View.VISIBLE);
                                    if (MainActivity.waterfallContainer.getVisibility() == View.GONE) {
                                        MainActivity.waterfallContainer.setVisibility(View.VISIBLE);
                                    }
                                    layout = ScreenLayout.SPEC_WF;
                                } else if (display.equals(ScreenLayout.Spectrum.toString())) {
                                    layout = ScreenLayout.Spectrum;
                                } else if (display.equals(ScreenLayout.WaterFall.toString())) {
                                    MainActivity.waterfallEnabled = true;
                                    MainActivity.waterfallShown = true;
                                    MainActivity.spectrumContainer.setVisibility(View.GONE);
                                    if (MainActivity.waterfallContainer.getVisibility() == View.GONE) {
                                        MainActivity.waterfallContainer.setVisibility(View.VISIBLE);
                                    }
                                    layout = ScreenLayout.WaterFall;
                                }
                                parameterBean.setMeasurementType(layout);
                            } else if (parser.getName().equals(
                                    "referenceLevelOffsetValue")) {
                                // The writers leave this element empty when the reference offset
                                // is off. nextText then returns an empty string, parseInt throws
                                // NumberFormatException, and the catch disables the offset and
                                // resets sweepIndex to 0. A number enables the offset and becomes
                                // the level offset; the writer's number is
                                // BottomFragment.sweepIndex.
                                String refrenceLevelOffset = parser.nextText();
                                try {
                                    int offsetToAdjust = Integer
                                            .parseInt(refrenceLevelOffset);
                                    // The offset mode is enabled before the value is set, and the
                                    // menu is refreshed afterwards so it shows the restored value.
                                    BottomFragment.mainActivity.enableReferenceOffset();
                                    MainActivity.setReferenceLevelOffset(offsetToAdjust);
                                    BottomFragment.referenceOffsetOn = true;
                                    MainActivity.menuPanel.refreshMenu();
                                } catch (NumberFormatException e) {
                                    BottomFragment.mainActivity.disableReferenceOffset();
                                    BottomFragment.sweepIndex = 0;
                                    BottomFragment.referenceOffsetOn = false;
                                    MainActivity.menuPanel.refreshMenu();
                                }
                            } else {
                                // The text is compared against five DetectionMode names; an
                                // unknown name leaves BottomFragment's detector mode unchanged.
                                // The writers omit this tag when getDetectorMode is null.
                                if (parser.getName().equals("normalDetectorMode")) {
                                    String normalDetectorMode = parser.nextText();
                                    if (normalDetectorMode
                                            .equals(DetectionMode.DET_MODE_POSITIVE
                                                    .toString())) {
                                        BottomFragment
                                                .setDetectorModeValue(DetectionMode.DET_MODE_POSITIVE);
                                    } else if (normalDetectorMode
                                            .equals(DetectionMode.DET_MODE_NEGTIVE
                                                    .toString())) {
                                        BottomFragment
                                                .setDetectorModeValue(DetectionMode.DET_MODE_NEGTIVE);
                                    } else if (normalDetectorMode
                                            .equals(DetectionMode.DET_MODE_SAMPLE.toString())) {
                                        BottomFragment
                                                .setDetectorModeValue(DetectionMode.DET_MODE_SAMPLE);
                                    } else if (normalDetectorMode
                                            .equals(DetectionMode.DET_MODE_AVERAGE.toString())) {
                                        BottomFragment
                                                .setDetectorModeValue(DetectionMode.DET_MODE_AVERAGE);
                                    } else if (normalDetectorMode
                                            .equals(DetectionMode.DET_MODE_RMS.toString())) {
                                        BottomFragment
                                                .setDetectorModeValue(DetectionMode.DET_MODE_RMS);
                                    }
                                }
                                // isGpsOn restores SettingAdapter.gpsEnabled. The GPS variant's
                                // string-array, item and gps elements have no case in this method,
                                // so their contents are stepped over as ignored events.
                                if ("isGpsOn".equals(parser.getName())) {
                                    boolean isGpsOn = Boolean
                                            .parseBoolean(parser.nextText());
                                    SettingAdapter.gpsEnabled = isGpsOn;

                                }
                            }
                        }
                    }

                    break;
            }

            // After a nextText call, the current event is the END_TAG of the element just read, so
            // this advance moves past it and each value element is consumed exactly once.
            eType = parser.next();
        }

        // Returns the static bean itself, so the caller and getParameterBean share one object.
        parameters = parameterBean;
        return parameters;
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
        // Reads the layout produced by writeLocationList: a list root holding locationData
        // elements, each with latitude, longitude, direction, power and type children. The list is
        // created at START_DOCUMENT, so a root without entries gives an empty list.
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
                    // Guards against a START_TAG seen before START_DOCUMENT; such a tag is
                    // skipped.
                    if (locationList == null) {
                        break;
                    }

                    if ("size".equals(parser.getName())) {
                        // A size element is parsed and its value thrown away. Text that is not an
                        // integer still throws NumberFormatException out of the method.
                        Integer.valueOf(parser.nextText());
                    } else if ("list".equals(parser.getName())) {
                        // On the list start tag, an inner loop consumes events until the current
                        // name is list again, normally at the list END_TAG. TEXT events report a
                        // null name, so whitespace between elements does not stop the loop. After
                        // the inner loop, the outer loop's advance moves past the list end tag.
                        eType = parser.next();
                        Reading dataBean = null;
                        while (!"list".equals(parser.getName())) {
                            switch (eType) {
                                case XmlPullParser.END_TAG:
                                    if ("locationData".equals(parser.getName())) {
                                        // An entry is added when its locationData end tag arrives.
                                        // Each start tag creates a new Reading, so entries never
                                        // share an object.
                                        locationList.add(dataBean);
                                    }

                                    break;

                                case XmlPullParser.START_TAG:
                                    // Every start tag inside the list is logged at error level,
                                    // including field tags.
                                    Log.e("XmlFileUtil", "getLocationDataBean: "
                                            + parser.getName());
                                    if ("locationData".equals(parser.getName())) {
                                        // A field element that appears before any locationData
                                        // start would dereference a null dataBean and throw
                                        // NullPointerException.
                                        dataBean = new Reading();
                                    } else if ("latitude".equals(parser.getName())) {
                                        dataBean.setLatitude(Double.parseDouble(parser.nextText()));
                                    } else if ("longitude".equals(parser.getName())) {
                                        dataBean.setLongitude(Double.parseDouble(parser.nextText()));
                                    } else if ("direction".equals(parser.getName())) {
                                        dataBean.setDirection(Double.parseDouble(parser.nextText()));
                                    } else if ("power".equals(parser.getName())) {
                                        dataBean.setPower(Double.parseDouble(parser.nextText()));
                                    } else if ("type".equals(parser.getName())) {
                                        // type is boolean: true only for the text true ignoring
                                        // case, false for anything else.
                                        dataBean.setType(Boolean.parseBoolean(parser.nextText()));
                                    }

                                    break;

                                default:
                                    break;
                            }

                            // Advancing here, not in the cases, keeps the loop moving for every
                            // event type, including those handled by default.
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
     * Fetch marker delta state from xml settings
     *
     * @return
     */
    public static SwitchState getMarkerDeltaState() {
        // Reports what the last markerDelta tag did: ON, OFF or NO_ACTION. It starts as NO_ACTION
        // and is not reset per load, so a file without markerDelta leaves the previous load's
        // result in place.
        return markerDeltaState;
    }

    /**
     * Find and list the xml files.
     *
     * @param spectrumPath the path where to get the list of xml files
     * @return An array of flies name
     */
    public static ArrayList<String> listXmlFiles(String spectrumPath) {
        // Returns plain file names, not paths. A missing folder or one that cannot be listed makes
        // listFiles return null and gives an empty list.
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
                // The name is trimmed and lowercased before the extension test, so a name such as
                // Setup.XML is listed too. Subdirectories are skipped even if their names end in
                // .xml.
                if (fileName.trim().toLowerCase().endsWith(".xml")) {
                    data.add(fileName);
                }
            }
        }
        return data;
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
        // Returns null when the file is missing, is a directory, or reading throws; errors are
        // only logged.
        ArrayList<Reading> locationList = null;

        try {
            File file = new File(filePath + File.separator + fileName);

            if (file.exists() && file.isFile()) {
                FileInputStream curFile = new FileInputStream(file);

                // The stream is closed in finally whether parsing succeeds or throws, and the
                // exception still reaches the outer catch.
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
     * load ParametersBean from file
     *
     * @param filePath
     * @param fileName
     * @return parametersBean, a new one if the file does not exist, null if
     *         reading fails
     */
    public static SweepSettings loadParameterBean(String filePath, String fileName) {
        // A missing file gives a new SweepSettings and leaves the static parameterBean untouched.
        // An existing file goes through readParameterBean, which replaces that field. If reading
        // throws, the result is null, but the partly filled bean stays in the static field.
        SweepSettings parameters = null;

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
                parameters = new SweepSettings();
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
    public static void writeParameterBean(SweepSettings p, OutputStream os) throws IOException {
        // A null stream is only logged and nothing is thrown. Otherwise the method writes a root
        // holding a parameterBean block and an otherParameters block, then flushes and closes the
        // caller's stream, which cannot be used afterwards.
        if (os != null) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");

            // The second argument declares the document standalone; the encoding matches the UTF-8
            // output set just above.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");

            serializer.startTag(null, "parameterBean");

            // Tag order matters to readParameterBean. The mask tags go first, so the spectrumMask
            // branch can snapshot them. The trace modes come before averageCount.
            // currentMarkerList comes before the activeMarker tag in otherParameters.
            serializer.startTag(null, "maskMode");
            serializer.text(String.valueOf(MainActivity.getMaskMode()));
            serializer.endTag(null, "maskMode");

            serializer.startTag(null, "pointCount");
            serializer.text(String.valueOf(MainActivity.getPointCount()));
            serializer.endTag(null, "pointCount");

            serializer.startTag(null, "list");
            serializer.text(FrequencyListCodec.formatFrequencyMaps(MainActivity.getMaskFrequencyList()));
            serializer.endTag(null, "list");

            serializer.startTag(null, "change");
            serializer.text(String.valueOf(MainActivity.isMaskChanged()));
            serializer.endTag(null, "change");

            serializer.startTag(null, "isLock");
            serializer.text(String.valueOf(MainActivity.isMaskLocked()));
            serializer.endTag(null, "isLock");

            serializer.startTag(null, "pinlvOffset");
            serializer.text(String.valueOf(MainActivity.getMaskFrequencyOffset()));
            serializer.endTag(null, "pinlvOffset");

            serializer.startTag(null, "pinlvOffsetSize");
            serializer.text(String.valueOf(MainActivity.getMaskFrequencyOffsetUnit()));
            serializer.endTag(null, "pinlvOffsetSize");

            serializer.startTag(null, "gonglvOffset");
            serializer.text(String.valueOf(MainActivity.getMaskPowerOffset()));
            serializer.endTag(null, "gonglvOffset");

            serializer.startTag(null, "flag");
            // Concatenation with an empty string writes the flag as the text true or false, the
            // form Boolean.parseBoolean reads back.
            serializer.text(BottomFragment.isCenterSpanMode() + "");
            serializer.endTag(null, "flag");

            serializer.startTag(null, "display");
            // String.valueOf turns a null measurement type into the text null, which the reader
            // maps back to a null layout.
            serializer.text(String.valueOf(p
                    .getMeasurementType()));
            serializer.endTag(null, "display");
            serializer.startTag(null, "startFrequency");
            serializer.text(String.valueOf(p.getStartFrequency()));
            serializer.endTag(null, "startFrequency");

            serializer.startTag(null, "stopFrequency");
            serializer.text(String.valueOf(p.getStopFrequency()));
            serializer.endTag(null, "stopFrequency");

            serializer.startTag(null, "y1Div");
            serializer.text(String.valueOf(p.getAttenuation()));
            serializer.endTag(null, "y1Div");

            serializer.startTag(null, "operationMode");
            serializer.text(String.valueOf(p.getMode()));
            serializer.endTag(null, "operationMode");

            serializer.startTag(null, "traceA");
            serializer.text(String.valueOf(p.getTraceModeA()));
            serializer.endTag(null, "traceA");

            serializer.startTag(null, "traceB");
            serializer.text(String.valueOf(p.getTraceModeB()));
            serializer.endTag(null, "traceB");

            serializer.startTag(null, "traceC");
            serializer.text(String.valueOf(p.getTraceModeC()));
            serializer.endTag(null, "traceC");

            // averageCount is written only when at least one trace averages. A file without it
            // leaves MainActivity's count unchanged on load.
            if (p.getTraceModeA() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceModeB() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceModeC() == TraceType.TRACE_TYPE_AVERAGE) {
                serializer.startTag(null, "averageCount");
                serializer.text(MainActivity.getAverageCount() + "");
                serializer.endTag(null, "averageCount");
            }

            // The sweep type is written by name for SweepRunMode.valueOf on the read side.
            serializer.startTag(null, "sweepMode");
            serializer.text(String.valueOf(p.getSweepType()));
            serializer.endTag(null, "sweepMode");

            serializer.startTag(null, "current_centerSize");
            serializer.text(String.valueOf(p.getFrequencyUnit()));
            serializer.endTag(null, "current_centerSize");

            serializer.startTag(null, "current_spanSize");
            serializer.text(String.valueOf(p.getSpanUnit()));
            serializer.endTag(null, "current_spanSize");

            // The getter under each current_*Size tag matches the setter the reader uses for that
            // tag, even where tag and getter names differ.
            serializer.startTag(null, "current_startSize");
            serializer.text(String.valueOf(p.getCenterUnit()));
            serializer.endTag(null, "current_startSize");

            serializer.startTag(null, "current_stopSize");
            serializer.text(String.valueOf(p.getStepUnit()));
            serializer.endTag(null, "current_stopSize");

            serializer.startTag(null, "couplerMode");
            serializer.text(String.valueOf(p.getCouplerMode()));
            serializer.endTag(null, "couplerMode");

            serializer.startTag(null, "detectorMode");
            serializer.text(String.valueOf(p.getDetectionMode()));
            serializer.endTag(null, "detectorMode");

            serializer.startTag(null, "sweepPoint");
            serializer.text(String.valueOf(p.getTracePoints()));
            serializer.endTag(null, "sweepPoint");

            serializer.startTag(null, "calibrationData");
            serializer.text(String.valueOf(p.getCalibration()));
            serializer.endTag(null, "calibrationData");

            serializer.startTag(null, "units");
            serializer.text(String.valueOf(p.getUnit()));
            serializer.endTag(null, "units");

            serializer.startTag(null, "frequencyOffset");
            serializer.text(String.valueOf(p.getSweepDelay()));
            serializer.endTag(null, "frequencyOffset");

            serializer.startTag(null, "current_frequencyOffsetSize");
            serializer.text(String.valueOf(p.getRbwUnit()));
            serializer.endTag(null, "current_frequencyOffsetSize");

            serializer.startTag(null, "amplitudeOffset");
            serializer.text(String.valueOf(p.getFrequencyOffset()));
            serializer.endTag(null, "amplitudeOffset");

            serializer.startTag(null, "current_amplitudeOffsetSize");
            serializer.text(String.valueOf(p.getLevelUnit()));
            serializer.endTag(null, "current_amplitudeOffsetSize");

            serializer.startTag(null, "rbwAuto");
            serializer.text(String.valueOf(p.isRbwAuto()));
            serializer.endTag(null, "rbwAuto");

            serializer.startTag(null, "sweepTimeAuto");
            serializer.text(String.valueOf(p.isSweepAuto()));
            serializer.endTag(null, "sweepTimeAuto");

            serializer.startTag(null, "tl_auto");
            serializer.text(String.valueOf(WaterFallView.getTL_AUTO()));
            serializer.endTag(null, "tl_auto");

            // The time length is written only when the waterfall is not in auto mode, matching the
            // tl_auto value written just before it.
            if (!WaterFallView.getTL_AUTO()) {
                serializer.startTag(null, "timeLength");
                serializer.text(String.valueOf(WaterFallView.getTime_Length()));
                serializer.endTag(null, "timeLength");
            }

            if (!p.isSweepAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "attAuto");
            serializer.text(String.valueOf(p.isAutoSweepPoints()));
            serializer.endTag(null, "attAuto");

            if (!p.isSweepAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "current_sweepTimeSize");
            serializer.text(String.valueOf(p.getSweepTimeUnit()));
            serializer.endTag(null, "current_sweepTimeSize");

            // rbw is omitted in auto mode; loading such a file leaves the fresh bean's default
            // resolution bandwidth.
            if (!p.isRbwAuto()) {
                serializer.startTag(null, "rbw");
                serializer.text(String.valueOf(p.getRbw()));
                serializer.endTag(null, "rbw");
            }

            serializer.startTag(null, "isZoom");
            serializer.text(String.valueOf(p.isReady()));
            serializer.endTag(null, "isZoom");

            serializer.startTag(null, "currentMarkerList");
            // Markers are serialized with formatSweepPoints into one text value that
            // parseSweepPoints decodes.
            serializer.text(FrequencyListCodec.formatSweepPoints(p.getMarkers()));
            serializer.endTag(null, "currentMarkerList");

            serializer.startTag(null, "refLevel");
            serializer.text(String.valueOf(p.getReferenceLevel()));
            serializer.endTag(null, "refLevel");

            // att is written only when sweep points are manual. On load it is applied one second
            // later through a posted Runnable.
            if (!p.isAutoSweepPoints()) {
                serializer.startTag(null, "att");
                serializer.text(String.valueOf(p.getSweepPoints()));
                serializer.endTag(null, "att");
            }

            serializer.endTag(null, "parameterBean");

            serializer.startTag(null, "otherParameters");

            // From here on, most values come from live static state rather than from the argument:
            // sensitivity and markers come from MainActivity.getSweepSettings(), and the flags
            // come from MainActivity and BottomFragment.
            serializer.startTag(null, "sensitivity");
            serializer.text(MainActivity.getSweepSettings().getSensitivity().toString());
            serializer.endTag(null, "sensitivity");

            // activeMarker is written only when some marker is selected, so findSelected has a
            // marker whose name it can return.
            if (ItemListUtils.hasSelection(MainActivity.getSweepSettings().getMarkers())) {
                serializer.startTag(null, "activeMarker");
                serializer.text(ItemListUtils.findSelected(MainActivity.getSweepSettings().getMarkers()).getName());
                serializer.endTag(null, "activeMarker");
            }

            serializer.startTag(null, "markerDelta");
            serializer.text(MainActivity.markerDeltaOn + "");
            serializer.endTag(null, "markerDelta");

            serializer.startTag(null, "markerNoise");
            serializer.text(BottomFragment.isMarkerNoiseActive() + "");
            serializer.endTag(null, "markerNoise");

            serializer.startTag(null, "slipMode");
            // slipMode is the literal auto or the manual step printed as a double, for example
            // 1000000.0. The reader parses anything other than auto as that number.
            if (BottomFragment.getFrequencyStepping() == SweepMode.AUTO) {
                serializer.text("auto");
            } else {
                serializer.text(MainActivity.getFrequencyStep() + "");
            }
            serializer.endTag(null, "slipMode");

            serializer.startTag(null, "spanZoom");
            // The continuous flag is read from menuPanel here, while the reader writes it to
            // BottomFragment.spanContinuous.
            if (MainActivity.menuPanel.isSpanContinuous()) {
                serializer.text("auto");
            } else {
                serializer.text("serial");
            }
            serializer.endTag(null, "spanZoom");

            serializer.startTag(null, "triggerMode");
            // The trigger source comes from the argument, but the level comes from MainActivity's
            // settings. The result is an edge name, a space and the level, the layout the reader
            // splits at the first space.
            TriggerSource triggerSource = p.getTrigger();
            if (triggerSource == TriggerSource.TRIG_FREE) {
                serializer.text(TriggerSource.TRIG_FREE + "");
            } else {
                serializer.text(MainActivity.getTriggerEdge() + " "
                        + MainActivity.getSweepSettings().getTriggerLevel());
            }
            serializer.endTag(null, "triggerMode");

            serializer.startTag(null, "scaleType");
            // The scale is written by DisplayMode name; the reader tests only for the log name.
            serializer.text(BottomFragment.displayMode.toString());
            serializer.endTag(null, "scaleType");

            serializer.startTag(null, "measure");
            // The switch is on the measure type. Each case writes a keyword plus space-separated
            // values that the reader splits. FM_RECORD has no case here, so it falls to default:
            // it is logged and the element stays empty. The reader then matches no keyword and
            // leaves the measurement as it is.
            switch (BottomFragment.getMeasureType()) {
                case OFF:
                    serializer.text("off");
                    break;
                case ACPR:
                    serializer.text("acpr "
                            + BottomFragment.getChannelSpacing() + " "
                            + BottomFragment.getAdjacentChannelSpacing() + " "
                            + BottomFragment.getChannelBandwidth());
                    break;
                case CHANNEL_POWER:
                    serializer.text("channelPower "
                            + BottomFragment.getChannelPowerBandwidth());
                    break;
                case OBW:
                    serializer.text("obw " + BottomFragment.getObwPercent());
                    break;
                case N_DB_DOWN:
                    serializer.text("nDbDown " + MainActivity.getNdbDown());
                    break;
                case ELECTRIC:
                    serializer.text("electric "
                            + BottomFragment.markerDisplay + " " + BottomFragment.antennaPort);
                    break;
                case STANDARD:
                    // The trailing space does no harm, because the reader matches standard with
                    // contains and does not split this form.
                    serializer.text("standard ");
                    break;
                case CNR_LOSS:
                    // The band select mode name follows CNR, and the reader compares it against
                    // the BandSelectMode names.
                    serializer.text("CNR " + BottomFragment.markerTrackMode);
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
            // When the offset is off, the element stays empty. The reader turns that empty text
            // into its disable path through the NumberFormatException it catches.
            if (BottomFragment.referenceOffsetOn) {
                serializer.text(BottomFragment.sweepIndex + "");
            }
            serializer.endTag(null, "referenceLevelOffsetValue");

            // The detector tag is omitted when no detector mode is set; the reader then leaves
            // BottomFragment's mode unchanged.
            if (BottomFragment.getDetectorMode() != null) {
                serializer.startTag(null, "normalDetectorMode");
                serializer.text(BottomFragment.getDetectorMode()
                        .toString());
                serializer.endTag(null, "normalDetectorMode");
            }

            serializer.startTag(null, "isGpsOn");
            serializer.text(SettingAdapter.gpsEnabled + "");
            serializer.endTag(null, "isGpsOn");

            serializer.endTag(null, "otherParameters");

            serializer.endTag(null, "root");
            serializer.endDocument();

            // Flushing before closing pushes any buffered XML to the stream. The caller's stream
            // is closed here, so callers must not close or reuse it.
            os.flush();
            os.close();
        } else {
            // A null stream is logged and the method returns normally, so callers see no error.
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
    public static void writeParameterBeanWithGps(SweepSettings p, OutputStream os)
            throws IOException {
        // Writes the same settings document as writeParameterBean, except that FM_RECORD has a
        // measure case here. It then appends the trace buffer and the GPS position after
        // otherParameters, inside root. readParameterBean reads this file as well, skipping the
        // appended elements.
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
            serializer.text(FrequencyListCodec.formatFrequencyMaps(MainActivity.getMaskFrequencyList()));
            serializer.endTag(null, "list");

            serializer.startTag(null, "change");
            serializer.text(String.valueOf(MainActivity.isMaskChanged()));
            serializer.endTag(null, "change");

            serializer.startTag(null, "isLock");
            serializer.text(String.valueOf(MainActivity.isMaskLocked()));
            serializer.endTag(null, "isLock");

            serializer.startTag(null, "pinlvOffset");
            serializer.text(String.valueOf(MainActivity.getMaskFrequencyOffset()));
            serializer.endTag(null, "pinlvOffset");

            serializer.startTag(null, "pinlvOffsetSize");
            serializer.text(String.valueOf(MainActivity.getMaskFrequencyOffsetUnit()));
            serializer.endTag(null, "pinlvOffsetSize");

            serializer.startTag(null, "gonglvOffset");
            serializer.text(String.valueOf(MainActivity.getMaskPowerOffset()));
            serializer.endTag(null, "gonglvOffset");

            serializer.startTag(null, "flag");
            serializer.text(BottomFragment.isCenterSpanMode() + "");
            serializer.endTag(null, "flag");

            serializer.startTag(null, "display");
            // The measurement type is written in the same position as in writeParameterBean,
            // between flag and startFrequency.
            serializer.text(String.valueOf(p.getMeasurementType()));
            serializer.endTag(null, "display");

            serializer.startTag(null, "startFrequency");
            serializer.text(String.valueOf(p.getStartFrequency()));
            serializer.endTag(null, "startFrequency");

            serializer.startTag(null, "stopFrequency");
            serializer.text(String.valueOf(p.getStopFrequency()));
            serializer.endTag(null, "stopFrequency");

            serializer.startTag(null, "y1Div");
            serializer.text(String.valueOf(p.getAttenuation()));
            serializer.endTag(null, "y1Div");

            serializer.startTag(null, "operationMode");
            serializer.text(String.valueOf(p.getMode()));
            serializer.endTag(null, "operationMode");

            serializer.startTag(null, "traceA");
            serializer.text(String.valueOf(p.getTraceModeA()));
            serializer.endTag(null, "traceA");

            serializer.startTag(null, "traceB");
            serializer.text(String.valueOf(p.getTraceModeB()));
            serializer.endTag(null, "traceB");

            serializer.startTag(null, "traceC");
            serializer.text(String.valueOf(p.getTraceModeC()));
            serializer.endTag(null, "traceC");

            // As in writeParameterBean, averageCount appears only when a trace averages, and
            // always after the three trace tags.
            if (p.getTraceModeA() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceModeB() == TraceType.TRACE_TYPE_AVERAGE
                    || p.getTraceModeC() == TraceType.TRACE_TYPE_AVERAGE) {
                serializer.startTag(null, "averageCount");
                serializer.text(MainActivity.getAverageCount() + "");
                serializer.endTag(null, "averageCount");
            }

            serializer.startTag(null, "sweepMode");
            serializer.text(String.valueOf(p.getSweepType()));
            serializer.endTag(null, "sweepMode");

            serializer.startTag(null, "current_centerSize");
            serializer.text(String.valueOf(p.getFrequencyUnit()));
            serializer.endTag(null, "current_centerSize");

            serializer.startTag(null, "current_spanSize");
            serializer.text(String.valueOf(p.getSpanUnit()));
            serializer.endTag(null, "current_spanSize");

            serializer.startTag(null, "current_startSize");
            serializer.text(String.valueOf(p.getCenterUnit()));
            serializer.endTag(null, "current_startSize");

            serializer.startTag(null, "current_stopSize");
            serializer.text(String.valueOf(p.getStepUnit()));
            serializer.endTag(null, "current_stopSize");

            serializer.startTag(null, "couplerMode");
            serializer.text(String.valueOf(p.getCouplerMode()));
            serializer.endTag(null, "couplerMode");

            serializer.startTag(null, "detectorMode");
            serializer.text(String.valueOf(p.getDetectionMode()));
            serializer.endTag(null, "detectorMode");

            serializer.startTag(null, "sweepPoint");
            serializer.text(String.valueOf(p.getTracePoints()));
            serializer.endTag(null, "sweepPoint");

            serializer.startTag(null, "calibrationData");
            serializer.text(String.valueOf(p.getCalibration()));
            serializer.endTag(null, "calibrationData");

            serializer.startTag(null, "units");
            serializer.text(String.valueOf(p.getUnit()));
            serializer.endTag(null, "units");

            serializer.startTag(null, "frequencyOffset");
            serializer.text(String.valueOf(p.getSweepDelay()));
            serializer.endTag(null, "frequencyOffset");

            serializer.startTag(null, "current_frequencyOffsetSize");
            serializer.text(String.valueOf(p.getRbwUnit()));
            serializer.endTag(null, "current_frequencyOffsetSize");

            serializer.startTag(null, "amplitudeOffset");
            serializer.text(String.valueOf(p.getFrequencyOffset()));
            serializer.endTag(null, "amplitudeOffset");

            serializer.startTag(null, "current_amplitudeOffsetSize");
            serializer.text(String.valueOf(p.getLevelUnit()));
            serializer.endTag(null, "current_amplitudeOffsetSize");

            serializer.startTag(null, "rbwAuto");
            serializer.text(String.valueOf(p.isRbwAuto()));
            serializer.endTag(null, "rbwAuto");

            serializer.startTag(null, "sweepTimeAuto");
            serializer.text(String.valueOf(p.isSweepAuto()));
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
            serializer.text(String.valueOf(p.isAutoSweepPoints()));
            serializer.endTag(null, "attAuto");


            // Manual sweep time is written once, after attAuto; the reader accepts it anywhere
            // inside the document.
            if (!p.isSweepAuto()) {
                serializer.startTag(null, "sweepTime");
                serializer.text(String.valueOf(p.getSweepTime()));
                serializer.endTag(null, "sweepTime");
            }

            serializer.startTag(null, "current_sweepTimeSize");
            serializer.text(String.valueOf(p.getSweepTimeUnit()));
            serializer.endTag(null, "current_sweepTimeSize");

            if (!p.isRbwAuto()) {
                serializer.startTag(null, "rbw");
                serializer.text(String.valueOf(p.getRbw()));
                serializer.endTag(null, "rbw");
            }

            serializer.startTag(null, "isZoom");
            serializer.text(String.valueOf(p.isReady()));
            serializer.endTag(null, "isZoom");

            serializer.startTag(null, "currentMarkerList");
            serializer.text(FrequencyListCodec.formatSweepPoints(p.getMarkers()));
            serializer.endTag(null, "currentMarkerList");

            serializer.startTag(null, "refLevel");
            serializer.text(String.valueOf(p.getReferenceLevel()));
            serializer.endTag(null, "refLevel");

            if (!p.isAutoSweepPoints()) {
                serializer.startTag(null, "att");
                serializer.text(String.valueOf(p.getSweepPoints()));
                serializer.endTag(null, "att");
            }

            serializer.endTag(null, "parameterBean");

            serializer.startTag(null, "otherParameters");

            serializer.startTag(null, "sensitivity");
            serializer.text(MainActivity.getSweepSettings().getSensitivity().toString());
            serializer.endTag(null, "sensitivity");

            if (ItemListUtils.hasSelection(MainActivity.getSweepSettings().getMarkers())) {
                serializer.startTag(null, "activeMarker");
                serializer.text(ItemListUtils.findSelected(MainActivity.getSweepSettings().getMarkers()).getName());
                serializer.endTag(null, "activeMarker");
            }

            serializer.startTag(null, "markerDelta");
            serializer.text(MainActivity.markerDeltaOn + "");
            serializer.endTag(null, "markerDelta");

            serializer.startTag(null, "markerNoise");
            serializer.text(BottomFragment.isMarkerNoiseActive() + "");
            serializer.endTag(null, "markerNoise");

            serializer.startTag(null, "slipMode");
            if (BottomFragment.getFrequencyStepping() == SweepMode.AUTO) {
                serializer.text("auto");
            } else {
                serializer.text(MainActivity.getFrequencyStep() + "");
            }
            serializer.endTag(null, "slipMode");

            serializer.startTag(null, "spanZoom");
            if (MainActivity.menuPanel.isSpanContinuous()) {
                serializer.text("auto");
            } else {
                serializer.text("serial");
            }
            serializer.endTag(null, "spanZoom");

            serializer.startTag(null, "triggerMode");
            // As in the plain writer, the source comes from the argument and the level from
            // MainActivity's settings.
            TriggerSource triggerSource = p.getTrigger();
            if (triggerSource == TriggerSource.TRIG_FREE) {
                serializer.text(TriggerSource.TRIG_FREE + "");
            } else {
                serializer.text(MainActivity.getTriggerEdge() + " "
                        + MainActivity.getSweepSettings().getTriggerLevel());
            }
            serializer.endTag(null, "triggerMode");

            serializer.startTag(null, "scaleType");
            serializer.text(BottomFragment.displayMode.toString());
            serializer.endTag(null, "scaleType");

            serializer.startTag(null, "measure");
            // Same keyword layout as writeParameterBean, with FM_RECORD added as "FM ". The reader
            // matches that with contains("FM") and restores FM record mode.
            switch (BottomFragment.getMeasureType()) {
                case OFF:
                    serializer.text("off");
                    break;
                case ACPR:
                    serializer.text("acpr "
                            + BottomFragment.getChannelSpacing() + " "
                            + BottomFragment.getAdjacentChannelSpacing() + " "
                            + BottomFragment.getChannelBandwidth());
                    break;
                case CHANNEL_POWER:
                    serializer.text("channelPower "
                            + BottomFragment.getChannelPowerBandwidth());
                    break;
                case OBW:
                    serializer.text("obw " + BottomFragment.getObwPercent());
                    break;
                case N_DB_DOWN:
                    serializer.text("nDbDown " + MainActivity.getNdbDown());
                    break;
                case ELECTRIC:
                    serializer.text("electric "
                            + BottomFragment.markerDisplay + " " + BottomFragment.antennaPort);
                    break;
                case STANDARD:
                    serializer.text("standard ");
                    break;
                case CNR_LOSS:
                    serializer.text("CNR " + BottomFragment.markerTrackMode);
                    break;
                case SPECTRUM_MASK:
                    serializer.text("spectrumMask");
                    break;
                case PEAKHOLD_ZOOM:
                    serializer.text("peakholdZoom");
                    break;
                // The trailing space is harmless, because the reader only tests whether the text
                // contains FM.
                case FM_RECORD:
                    serializer.text("FM ");
                    break;
                default:
                    Log.e("XmlFileUtil", "Unknown switch branch");
                    break;
            }
            serializer.endTag(null, "measure");

            serializer.startTag(null, "referenceLevelOffsetValue");
            if (BottomFragment.referenceOffsetOn) {
                serializer.text(BottomFragment.sweepIndex + "");
            }
            serializer.endTag(null, "referenceLevelOffsetValue");

            if (BottomFragment.getDetectorMode() != null) {
                serializer.startTag(null, "normalDetectorMode");
                serializer.text(BottomFragment.getDetectorMode()
                        .toString());
                serializer.endTag(null, "normalDetectorMode");
            }

            serializer.startTag(null, "isGpsOn");
            serializer.text(SettingAdapter.gpsEnabled + "");
            serializer.endTag(null, "isGpsOn");
            serializer.endTag(null, "otherParameters");
            // Writes one item per trace buffer entry. Each value is rounded to two decimals by
            // formatting with #0.00 and parsing back, and the rounded value is stored back into
            // MeasStateMachine.traceBuffer. Saving therefore changes the live buffer: -45.678
            // becomes -45.68 both in the file and in memory.
            serializer.startTag(null, "string-array");
            // The loop covers the whole buffer length; a zero-length buffer gives an empty
            // string-array element.
            for (int i = 0; i < MeasStateMachine.traceBuffer.length; i++) {
                serializer.startTag(null, "item");
                MeasStateMachine.traceBuffer[i] = Double.parseDouble(UnitConverter
                        .formatDecimal(MeasStateMachine.traceBuffer[i], "#0.00"));
                serializer.text(String.valueOf(MeasStateMachine.traceBuffer[i]));
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "string-array");
            // The gps element holds the latitude, a comma and the longitude when GPS is on, for
            // example 30.5,114.25. The serializer appends the text pieces, so they form one value.
            // When GPS is off, only the empty text is written.
            serializer.startTag(null, "gps");
            serializer.text("");
            if (SettingAdapter.gpsEnabled) {
                // The position is read from mainActivity.locationHelper when the file is written;
                // no position is stored on the settings argument.
                serializer.text(String
                        .valueOf(BottomFragment.mainActivity.locationHelper.getLatitude()));
                serializer.text(",");
                serializer.text(String
                        .valueOf(BottomFragment.mainActivity.locationHelper.getLongitude()));
            }
            serializer.endTag(null, "gps");

            // root closes after the appended elements, so string-array and gps remain inside the
            // document the reader walks.
            serializer.endTag(null, "root");
            serializer.endDocument();

            os.flush();
            os.close();
        } else {
            Log.e("XmlFileUtil", "OutputStream is null");
        }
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
        // A null stream makes this a no-op without logging. locationList must not be null, because
        // the loop dereferences it. The stream is flushed and closed at the end.
        if (os != null) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");

            serializer.startDocument("UTF-8", true);
            // The root is list, which readLocationList waits for before reading entries.
            serializer.startTag(null, "list");

            for (Reading data : locationList) {
                // Each Reading becomes a locationData element whose five children follow a fixed
                // order. The reader accepts them in any order, but needs locationData to open
                // before them.
                serializer.startTag(null, "locationData");

                serializer.startTag(null, "latitude");
                serializer.text(String.valueOf(data.getLatitude()));
                serializer.endTag(null, "latitude");

                serializer.startTag(null, "longitude");
                serializer.text(String.valueOf(data.getLongitude()));
                serializer.endTag(null, "longitude");

                serializer.startTag(null, "direction");
                serializer.text(String.valueOf(data.getDirection()));
                serializer.endTag(null, "direction");

                serializer.startTag(null, "power");
                serializer.text(String.valueOf(data.getPower()));
                serializer.endTag(null, "power");

                serializer.startTag(null, "type");
                // The type is written with String.valueOf, so the reader's parseBoolean sees the
                // text true or false.
                serializer.text(String.valueOf(data.getType()));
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
        try {
            // The parent directory is checked and created if needed. Unlike the parameter save
            // methods, an existing file is reused and overwritten, because opening a
            // FileOutputStream truncates it.
            File file = new File(filePath + File.separator + fileName);
            // check the directories
            if (file.getParentFile().exists() && file.getParentFile().isDirectory()) {
            } else if (file.getParentFile().mkdirs()) {
                // mkdirs also creates any missing ancestor folders. It returns false when the
                // folders could not be made, and then the save reports failure.
                Log.d("XmlFileUtil", "Making directories succeeded");
            } else {
                // create directories fail
                Log.d("XmlFileUtil", "Making directories failed");
                return false;
            }
            if (file.exists() && file.isFile()) {
            } else {
                // The createNewFile result is not checked. A failure to create surfaces when the
                // output stream is opened and throws into the catch.
                file.createNewFile();
            }
            FileOutputStream curFile = new FileOutputStream(file);

            // writeLocationList closes the stream itself, so nothing more is written to it here.
            writeLocationList(locationList, curFile);

            // The file, its folder and the folder above are passed to
            // MediaScannerConnection.scanFile so the media store indexes them. A folder with no
            // parent makes getParentFile() return null; the resulting NullPointerException is
            // caught and gives false.
            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            MediaScannerConnection.scanFile(context, paths, null, null);

            return true;
        } catch (Exception e) {
            // Any exception from folder creation, writing or scanning is logged, and the method
            // falls through to return false.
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
    public static boolean saveParameterBeanAndClearSpectrum(String filePath,
                                                            String fileName, SweepSettings parameters) {

        // When the name contains CurrentSpectrum, every file in filePath whose name contains that
        // text is deleted first, so after a successful save only the new one remains. This runs
        // before the existence check below, so an older file of the same name is removed and
        // rewritten rather than rejected. Delete results are ignored.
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
            // From here on, the checks are the same as in saveParameterBeanWithGps, plus removal
            // of the partial file on a write failure.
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

            // An existing file is never overwritten; the method returns false and writes nothing.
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

            // If writing fails, the stream is closed and the partial file deleted. The exception
            // is then rethrown to the outer catch, which logs it and returns false. On success,
            // writeParameterBean has already closed the stream.
            try {
                writeParameterBean(parameters, curFile);
            } catch (Exception e) {
                curFile.close();
                file.delete();
                throw e;
            }

            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            // Scanning uses the application context from MainActivity, because this method takes
            // no Context parameter.
            MediaScannerConnection.scanFile(MainActivity.getAppContext(), paths, null, null);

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
    public static boolean saveParameterBeanWithGps(String filePath, String fileName,
                                                   SweepSettings parameters) {
        try {
            // Same create-only rules as saveParameterBeanAndClearSpectrum: folders are created as
            // needed, an existing file gives false, and a new file is created. No other files are
            // deleted first.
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

            // An existing file with this name blocks the save, so callers need a unique name for
            // each save.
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

            // writeParameterBeanWithGps closes the stream. If it throws, the exception goes
            // straight to the catch below, and the file created above is left in place.
            writeParameterBeanWithGps(parameters, curFile);

            String[] paths = {
                    file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
                    file.getParentFile().getParentFile().getAbsolutePath()
            };
            // Same three-path media scan as the other save methods, so the new file and its
            // folders become visible to the media store.
            MediaScannerConnection.scanFile(MainActivity.getAppContext(), paths, null, null);

            return true;
        } catch (Exception e) {
            // Failures are logged, and the method falls through to return false.
            Log.e("XmlFileUtil", e.getMessage());
        }

        return false;
    }

}
