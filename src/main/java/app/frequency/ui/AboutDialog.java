/*
 * Dialog that shows product and version details. onCreate inflates the layout, then
 * bindVersionInfo fills in the serial number, the model name and the fixed hardware and firmware
 * strings chosen by the configured device type. After that it reads the app's versionName and
 * derives a firmware version from the name of an fpga file on external storage. The close button
 * only dismisses the dialog.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.instrument.util.MenuHelper;

import java.io.File;

public class AboutDialog extends Dialog {

    /**
     * Used by bindVersionInfo to look up the model name.
     */
    public Context context;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 绑定版本信息--实例化UI
     */
    public final void bindVersionInfo() {
        Button closeButton = findViewById(R.id.aboutOK);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView product_sn = findViewById(R.id.product_sn);
        product_sn.setText(MainActivity.getSerialNumber());
        TextView tv_product_number = findViewById(R.id.tv_product_number);
        tv_product_number.setText(MenuHelper.getDeviceModelName(context));
        TextView hardwareVersionView = findViewById(R.id.tv_hardware_version);
        TextView fv2TextView = findViewById(R.id.firmware2_version);
        TextView fv3TextView = findViewById(R.id.firmware3_version);
        // Device types other than the two tested here all fall into the last branch and get its
        // strings.
        if (DeviceConfig.deviceType == DeviceType.DEVICE_18G) {
            hardwareVersionView.setText("V05.01.01");
            fv2TextView.setText("V05.01.01");
            fv3TextView.setText("V05.01.01");
        } else if (DeviceConfig.deviceType == DeviceType.DEVICE_44G) {
            hardwareVersionView.setText("V06.01.01");
            fv2TextView.setText("V06.01.01");
            fv3TextView.setText("V06.01.01");
        } else {
            hardwareVersionView.setText("V04.01.01");
            fv2TextView.setText("V04.01.01");
            fv3TextView.setText("V04.01.01");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when no file matches, which makes the firmware view empty further down.
        String fpgaName = "";
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_dialog);
        setCanceledOnTouchOutside(false);
        bindVersionInfo();
        // 软件版本
        TextView softwareTextView = findViewById(R.id.software_version);
        final String packageName = getContext().getPackageName();
        String version = "";
        try {
            // On NameNotFoundException, version stays "" and the view shows an empty string.
            version = getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutDialog", "Get versionName error");
        }
        softwareTextView.setText(version);
        // The directory is external storage, then CrashApplication.buildTag, then the
        // fpga_directory_name string resource.
        String fpgafilePath = Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag
                + File.separator + getContext().getString(R.string.fpga_directory_name);
        File fpgaDirectory = new File(fpgafilePath);
        // listFiles returns null when the path is missing or not a directory, which the null check
        // covers.
        File[] files = fpgaDirectory.listFiles();
        if (files != null && files.length != 0) {
            //遍历该目录下的文件对象
            for (File f : files) {
                String name = f.getName();
                // Every match overwrites the last, so the name kept is the last match in listFiles
                // order, which that API does not define.
                if (name.contains("fpga")) {
                    fpgaName = f.getName();
                }
            }
        }
        // Takes the text between index 5 and the last dot. For "fpga_1.2.bin" the last dot is at
        // index 8, so the result is "1.2" and the view shows "V1.2". If there is no dot, or the
        // last dot comes before index 5, the result is "".
        String fpgaVersion = fpgaName.lastIndexOf(".") >= 5 ? fpgaName.substring(5, fpgaName.lastIndexOf(".")) : "";
        TextView firmwareTextView = findViewById(R.id.firmware1_version);
        firmwareTextView.setText(fpgaVersion.isEmpty() ? "" : "V" + fpgaVersion);


        // Writes the model name again, this time through getContext() rather than the stored
        // context field.
        TextView tv_product_number = findViewById(R.id.tv_product_number);
        tv_product_number.setText(MenuHelper.getDeviceModelName(getContext()));

    }

}
