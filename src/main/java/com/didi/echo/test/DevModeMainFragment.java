/*
 * Shows a developer settings screen where the backend environment is picked from a spinner, and
 * saves the choice before restarting the app. On creation, views are bound, the stored environment
 * index is loaded and selected, and the override fields are filled from DevConfigStore when the
 * environment is UNDEFINE. Spinner changes only update currentEnvironment and which views are
 * visible. Pressing save stores the index, then either writes the typed overrides or clears them.
 * After a delay, it schedules the splash screen through an alarm and kills the process.
 */
package com.didi.echo.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.splash.SplashActivity;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.test.devmode.DevModeChecker;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtils;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.lang.ref.WeakReference;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DevModeMainFragment extends EchoBaseFragment implements View.OnClickListener, AdapterView
        .OnItemSelectedListener {
    /**
     * Spinner positions are compared against these enum ordinals, so the list from
     * DevEnvironment.names() must be in ordinal order for position and environment to match.
     */
    private static final int releaseEnvIndex = DevModeUtil.DevEnvironment.RELEASE.ordinal();
    private static final int debugEnvIndex = DevModeUtil.DevEnvironment.DEBUG.ordinal();
    private static final int undefinedEnvIndex = DevModeUtil.DevEnvironment.UNDEFINE.ordinal();

    /**
     * Set in onAttach and used later for preferences, the adapter and the restart, so those paths
     * assume the fragment has already been attached.
     */
    private Activity activity2;
    private View rootView;

    private CommonTitleBar titleBar;
    private TextView sdkVersionText;
    private Spinner passportSpinner;
    private TextView passportText;
    private TextView pushInfoText;
    private TextView pushFileInfoText;
    private TextView commonApiText;
    private TextView apiText;
    private TextView versionInfoText;

    private Button saveButton;

    private CheckBox mockLocationCheckBox;
    private EditText apiEdit;
    private EditText pushIpEdit;
    private EditText pushPortEdit;

    private List<String> environmentNames;
    private ArrayAdapter<String> environmentAdapter;
    private DevModeUtil.DevEnvironment currentEnvironment;

    public DevModeMainFragment() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.car_f_dev_mode_main, container, false);

        // bindViews must run first, since every later step uses the view fields it sets. Listeners
        // are attached last, after the initial selection has been set.
        bindViews();
        initTitleBar();
        initEnvironment();
        bindListeners();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_save_btn) {
            saveSettings();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Only the view state and currentEnvironment change here; nothing is saved until the save
        // button is pressed. The release branch leaves pushFileInfoText as it was, and the
        // undefined branch leaves apiText's text as it was.
        if (pos == releaseEnvIndex) {
            pushInfoText.setText("push:push-gateway.example:25269");
            apiText.setText("carApi:" + CarRequestApi.apiBaseUrl);
            apiText.setVisibility(View.VISIBLE);
            apiEdit.setVisibility(View.GONE);
            pushIpEdit.setVisibility(View.GONE);
            pushPortEdit.setVisibility(View.GONE);
            mockLocationCheckBox.setVisibility(View.GONE);
            currentEnvironment = DevModeUtil.DevEnvironment.RELEASE;
        } else if (pos == undefinedEnvIndex) {
            // UNDEFINE is the only environment that shows the editable API, push and mock-location
            // fields.
            pushInfoText.setText("push:10.94.66.30:25269");
            pushFileInfoText.setText("push_file:10.10.10.114:11116");
            apiText.setVisibility(View.GONE);
            apiEdit.setVisibility(View.VISIBLE);
            pushIpEdit.setVisibility(View.VISIBLE);
            pushPortEdit.setVisibility(View.VISIBLE);
            mockLocationCheckBox.setVisibility(View.VISIBLE);
            currentEnvironment = DevModeUtil.DevEnvironment.UNDEFINE;
        } else if (pos == debugEnvIndex) {
            pushInfoText.setText("push:10.94.66.30:25269");
            pushFileInfoText.setText("push_file:10.10.10.114:11116");
            apiText.setText("carApi:" + CarRequestApi.apiBaseUrl);
            apiText.setVisibility(View.VISIBLE);
            apiEdit.setVisibility(View.GONE);
            pushIpEdit.setVisibility(View.GONE);
            pushPortEdit.setVisibility(View.GONE);
            mockLocationCheckBox.setVisibility(View.GONE);
            currentEnvironment = DevModeUtil.DevEnvironment.DEBUG;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void bindViews() {
        sdkVersionText = (TextView) rootView.findViewById(R.id.car_sdk_version);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.car_title_bar);
        passportSpinner = (Spinner) rootView.findViewById(R.id.car_passport_spinner);
        passportText = (TextView) rootView.findViewById(R.id.car_pass_port_txt);
        pushInfoText = (TextView) rootView.findViewById(R.id.car_push_port_txt);
        commonApiText = (TextView) rootView.findViewById(R.id.car_commonapi_txt);
        apiText = (TextView) rootView.findViewById(R.id.car_api_txt);
        pushFileInfoText = (TextView) rootView.findViewById(R.id.car_push_file_port_txt);
        saveButton = (Button) rootView.findViewById(R.id.car_save_btn);
        mockLocationCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        apiEdit = (EditText) rootView.findViewById(R.id.car_api_edit);
        pushIpEdit = (EditText) rootView.findViewById(R.id.car_push_ip_edit);
        pushPortEdit = (EditText) rootView.findViewById(R.id.car_push_port_edit);
        versionInfoText = (TextView) rootView.findViewById(R.id.car_version_info);
    }

    private void initTitleBar() {
        titleBar.setTitle("开发者选项");
        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initEnvironment() {
        // The stored index is turned back into an enum value; how an out-of-range index is handled
        // depends on fromIndex.
        currentEnvironment = DevModeUtil.DevEnvironment.fromIndex(
                DevEnvironmentStore.loadEnvIndex(activity2));
        environmentNames = DevModeUtil.DevEnvironment.names();
        environmentAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, environmentNames);
        sdkVersionText.setText("SDK版本：107");
        // The Context array is handed to doInBackground as the varargs array itself, which is why
        // the cast to Context[] there succeeds.
        new AsyncTextLoader(versionInfoText).execute(new Context[]{getActivity()});
        environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        passportSpinner.setAdapter(environmentAdapter);
        // The spinner starts on the stored environment, so reopening the screen shows the last
        // saved choice.
        passportSpinner.setSelection(currentEnvironment.ordinal());
        updateApiViews();
    }

    /**
     * Loads the SDK version string off the main thread and puts it in the given view when the task
     * finishes.
     */
    public class AsyncTextLoader extends AsyncTask {
        /**
         * A weak reference lets the view be collected if the screen goes away before the task
         * ends.
         */
        private WeakReference<View> viewRef;

        public AsyncTextLoader(View view) {
            this.viewRef = new WeakReference<View>(view);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] contexts) {
            return loadSdkVersion((Context[]) contexts);
        }

        @Override
        protected void onPostExecute(Object result) {
            showVersion((String) result);
        }

        protected String loadSdkVersion(Context... params) {
            // getActivity() can be null if the fragment is detached when the task starts; in that
            // case the result is an empty string instead of a lookup.
            if (params[0] != null) {
                return AppInfo.getSdkVersion();
            }
            return "";
        }

        protected void showVersion(String result) {
            // The instanceof check also covers a cleared reference, because null is not an
            // instance of TextView.
            View tv = viewRef.get();
            if (tv instanceof TextView) {
                ((TextView) tv).setText(result);
            }
        }
    }

    /**
     * Unlike onItemSelected, this also fills the editable fields from the stored overrides, or
     * from their defaults, when UNDEFINE is active.
     */
    private void updateApiViews() {
        if (currentEnvironment == DevModeUtil.DevEnvironment.UNDEFINE) {
            apiText.setText("carApi:" + CarRequestApi.apiBaseUrl);
            apiText.setVisibility(View.GONE);
            apiEdit.setVisibility(View.VISIBLE);
            pushIpEdit.setVisibility(View.VISIBLE);
            pushPortEdit.setVisibility(View.VISIBLE);
            mockLocationCheckBox.setVisibility(View.VISIBLE);
            apiEdit.setText(DevConfigStore.getCarApi(activity2));
            pushIpEdit.setText(DevConfigStore.getPushIp(activity2));
            pushPortEdit.setText(DevConfigStore.getPushPort(activity2));
            mockLocationCheckBox.setChecked(DevConfigStore.isMockLocationEnabled(activity2));
        } else {
            apiText.setText("carApi:" + CarRequestApi.apiBaseUrl);
            apiText.setVisibility(View.VISIBLE);
            apiEdit.setVisibility(View.GONE);
            pushIpEdit.setVisibility(View.GONE);
            pushPortEdit.setVisibility(View.GONE);
            mockLocationCheckBox.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        passportSpinner.setOnItemSelectedListener(this);
    }

    private void saveSettings() {
        // DEBUG is rejected before anything is written, so choosing it and saving changes nothing
        // stored.
        if (currentEnvironment == DevModeUtil.DevEnvironment.DEBUG) {
            ToastHelper.showLongErrorText(getContext(), "暂不支持此种连接方式");
            return;
        }
        // The index is saved before the fields are checked, so an empty-field return below still
        // leaves the new environment index stored without any overrides.
        DevEnvironmentStore.saveEnvIndex(activity2, currentEnvironment.ordinal());
        if (currentEnvironment == DevModeUtil.DevEnvironment.UNDEFINE) {
            // Values are trimmed first, so a field with only spaces counts as empty. For example,
            // a port of "  " blocks the save.
            if (StringUtil.isEmpty(apiEdit.getText().toString().trim())
                    || StringUtil.isEmpty(pushIpEdit.getText().toString().trim())
                    || StringUtil.isEmpty(pushPortEdit.getText().toString().trim())) {
                ToastHelper.showLongErrorText(getContext(), "api连接 puship pushport必须填写");
                return;
            }
            DevConfigStore.setCarApi(activity2, apiEdit.getText().toString().trim());
            DevConfigStore.setPushIp(activity2, pushIpEdit.getText().toString().trim());
            DevConfigStore.setPushPort(activity2, pushPortEdit.getText().toString().trim());
            DevConfigStore.setMockLocationEnabled(activity2, mockLocationCheckBox.isChecked());
        } else {
            // Leaving UNDEFINE wipes all overrides, so later reads return DevConfigStore's
            // built-in defaults.
            DevConfigStore.clearAll(activity2);
        }
        // The delayed restart below is posted only after the preferences have been committed
        // synchronously, so the new values are on disk before the process dies.
        ToastUtils.showToast(activity2.getApplication(), "保存成功，即将重启应用");
        // Restart the app: schedule the splash screen, then kill this process
        MainHandler.postToMainDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                // Finishing first closes this screen before the relaunch is scheduled.
                activity2.finish();
                Application application = activity2.getApplication();
                Intent restartIntent = new Intent(application, SplashActivity.class);
                // The pending intent targets SplashActivity, so the relaunch starts at the app's
                // entry screen. Request code 0 and the flag value are passed as written.
                PendingIntent intent = PendingIntent.getActivity(
                        application, 0, restartIntent, 16);
                // The scheduler is chosen per device by DeviceSpecificFactory; it receives the
                // application, the 1000L value and the pending intent.
                DeviceSpecificFactory.getInstance().setAlarm(application, 1000L, intent);
                // Killing the process ends everything after this point, so the alarm must already
                // be set by the line above.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000L);
    }

    public static boolean isDevModeAvailable(Context context) {
        // The null check comes first, so DevModeChecker is never called with a null context.
        return context != null && DevModeChecker.isDevEnvironment(context)
                && !"release".equalsIgnoreCase("release");
    }

    public static boolean isDevBuild() {
        return !"release".equalsIgnoreCase("release");
    }
}
