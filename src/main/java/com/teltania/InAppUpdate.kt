/*
 * Checks once, at construction, whether the store offers an update that may use the flexible flow,
 * and if so starts that flow through the activity under request code 530. From construction until
 * onDestroy, the instance also listens for install progress and completes an update as soon as its
 * download finishes. onResume repeats the completion check for a download that finished while
 * nothing listened. The host activity must forward its results to onActivityResult and call
 * onResume and onDestroy.
 */
package com.teltania

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Asks the store whether an update is offered and, when one is, starts the flexible update flow.
 * A finished download is installed on the next resume. Where no store answers, the check fails,
 * is logged, and the app goes on.
 */
class InAppUpdate(private val activity: Activity) : InstallStateUpdatedListener {
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    companion object {
        const val UPDATE_REQUEST_CODE = 530
    }

    init {
        // Registering before the check means progress from the flow started below reaches
        // onStateUpdate; onDestroy removes the registration.
        appUpdateManager.registerListener(this)
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE)
                }
            }
            .addOnFailureListener { e -> Log.e("InAppUpdate", "Update check failed: ${e.message}") }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // A refused or cancelled flow is only logged; nothing starts it again.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            Log.e("InAppUpdate", "Update flow failed or was cancelled: $resultCode")
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
    }

    fun onResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
        }
    }

    fun onDestroy() {
        appUpdateManager.unregisterListener(this)
    }
}
