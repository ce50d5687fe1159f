package com.teltania.splashScreen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.teltania.MainActivity
import com.teltania.R

/**
 * Splash screen that asks for location access, then opens MainActivity after a fixed delay.
 */
class SplashAcitvity : AppCompatActivity(){

    private val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Only the first code, 101, is sent with the request, and onRequestPermissionsResult compares
     * against that same entry.
     */
    private val REQUEST_CODE_PERMISSIONS = arrayOf(101, 102)

    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_acitvity)


        checkpermission()
        // After 3000 ms this opens MainActivity and finishes the splash, so Back does not return
        // here. The timer starts right after the permission request is sent.
        handler.postDelayed({
            startActivity(Intent(this@SplashAcitvity,MainActivity::class.java))
              finish()
        },3000)
    }

    fun checkpermission() {
        // if permisssion is not allowed then it will ask for the
        // below permission to run or open

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {

            // The request is made only when neither fine nor coarse location is granted. Having
            // either one skips the dialog.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
                requestRunTimePermission()
                return
            }
        }
    }

    /**
     * Coarse and fine location are requested together in one dialog under code 101.
     */
    fun requestRunTimePermission() {
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this,
            REQUIRED_PERMISSIONS,
            REQUEST_CODE_PERMISSIONS[0])
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("MSG","Result came hereeeeeeeeeeeeeeeeee")

        Log.e("PermARR",permissions.toString())
        Log.e("ResARR",grantResults.toString())
        Log.e("RequestCode",requestCode.toString())
        // Each entry in permissions pairs with the grant result at the same index in grantResults.
        for (perm in permissions)
        {
            Log.e("PermItem",perm.toString())
        }
        for (res in grantResults)
        {
            Log.e("reslItem",res.toString())
        }
        //after the result is out whether permission is granted or denied we are checking
        //the response by this if to ensure that the permission is for Location
        if (requestCode == REQUEST_CODE_PERMISSIONS[0]) {
            // the arrays are empty when the request was cancelled
            val fine = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
            if (fine >= 0) {
                //Now we will check if the result is positive or negative
                if (grantResults.size > fine && grantResults[fine] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    Log.e("FINELOCATIONACCESS GOT","***************************")
                }
            }
        } else {
            // Reached for any request code other than 101.
            Log.e("MSG","FAILEDDDDDDDDDDDDDDDDDDDDDDDDDDDD")
        }
    }

    override fun onDestroy() {
        // Leaving the splash before its delay cancels the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
