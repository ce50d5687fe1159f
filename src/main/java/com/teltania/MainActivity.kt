/*
 * Hosts the bottom-navigation screen and passes lifecycle events to an in-app update helper.
 * onCreate creates the helper, sets the app's default night mode to match the current system
 * setting, connects the bottom bar to the nav host's controller, and saves the app version name
 * and this activity in companion fields that other code can read. The later callbacks (activity
 * result, resume, destroy) call the same helper instance, so they depend on onCreate having
 * assigned it.
 */
package com.teltania

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    var currentNavId : MutableLiveData<Int> = MutableLiveData()
    private lateinit var inAppUpdate: InAppUpdate
    companion object{
        lateinit var context: Context
        var currentVersion: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        try {
            inAppUpdate = InAppUpdate(this)
        } catch (e: Exception) {
            println("App update failed: ${e.message}")
        }

        // Masking keeps only the night bits of uiMode. The value is null only if resources or
        // configuration is null.
        var uiMode = resources?.configuration?.let {
            it.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }

        // There is no else branch, so UI_MODE_NIGHT_UNDEFINED or null leaves the default night
        // mode as it was.
        when(uiMode){
            Configuration.UI_MODE_NIGHT_YES ->  AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }


        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        // This assigns the lateinit field declared below, and it has to run before
        // setupWithNavController. Reading navController before onCreate throws
        // UninitializedPropertyAccessException.
        navController = findNavController(R.id.nav_host_fragment)
        navView.setupWithNavController(navController)

        try {
            // On NameNotFoundException, currentVersion keeps its previous value, which is "" on a
            // first launch.
            currentVersion =
                packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Set last in onCreate, so the companion always refers to the most recently created
        // activity.
        context = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        inAppUpdate.onActivityResult(requestCode, resultCode)
    }

    override fun onResume() {
        super.onResume()
        // The instance from onCreate: its check and flow ran once; a resume only installs a
        // finished download.
        inAppUpdate.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppUpdate.onDestroy()
    }
    lateinit var navController:NavController
}
