/*
 * Presents a dialog in which a value from -50 to 50 is picked on a ReferenceLevelOffsetView and
 * mirrored in a TextView. onCreate sets the layout and calls initViews to find the views and load
 * the value list, then attaches the listeners. This order matters because the buttons and the
 * offset view are null until initViews runs. OK passes the shown text, parsed as an int, to
 * MainActivity's static setter and then closes; Cancel only closes.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.view.ReferenceLevelOffsetView;

public class ReferenceLevelOffsetDialog extends Dialog{
	
    public Button okButton, cancelButton;
    public Context context;
    public ReferenceLevelOffsetView offsetView;
    public TextView valueView;
    /**
     * the value which is set as the initial value at the beginning
     */
    public String initialValue;

    public ReferenceLevelOffsetDialog(Context context, String name, String initialValue) {
        super(context);
        this.context = context;
        this.initialValue = initialValue;
    }

    public static TextView getValueView(ReferenceLevelOffsetDialog dialog) {
        return dialog.valueView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reference_level_offset_value_layout);
        initViews();

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// The text must parse as an int, such as one of the "-50" to "50" strings the
            	// offset view reports; otherwise parseInt throws NumberFormatException.
            	MainActivity.setReferenceLevelOffsetValueTextView(Integer.parseInt(valueView.getText().toString()));
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        offsetView.setValueChangeListener(new ReferenceLevelOffsetView.ValueChangeListener() {
			
			@Override
			public void onValueChanged(String value) {
				// Every change on the offset view is copied into valueView, which is the text OK
				// reads.
				valueView.setText(value);
			}
		});
    }
    
    public final void initViews() {
        okButton = (Button) this.findViewById(R.id.ok);
        cancelButton = (Button) this.findViewById(R.id.cancel);
        offsetView = (ReferenceLevelOffsetView) this.findViewById(R.id.reference_level_offset_value_view);

        // Builds 101 strings counting up from -50, so index 0 holds "-50", index 50 holds "0" and
        // index 100 holds "50".
        String[] values = new String[101];
        //from -50 to 50
        int start = -50;
        for (int i = 0; i < 101; i++) {

            values[i] = start + "";
            start++;
        }
        offsetView.setValues(values);

        offsetView.setValue(initialValue);
        Log.i("value", initialValue);
        // The bounds 0 and 100 match the indices of the 101-entry array built above.
        offsetView.setRange(0, 100);
        // Found last; the listener that writes to it is attached afterwards in onCreate.
        valueView = (TextView) this.findViewById(R.id.value);
    }
}
