package app.device;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.ApiOptions;
import app.api.ApiSettings;
import app.api.DefaultApiOptions;
import app.api.calls.ApiCall;
import app.api.features.ApiFeature;
import app.api.internal.CallWrapper;
import app.api.keys.ApiKey;
import app.location.LocationConstants;
import app.location.PriorityValidator;
import app.location.SettingsRequest;
import app.location.settings.SettingsApiClient;

import com.google.android.gms.location.LocationRequest;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

/**
 * Dialog button handler. Action 0 requests a location settings check, 1 only closes the dialog,
 * any other action shows where screen recordings are saved.
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogOptionListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                RecyclerView recyclerView = BluetoothDiscoverActivity.deviceList;
                LocationRequest locationRequest = LocationRequest.a();
                PriorityValidator.validate(102);
                locationRequest.q = 102;
                locationRequest.c();
                locationRequest.s = 5000L;
                // The settings check covers a one-element list holding this request.
                ArrayList arrayList = new ArrayList();
                arrayList.add(locationRequest);
                MainActivity mainActivity = MainActivity.getInstance();
                int apiId = LocationConstants.apiId;
                ApiOptions apiOptions = DefaultApiOptions.INSTANCE;
                ApiSettings apiSettings = ApiSettings.DEFAULT;
                ApiKey apiKey = SettingsApiClient.CLIENT_API;
                ApiClient apiClient = new SettingsApiClient(mainActivity, mainActivity, apiKey, apiOptions, apiSettings);
                SettingsRequest settingsRequest = new SettingsRequest(arrayList, true, false);
                // The builder's fields are then copied into a fresh ApiCall, which is the one
                // sent.
                ApiCall builder = new ApiCall();
                builder.resolvable = true;
                builder.remoteCall = new CallWrapper(15, settingsRequest);
                builder.methodKey = 2426;
                ApiFeature[] features = (ApiFeature[]) builder.features;
                boolean resolvable = builder.resolvable;
                int methodKey = builder.methodKey;
                // The result arrives later in SettingsResultListener; this handler returns at
                // once.
                apiClient.execute(0, new ApiCall(builder, features, resolvable, methodKey)).addListener(new SettingsResultListener());
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            default:
                FirmwareSync.showStatusOnUi("Screen recordings can be found in your gallery under \"PA_Utilty_Screens\" folder.");
                return;
        }
    }
}
