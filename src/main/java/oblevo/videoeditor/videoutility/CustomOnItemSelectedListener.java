package oblevo.videoeditor.videoutility;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import oblevo.videoeditor.videoutility.staticthings.staticVariables;

/**
 * Listener of the convert settings spinners. The dialogs read the chosen items only when OK is
 * pressed, so a selection changes nothing by itself; it is only logged.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "selected " + parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
