/*
 * Shows a debug screen for switching hybrid logging. A checkbox starts from
 * LogSettings.isLogEnabled; OK saves its state and closes the screen, while Cancel closes without
 * saving anything. The checkbox value is persisted only through saveLogSwitch.
 */
package com.didi.onehybrid.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.didi.onehybrid.R;

public class FusionDebugActivity extends Activity {

    private CheckBox logCheckBox;
    private Button okButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid_debug);
        logCheckBox = (CheckBox)findViewById(R.id.fusion_debug_log_checkBox);
        // Starts from the current stored setting, so pressing OK without touching the box writes
        // back the same value.
        logCheckBox.setChecked(LogSettings.isLogEnabled(FusionDebugActivity.this));

        okButton = (Button) findViewById(R.id.fusion_debug_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveLogSwitch(logCheckBox.isChecked());
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.fusion_debug_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the flag under the key fusionlog. commit() writes synchronously, so the value is
     * saved before finish() runs in the OK handler.
     */
    private void saveLogSwitch(boolean isOpen){
        SharedPreferences sp = getSharedPreferences("fusionlogpref", Context.MODE_PRIVATE);//指定操作的文件名称
        SharedPreferences.Editor edit = sp.edit();//获取编辑器
        edit.putBoolean("fusionlog", isOpen);
        edit.commit();//提交修改
    }

}
