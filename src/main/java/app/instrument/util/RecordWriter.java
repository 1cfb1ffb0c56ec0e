/*
 * Turns one measurement snapshot and a GPS position into a comma-separated text line and writes it
 * to a file, either appending or overwriting. writeRecord reads the log's items and formatted
 * timestamp and the position's longitude and latitude. It pads the markers to eight
 * frequency/amplitude pairs, builds the whole line in memory and writes it with a single call;
 * appendRecord is writeRecord with append fixed to true. The class also carries public XML
 * strings, kept both whole and split into three pieces around two channel values.
 */
package app.instrument.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.db.MarkerPoint;

/**
 * Utility responsible for appending marker line records into a plain text file.
 * Each line format:
 *  f1,a1,f2,a2,...,f8,a8,longitude,latitude,formattedTimestamp
 * If fewer than 8 markers are present, remaining slots are left empty.
 */
public class RecordWriter {

    // Not used by this class.
    public String sourceName = null;

    // Not used by this class.
    public String sourcePath = null;

    // Start time (not used in record generation).
    public long startTime = 0;

    // End time (not used in record generation).
    public long endTime = 0;

    // Workspace XML with default channel values (not written by this class).
    public String workspaceXmlTemplate = "<EagleUnifiedPlatform.DataHandleIntf.Workspace Description=\"\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription TypeName=\"EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription, CalnolorScannerAdapter\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript TaskId=\"RSSI Scan\" TaskName=\"CW RSSI Scan\" TaskEnabled=\"True\" TypeName=\"EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript, DataHandleIntf\" SampleType=\"Time\" SampleValue=\"5\">\r\n" +
            "  <Items>\r\n" +
            "  <TaskScriptItem>\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PreferenceBandElement Identifier=\"Custom Band (21M - 3G)\" ShortIdentifier=\"\" SystemDefinition=\"False\" Network=\"Unknown\" BandDirection=\"DOWNLINK\" StartFrequency=\"21\" ChannelSpacing=\"0.00499999988824129\" FirstChannelNumber=\"4200\" NumberOfChannels=\"595801\" Description=\"\" TypeName=\"EagleUnifiedPlatform.CommonDomain.PreferenceBandElement, CommonDomain\" />\r\n" +
            "  <Context StartChannel=\"20000\" EnbChannel=\"20000\" Bandwidth=\"1\" />\r\n" +
            "  </TaskScriptItem>\r\n" +
            "  </Items>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorConnectionConfig UseInnerGPSModel=\"True\" GetGPSSNR=\"False\" ScannerType=\"100\" PortName=\"COM1\" Baudrate=\"115200\" ConnectionType=\"1\" ConnectionConfig=\"192.168.1.100\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration DaisyChainEnabled=\"False\">\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration>\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.NavigationConfig NavigationType=\"0\" GSTFilename=\"\" UseGSTFile=\"True\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo PlaceName=\"\" InheritedParentProperty=\"True\" PlaceDescription=\"\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PlaceImageInfo SourceImageFilename=\"\" ImageFilename=\"\" TopLeftLongitude=\"0\" TopLeftLatitude=\"0\" ImageWidth=\"0\" ImageHeight=\"0\" PixelWidth=\"0\" PixelHeight=\"0\" ImageBlock=\"\" />\r\n" +
            "  </EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig RouteSpeed=\"0\">\r\n" +
            "  <TracePoints />\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.NavigationConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.Workspace>\r\n" +
            "  ";

    // Workspace XML split around the start channel and ENB channel values.
    public String workspaceXmlPrefix = "<EagleUnifiedPlatform.DataHandleIntf.Workspace Description=\"\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription TypeName=\"EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription, CalnolorScannerAdapter\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript TaskId=\"RSSI Scan\" TaskName=\"CW RSSI Scan\" TaskEnabled=\"True\" TypeName=\"EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript, DataHandleIntf\" SampleType=\"Time\" SampleValue=\"5\">\r\n" +
            "  <Items>\r\n" +
            "  <TaskScriptItem>\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PreferenceBandElement Identifier=\"Custom Band (21M - 3G)\" ShortIdentifier=\"\" SystemDefinition=\"False\" Network=\"Unknown\" BandDirection=\"DOWNLINK\" StartFrequency=\"21\" ChannelSpacing=\"0.00499999988824129\" FirstChannelNumber=\"4200\" NumberOfChannels=\"595801\" Description=\"\" TypeName=\"EagleUnifiedPlatform.CommonDomain.PreferenceBandElement, CommonDomain\" />\r\n" +
            "  <Context StartChannel=\"";

    /**
     * Concatenating workspaceXmlPrefix, a start-channel value, this string, an EnbChannel value
     * and xmlTail gives the same text as workspaceXmlTemplate, with both 20000 values replaced.
     */
    public String enbChannelPrefix = "\" EnbChannel=\"";

    /**
     * Starts by closing the EnbChannel attribute and the Context element, then continues with the
     * same remaining text as workspaceXmlTemplate.
     */
    public String xmlTail = "\" Bandwidth=\"1\" />\r\n" +
            "  </TaskScriptItem>\r\n" +
            "  </Items>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorConnectionConfig UseInnerGPSModel=\"True\" GetGPSSNR=\"False\" ScannerType=\"100\" PortName=\"COM1\" Baudrate=\"115200\" ConnectionType=\"1\" ConnectionConfig=\"192.168.1.100\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration DaisyChainEnabled=\"False\">\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration>\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.NavigationConfig NavigationType=\"0\" GSTFilename=\"\" UseGSTFile=\"True\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo PlaceName=\"\" InheritedParentProperty=\"True\" PlaceDescription=\"\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PlaceImageInfo SourceImageFilename=\"\" ImageFilename=\"\" TopLeftLongitude=\"0\" TopLeftLatitude=\"0\" ImageWidth=\"0\" ImageHeight=\"0\" PixelWidth=\"0\" PixelHeight=\"0\" ImageBlock=\"\" />\r\n" +
            "  </EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig RouteSpeed=\"0\">\r\n" +
            "  <TracePoints />\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.NavigationConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.Workspace>\r\n" +
            "  ";

    /**
     * Build and persist a single CSV-like line of measurement data to the supplied file.
     *
     * @param measurementLog measurement container providing marker items and timestamp helper
     * @param gpsPosition    current GPS position supplying coordinates
     * @param file           destination text file (content appended if {@code append=true})
     * @param append         when true, the record is appended to existing file content
     */
    public void writeRecord(MeasurementLog measurementLog, GpsPosition gpsPosition, File file, boolean append) {

        // Declared outside the try so the finally block can still close the stream when a later
        // step throws.
        FileOutputStream outputStream = null;
        // Opening with append false truncates the file at once, before any content is built. If
        // the parent directory is missing, the constructor throws FileNotFoundException, which the
        // catch below absorbs.
        try {
            // The whole line is assembled here first, so the file receives either a complete
            // record or nothing from the write call.
            StringBuffer sBuffer = new StringBuffer();

            // Open file for writing/appending. The boolean flag governs append behavior.
            outputStream = new FileOutputStream(file, append);

            // Iterate over provided marker items. Each marker contributes two values.
            List<MarkerPoint> items = measurementLog.getItems();
            // Items are written in list order. Each one adds its frequency, then its amplitude,
            // each followed by a comma, so the next field can be appended directly.
            for (MarkerPoint item : items) {
                // Uses the marker's text forms rather than raw numbers, so the column format is
                // whatever getFrequencyText and getAmplitudeText return.
                sBuffer.append(item.getFrequencyText());
                sBuffer.append(",");
                sBuffer.append(item.getAmplitudeText());
                sBuffer.append(",");
            }

            // Pad remaining marker columns with empty values so the record contains at least 16 value slots.
            int emptyCount = 8 - measurementLog.getItems().size();
            // With 3 items, emptyCount is 8 - 3 = 5, which adds five ",," pairs, for 16 marker
            // columns in total before longitude. With more than 8 items the count is negative, the
            // loop does not run, and the line gets more than 16 marker columns.
            for (int i = 0; i < emptyCount; i++) {
                // Appending an empty string adds nothing, so each iteration contributes just two
                // commas.
                sBuffer.append("");
                sBuffer.append(",");
                sBuffer.append("");
                sBuffer.append(",");
            }

            // Compose final record: longitude, latitude, formatted timestamp and newline terminator.
            StringBuffer result = sBuffer.append(gpsPosition.getLongitude())
                    .append(",")
                    .append(gpsPosition.getLatitude())
                    .append(",")
                    .append(measurementLog.formatTimestamp())
                    .append("\r\n");

            // String.getBytes() with no argument encodes using the platform default charset.
            outputStream.write(result.toString().getBytes());
            // Flushing and closing inside the try means a failure while closing is still caught as
            // a write failure.
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Failures from opening, building or writing stop the record here and are not
            // rethrown, so callers get no signal that a line was not written.
            e.fillInStackTrace();
        } finally {
            // The stream is still null when the constructor threw, and then there is nothing to
            // close.
            if (outputStream != null) {
                try {
                    // This runs even after the close at the end of the try; calling close again on
                    // an already closed FileOutputStream has no effect.
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Append (non-destructive) a measurement record to the file.
     *
     * @param measurementLog measurement snapshot
     * @param gpsPosition    position at capture time
     * @param file           target file
     */
    public void appendRecord(MeasurementLog measurementLog, GpsPosition gpsPosition, File file) {
        // Passing true keeps the existing content, so each call adds exactly one line at the end
        // of the file.
        writeRecord(measurementLog, gpsPosition, file, true);
    }
}
