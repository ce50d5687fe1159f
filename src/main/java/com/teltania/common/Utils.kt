/*
 * Static helpers, reached through the companion object, for network checks, input validation, a
 * progress dialog, SharedPreferences storage, image files, EXIF location tags, image compression
 * and opening downloaded reports. Preference helpers that take a Context reopen the private file
 * "MyPrefs" and store it in sharedpreferences, which getprefsarr then reads without a Context, so
 * one of them must have run first. Image work shares the app's external Pictures folder:
 * compressImage scales and rotates a photo and writes it through getOutputMediaFile and
 * createImageFile, and setLocalImage shows it with Glide's caches skipped so a rewritten file
 * appears fresh. openPDFContent saves a stream to the cache folder and hands it to a viewer
 * through FileProvider. Several helpers catch their own exceptions, print them and fall back to a
 * default value.
 */
package com.teltania.common

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.teltania.R
import com.teltania.complaints.addComplaints.other.GPS
import com.teltania.customProgressDialogue
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken
import com.google.gson.Gson

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern


/**
 * Its helpers sit in the companion object, so callers use Utils.name(...); only getDateInMillis
 * needs an instance.
 */
class Utils {



    companion object{
        /**
         * Set by every preference helper that takes a Context; getprefsarr reads it as it stands,
         * so it stays null until one of those has run.
         */
        var sharedpreferences: SharedPreferences? = null
        /**
         * Name of the one preferences file that every helper here opens in private mode (mode 0).
         */
        const val MY_PREFERENCES: String="MyPrefs"
        /**
         * One dialog object shared by showprogress and dismissprogress, so both act on the same
         * custom dialog.
         */
        val customProgress = customProgressDialogue()
        /**
         * Closed by dismissprogress when showing; nothing in this class assigns it.
         */
        var progressDialog: ProgressDialog? =null
        var check_internet:Boolean=true
        var test_internet:Boolean=true

        /**
         * Decides from the active network's transport types alone: cellular, Wi-Fi or Ethernet
         * gives true; no active network (null capabilities) or any other transport, such as
         * Bluetooth, gives false. A Wi-Fi link without internet access still counts as connected.
         */
        fun haveNetworkConnection(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            if( capabilities != null) {

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    return true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    return true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    return true
                }




            }
            return false;
        }


        /**
         * Uses the platform's built-in email pattern and needs the whole string to match, so
         * leading or trailing spaces make it fail.
         */
        fun isValidMail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()}


        /**
         * Accepts exactly ten digits whose first digit is 6 to 9: "9123456789" passes, while
         * "5123456789" and "912345678" fail. The anchors already force a whole-string match, so
         * the group comparison gives the same answer as find().
         */
        fun isValid(s: String) : Boolean{
            val ps = Pattern.compile("^[6-9]\\d{9}\$")
            val ms = ps.matcher(s)
            return ms.find() && ms.group().equals(s)

        }

        /**
         * The lookahead limits the length to 2 to 100 characters. The text starts with a letter,
         * digit or a character in the À-ú range, needs at least one more such character or one of
         * . ' -, then allows further words each after a single space, then optional trailing
         * spaces. "Ab" and "Ab c " pass; "A", " Ab" and "Ab  c" fail.
         */
        fun isValidName(word: String): Boolean {
            val regex = Regex("^(?=.{2,100}\$)[A-Za-z0-9À-ú][A-Za-z0-9À-ú.'-]+(?: [A-Za-z0-9À-ú.'-]+)* *\$")
            return regex.matches(word)
        }

        /**
         * Any exception from showing the dialog is swallowed, so callers need no guard of their
         * own.
         */
        fun showprogress(context: Context,message:String){
            try{
                customProgress.show(context,message);
            }catch (e: Exception){

            }

        }
        /**
         * Closes both the shared custom dialog and progressDialog; each has its own try, so a
         * failure on the first still lets the second run. When progressDialog is null the !!
         * throws and the second catch only prints the trace.
         */
        fun dismissprogress(){
            try{
                customProgress.customDialogue.dismiss()
            }catch (e: Exception){

            }
            try{

                if(progressDialog!!.isShowing)
                    progressDialog!!.dismiss();

            }catch (e: Exception){
                e.printStackTrace()

            }
        }


        /**
         * Opens the private file, keeps it in sharedpreferences and commits with apply, so a read
         * right after sees the new value in memory while the disk write may still be pending.
         */
        fun editprefs(context: Context,name:String?,value:String?) {
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val editor = sharedpreferences?.edit()
            editor?.putString(name, value)
            editor?.apply()
        }
        /**
         * A null value throws NullPointerException at value!! before anything is written.
         */
        fun editprefsInt(context: Context,name:String?,value:Int?) {
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val editor = sharedpreferences?.edit()
            editor?.putInt(name, value!!)
            editor?.apply()
        }

        /**
         * Stores the whole list as one JSON string under arrayname, which getprefsarr reverses. A
         * null list becomes the text "null", which reads back as an empty list.
         */
        fun editprefsarr(context: Context,list:List<String>?,arrayname:String?){
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val editor = sharedpreferences?.edit()
            val gson = Gson()
            val json = gson.toJson(list)
            editor?.putString(arrayname,json)
            editor?.apply()
        }

        /**
         * As in editprefsInt, a null value throws at the !! and nothing is stored.
         */
        fun editprefB(context: Context,name:String?,value:Boolean?) {
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val editor = sharedpreferences?.edit()
            editor?.putBoolean(name, value!!)
            editor?.apply()
        }

        /**
         * Returns defaultv when the key is absent; defaultv must be non-null or the !! throws. The
         * initial false is always overwritten.
         */
        fun getprefB(context: Context,name:String?,defaultv:Boolean?):Boolean? {
            var value: Boolean? = false
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val prefs = context.getSharedPreferences(MY_PREFERENCES, 0)
            value = prefs.getBoolean(name, defaultv!!)
            return value
        }
        /**
         * Returns defaultv when the key is absent; a key stored with a non-String type makes
         * getString throw ClassCastException.
         */
        fun getprefs(context: Context,name:String?,defaultv:String?):String? {
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val prefs = context.getSharedPreferences(MY_PREFERENCES, 0)
            return prefs.getString(name, defaultv)

        }
        /**
         * Same reading as getprefB but for Int; a null defaultv throws at the !!.
         */
        fun getprefsInt(context: Context,name:String?,defaultv:Int?) :Int {
            var value=0
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val prefs = context.getSharedPreferences(MY_PREFERENCES, 0)
            value = prefs.getInt(name, defaultv!!)
            return value
        }

        /**
         * Removing a key that is not present leaves the file unchanged.
         */
        fun removepref(context: Context,key:String){
            sharedpreferences = context.getSharedPreferences(MY_PREFERENCES, 0)
            val editor = sharedpreferences?.edit()
            editor?.remove(key)
            editor?.apply()
        }


        /**
         * Encodes the UTF-8 bytes with the DEFAULT flag, which wraps long output and ends with a
         * newline: "abc" gives "YWJj\n".
         */
        fun getEncoded(s:String): String? {
            val data:ByteArray = s.toByteArray(StandardCharsets.UTF_8)
            return Base64.encodeToString(data, Base64.DEFAULT)
        }
        /**
         * Reads from sharedpreferences as left by an earlier Context-taking helper. A missing key
         * or a null sharedpreferences gives null JSON, which Gson turns into null and the elvis
         * into an empty list.
         */
        fun getprefsarr(arrayname:String?):List<String>{
            val retrivegson = Gson()
            val json: String? = sharedpreferences?.getString(arrayname, null)
            // The TypeToken keeps the generic List<String> type, so Gson builds a list of strings.
            val type: Type = object : TypeToken<List<String?>?>() {}.type
            val arrayItems: List<String> = retrivegson.fromJson(json, type) ?: ArrayList()
            return arrayItems
        }

        /**
         * Flag 0 hides the keyboard however it was opened; the view only supplies the window
         * token, so it must be attached to a window.
         */
        fun hideSoftkeybard(v: View, context: Context) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }

        /**
         * Launches the installed app with that package name; when none is installed, opens its
         * store listing with ACTION_VIEW instead. NEW_TASK lets a non-Activity context start
         * either.
         */
        fun openpairapp(context: Context,packageName: String){
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                context.startActivity(intent)
            }


        }

        /**
         * Reads the whole asset as text; use closes the reader, and an IOException such as a
         * missing asset returns null.
         */
        fun getJsonDataFromAsset(context: Context, fileName: String): String? {
            val jsonString: String
            try {
                jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                return null
            }
            return jsonString
        }

        /**
         * Only builds the path name + ".png" in the app's external Pictures folder and creates no
         * file; for "photo1" the path ends in Pictures/photo1.png.
         */
        @Throws(IOException::class)
        fun createImageFile(context: Context, FileName: String): File {
            Log.e("FIleNameQWERTY", FileName.toString())
            val path =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + File.separator + FileName + ".png"
            val file = File(path)
            Log.e("FilePathCreate", file.absolutePath)
            return file
        }

        /**
         * Unlike createImageFile it appends no extension, so FileName must already include one,
         * such as "photo1.png".
         */
        fun DeleteImageFile(context: Context, FileName: String) {
            val path =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + File.separator + FileName
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            Log.e("FilePathDelete", file.absolutePath)
        }


        /**
         * Deletes the plain files at the top of the external Pictures folder; subfolders and their
         * contents stay.
         */
        fun DeleteAllFile(context: Context) {
            val path =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString()
            val file = File(path)
            if (file.exists()) {
                for (child in file.listFiles()) {
                    if (!child.isDirectory) child.delete()
                }
            }

        }

        /**
         * Returns false only when the source is missing; otherwise destFile is created or
         * truncated and receives source.size() bytes from position 0. I/O errors propagate to the
         * caller.
         */
        @Throws(IOException::class)
        fun copyFile(sourceFile: File, destFile: File?): Boolean {
            if (!sourceFile.exists()) {
                return false
            }
            var source: FileChannel? = null
            var destination: FileChannel? = null
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destFile).channel
            if (destination != null && source != null) {
                destination.transferFrom(source, 0, source.size())
            }
            source?.close()
            destination?.close()


            return true
        }

        /**
         * Glide loads image_data, a path or URL, with disk and memory caching both off, so a file
         * rewritten under the same name, as compressImage does, shows its new content. fitCenter
         * scales it to fit inside the view keeping proportions. A null context or view throws at
         * !! and only the trace is printed.
         */
        fun setLocalImage(
            mContext: Context?,
            img_pre: ImageView?,
            image_data: String?,
        ) {
            try {
                val ra = Glide.with(mContext!!)
                    .load(image_data)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .skipMemoryCache(true)

                ra.into(img_pre!!)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


         fun GetdateConvReturn(date: String?):String{
            // The quoted Z is matched as a literal, so the zone is set to UTC and the time is shown
            // in the device's own zone. If parsing fails, the text is shown as it came.
            val format =   SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            format.timeZone = TimeZone.getTimeZone("UTC")
            var datestr: Date? = null
            try {
                datestr = format.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Month names follow the device's default locale; a time of 10:00 UTC shows as 12:00
            // on a device set to UTC+2.
            val localDateformate: String = datestr?.let { SimpleDateFormat("dd MMM, yyyy HH:mm").format(it) } ?: date.orEmpty()

            return localDateformate
        }

        /**
         * Compares calendar days only. An expiry after today gives false; today or any earlier day
         * gives true; empty, whitespace-only or unparsable text gives false.
         */
        private fun isExpire(date: String) : Boolean{
            if (date.isNotEmpty()) {
                if(date.trim()==""){
                    return false
                }
                val format = SimpleDateFormat("yyyy-MM-dd")
                // Today is formatted and parsed back with the same pattern, so both dates sit at
                // midnight and compare by day alone.
                val currentDateStr = getToday(format = "yyyy-MM-dd")
                try {
                    val expDate = format.parse(date)
                    val curDate = format.parse(currentDateStr)
                    if(curDate.compareTo(expDate) < 0){
                        return false
                    }else if(expDate.compareTo(curDate) == 0){
                        if(expDate.getTime()<curDate.getTime()){
                            return false;
                        }else (expDate.getTime()>=curDate.getTime())
                    }
                    return true
                } catch (e: ParseException) {
                    e.printStackTrace()
                    return false
                }
            }
            return false;
        }

         /**
          * Formats the current moment in the device's time zone and locale with the given pattern.
          */
         fun getToday(format: String?) : String {
             return SimpleDateFormat(format).format(Date());
        }


        /**
         * Saves the stream under a fixed localized report name in the external cache folder, or
         * the internal cache when external storage is unavailable, with an extension picked from
         * fileType; unknown types get .pdf. Each call overwrites the earlier report with that
         * extension. getUriForFile needs a provider declared with authority packageName.provider
         * whose paths cover that folder, or it throws.
         */
        @Throws(IOException::class)
        fun openPDFContent(context: Context,inputStream: InputStream,fileName:String,fileType:String){
            val filePath = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
            val file_name=when(fileType){
                "application/msword"->context.getString(R.string.report) + ".doc"
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"->context.getString(R.string.report) + ".xlsx"
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"->context.getString(R.string.report) + ".docx"
                else->context.getString(R.string.report) + ".pdf"
            }


            val file = inputStream.saveToFile(filePath,file_name)
            val data= FileProvider.getUriForFile(context, context.packageName+".provider", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the chosen app open the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The type handed to the viewer is not the saved one: .xlsx is offered as
            // application/vnd.ms-excel and both Word types as application/msword.
            if(fileType=="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"){
                intent.setDataAndType(data,"application/vnd.ms-excel")
            }else if (fileType=="application/vnd.openxmlformats-officedocument.wordprocessingml.document" || fileType=="application/msword"){
                intent.setDataAndType(data,"application/msword")
            }else{
                intent.setDataAndType(data,"application/pdf")
            }

            context.startActivity(Intent.createChooser(intent, "Select app"))
        }


        /**
         * Copies the stream into filePath/filename, replacing any file already there; use closes
         * the input stream even when the copy fails.
         */
        private fun InputStream.saveToFile(filePath: String,filename:String): File {
            return use { inputStream ->
                File(filePath, filename).also { file ->
                    FileOutputStream(file).use { fileOutputStream ->
                        inputStream.copyTo(fileOutputStream)
                    }
                    inputStream.close()
                }
            }
        }


        /**
         * Writes latitude, longitude and their reference tags through GPS, plus the fix time as
         * EXIF DateTime in the device's time zone, then saveAttributes rewrites the file in place.
         * Only IOException is caught; a null path throws at the !!.
         */
        fun MarkGeoTagImage(imagePath: String?, location: Location) {
            Log.e("path", imagePath!!)
            try {
                val exif = ExifInterface(imagePath)
                val gpsToTag = GPS()
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsToTag.convert(location.latitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsToTag.latitudeRef(location.latitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsToTag.convert(location.longitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsToTag.longitudeRef(location.longitude))
                val date = Date(location.time)
                // EXIF dates separate the date part with colons, hence yyyy:MM:dd HH:mm:ss.
                val sdf = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
                val sdft = sdf.format(date)
                exif.setAttribute(ExifInterface.TAG_DATETIME, sdft)
                exif.saveAttributes()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }



        /**
         * Returns a Location with an empty provider name; latitude and longitude stay 0.0 when the
         * image has no GPS tags or reading fails, so callers cannot tell a real 0,0 from a missing
         * tag.
         */
        @Suppress("DEPRECATION")
        fun readGeoTagImage(imagePath: String?,context: Context): Location {
            val imgLoc = Location("")
            Log.e("ImagePath", imagePath!!)

            Log.e("inFuction", "inFunction")
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                try {
                    // From Android 10, MediaStore can strip location metadata; setRequireOriginal
                    // asks for the unredacted bytes, which needs the ACCESS_MEDIA_LOCATION
                    // permission.
                    val imageUri = MediaStore.setRequireOriginal(Uri.fromFile(File(imagePath)))
                    val stream = context.contentResolver.openInputStream(imageUri)
                    // ExifInterface reads the tags while it is constructed, so the stream can be
                    // closed right after.
                    val exif = ExifInterface(stream!!)
                    stream.close()
                    val latlong = FloatArray(2)

                    if (exif.getLatLong(latlong)) {
                        imgLoc.latitude = latlong[0].toDouble()
                        imgLoc.longitude = latlong[1].toDouble()
                    }
                    Log.e("latlong1111",latlong[0].toString()+"latlong11111"+latlong[1])
                } catch (ex: Exception) {
                    Log.e("imageUri", "Image Uri is null")
                }
            } else {
                try {
                    // Below Android 10 the tags are read straight from the file path.
                    val exif=ExifInterface(imagePath)
                    val latlong = FloatArray(2)
                    Log.e("exif", exif.getLatLong(latlong).toString())
                    Log.e("ImagePath_try",imagePath)

                    if (exif.getLatLong(latlong)) {
                        imgLoc.latitude = latlong[0].toDouble()
                        imgLoc.longitude = latlong[1].toDouble()
                    }
                    Log.e("latlong1",latlong[0].toString()+"latlong"+latlong[1])

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            return imgLoc
        }

        /**
         * The coordinates are parsed before the try, so non-numeric text throws
         * NumberFormatException to the caller. Inside, any failure, including a null or empty
         * result list, returns "Gallery Image". getFromLocation blocks while it looks up the
         * address.
         */
        fun getcityname(latitude: String,longitude: String,context: Context):String{
            val lat=latitude.toDouble()
            val long=longitude.toDouble()
            var addressline=""
            try {
                MapsInitializer.initialize(context)
                val geocoder = Geocoder(context, Locale.getDefault())
                val address: List<Address>? = geocoder.getFromLocation(lat,long, 1)
                addressline=address!![0].getAddressLine(0)
            }catch (e:Exception){
                e.printStackTrace()
                addressline="Gallery Image"
            }

            return addressline
        }

        /**
         * Fits the image inside 912x1024 keeping its aspect ratio, decodes it subsampled, draws it
         * scaled onto a new bitmap, rotates that per the EXIF orientation and writes it as JPEG at
         * quality 100 to a file named after imageName. Returns the written path, or an empty
         * string when a step before choosing the file fails.
         */
        fun compressImage(filePath: String?, imageName: String?,context: Context) : String {

            Log.e("CompressFilePath",filePath.toString())
            Log.e("COmpressimageName",imageName.toString())
            var filename = ""
            try {
                var scaledBitmap: Bitmap? = null
                val options = BitmapFactory.Options()

                //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
                //      you try the use the bitmap here, you will get null.
                options.inJustDecodeBounds = true
                var bmp = BitmapFactory.decodeFile(filePath, options)
                var actualHeight = options.outHeight
                var actualWidth = options.outWidth
                //      max Height and width values of the compressed image are 1024x912
                val maxHeight = 1024.0f
                val maxWidth = 912.0f
                var imgRatio = actualWidth.toFloat() / actualHeight.toFloat()
                val maxRatio = maxWidth / maxHeight
                //      width and height values are set maintaining the aspect ratio of the image
                if (actualHeight > maxHeight || actualWidth > maxWidth) {
                    if (imgRatio < maxRatio) {
                        imgRatio = maxHeight / actualHeight
                        actualWidth = (imgRatio * actualWidth).toInt()
                        actualHeight = maxHeight.toInt()
                    } else if (imgRatio > maxRatio) {
                        imgRatio = maxWidth / actualWidth
                        actualHeight = (imgRatio * actualHeight).toInt()
                        actualWidth = maxWidth.toInt()
                    } else {
                        actualHeight = maxHeight.toInt()
                        actualWidth = maxWidth.toInt()
                    }
                }
                // For 768x1024 from 3000x4000 this returns 4, so the decoder yields 750x1000, and
                // outWidth and outHeight then hold those sampled sizes.
                options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
                //      inJustDecodeBounds set to false to load the actual bitmap
                options.inJustDecodeBounds = false
                //      this options allow android to claim the bitmap memory if it runs low on memory
                options.inPurgeable = true
                options.inInputShareable = true
                options.inTempStorage = ByteArray(16 * 1024)
                try {
                    //          load the bitmap from its path
                    bmp = BitmapFactory.decodeFile(filePath, options)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                try {
                    scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                // Scales the sampled bitmap to the target, here 768/750 = 1.024 both ways. Drawing
                // at middle minus half the bitmap size (384-375 = 9, 512-500 = 12) and scaling
                // about the middle fills the canvas exactly.
                val ratioX = actualWidth / options.outWidth.toFloat()
                val ratioY = actualHeight / options.outHeight.toFloat()
                val middleX = actualWidth / 2.0f
                val middleY = actualHeight / 2.0f
                val scaleMatrix = Matrix()
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
                val canvas = Canvas(scaledBitmap!!)
                canvas.setMatrix(scaleMatrix)
                canvas.drawBitmap(bmp, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))
                try {
                    val exif = ExifInterface(filePath.toString())
                    // Default 0 means no tag; 6, 3 and 8 are the EXIF codes for 90, 180 and 270
                    // degree turns, and any other value leaves the identity matrix, so the copy is
                    // not turned.
                    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    Log.d("EXIF", "Exif: $orientation")
                    val matrix = Matrix()
                    if (orientation == 6) {
                        matrix.postRotate(90f)
                        Log.d("EXIF", "Exif: $orientation")
                    } else if (orientation == 3) {
                        matrix.postRotate(180f)
                        Log.d("EXIF", "Exif: $orientation")
                    } else if (orientation == 8) {
                        matrix.postRotate(270f)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                    // The turn is applied to the pixels themselves; 90 or 270 degrees swaps the
                    // sides, so 768x1024 becomes 1024x768.
                    scaledBitmap = Bitmap.createBitmap(
                        scaledBitmap, 0, 0,
                        scaledBitmap.width, scaledBitmap.height, matrix,
                        true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var out: FileOutputStream? = null


                // A null imageName leaves file null, so the !! below throws and the outer catch
                // leaves filename empty.
                val file: File? = if (imageName!=null)
                    getOutputMediaFile(imageName,context)
                else  {
                    null
                }

                // filename is set before writing, so the path is still returned when the write
                // itself fails.
                filename = file!!.absolutePath

                try {
                    out = FileOutputStream(filename)
                    //          write the compressed bitmap at the destination specified by filename.
                    scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("returndone***","Done")
            return filename
        }

        /**
         * Deletes any earlier file with that name so the new image replaces it, then returns a
         * File for the same path. A null context makes previousFile null and the !! throw.
         */
        private fun getOutputMediaFile(imageName: String, mContext: Context?): File? {
            var mediaFile:File? = null
           val  previousFile= try {
                if (mContext != null) createImageFile(mContext,imageName) else null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            if(previousFile!!.exists()){
                previousFile.delete()
            }
            mediaFile = try{ if (mContext != null) createImageFile(mContext,imageName) else null }catch (e:IOException){
                e.printStackTrace()
                null
            }

            return mediaFile
        }

        /**
         * Takes the smaller of the rounded height and width ratios, then raises it until the
         * decoded pixel count is at most twice the requested area. For 3000x4000 into 768x1024
         * both ratios round to 4, and 12,000,000/16 = 750,000 is under 1,572,864, so 4 is kept.
         * The decoder rounds values that are not powers of two down, so 3 acts as 2.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            //      Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                try {
                    val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                    val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
                    inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
                } catch (e: Exception) {
                    e.printStackTrace()
                    return inSampleSize
                }
            }
            val totalPixels = width.toFloat() * height
            val totalReqPixelsCap = reqWidth * reqHeight * 2.0f
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
            return inSampleSize
        }

        /**
         * Reads the DATA column of the first row and closes the cursor; returns null for a null
         * URI, a null cursor or no rows. A result without that column makes getColumnIndexOrThrow
         * throw.
         */
        fun getPathFromURI(contentUri: Uri?,context: Context): String? {
            var res: String? = null
            val cursor: Cursor? = if (contentUri!=null){
                context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            }else{
                null
            }
            if (cursor != null && cursor.moveToFirst()) {
                val column: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                res = cursor.getString(column)
            }
            cursor?.close()
            return res
        }

    }

    /**
     * Parses month/day/two-digit year with US rules in the device's time zone, giving midnight
     * local time of that day; any failure returns the current time. Two-digit years are placed
     * within 80 years before and 20 years after the present.
     */
    fun getDateInMillis(datetext: String):Long {

        var currmilli=System.currentTimeMillis()
        try {
            val f = SimpleDateFormat("MM/dd/yy", Locale.US)
            val d = f.parse(datetext)
            val milliseconds = d.time
            currmilli=milliseconds
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currmilli
    }

}
