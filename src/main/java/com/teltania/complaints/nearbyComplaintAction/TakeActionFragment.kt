/*
 * Lets an official record an action against one complaint: pick an action type, fill in challan or
 * free-text details, optionally attach a gallery photo, and post everything to the server. The
 * complaint id comes in through the "key" argument, and onCreateView uses it to load the
 * complaint's existing actions into a list. The action names come from saved preferences and are
 * shown in a bottom sheet; a pick returns through issueItemClicked, which shows the fields that
 * action needs. A picked image is copied, resized and rotated by compressImage, and the result
 * sets filePath and photoVal. sendAction reads those fields to embed the photo as Base64 in the
 * request.
 */
package com.teltania.complaints.nearbyComplaintAction

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.nearbyComplaintAction.adapter.TakeActionAdapter
import com.teltania.complaints.nearbyComplaintAction.adapter.TakeActionsRvAdapter
import com.teltania.complaints.nearbyComplaintAction.interfaces.SelectActionClickValue
import com.teltania.complaints.nearbyComplaintAction.model.Cac_ApiComplaintDetails
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TakeActionFragment : Fragment(), SelectActionClickValue {

    lateinit var selected_action_tv: TextView
    /**
     * Last complaint-details response from loadComplaintData; it is null until that callback runs.
     */
    var actionModel: Cac_ApiComplaintDetails? = null
    lateinit var actionItemsRV: RecyclerView
    /**
     * Action names read from the "officialAction" preference; each entry becomes a row in the
     * bottom-sheet picker.
     */
    var actionsArr: ArrayList<String>? = null
    var takeActionsRvAdapter: TakeActionsRvAdapter? = null
    /**
     * Actions already recorded on the complaint, taken from the first complaint in the details
     * response.
     */
    var actionsModelArr: ArrayList<Cac_ApiComplaintDetails.Complaint.Action>? = null
    lateinit var ll_select_action: LinearLayout
    /**
     * Recreated on every tap of the select row; issueItemClicked dismisses whichever sheet was
     * opened last.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    lateinit var takeActionRv: RecyclerView
    /**
     * Set to this fragment and handed to TakeActionAdapter, so a tapped row calls back into
     * issueItemClicked.
     */
    lateinit var selectActionClick: SelectActionClickValue
    lateinit var upload_icon: ImageView
    lateinit var uploadedImage: ImageView
    lateinit var ll_selectedimg1: LinearLayout
    lateinit var llCloseButton1: LinearLayout
    lateinit var et_challan_num: EditText
    lateinit var et_challan_amount: EditText
    lateinit var et_challan_issue_to: EditText
    lateinit var et_others: EditText
    lateinit var ll_challan: LinearLayout
    lateinit var ll_others: LinearLayout
    lateinit var ll_update_button: LinearLayout
    var complaintId: String? = ""
    var statusrd = ""
    /**
     * An empty string means no action has been chosen yet, and the update button refuses to send.
     */
    var selectedActionStr = ""
    /**
     * True only when a compressed image path exists, and cleared by the close button; sendAction
     * attaches a file only while it is true.
     */
    var photoVal: Boolean = false
    var filePath: File? = null
    /**
     * Scratch path rewritten by gallery, onActivityResult and getOutputMediaFile; after a
     * successful pick it ends up as the compressed image's path.
     */
    private var imageCamerFilePath_1: String = ""
    /**
     * Its checked state goes to sendAction as "true" or "false", and that string decides the
     * "status" field.
     */
    lateinit var takeAction: CheckBox

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_take_action, container, false)
        selected_action_tv=v.findViewById(R.id.selected_action_tv)
        actionItemsRV=v.findViewById(R.id.actionItemsRV)
        upload_icon = v.findViewById(R.id.upload_icon)
        uploadedImage = v.findViewById(R.id.uploadedImage)
        ll_selectedimg1 = v.findViewById(R.id.ll_selectedimg1)
        llCloseButton1 = v.findViewById(R.id.llCloseButton1)
        // The preview stays hidden until onActivityResult has produced a compressed image.
        ll_selectedimg1.visibility = View.GONE
        et_challan_num = v.findViewById(R.id.et_challan_num)
        et_challan_amount = v.findViewById(R.id.et_challan_amount)
        et_challan_issue_to = v.findViewById(R.id.et_challan_issue_to)
        et_others = v.findViewById(R.id.et_others)
        ll_challan = v.findViewById(R.id.ll_challan)
        ll_others = v.findViewById(R.id.ll_others)
        ll_update_button = v.findViewById(R.id.ll_update_button)
        takeAction=v.findViewById(R.id.takeAction)

        // Both detail panels start hidden, and issueItemClicked reveals the one that matches the
        // chosen action.
        ll_others.visibility=View.GONE
        ll_challan.visibility=View.GONE

        // Below Android Q the app asks for camera and external-storage read; from Q on it asks for
        // camera and media location. Both requests go through the host activity, so that activity
        // receives the results under codes 101 or 102.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!allPermissionsGranted()) {
                ActivityCompat.requestPermissions(context as Activity,
                    REQUIRED_PERMISSIONS_OLD,
                    REQUEST_CODE_PERMISSIONS
                )
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!allPermissionsGrantedNew()) {
                ActivityCompat.requestPermissions(context as Activity,
                    REQUIRED_PERMISSIONS_NEW,
                    REQUEST_CODE_PERMISSIONS2
                )
            }
        }

        // Request code 111 must match the check in onActivityResult, or the picked image is
        // ignored.
        upload_icon.setOnClickListener {
            gallery("officailDocument", 111)
        }
        // Removing the preview clears photoVal, so sendAction leaves out the "file" array even
        // though filePath still points at the old image.
        llCloseButton1.setOnClickListener(View.OnClickListener {
            upload_icon.visibility = View.VISIBLE
            ll_selectedimg1.visibility = View.GONE
            photoVal = false
        })
        ll_update_button.setOnClickListener(View.OnClickListener {

            // Challan needs number, amount and recipient; Others needs the description; any other
            // action sends at once. All field values are passed either way, so hidden fields go
            // out with whatever text they still hold.
            if (selectedActionStr != "") {

                var challanNumStr = et_challan_num.text.toString()
                var challanAmountStr = et_challan_amount.text.toString()
                var challanIssuetoStr = et_challan_issue_to.text.toString()
                var otherStr = et_others.text.toString()
                var takeActionSTr = takeAction.isChecked.toString()
                Log.e("CheckBoxVal",otherStr)

                if (selectedActionStr == "Challan") {
                    if (challanNumStr != "" && challanAmountStr != "" && challanIssuetoStr != "") {
                        sendAction(selectedActionStr,challanNumStr,challanAmountStr,challanIssuetoStr,otherStr,takeActionSTr)
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.title_fill_challan),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                else if (selectedActionStr == "Others"){
                    if (otherStr != "") {
                        sendAction(selectedActionStr,challanNumStr,challanAmountStr,challanIssuetoStr,otherStr,takeActionSTr)
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.title_specify_Action),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                else {
                    sendAction(selectedActionStr,challanNumStr,challanAmountStr,challanIssuetoStr,otherStr,takeActionSTr)
                }
            }
            else{
                Toast.makeText(
                    context,
                    getString(R.string.title_select_Action),
                    Toast.LENGTH_LONG
                ).show()
            }


        })

        // Must be set before the select row can be tapped, because the bottom-sheet adapter
        // receives this reference.
        selectActionClick = this
        ll_select_action=v.findViewById(R.id.ll_select_action)
        val textBack: LinearLayout = v.findViewById(R.id.text_back)
        textBack.visibility = View.VISIBLE
        val textHeading: TextView = v.findViewById(R.id.text_heading)
        textHeading.text = "Take Action"

        // requireArguments throws when the fragment has no arguments; the empty catch then leaves
        // complaintId as "" and the load below is skipped.
        try {
            val arguments = requireArguments()
            complaintId = arguments.getString("key").toString()
            Log.e("KEY***",complaintId.toString())
        } catch (e: Exception) {
        }

        if (complaintId != ""){
            complaintId?.let { loadComplaintData(it) }
        }
        textBack.setOnClickListener {
            Navigation.findNavController(
                context as Activity, R.id.nav_host_fragment
            ).navigateUp()
        }

        // Reads the same preference twice: once for logging and once as the list used by the
        // picker.
        val actionListStr = Utils.getprefsarr("officialAction")
        Log.e("ListArr",actionListStr.toString())

        actionsArr = Utils.getprefsarr("officialAction") as ArrayList<String>
        ll_select_action.setOnClickListener(View.OnClickListener {

            // An empty or missing list means tapping does nothing. Otherwise a new sheet is built
            // from bottom_sheet_add_action with one adapter row per action name.
            if (actionsArr != null && (actionsArr as ArrayList<String>).size != 0) {
                bottomSheetDialog = BottomSheetDialog(requireContext())
                val moreView = inflater
                    .inflate(R.layout.bottom_sheet_add_action, container, false)
                val tvSelectstate: TextView = moreView.findViewById(R.id.tv_selectState)
                takeActionRv = moreView.findViewById(R.id.rv_State_list)
                takeActionRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
                takeActionRv.adapter = context?.let { it1 ->
                    if (actionsArr != null) TakeActionAdapter(it1, actionsArr!!, selectActionClick) else null
                }

                moreView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    bottomSheetDialog!!.dismiss()
                }


                bottomSheetDialog!!.setContentView(moreView)
                bottomSheetDialog!!.show()
            }


        })
        // On first creation actionsModelArr is still null, because it is filled in the
        // asynchronous load callback; that callback attaches its own adapter to actionItemsRV.
        takeActionsRvAdapter = if (actionsModelArr != null) context?.let {
           TakeActionsRvAdapter(it, actionsModelArr!!) } else null
        actionItemsRV.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,   false)

        return v
    }

    /**
     * When the context is null, the let yields null, which never equals PERMISSION_GRANTED, so the
     * method reports false and a request is made.
     */
    private fun allPermissionsGranted(): Boolean {

        for (permission in REQUIRED_PERMISSIONS_OLD) {
            val granted = context?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    permission
                )
            } == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                return false
            }
        }
        return true
    }

    /**
     * Same check as allPermissionsGranted, but over the permission set used from Android Q on.
     */
    private fun allPermissionsGrantedNew(): Boolean {

        for (permission in REQUIRED_PERMISSIONS_NEW) {
            val granted = context?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    permission
                )
            } == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                return false
            }
        }
        return true
    }

    /**
     * The two codes tell the pre-Q request apart from the Q-and-later one.
     */
    private val REQUEST_CODE_PERMISSIONS = 101
    private val REQUEST_CODE_PERMISSIONS2 = 102
    private val REQUIRED_PERMISSIONS_OLD =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    private val REQUIRED_PERMISSIONS_NEW =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION)


    /**
     * Makes an image file first and stops without opening the picker if that throws IOException; a
     * null activity makes the !! throw, which the outer catch swallows. The path stored here is
     * replaced in onActivityResult before it is used.
     */
    private fun gallery(filename: String, reqcode: Int) {
        Log.e("insdie gall", "in")
        try {
            try {
                val photoFile = activity?.let { Utils.createImageFile(it,filename) }
                imageCamerFilePath_1 = photoFile!!.absolutePath
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
                return
            }
            // Opens the MediaStore image picker limited to files stored on the device; the result
            // arrives in onActivityResult under reqcode.
            var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            intent.type = "image/jpg"
            startActivityForResult(intent, reqcode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flow for a picked image: resolve its path through MediaStore, copy it into a new app file,
     * compress that copy into a third file, and show it in the preview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("requestCode", requestCode.toString())
        Log.e("resultCode", resultCode.toString())
        if (requestCode == 111 && requestCode == 111) if (resultCode == Activity.RESULT_OK) {
            Log.e("insideok", "in3")
            val img = data?.data
            Log.e("This is the img url", img.toString())
            // Asks for the DATA column, which holds the picked image's file path; only the first
            // row of the cursor is read.
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = requireActivity().application.contentResolver
                .query(img!!, filePathColumn, null, null, null)
            cursor!!.moveToFirst()
            val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
            val picturePath: String = cursor.getString(columnIndex)
            cursor
                .close()
            try {
                // A fresh destination file for each pick, so an earlier selection is not reused.
                val photoFile = activity?.let { Utils.createImageFile(it,"officailDocument") }
                imageCamerFilePath_1 = photoFile!!.absolutePath
                uploadedImage.visibility =View.VISIBLE
                // Compression runs only on a successful copy, and photoVal and filePath are set
                // only after it; an image that failed to compress is not sent. The upload icon
                // stays unless the copy succeeds.
                if (Utils.copyFile(File(picturePath), photoFile)) {
                    upload_icon.visibility =View.GONE
                    imageCamerFilePath_1 = compressImage(imageCamerFilePath_1, "officailDocument")
                    if (activity != null)
                        Utils.setLocalImage(requireActivity(),uploadedImage,imageCamerFilePath_1)
                    photoVal = imageCamerFilePath_1.isNotEmpty()
                    filePath = File(imageCamerFilePath_1)
                    ll_selectedimg1.visibility =View.VISIBLE
                }
            } catch (ex: IOException) {
                // Error occurred while creating or copying the File
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns the path of a JPEG no larger than 912x1024 that keeps the aspect ratio, or "" on any
     * exception. Example: a 4000x3000 photo has ratio 1.333, above 912/1024 = 0.8906. So the scale
     * is 912/4000 = 0.228, the target is 912x684, and the source is decoded at a quarter size
     * (1000x750) and drawn at 0.912 to fill it.
     */
    fun compressImage(filePath: String?, imageName: String?): String {
        var returnPath = ""
        Log.e("CompressFilePath", filePath.toString())
        Log.e("COmpressimageName", imageName.toString())
        try {
            val maxHeight = 1024.0f
            val maxWidth = 912.0f
            var scaledBitmap: Bitmap? = null
            val options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so huge
            // images can be measured cheaply.
            options.inJustDecodeBounds = true
            var bmp = BitmapFactory.decodeFile(filePath, options)
            var actualHeight = options.outHeight
            var actualWidth = options.outWidth
            var imgRatio = actualWidth.toFloat() / actualHeight.toFloat()
            val maxRatio: Float = maxWidth / maxHeight
            // A taller-than-box image is fitted to height 1024. Example: 3000x4000 has ratio 0.75,
            // so its scale is 1024/4000 = 0.256 and the target is 768x1024. A wider one is fitted
            // to width 912, and an exact ratio match takes the full box. Images already inside the
            // box keep their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                when {
                    imgRatio < maxRatio -> {
                        imgRatio = maxHeight / actualHeight
                        actualWidth = (imgRatio * actualWidth).toInt()
                        actualHeight = maxHeight.toInt()
                    }
                    imgRatio > maxRatio -> {
                        imgRatio = maxWidth / actualWidth
                        actualHeight = (imgRatio * actualHeight).toInt()
                        actualWidth = maxWidth.toInt()
                    }
                    else -> {
                        actualHeight = maxHeight.toInt()
                        actualWidth = maxWidth.toInt()
                    }
                }
            }
            // The sample size has to be set before the real decode so the decoded bitmap is
            // already close to the target size.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
            options.inJustDecodeBounds = false
            options.inPurgeable = true
            options.inInputShareable = true
            // 16 KB scratch buffer that BitmapFactory uses while decoding.
            options.inTempStorage = ByteArray(16 * 1024)
            try {
                bmp = BitmapFactory.decodeFile(filePath, options)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            // After the sampled decode, outWidth and outHeight hold the decoded size. In the
            // 4000x3000 example they are 1000x750, so both ratios are 912/1000 = 684/750 = 0.912.
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth / 2.0f
            val middleY = actualHeight / 2.0f
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
            val canvas = Canvas(scaledBitmap!!)
            canvas.setMatrix(scaleMatrix)
            // The bitmap is drawn centred on the target's midpoint, and the matrix scales it about
            // that point, so it exactly covers the target canvas.
            canvas.drawBitmap(
                bmp, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(
                    Paint.FILTER_BITMAP_FLAG
                )
            )
            // Orientation 3, 6 and 8 rotate the image by 180, 90 and 270 degrees, and any other
            // value leaves an identity matrix. A failure while reading EXIF keeps the unrotated
            // bitmap.
            try {
                val exif = ExifInterface(filePath.toString())
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0
                )
                Log.d("EXIF", "Exif: $orientation")
                val matrix = Matrix()
                when (orientation) {
                    3 -> {
                        matrix.postRotate(180F)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                    6 -> {
                        matrix.postRotate(90F)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                    8 -> {
                        matrix.postRotate(270F)
                        Log.d("EXIF", "Exif: $orientation")
                    }
                }
                scaledBitmap = Bitmap.createBitmap(
                    scaledBitmap, 0, 0,
                    scaledBitmap!!.width, scaledBitmap.height, matrix,
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val out: FileOutputStream?
            var mediaFile: File? = null
            // Without an image name there is no output file, and the !! below ends in the outer
            // catch, which returns "".
            mediaFile = if (imageName != null) {
                getOutputMediaFile(imageName)
            } else {
                null
            }
            returnPath = mediaFile!!.absolutePath
            try {
                out = FileOutputStream(returnPath)
                // Written as JPEG at quality 100, so the size reduction comes only from the lower
                // resolution.
                scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            returnPath = ""
        }
        Log.e("returndone***", "Done")
        return returnPath
    }


    /**
     * Picks the decode divisor from the rounded ratios, then raises it until the sampled pixel
     * count is at most twice the target's. Example: 4000x3000 against 912x684 gives round(4.39) =
     * 4 for both ratios. 12,000,000 / 16 = 750,000 is below the cap of 1,247,616, so the result is
     * 4.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        var inSampleSize = 1
        var height = 0
        var width = 0
        try {
            height = options.outHeight
            width = options.outWidth
            if (height > reqHeight || width > reqWidth) {
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
                // The smaller ratio wins, so neither sampled side falls below its requested size,
                // as far as rounding allows.
                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            }
            val totalPixels = width.toFloat() * height
            val totalReqPixelsCap = reqWidth * reqHeight * 2.0f
            // This loop can only raise the divisor further. For example, an image three times the
            // target's width and height still gives 9/4 = 2.25 times the target's pixels at
            // divisor 2, above the cap of 2, so it moves to 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inSampleSize
    }


    /**
     * Gets a file from Utils.createImageFile, records its path in imageCamerFilePath_1, and
     * deletes it if it exists. It then asks for a second file under the same name and returns that
     * one, or null when the activity is gone or creation throws.
     */
    private fun getOutputMediaFile(actionStr: String): File? {
        var file: File? = null
        var photoFile: File? = null
        try {
            photoFile = activity?.let { Utils.createImageFile(it,actionStr) }
            imageCamerFilePath_1 = photoFile!!.absolutePath
        } catch (ex: IOException) {
            // Error occurred while creating the File
            ex.printStackTrace()
        }
        if (photoFile!!.exists()) photoFile.delete()
        try {
            file = activity?.let { Utils.createImageFile(it,actionStr) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Builds one JSON body and posts it with addentry. A progress dialog is shown first and
     * dismissed in both callbacks, so every send ends with the dialog closed.
     */
    fun sendAction(
        selectedActionStr: String,
        challanNumStr: String,
        challanAmountStr: String,
        challanIssueto: String,
        otherStr: String,
        takeActionSTr: String
    ) {

        val `object` = JsonObject()
        val filearray = JsonArray()
        val msgj = JsonObject()
        // The whole file is read into a buffer sized by its length and Base64-encoded. It is sent
        // as a "file" array holding one object with data and file_name. A read error still sends
        // the object with empty strings.
        if (photoVal) {
            var selfieBase64 = ""
            var imgName = ""
            try {
                val selfileStream = FileInputStream(filePath)
                val bytesFace = ByteArray(filePath!!.length().toInt())
                selfileStream.read(bytesFace)
                selfieBase64 = Base64.encodeToString(bytesFace, Base64.DEFAULT)
                selfileStream.close()
                imgName = filePath!!.name
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            val obj = JsonObject()
            obj.addProperty("data", selfieBase64)
            obj.addProperty("file_name", imgName)
            filearray.add(obj)
            msgj.add("file", filearray)
        }
        Log.e("MSGpict", `object`.toString())

        // A checked box sends "Action Taken" as the status; otherwise the status is an empty
        // string.
        if (takeActionSTr == "true"){
            msgj.addProperty("status", "Action Taken")
        }else{
            msgj.addProperty("status", "")
        }

        msgj.addProperty("complaint_id",complaintId)
        msgj.addProperty("description", otherStr)
        msgj.addProperty("action", selectedActionStr)
        // The user name comes from preferences, with "" as the default, and is null when the
        // context is gone.
        msgj.addProperty("user_name", context?.let { Utils.getprefs(it, "userName", "") })
        msgj.addProperty("challan_no", challanNumStr)
        msgj.addProperty("challan_amount", challanAmountStr)
        msgj.addProperty("issued_to", challanIssueto)
        Log.e("FinalJson", msgj.toString())
        if (context != null)Utils.showprogress(context as Context, "Updating")
        val call: Call<JsonObject> =
            NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL).addentry(msgj)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>?
            ) {
                Utils.dismissprogress()
                try {
                    val jo = response?.body()!!
                    val responseStatus: String = jo.get("status").asString
                    // On "success" the dialog cannot be cancelled, so the user must press OK. That
                    // navigates back to the complaints screen, clears back-stack entries up to and
                    // including it, and passes the complaint id under "key".
                    if (responseStatus == "success") {
                        val args = Bundle()
                        args.putString("key", complaintId.toString())
                        val message: String = jo.get("message").asString
                        val builder1 = AlertDialog.Builder(activity!!)
                        builder1.setMessage(message)
                        builder1.setCancelable(false)
                        builder1.setPositiveButton(
                            R.string.title_ok
                        ) { dialog, id ->
                            dialog.cancel()
                            Navigation.findNavController(view!!)
                                .navigate(R.id.navigation_complaints,args,
                                    NavOptions.Builder()
                                        .setPopUpTo(R.id.navigation_complaints, true).build())
                        }
                        val alert11 = builder1.create()
                        alert11.show()
                    }
                    else {
                        val message: String = jo.get("message").asString
                        val builder1 = AlertDialog.Builder(activity!!)
                        builder1.setMessage(message)
                        builder1.setCancelable(true)
                        builder1.setPositiveButton(
                            R.string.title_ok
                        ) { dialog, id ->

                            dialog.cancel()
                        }
                        val alert11 = builder1.create()
                        alert11.show()

                    }
                } catch (e: Exception) {
                }
            }

            // Network failures only show a toast; the form keeps its contents.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Utils.dismissprogress()
                context?.let { Toast.makeText(
                    it,
                    it.getString(R.string.title_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show() }
            }
        })
    }

    /**
     * Posts the complaint id to getcomplaintsdetails and, on a "success" status, attaches the
     * first complaint's actions to actionItemsRV. Any exception in handling, such as an empty
     * complaint list or a null body, is only logged, and the list stays empty.
     */
    fun loadComplaintData(complaintIdStr:String) {
        if (context != null)Utils.showprogress(context as Context, "Loading")
        val `object` = JsonObject()

        `object`.addProperty("complaint_id", complaintIdStr)
        val call2: Call<Cac_ApiComplaintDetails> =
            NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL)
                .getcomplaintsdetails(`object`)
        call2.enqueue(object : Callback<Cac_ApiComplaintDetails?> {
            override fun onResponse(
                call: Call<Cac_ApiComplaintDetails?>,
                response: Response<Cac_ApiComplaintDetails?>?
            ) {
                Utils.dismissprogress()
                try {
                    actionModel = response?.body()

                    Log.e("Status",actionModel!!.status)
                    if (actionModel!!.status == "success") {
                        val complaintList = actionModel!!.complaintList as ArrayList<Cac_ApiComplaintDetails.Complaint>
                        // Only index 0 is read, so any further complaints in the response are
                        // ignored.
                        actionsModelArr = complaintList[0]!!.action as ArrayList<Cac_ApiComplaintDetails.Complaint.Action>
                        Log.e("actionArray",actionsModelArr.toString())

                        actionItemsRV.adapter = context?.let {
                            if (actionsModelArr != null) TakeActionsRvAdapter(
                                it, actionsModelArr!!) else null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MsgErrorExc",e.toString())
                    Log.e("MsgErrorExc",e.message.toString())
                }
            }

            override fun onFailure(call: Call<Cac_ApiComplaintDetails?>, t: Throwable) {
                Utils.dismissprogress()
                context?.let { Toast.makeText(
                    it,
                    it.getString(R.string.title_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show() }
            }
        })
    }


    /**
     * Called by TakeActionAdapter when a row is tapped. It stores the name that the update button
     * validates, switches the detail panels, and closes the current sheet. The name checks are
     * exact and case-sensitive, so only "Challan" and "Others" show extra fields.
     */
    override fun issueItemClicked(v: View, name: String) {

        selected_action_tv.text=name
        selectedActionStr=name.toString()

        if(name == "Challan" ){
            ll_challan.visibility =View.VISIBLE
            ll_others.visibility =View.GONE

        }

        else if (name == "Others" ){
            ll_challan.visibility =View.GONE
            ll_others.visibility =View.VISIBLE

        }
        else{
            ll_others.visibility =View.GONE
            ll_challan.visibility =View.GONE
        }

        bottomSheetDialog!!.dismiss()
    }
}
