// Stand-in for the maker's exit page: asks whether to leave (result 29999), rate the app (result
// 39999) or stay (no result).
package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ExitActivity extends Activity {
    private static final int RESULT_LEAVE = 29999;
    private static final int RESULT_RATE = 39999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "Leave", RESULT_LEAVE);
        addButton(layout, "Rate", RESULT_RATE);
        addButton(layout, "Stay", RESULT_CANCELED);
        setContentView(layout);
    }

    /** Adds a button that finishes the page with the given result (Stay's is the default one). */
    private void addButton(LinearLayout layout, String text, final int resultCode) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCode != RESULT_CANCELED) {
                    setResult(resultCode);
                }
                finish();
            }
        });
        layout.addView(button);
    }
}
