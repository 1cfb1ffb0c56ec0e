/*
 * Shows application and device details: the installed version name, the serial number from
 * MainActivity, the product number from OtherUtil, and a firmware version taken from an FPGA file
 * name on external storage. Only the OK button closes it, because touches outside are ignored.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.OtherUtil;

import java.io.File;

public class AboutDialog extends Dialog {
	private int clickCount;
	private static final String TAG="AboutDialog";
	
	public AboutDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.about_dialog);
		
		setCanceledOnTouchOutside(false);
		
		initView();
		
		TextView softWareVersion = (TextView) findViewById(R.id.software_version);
		PackageInfo pInfo = null;
		final String packageName=this.getContext().getPackageName();
        String versionName=null;
        try {
            // Flags 0 ask only for basic package info, which includes versionName; if the lookup
            // fails, the field shows empty text.
            pInfo = this.getContext().getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e(TAG, "Get versionName error");
            versionName="";
        }
		softWareVersion.setText(versionName);
		
		String firmwareVersion="";
		String fpgapath = Environment.getExternalStorageDirectory()
						+ File.separator
						+ getContext().getString(R.string.spectrum_analyzer_directory_name)
						+ File.separator
						+ getContext().getString(R.string.fpga_directory_name);
		File fpgaFileDir = new File(fpgapath);
		// listFiles returns null when the directory is missing or unreadable; the empty array used
		// instead leaves the firmware field empty.
		File[] fpgaList = fpgaFileDir.listFiles();
		if (fpgaList == null) {
			fpgaList = new File[0];
		}
		String fpganame="";
		// If several names contain "fpga", the last one in listing order wins, and File.listFiles
		// gives no guaranteed order.
		for(File file : fpgaList){
			if (file.getName().contains("fpga")) {
				fpganame = file.getName();
			}
		}
		if (!fpganame.isEmpty()) {
			// Drops the first five characters and the text from the last dot on; for example
			// "fpga_1.2.bin" gives "1.2", shown as "V1.2".
			firmwareVersion = fpganame.substring(5,fpganame.lastIndexOf("."));
			firmwareVersion="V"+firmwareVersion;
		}
		TextView te = (TextView) findViewById(R.id.firmware1_version);
		te.setText(firmwareVersion);		
	}
	
	private void initView(){
		Button aboutOK = (Button) findViewById(R.id.aboutOK);
		aboutOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView snText = (TextView) findViewById(R.id.product_sn);
		
		snText.setText(MainActivity.getSerialNumber());
		
		TextView pnTextView = (TextView) findViewById(R.id.tv_product_number);
		String pn = OtherUtil.getProductNumber(getContext());
		pnTextView.setText(pn);
	}
}
