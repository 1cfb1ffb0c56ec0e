/*
 * Backs the settings menu list and holds the static dialogs and file routines that its rows lead
 * to. getView binds one label per row from items and passes taps and long presses, by position, to
 * MenuHelper. Every static method uses the single Context that the constructor stores, so an
 * adapter must be built before any dialog runs. The option arrays read their strings from
 * MainActivity's instance when the class loads. The save dialogs clean the typed name, check
 * whether the file exists, ask before overwriting, and then write through writeDataFile or
 * XmlFileUtil. gpsEnabled is set by toggleGps and cleared by resetDisplay, and it decides whether
 * coordinates are added to a data file.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.WaterFallView;

import app.db.SweepSettings;
import app.detection.SpecHardwareInterface;
import app.frequency.ui.RecallDialog;
import app.instrument.util.GpsHelper;
import app.instrument.util.MenuHelper;
import app.instrument.util.UnitConverter;
import app.instrument.util.XmlFileUtil;
import app.measure.MeasStateMachine;
import d.h.a.a.l.DisplayMode;
import d.h.a.a.l.MarkerMode;
import d.h.a.a.l.MeasureItem;
import app.ui.bottom.BottomFragment;
import jam.analysis.NoiseRatioCalc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * 菜单设置适配器.
 */
public class SettingAdapter extends BaseAdapter {
	/**
	 * Every static method here reads this field, and each constructor call overwrites it, so the
	 * most recently built adapter's context is the one dialogs use. saveScreenshot casts it to
	 * Activity, so it must be an Activity there.
	 */
	public static Context context;
	/**
	 * Menu labels, one per row. getCount reports its size and getView reads it by position, so
	 * changes must be followed by a data-set notification to the list.
	 */
	public ArrayList<String> items;
	public int itemLayoutId;
	public LayoutInflater inflater;
	/**
	 * Handed to MenuHelper on a long press.
	 */
	public MainActivity mainActivity = null;
	/**
	 * When true, writeDataFile writes longitude and latitude inside the GpsData tags. toggleGps
	 * flips it and resetDisplay clears it.
	 */
	public static boolean gpsEnabled = false;
	/**
	 * Built when the class loads, so MainActivity.getInstance() must already return a live
	 * activity at that point. The index order is 0 setting, 1 data, 2 setting plus data, and that
	 * index is what onSaveOptionSelected receives. refreshSaveOptions rewrites the same slots in
	 * place.
	 */
	public static String[] saveOptions = {MainActivity.getInstance().getString(R.string.save_setting) + "\t(\t.xml)",
			MainActivity.getInstance().getString(R.string.save_data) + "\t(\t.txt)",
			MainActivity.getInstance().getString(R.string.save_setting_data) + "\t(\t.xml)"};
	/**
	 * Index 0 keeps the current state at startup and index 1 resets. refreshStartupOptions
	 * rewrites both slots in place.
	 */
	public static String[] startupOptions = {MainActivity.getInstance().getString(R.string.Save_Current),
			MainActivity.getInstance().getString(R.string.reset)};
	/**
	 * Fixed literals rather than resources, so both entries read the same whatever the language.
	 * Index 0 is the row checked when isChineseLanguage is true.
	 */
	public static final String[] languageNames = {"\u4e2d\u6587", "English"};
	/**
	 * Longitude label first, then latitude, the same order in which writeDataFile writes the
	 * coordinates.
	 */
	public static String[] gpsLabels = {MainActivity.getInstance().getString(R.string.gps_longitude),
			MainActivity.getInstance().getString(R.string.gps_latitude)};
	/**
	 * A cancelled java.util.Timer accepts no new tasks, so resetDisplay both cancels the timer and
	 * nulls this field, and a fresh Timer is needed afterwards.
	 */
	public static Timer timer = null;

	// ── 构造方法 ────────────────────────────────────────────────────

	public SettingAdapter(final Context context, final int itemLayoutId,
	                      final ArrayList<String> items, final MainActivity mainActivity) {
		// Writes the static field, so constructing any adapter repoints every static dialog method
		// at this context.
		SettingAdapter.context = context;
		this.items = items;
		this.mainActivity = mainActivity;
		this.itemLayoutId = itemLayoutId;
		// Looked up once and reused for every row that getView inflates.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// ── 对话框 ──────────────────────────────────────────────────────

	public static Dialog createLanguageDialog() {
		// Builds the dialog without showing it. The preselected row mirrors the current language,
		// and picking a row stores that index as the language, refreshes the menu panel and
		// dismisses.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		int checkedItem;
		if (BottomFragment.AppPreferences.isChineseLanguage()) {
			checkedItem = 0;
		} else {
			checkedItem = 1;
		}

		builder.setTitle(R.string.language)
				.setSingleChoiceItems(languageNames, checkedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The row index is passed straight through, so setLanguage must
								// use the same 0 and 1 order as languageNames.
								BottomFragment.AppPreferences.setLanguage(whichButton);
								MainActivity.menuPanel.refresh();
								dialog.dismiss();
							}
						});
		return builder.create();
	}

	/**
	 * Returns a plain list of saveOptions. A tap hands the row index to onSaveOptionSelected, and
	 * an AlertDialog item list dismisses itself after the tap.
	 */
	public static Dialog createSaveDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.save)
				.setItems(saveOptions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BottomFragment.AppPreferences.onSaveOptionSelected(which);
					}
				});
		return builder.create();
	}

	/**
	 * Follows the language dialog but uses the custom style and startupOptions. The checked row is
	 * 0 when the current state is kept at startup and 1 otherwise.
	 */
	public static Dialog createStartupDialog() {
		int checkedItem;
		if (BottomFragment.AppPreferences.isStartupSaveCurrent()) {
			checkedItem = 0;
		} else {
			checkedItem = 1;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
		builder.setTitle(context.getString(R.string.startup_state))
				.setSingleChoiceItems(startupOptions, checkedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Stores the picked index, then refreshes the menu before
								// dismissing.
								BottomFragment.AppPreferences.setStartupState(whichButton);
								MainActivity.menuPanel.refresh();
								dialog.dismiss();
							}
						});
		return builder.create();
	}

	/**
	 * Opens RecallDialog only when storage is ready and recallDir is an existing directory; every
	 * other case ends in a short toast. recallDir is checked only here, since RecallDialog is
	 * built from context and mainActivity alone.
	 */
	public static void openRecallFolder(final MainActivity mainActivity, final String recallDir) {
		if (!NoiseRatioCalc.isExternalStorageReady()) {
			final CharSequence text = context.getString(R.string.external_storage_is_not_ready);
			final int duration = Toast.LENGTH_SHORT;
			Toast.makeText(context, text, duration).show();
			return;
		}
		final File file = new File(recallDir);
		if (file.exists() && file.isDirectory()) {
			// File.list returns null only when the path is not a directory or an I/O error occurs.
			// An existing empty directory gives an empty array, so the dialog still opens for it.
			if (file.list() != null) {
				final RecallDialog recallDialog = new RecallDialog(context, mainActivity);
				recallDialog.show();
			} else {
				final CharSequence charSequence = context.getString(R.string.no_recall_file);
				final int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, charSequence, duration).show();
			}
		} else {
			final CharSequence charSequence = context.getString(R.string.no_recall_file);
			final int duration = Toast.LENGTH_SHORT;
			Toast.makeText(context, charSequence, duration).show();
		}
	}

	/**
	 * Asks for a name, appends ".png" and saves the screenshot into dir, asking first when that
	 * name already exists there.
	 */
	public static void showScreenCopyDialog(final String dir) {
		final EditText nameInput = new EditText(context);
		nameInput.setFocusable(true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.toast_input_file_name))
				.setView(nameInput)
				.setNegativeButton(context.getString(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
		builder.setPositiveButton(context.getString(R.string.Button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String fileName = nameInput.getText().toString() + ".png";
						// Only an empty entry yields exactly ".png". Unlike the save dialogs, this
						// one does not strip any characters from the typed text.
						if (fileName.equals(".png")) {
							final CharSequence charSequence = context.getString(R.string.toast_input_file_name);
							final int duration = Toast.LENGTH_SHORT;
							Toast.makeText(context, charSequence, duration).show();
							return;
						}
						if (!NoiseRatioCalc.fileExists(context, dir, fileName)) {
							saveScreenshot(dir, fileName);
						} else {
							new AlertDialog.Builder(context)
									.setMessage(context.getString(R.string.toast_file_name_exist, fileName))
									.setPositiveButton(R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog, final int which) {
													// The old file is removed before saveScreenshot
													// recreates it. The delete result is not checked,
													// and saveScreenshot opens its stream in truncating
													// mode either way.
													new File(dir + File.separator + fileName).delete();
													saveScreenshot(dir, fileName);
												}
											})
									.setNegativeButton(R.string.no, null)
									.show();
						}
					}
				});
		builder.setTitle(context.getString(R.string.screen_copy));
		builder.show();
	}

	/**
	 * Confirmation dialog; on OK it returns the display, traces, preferences, markers and panels
	 * to their preset state.
	 */
	public static void showPresetDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.preset))
				.setMessage(context.getString(R.string.preset_parameters))
				.setNegativeButton(context.getString(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
		builder.setPositiveButton(context.getString(R.string.Button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// resetDisplay builds and applies a fresh SweepSettings before the
						// preference resets run. The menu refresh comes after every reset, so it
						// shows the preset values; marker display is switched off last.
						MainActivity.menuPanel.preset();
						resetDisplay();
						MainActivity.resetTraces();
						BottomFragment.AppPreferences.presetParameters();
						BottomFragment.AppPreferences.resetSettings();
						BottomFragment.AppPreferences.resetViews();
						MainActivity.resetMarkers();
						MainActivity.parameterPanel.reset();
						MainActivity.statusPanel.restoreDefaults();
						MainActivity.menuPanel.refresh();
						BottomFragment.markerDisplay = MarkerMode.OFF;
						Toast.makeText(context,
								context.getString(R.string.preset_parameter_succeeded),
								Toast.LENGTH_SHORT).show();
					}
				});
		builder.show();
	}

	/**
	 * Re-reads both labels from resources into the same array, so a startup dialog created
	 * afterwards shows the current language.
	 */
	public static void refreshStartupOptions() {
		startupOptions[0] = context.getString(R.string.Save_Current);
		startupOptions[1] = context.getString(R.string.reset);
	}

	/**
	 * Same as the startup options, with each extension hint appended again so every entry keeps
	 * its file type.
	 */
	public static void refreshSaveOptions() {
		saveOptions[0] = context.getString(R.string.save_setting) + "\t(\t.xml)";
		saveOptions[1] = context.getString(R.string.save_data) + "\t(\t.txt)";
		saveOptions[2] = context.getString(R.string.save_setting_data) + "\t(\t.xml)";
	}

	/**
	 * Returns the display to plain spectrum mode and reapplies default sweep settings. The preset
	 * dialog calls it before its other resets.
	 */
	public static void resetDisplay() {
		// A running FM recording is flagged as stopped, and its icon and text are hidden.
		if (BottomFragment.measureType == MeasureItem.FM_RECORD) {
			MainActivity.fmRecording = false;
			MainActivity.fmRecordStopped = true;
			MainActivity.fmRecordIcon.setVisibility(View.INVISIBLE);
			MainActivity.fmRecordText.setVisibility(View.INVISIBLE);
		}
		// Any mode other than Spectrum, whether waterfall alone or combined, has its queued rows
		// cleared and its texture hidden before switching back. displayModeChanged records the
		// switch.
		if (MainActivity.getSpectrumView().getDisplayMode() != DisplayMode.Spectrum) {
			MainActivity.displayModeChanged = true;
			// The queue is null until it is created, so it is checked before clearing.
			if (WaterFallView.dataQueue != null) {
				WaterFallView.dataQueue.clear();
			}
			if (MainActivity.waterfallTexture.getVisibility() == View.VISIBLE) {
				MainActivity.waterfallTexture.setVisibility(View.GONE);
			}
			MainActivity.waterfallShown = false;
			WaterFallView.autoTimeLength = true;
			MainActivity.getSpectrumView().setDisplayMode(DisplayMode.Spectrum);
		}
		if (BottomFragment.measureType == MeasureItem.SPECTRUM_MASK) {
			BottomFragment.AppPreferences.exitSpectrumMask();
		}
		// Stops any scheduled task; see the timer field for why the reference is also dropped.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

		// A new SweepSettings is bound to the hardware singleton and applied before MainActivity
		// adopts it, so the status and display updates that follow read the new object.
		final SpecHardwareInterface hardware = SpecHardwareInterface.getInstance();
		final app.db.SweepSettings sweepSettings = new app.db.SweepSettings();
		sweepSettings.setAnalyzer(hardware);
		sweepSettings.applyAllSettings();
		MainActivity.setSweepSettings(sweepSettings);
		MainActivity.statusPanel.updateState();
		BottomFragment.AppPreferences.updateDisplay();
		// Every reset switches GPS tagging of saved data off.
		gpsEnabled = false;
	}

	/**
	 * Thin wrapper. The dialogs pass MeasStateMachine.traceBuffer itself, so writeDataFile rounds
	 * that buffer in place.
	 */
	public static boolean saveData(final double[] spectrumData, final String fileName) {
		return writeDataFile(spectrumData, fileName);
	}

	/**
	 * Appends to the file rather than truncating it, so an existing file gains another block.
	 * Callers delete the old file first when the user confirms an overwrite. Returns whether the
	 * data was written.
	 */
	public static boolean writeDataFile(final double[] spectrumData, final String fileName) {
		// Despite its name, this is the target file: external storage root, then the buildTag
		// folder, the save directory name and fileName. Nothing here creates the folder, so a
		// missing folder makes the stream open throw, and the method returns false.
		final File parentDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + CrashApplication.buildTag
				+ File.separator
				+ context.getString(R.string.save_directory_name), fileName);
		// Only the fully mounted state passes; a read-only mount also gets the toast and a false
		// result.
		boolean isMounted = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			final CharSequence text = context.getString(R.string.cannot_store);
			final int duration = Toast.LENGTH_SHORT;
			Toast.makeText(MainActivity.getInstance(), text, duration).show();
			return false;
		}
		try (final FileOutputStream outputStream = new FileOutputStream(parentDir, true)) {
			// Each slot of spectrumData is overwritten with the traceBuffer value at the same
			// index, so traceBuffer must be at least as long. That value is formatted with
			// "#0.00", parsed back and written through String.valueOf, which drops trailing zeros,
			// so "1.50" is written as "1.5".
			for (int i = 0; i < spectrumData.length; i++) {
				spectrumData[i] = Double.parseDouble(
						UnitConverter.format(MeasStateMachine.traceBuffer[i], "#0.00"));
				final byte[] data = String.valueOf(spectrumData[i]).getBytes();
				outputStream.write(data);
				// Commas go only between values, but the code after the loop adds one more. For
				// example, 1.5 and -2.25 with GPS off give "1.5,-2.25," then CRLF, then
				// "<GpsData></GpsData>".
				if (i < spectrumData.length - 1) {
					final byte[] sep = ",".getBytes();
					outputStream.write(sep);
				}
			}
			outputStream.write(",".getBytes());
			outputStream.write("\r\n".getBytes());
			outputStream.write("<GpsData>".getBytes());
			// With GPS on, the tag holds longitude, a comma and latitude, and gpsLocation must be
			// non-null.
			if (gpsEnabled) {
				outputStream.write(String.valueOf(BottomFragment.AppPreferences.gpsLocation.getLongitude()).getBytes());
				outputStream.write(",".getBytes());
				outputStream.write(String.valueOf(BottomFragment.AppPreferences.gpsLocation.getLatitude()).getBytes());
			}
			outputStream.write("</GpsData>".getBytes());
			outputStream.flush();
			// sync forces the bytes to the storage device before true is returned. The extra close
			// is harmless, because closing an already closed FileOutputStream again does nothing.
			outputStream.getFD().sync();
			outputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Prompts for a name, saves the current trace as a .txt file in the save folder, and refreshes
	 * the menu on success.
	 */
	public static void showSaveDataDialog() {
		final EditText nameInput = new EditText(context);
		nameInput.setFocusable(true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.save_data))
				.setMessage(context.getString(R.string.toast_input_file_name))
				.setView(nameInput)
				.setNegativeButton(context.getString(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
		builder.setPositiveButton(context.getString(R.string.Button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String rawName = nameInput.getText().toString() + ".txt";
						// Removes whitespace and the characters \ / : * ? " < > | after the
						// extension is added, so "run 1?" becomes "run1.txt". An entry made only
						// of such characters collapses to ".txt", which the check below rejects.
						final String fileName = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]")
								.matcher(rawName).replaceAll("");
						// The same folder that writeDataFile builds. Here it is used only for the
						// existence check, the delete and the toast text.
						final String dir = Environment.getExternalStorageDirectory()
								+ File.separator + CrashApplication.buildTag
								+ File.separator
								+ context.getString(R.string.save_directory_name);
						if (fileName.equals(".txt")) {
							final CharSequence charSequence = context.getString(R.string.toast_input_file_name);
							final int duration = Toast.LENGTH_SHORT;
							Toast.makeText(context, charSequence, duration).show();
							return;
						}
						// A new name is written directly. An existing name needs confirmation, and
						// the old file is then deleted so the appending writer starts from an
						// empty file.
						if (!NoiseRatioCalc.fileExists(context, dir, fileName)) {
							if (saveData(MeasStateMachine.traceBuffer, fileName)) {
								Toast.makeText(context,
										context.getString(R.string.toast_file_saved, fileName) + dir,
										Toast.LENGTH_LONG).show();
								MainActivity.menuPanel.refresh();
							} else {
								Toast.makeText(context,
										context.getString(R.string.toast_save_parameter_failed, fileName),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							new AlertDialog.Builder(context)
									.setMessage(context.getString(R.string.toast_file_name_exist, fileName))
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int which) {
											// Deleting first means that a failed write after
											// confirmation leaves no file under that name.
											new File(dir + File.separator + fileName).delete();
											if (saveData(MeasStateMachine.traceBuffer, fileName)) {
												Toast.makeText(context,
														context.getString(R.string.toast_file_saved, fileName) + dir,
														Toast.LENGTH_LONG).show();
												MainActivity.menuPanel.refresh();
											} else {
												Toast.makeText(context,
														context.getString(R.string.toast_save_parameter_failed, fileName),
														Toast.LENGTH_SHORT).show();
											}
										}
									})
									.setNegativeButton(R.string.no, null)
									.show();
						}
					}
				});
		builder.show();
	}

	/**
	 * Same flow as the data dialog, but it writes settings through XmlFileUtil.saveSettings under
	 * an .xml name.
	 */
	public static void showSaveSettingDialog() {
		final EditText nameInput = new EditText(context);
		nameInput.setFocusable(true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.save_setting))
				.setMessage(context.getString(R.string.toast_input_file_name))
				.setView(nameInput)
				.setNegativeButton(context.getString(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
		builder.setPositiveButton(context.getString(R.string.Button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String rawName = nameInput.getText().toString() + ".xml";
						final String fileName = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]")
								.matcher(rawName).replaceAll("");
						final String dir = Environment.getExternalStorageDirectory()
								+ File.separator + CrashApplication.buildTag
								+ File.separator
								+ context.getString(R.string.save_directory_name);
						if (fileName.equals(".xml")) {
							final CharSequence charSequence = context.getString(R.string.toast_input_file_name);
							final int duration = Toast.LENGTH_SHORT;
							Toast.makeText(context, charSequence, duration).show();
							return;
						}
						if (!NoiseRatioCalc.fileExists(context, dir, fileName)) {
							if (XmlFileUtil.saveSettings(dir, fileName, MainActivity.getSpectrumView())) {
								Toast.makeText(context,
										context.getString(R.string.toast_file_saved, fileName) + dir,
										Toast.LENGTH_LONG).show();
								MainActivity.menuPanel.refresh();
							} else {
								Toast.makeText(context,
										context.getString(R.string.toast_save_parameter_failed, fileName),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							new AlertDialog.Builder(context)
									.setMessage(context.getString(R.string.toast_file_name_exist, fileName))
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int which) {
											new File(dir + File.separator + fileName).delete();
											if (XmlFileUtil.saveSettings(dir, fileName, MainActivity.getSpectrumView())) {
												Toast.makeText(context,
														context.getString(R.string.toast_file_saved, fileName) + dir,
														Toast.LENGTH_LONG).show();
												MainActivity.menuPanel.refresh();
											} else {
												Toast.makeText(context,
														context.getString(R.string.toast_save_parameter_failed, fileName),
														Toast.LENGTH_SHORT).show();
											}
										}
									})
									.setNegativeButton(R.string.no, null)
									.show();
						}
					}
				});
		builder.show();
	}

	/**
	 * Same flow again with saveSettingsAndData, also under .xml. The existence check therefore
	 * treats a settings file and a settings-plus-data file of the same name as one.
	 */
	public static void showSaveSettingDataDialog() {
		final EditText nameInput = new EditText(context);
		nameInput.setFocusable(true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.save_setting_data))
				.setMessage(context.getString(R.string.toast_input_file_name))
				.setView(nameInput)
				.setNegativeButton(context.getString(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
		builder.setPositiveButton(context.getString(R.string.Button_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String rawName = nameInput.getText().toString() + ".xml";
						final String fileName = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]")
								.matcher(rawName).replaceAll("");
						final String dir = Environment.getExternalStorageDirectory()
								+ File.separator + CrashApplication.buildTag
								+ File.separator
								+ context.getString(R.string.save_directory_name);
						if (fileName.equals(".xml")) {
							final CharSequence charSequence = context.getString(R.string.toast_input_file_name);
							final int duration = Toast.LENGTH_SHORT;
							Toast.makeText(context, charSequence, duration).show();
							return;
						}
						if (!NoiseRatioCalc.fileExists(context, dir, fileName)) {
							if (XmlFileUtil.saveSettingsAndData(dir, fileName, MainActivity.getSpectrumView())) {
								Toast.makeText(context,
										context.getString(R.string.toast_file_saved, fileName) + dir,
										Toast.LENGTH_LONG).show();
								MainActivity.menuPanel.refresh();
							} else {
								Toast.makeText(context,
										context.getString(R.string.toast_save_parameter_failed, fileName),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							new AlertDialog.Builder(context)
									.setMessage(context.getString(R.string.toast_file_name_exist, fileName))
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int which) {
											new File(dir + File.separator + fileName).delete();
											if (XmlFileUtil.saveSettingsAndData(dir, fileName, MainActivity.getSpectrumView())) {
												Toast.makeText(context,
														context.getString(R.string.toast_file_saved, fileName) + dir,
														Toast.LENGTH_LONG).show();
												MainActivity.menuPanel.refresh();
											} else {
												Toast.makeText(context,
														context.getString(R.string.toast_save_parameter_failed, fileName),
														Toast.LENGTH_SHORT).show();
											}
										}
									})
									.setNegativeButton(R.string.no, null)
									.show();
						}
					}
				});
		builder.show();
	}

	public static void saveScreenshot(final String target, final String fileName) {
		// Captures the whole window, pastes in the waterfall layer when a non-spectrum mode is
		// active, writes a PNG to target/fileName and asks the media scanner to index it.
		final Window window = ((Activity) context).getWindow();
		final View decorView = window.getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		if (MainActivity.getSpectrumView().getDisplayMode() != DisplayMode.Spectrum) {
			final Bitmap overlayBitmap = MainActivity.waterfallTexture.getBitmap();
			bitmap = overlayBitmaps(bitmap, overlayBitmap);
		}
		// Storage is checked after the capture, so when storage is not ready the capture is simply
		// discarded.
		if (!NoiseRatioCalc.isExternalStorageReady()) {
			final String text = context.getString(R.string.external_storage_is_not_ready);
			final int duration = Toast.LENGTH_SHORT;
			Toast.makeText(context, text, duration).show();
			return;
		}
		try {
			final File file = new File(target + File.separator + fileName);
			// The results of mkdirs and createNewFile are only logged. A real failure shows up
			// when the stream opens and lands in the catch.
			if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
				if (file.getParentFile().mkdirs()) {
					Log.i("SettingAdapter", "Making directories succeeded");
				} else {
					Log.i("SettingAdapter", "Making directories failed");
				}
			}
			if (!file.exists() || !file.isFile()) {
				if (file.createNewFile()) {
					Log.i("SettingAdapter", "Creating file succeeded");
				} else {
					Log.i("SettingAdapter", "Creating file failed");
				}
			}
			// Opens in truncating mode, so an existing file with that name is overwritten.
			final FileOutputStream outputStream = new FileOutputStream(file);
			Bitmap scaledBitmap = bitmap;
			// When target contains the print folder name, the bitmap from convertForPrint is
			// written instead of the raw capture.
			if (target.contains(context.getString(R.string.print_directory_name))) {
				scaledBitmap = NoiseRatioCalc.convertForPrint(bitmap);
			}
			// PNG is lossless, so the quality value 100 does not change the output.
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			// The file, its folder and the folder above are all passed to the scanner. The
			// grandparent must exist as a path, so target needs at least two levels.
			final String[] paths = {file.getAbsolutePath(), file.getParentFile().getAbsolutePath(),
					file.getParentFile().getParentFile().getAbsolutePath()};
			MediaScannerConnection.scanFile(context, paths, null, null);
			Toast.makeText(context, context.getString(R.string.toast_file_saved, fileName) + target,
					Toast.LENGTH_LONG).show();
			MainActivity.menuPanel.refresh();
			decorView.destroyDrawingCache();
		} catch (final Exception e) {
			Log.e("SettingAdapter", "Saving screenshot failed", e);
			Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, fileName),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void toggleGps() {
		// Turning tagging on first requires the system GPS to be enabled. If it is off, a
		// non-cancelable prompt offers the settings screen and the flag stays false. Turning
		// tagging off always succeeds.
		if (!gpsEnabled) {
			if (!GpsHelper.isGpsEnabled(context)) {
				new AlertDialog.Builder(context).setTitle(R.string.tips_tittle).setCancelable(false)
						.setMessage(R.string.gps_open).setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								// Only opens the settings screen; the user has to toggle again
								// after enabling GPS.
								GpsHelper.openGpsSettings(context);
							}
						}).create().show();
				return;
			}
		}
		if (gpsEnabled) {
			gpsEnabled = false;
		} else {
			gpsEnabled = true;
		}
		// The status panel and the menu are both refreshed so they show the new flag.
		MainActivity.statusPanel.setGpsEnabled(gpsEnabled);
		MainActivity.menuPanel.refresh();
	}

	public static Bitmap overlayBitmaps(final Bitmap bottomLayer, final Bitmap topLayer) {
		// Copies bottomLayer onto a new ARGB_8888 bitmap of the same size, then draws topLayer at
		// a fixed offset chosen by orientation and display mode. A null bottomLayer returns null.
		if (bottomLayer == null) {
			return null;
		}
		final Bitmap result = Bitmap.createBitmap(bottomLayer.getWidth(),
				bottomLayer.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bottomLayer, 0.0f, 0.0f, null);
		// Orientation 1 is Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. The
		// offsets are absolute pixels, not scaled to the bitmap size. Any other mode or
		// orientation returns only the copied bottom layer.
		if (CrashApplication.getInstance().getResources().getConfiguration().orientation == 1) {
			if (MainActivity.getSpectrumView().getDisplayMode() == DisplayMode.SPEC_WF) {
				canvas.drawBitmap(topLayer, 0.0f, 552.0f, null);
			} else if (MainActivity.getSpectrumView().getDisplayMode() == DisplayMode.WaterFall) {
				canvas.drawBitmap(topLayer, 0.0f, 200.0f, null);
			}
		} else if (CrashApplication.getInstance().getResources().getConfiguration().orientation == 2) {
			if (MainActivity.getSpectrumView().getDisplayMode() == DisplayMode.SPEC_WF) {
				canvas.drawBitmap(topLayer, 597.0f, 70.0f, null);
			} else if (MainActivity.getSpectrumView().getDisplayMode() == DisplayMode.WaterFall) {
				canvas.drawBitmap(topLayer, 0.0f, 70.0f, null);
			}
		}
		canvas.save();
		canvas.restore();
		return result;
	}

	// ── BaseAdapter 实现 ────────────────────────────────────────────

	@Override
	public int getCount() {
		// Row count follows items.
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int itemID) {
		// The position doubles as the id, so ids change if items are reordered.
		return itemID;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in, and the holder stored in its
		// tag saves a findViewById on later binds. Inflating with a null parent ignores the layout
		// params of the row layout's root.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.settingItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind because a recycled row may now show another
		// position. Each listener captures the current position.
		holder.itemText.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				MenuHelper.onMenuItemSelected(position);
			}
		});

		holder.itemText.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(final View view) {
				MenuHelper.onMenuItemLongClick(position, mainActivity);
				// Returning false marks the long press as not consumed, so the view's normal click
				// may still follow it.
				return false;
			}
		});

		holder.itemText.setText(items.get(position));
		return convertView;
	}

	/**
	 * Holds the row's TextView so that getView looks it up once per inflated row.
	 */
	public final class ViewHolder {
		public TextView itemText;
	}
}
