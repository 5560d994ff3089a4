/*
 * Handles any received broadcast by deleting the stored user, asking ActivityManager to finish its
 * activities, then opening the login screen.
 */
package com.fenletix.veanhealth.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletix.veanhealth.core.login.LoginActivity;
import com.fenletix.veanhealth.manager.ActivityManager;
import com.fenletix.veanhealth.manager.SharedUtils;

public class LoginOutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedUtils.deleteUser(context);
        ActivityManager.getInstance().finishAll();
        Intent intent1 = new Intent(context, LoginActivity.class);
        // A receiver's context is not an activity, so Android requires this flag before an
        // activity can be started from it.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}
