/*
 * onCreateView binds the form and the photo strip, resets the picked-location flag and starts
 * loadDropdowns. Each row opens one shared bottom sheet through showSheet with a new adapter that
 * is given this fragment as its click listener. The matching ItemClicked method stores the choice,
 * shows it and dismisses the sheet. Photos go from photoClicked to the camera or gallery, then
 * through onActivityResult into addPhoto. addPhoto places a photo by its geotag or starts the
 * picker, and onResume places the waiting photos once the TempStore flag reads true. submit checks
 * every field before posting the JSON body.
 */
package com.teltania.complaints.addComplaints

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavex.common.ComplaintsWardClickValue
import com.beltavex.common.ComplaintsZoneClickValue
import com.beltavex.common.SelectLoaClickValue
import com.beltavex.complaints.AddComplaintsPage.SelectZoneAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.teltania.R
import com.teltania.common.TempStore
import com.teltania.common.Utils
import com.teltania.complaints.addComplaints.adapter.SelectAreaAdapter
import com.teltania.complaints.addComplaints.adapter.SelectIssueAdapter
import com.teltania.complaints.addComplaints.adapter.SelectLoaAdapter
import com.teltania.complaints.addComplaints.adapter.SelectStateAdapter
import com.teltania.complaints.addComplaints.adapter.SelectWardAdapter
import com.teltania.complaints.addComplaints.interfaces.ComplaintAreaClickValue
import com.teltania.complaints.addComplaints.interfaces.ComplaintsStateClickValue
import com.teltania.complaints.addComplaints.interfaces.SelectIssueClickValue
import com.teltania.complaints.addComplaints.model.DropdownDataModel
import com.teltania.complaints.addComplaints.photo.PhotoAdapter
import com.teltania.complaints.addComplaints.photo.PhotoClick
import com.teltania.complaints.addComplaints.photo.PhotoModel
import com.teltania.complaints.placePicker.PlacePickerActivity
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Files a complaint (destination addComplaintsFragment): the picks from sameer/drop_down in
 * bottom sheets, a description, up to six photos from the camera or the gallery, each placed by
 * its geotag or else by the point picked in PlacePickerActivity, sent to sameer/appReportingEmail.
 */
class AddComplaintsFragment : Fragment(), PhotoClick, ComplaintsStateClickValue, SelectIssueClickValue,
    ComplaintAreaClickValue, SelectLoaClickValue, ComplaintsZoneClickValue, ComplaintsWardClickValue {

    companion object {
        /**
         * One code serves both the camera permission request and the capture intent, so
         * onRequestPermissionsResult and onActivityResult each match on it.
         */
        const val CAMERA_REQUEST = 301
        const val GALLERY_REQUEST = 302
        /**
         * Counts the add slot too. After five photos the list is [p1..p5, slot], size 6. A sixth
         * photo goes in at index 5, making size 7, so the slot is removed and exactly six photos
         * remain.
         */
        const val MAX_PHOTOS = 6

        /**
         * True when the night theme is on; MainActivity sets the default night mode from the
         * device's.
         */
        fun isDarkMode(): Boolean =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }

    /**
     * Null until loadDropdowns succeeds. Until then the state, category, LOA and zone rows do
     * nothing, and the ward row shows its select-zone toast.
     */
    var dropdowns: DropdownDataModel? = null
    /**
     * The sheet now open. showSheet replaces it on each open, and each item callback dismisses it
     * through this field.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    lateinit var photoAdapter: PhotoAdapter
    /** The photos taken, then the empty-id entry that is the add slot while fewer than six. */
    val photos = ArrayList<PhotoModel>()
    /**
     * Set just before the capture intent starts; onActivityResult reads the path back for
     * CAMERA_REQUEST.
     */
    var cameraFile: File? = null
    /**
     * The empty string means not chosen yet, and submit refuses to send while any of these is
     * empty.
     */
    var state = ""
    var category = ""
    var area = ""
    var loaKey = ""
    var zone = ""
    var ward = ""
    lateinit var tvState: TextView
    lateinit var tvCategory: TextView
    lateinit var tvArea: TextView
    lateinit var tvLoa: TextView
    lateinit var tvZone: TextView
    lateinit var tvWard: TextView
    lateinit var etDescription: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_complaints, container, false)
        view.findViewById<TextView>(R.id.text_heading).text = getString(R.string.title_add_complaint)
        view.findViewById<View>(R.id.text_back).setOnClickListener {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigateUp()
        }
        tvState = view.findViewById(R.id.tv_state)
        tvCategory = view.findViewById(R.id.tv_category)
        tvArea = view.findViewById(R.id.tv_area)
        tvLoa = view.findViewById(R.id.tv_loa)
        tvZone = view.findViewById(R.id.tv_zone)
        tvWard = view.findViewById(R.id.tv_ward)
        etDescription = view.findViewById(R.id.et_description)

        // Each click builds a fresh adapter over a copy of the current list and passes this
        // fragment to it as the listener.
        view.findViewById<View>(R.id.ll_state).setOnClickListener {
            dropdowns?.states?.let { showSheet("Select State", SelectStateAdapter(requireContext(), ArrayList(it), this)) }
        }
        view.findViewById<View>(R.id.ll_category).setOnClickListener {
            dropdowns?.category?.let { showSheet("Select Category", SelectIssueAdapter(requireContext(), ArrayList(it), this)) }
        }
        view.findViewById<View>(R.id.ll_area).setOnClickListener {
            // Area choices come from a string array resource, so this row works before the
            // dropdowns arrive.
            showSheet("Select Area", SelectAreaAdapter(requireContext(), arrayListOf(*resources.getStringArray(R.array.area_types)), this))
        }
        view.findViewById<View>(R.id.ll_loa).setOnClickListener {
            dropdowns?.loaList?.let { showSheet("Select LOA", SelectLoaAdapter(requireContext(), ArrayList(it), this)) }
        }
        view.findViewById<View>(R.id.ll_zone).setOnClickListener {
            dropdowns?.zone?.zoneList?.let { showSheet("Select Zone", SelectZoneAdapter(requireContext(), ArrayList(it), this)) }
        }
        view.findViewById<View>(R.id.ll_ward).setOnClickListener {
            // Finds the picked zone by name, taking the first match. With no zone picked, or a
            // name that matches none, wards is null and the user is sent to the zone row.
            val wards = dropdowns?.zone?.zoneList?.firstOrNull { it.zONENAME == zone }?.wARDS
            if (wards == null) {
                Toast.makeText(context, getString(R.string.select_zone_first), Toast.LENGTH_SHORT).show()
            } else {
                showSheet("Select Ward", SelectWardAdapter(requireContext(), ArrayList(wards), this))
            }
        }

        // The fragment can outlive its view, so photos may still hold a previous strip. Clearing
        // it leaves only the new add slot.
        photos.clear()
        photos.add(PhotoModel("", "", "", "", "", false))
        photoAdapter = PhotoAdapter(requireContext(), photos, this)
        val photosRv = view.findViewById<RecyclerView>(R.id.rv_photos)
        photosRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        photosRv.adapter = photoAdapter

        view.findViewById<View>(R.id.button_submit).setOnClickListener { submit() }
        // A point picked earlier belongs to an earlier complaint.
        Utils.editprefs(requireContext(), TempStore.imageLocationStatus, "false")
        // Runs last, once every row and view is bound.
        loadDropdowns()
        return view
    }

    /**
     * Back from PlacePickerActivity: the point picked there places the photos that carry no
     * geotag.
     */
    override fun onResume() {
        super.onResume()
        // The flag is true only if something set it after its last reset to false in onCreateView
        // or addPhoto.
        if (Utils.getprefs(requireContext(), TempStore.imageLocationStatus, "") == "true") {
            val lat = Utils.getprefs(requireContext(), TempStore.latitude, "").toString()
            val lon = Utils.getprefs(requireContext(), TempStore.longitude, "").toString()
            val picked = Location("")
            // A Select with no point saved leaves the photos waiting.
            picked.latitude = lat.toDoubleOrNull() ?: return
            picked.longitude = lon.toDoubleOrNull() ?: return
            // Only real photos still unplaced change, so a geotagged photo keeps its own point,
            // and one pick places every waiting photo.
            for (photo in photos) {
                if (photo.id.isNotEmpty() && !photo.isLatLogAvailable) place(photo, picked)
            }
            photoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The progress dialog stays until either callback runs. On any outcome other than a success
     * status, dropdowns stays null and only a toast shows.
     */
    private fun loadDropdowns() {
        Utils.showprogress(requireContext(), getString(R.string.title_loading))
        NetworkService.getApiService(WebRequest(requireContext()).BASE_URL).getdropdowns()
            .enqueue(object : Callback<DropdownDataModel> {
                override fun onResponse(call: Call<DropdownDataModel>, response: Response<DropdownDataModel>) {
                    Utils.dismissprogress()
                    // A non-2xx response gives Retrofit a null body, which also takes the else
                    // branch.
                    if (response.body()?.status == "success") {
                        dropdowns = response.body()
                    } else {
                        Toast.makeText(context, getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<DropdownDataModel>, t: Throwable) {
                    Utils.dismissprogress()
                    Toast.makeText(context, getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Every picker reuses one sheet layout and only retitles it. Storing the new dialog in the
     * field lets the item callbacks dismiss the sheet now shown.
     */
    private fun showSheet(title: String, adapter: RecyclerView.Adapter<*>) {
        bottomSheetDialog = BottomSheetDialog(requireContext())
        val sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_nearby_complaints, null, false)
        sheetView.findViewById<TextView>(R.id.tv_selectState).text = title
        val list = sheetView.findViewById<RecyclerView>(R.id.rv_State_list)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        list.adapter = adapter
        sheetView.findViewById<TextView>(R.id.cancel).setOnClickListener { bottomSheetDialog!!.dismiss() }
        bottomSheetDialog!!.setContentView(sheetView)
        bottomSheetDialog!!.show()
    }

    override fun stateItemClicked(v: View, name: String) {
        state = name
        tvState.text = name
        bottomSheetDialog?.dismiss()
    }

    override fun issueItemClicked(v: View, name: String) {
        category = name
        tvCategory.text = name
        bottomSheetDialog?.dismiss()
    }

    override fun areaItemClicked(v: View, name: String) {
        area = name
        tvArea.text = name
        bottomSheetDialog?.dismiss()
    }

    /**
     * The LOA adapter reports a key and a display text. The key is what submit sends, and the text
     * is what the row shows.
     */
    override fun loadItemClicked(v: View, name: String, value: String) {
        loaKey = name
        tvLoa.text = value
        bottomSheetDialog?.dismiss()
    }

    override fun zoneItemClicked(v: View, name: String) {
        zone = name
        tvZone.text = name
        // The wards belong to the zone, so a new zone clears the ward.
        ward = ""
        tvWard.text = ""
        bottomSheetDialog?.dismiss()
    }

    override fun wardItemClicked(v: View, name: String) {
        ward = name
        tvWard.text = name
        bottomSheetDialog?.dismiss()
    }

    /** The close button removes that photo; the add slot asks for the camera or the gallery. */
    override fun photoClicked(clickedPosition: Int, isDelete: Boolean) {
        if (isDelete) {
            // Removes the stored compressed copy, found by its file name, before dropping the
            // entry.
            Utils.DeleteImageFile(requireContext(), File(photos[clickedPosition].imagePath).name)
            photos.removeAt(clickedPosition)
            // A removal leaves no add slot only when the strip was full at six photos, so the slot
            // is added back then.
            if (photos.none { it.id.isEmpty() }) photos.add(PhotoModel("", "", "", "", "", false))
            photoAdapter.notifyDataSetChanged()
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_add_photo)
            .setItems(arrayOf(getString(R.string.title_camera), getString(R.string.title_gallery))) { _, which ->
                if (which == 0) openCamera() else startActivityForResult(
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST)
            }
            .show()
    }

    private fun openCamera() {
        // Without the permission this asks and stops. onRequestPermissionsResult calls back here
        // once the permission is granted.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
            return
        }
        // The time-stamped name gives each capture its own file, and mkdirs creates the folder
        // before the camera app writes to it.
        cameraFile = Utils.createImageFile(requireContext(), "camera_" + System.currentTimeMillis())
        cameraFile!!.parentFile?.mkdirs()
        // FileProvider throws unless the manifest declares a provider with this packageName plus
        // .provider authority.
        val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", cameraFile!!)
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), CAMERA_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, or the empty result of an interrupted request, does nothing.
        if (requestCode == CAMERA_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or pick adds nothing. So does a null path, which comes from an
        // unknown code, no saved camera file or an unresolved gallery Uri.
        if (resultCode != Activity.RESULT_OK) return
        val path = when (requestCode) {
            CAMERA_REQUEST -> cameraFile?.absolutePath
            GALLERY_REQUEST -> Utils.getPathFromURI(data?.data, requireContext())
            else -> null
        } ?: return
        addPhoto(path)
    }

    /**
     * Keeps a compressed copy of the photo, placed by the original's geotag. A photo without one
     * waits for the point picked in PlacePickerActivity, which this starts.
     */
    fun addPhoto(path: String) {
        val geotag = Utils.readGeoTagImage(path, requireContext())
        val name = "complaint_" + System.currentTimeMillis()
        val compressed = Utils.compressImage(path, name, requireContext())
        // An empty path means the compression gave no file, so nothing is added and the picker is
        // not started.
        if (compressed.isEmpty()) {
            Toast.makeText(context, getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show()
            return
        }
        // Exactly 0,0 counts as no geotag, so such a photo waits for a picked point.
        val tagged = geotag.latitude != 0.0 || geotag.longitude != 0.0
        val photo = PhotoModel(name, compressed, "", "", "", false)
        if (tagged) place(photo, geotag)
        // Inserting at size - 1 keeps the add slot last and keeps the photos in the order they
        // were added.
        photos.add(photos.size - 1, photo)
        if (photos.size > MAX_PHOTOS) photos.removeAt(photos.size - 1)
        photoAdapter.notifyDataSetChanged()
        if (!tagged) {
            // The reset means onResume places the untagged photos only with a point picked on this
            // visit to the picker.
            Utils.editprefs(requireContext(), TempStore.imageLocationStatus, "false")
            startActivity(Intent(requireContext(), PlacePickerActivity::class.java))
        }
    }

    /** Places the photo at the location, named by its address, and tags its compressed copy with it. */
    private fun place(photo: PhotoModel, location: Location) {
        photo.lat = location.latitude.toString()
        photo.lon = location.longitude.toString()
        photo.isLatLogAvailable = true
        photo.image_name = Utils.getcityname(photo.lat, photo.lon, requireContext())
        // This changes the Location passed in. In onResume the shared picked point is restamped
        // for each photo before its time is written into the file's tags.
        location.time = System.currentTimeMillis()
        Utils.MarkGeoTagImage(photo.imagePath, location)
    }

    /**
     * Fields are checked in a fixed order and only the first problem is shown. A form missing both
     * a state and photos reports the state.
     */
    private fun submit() {
        val description = etDescription.text.toString().trim()
        val taken = photos.filter { it.id.isNotEmpty() }
        val message = when {
            state == "" -> getString(R.string.title_pls_select_state)
            category == "" -> getString(R.string.select_category)
            area == "" -> getString(R.string.select_area)
            loaKey == "" -> getString(R.string.select_loa)
            zone == "" -> getString(R.string.select_zone)
            ward == "" -> getString(R.string.select_ward)
            description == "" -> getString(R.string.enter_description)
            taken.isEmpty() -> getString(R.string.add_photo)
            // One photo still waiting for a point blocks the whole complaint.
            taken.any { !it.isLatLogAvailable } -> getString(R.string.pick_location)
            else -> null
        }
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            return
        }
        val complaint = JsonObject()
        complaint.addProperty("user_id", Utils.getprefs(requireContext(), TempStore.userId, ""))
        complaint.addProperty("name", Utils.getprefs(requireContext(), TempStore.userName, ""))
        complaint.addProperty("state", state)
        complaint.addProperty("category", category)
        complaint.addProperty("area_type", area)
        complaint.addProperty("loa", loaKey)
        complaint.addProperty("zone", zone)
        complaint.addProperty("ward", ward)
        complaint.addProperty("description", description)
        // The complaint's position and location name come from the first photo in the strip, which
        // is the oldest one still kept.
        complaint.addProperty("latitude", taken[0].lat)
        complaint.addProperty("longitude", taken[0].lon)
        complaint.addProperty("location", taken[0].image_name)
        val photoArray = JsonArray()
        for (photo in taken) {
            val item = JsonObject()
            item.addProperty("file_name", File(photo.imagePath).name)
            // Each compressed file is read whole. NO_WRAP keeps each encoded image one JSON string
            // without line breaks.
            item.addProperty("data", Base64.encodeToString(File(photo.imagePath).readBytes(), Base64.NO_WRAP))
            photoArray.add(item)
        }
        complaint.add("photos", photoArray)
        Utils.showprogress(requireContext(), getString(R.string.title_loading))
        NetworkService.getApiService(WebRequest(requireContext()).BASE_URL).addcomplaint(complaint)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    Utils.dismissprogress()
                    val body = response.body()
                    // The server's message is shown whatever the status, and only a success status
                    // leaves the screen.
                    Toast.makeText(context, body?.get("message")?.asString ?: getString(R.string.title_something_went_wrong),
                        Toast.LENGTH_LONG).show()
                    if (body?.get("status")?.asString == "success") {
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigateUp()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Utils.dismissprogress()
                    Toast.makeText(context, getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            })
    }
}
