/*
 * Renders a complaint's assignment history as a list of activity rows, one for each Assignment in
 * sectionList. onBindViewHolder passes each row the status of the entry before it. bindItems then
 * picks a single sentence from the entry's fields, covering an assignment, the creation, the
 * user's own comment, another user's comment or a status change. The view holder also has helpers
 * that open a bottom sheet of names from areaFilterArr and a full-screen image preview loaded with
 * Glide.
 */
package com.teltania.complaints.complaintsDetailPage.adapter

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltania.R
import com.teltania.retrofit.WebRequest
import com.teltania.common.Utils
import com.teltania.complaints.complaintsDetailPage.model.NearbyComplainDetailModel.Complaint.Assignment
import com.teltania.complaints.nearbyComplaints.interfaces.FilterCategoryResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beltavex.complaints.NearbyComplaints.SelectCategoryAdapter

class ActivitiesAdapter(private val complainID:String,private val context: Context,private val sectionList: ArrayList<Assignment>) : RecyclerView.Adapter<ActivitiesAdapter.AppViewHolder>() {

    /**
     * These fields are static, so every adapter instance shares them; each call of
     * openImageNameDropDown replaces bottomSheetDialog and categoryRv.
     */
    companion object {
        var bottomSheetDialog: BottomSheetDialog? = null
        private lateinit var categoryRv: RecyclerView
        lateinit var inflater1: LayoutInflater
        /**
         * Supplies the rows of the bottom sheet list built in openImageNameDropDown.
         */
        var areaFilterArr: ArrayList<String> = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_items_layout, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        // the previous entry's status is the one this entry changed from
        var oldStatus=""
        // The first entry has no predecessor, so its previous status stays "" and a status-change
        // sentence reads "from  to X".
        if(position!=0){
            oldStatus= sectionList.get(position-1).status
        }
        holder.bindItems(sectionList[position],context,complainID,oldStatus)
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * status is the previous entry's status. Checks run in order: non-empty assignedTo gives
         * the assignment text; a comment equal to "Complaint Created." is shown as is; assignedBy
         * equal to the stored user name gives "You Added a Comment"; any other non-empty comment
         * is attributed to assignedBy; otherwise the status change is described.
         */
        fun bindItems(appInfo: Assignment,context : Context,complainID:String,status:String) {


            val atvStatus = itemView.findViewById(R.id.title_tv) as TextView
            var llatr = itemView.findViewById(R.id.llatr) as LinearLayout
            var datevalue = itemView.findViewById(R.id.date_tv) as TextView
            var atrLogoImage = itemView.findViewById(R.id.ivImage) as ImageView
            val tvImage = itemView.findViewById(R.id.iv_doc_img) as ImageView
            // Read from preferences with "" as default, then compared with assignedBy to detect
            // the current user's own comments.
            var currentUserName = Utils.getprefs(context,"userName","")

            datevalue.text= Utils.GetdateConvReturn(appInfo.time)


            var Assignment = ""

            if(appInfo.assignedTo!="") {

                // trimIndent strips the shared indentation, giving two lines: "<assigned to> X,
                // Agency <assigned by> Y" and "Remarks:<comment>.".
                Assignment = if (appInfo.assignedTo != "") {
                    """
                       ${context.resources.getString(R.string.IssueisAssignedto)} ${appInfo.assignedTo}, ${appInfo.assignedToAgency} ${context.resources.getString(R.string.IssueisAssignedby)} ${appInfo.assignedBy}
                       Remarks:${appInfo.comment}.
                   """.trimIndent()
                } else {
                    context.resources.getString(R.string.IssueisAssignedto) + appInfo.assignedTo+","+appInfo.assignedToAgency+context.resources.getString(R.string.IssueisAssignedby)+appInfo.assignedBy+"."
                }
            }
            else
            {
                 if(appInfo.comment=="Complaint Created.")
                {
                    Assignment="Complaint Created."

                }
                else  if (appInfo.assignedBy==currentUserName) {
                    Assignment = """
            You Added a Comment:
            ${appInfo.comment}.
            """.trimIndent()
                } else {

                     if (appInfo.comment != "") {
                    Assignment = appInfo.assignedBy+" added a comment\n" +appInfo.comment+"."
                }
               else{
                    try {
                        // Example: assignedBy "A", previous status "Open", this status "Resolved"
                        // gives "A updated status from Open to Resolved.".
                        Assignment = appInfo.assignedBy + " updated status from "+status+" to " + appInfo.status+"."
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                }
            }
            atvStatus.text =Assignment
        }

        /**
         * Shows areaFilterArr in a bottom sheet. Tapping a row closes it, and unless from is "doc"
         * previews the image at base URL + "app/images/" + complainID + "/" + value, e.g.
         * complainID "42" and value "a.jpg" give "<base>app/images/42/a.jpg".
         */
        private fun openImageNameDropDown(context: Context,complainID:String,from:String) {

            bottomSheetDialog = BottomSheetDialog(context)
            val inflater: LayoutInflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.bottom_sheet_nearby_complaints, null, false)
            categoryRv = dialogView.findViewById(R.id.rv_State_list)
            categoryRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            categoryRv.adapter = SelectCategoryAdapter("hide", context, areaFilterArr, object : FilterCategoryResult {
                override fun onResponse(value: String) {
                    bottomSheetDialog!!.dismiss()
                    if(from!="doc") {
                        val path = WebRequest.baseUrl() + "app/images/" + complainID + "/" + value
                        openImage(path, context)
                    }
                }
            })

            val cancle = dialogView.findViewById(R.id.cancel) as TextView

            cancle.setOnClickListener { bottomSheetDialog!!.dismiss() }

            bottomSheetDialog!!.setContentView(dialogView)
            bottomSheetDialog!!.show()
        }

        /**
         * Opens a full-screen dialog without a title bar, with the image loaded from
         * attachmentImgUrl by Glide.
         */
        internal fun openImage(attachmentImgUrl: String?, context: Context?) {

            val dialog: Dialog? = if (context != null) Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) else null
            dialog?.setContentView(R.layout.previewimage)  //layout dyalog

            val window: Window = dialog!!.window!!
            val wlp: WindowManager.LayoutParams = window.attributes

            wlp.gravity = Gravity.CENTER
            // ANDing with the inverse clears only the blur-behind bit and keeps the other window
            // flags.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            window.attributes = wlp
            // Stretches the window to the full screen in both directions.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            val previewimage = dialog.findViewById(R.id.previewimage) as ImageView
            previewimage.visibility = View.VISIBLE

            Glide.with(context!!).load(attachmentImgUrl).into(previewimage)


            val llBack = dialog.findViewById<View>(R.id.ll_back) as LinearLayout
            val llTick = dialog.findViewById<View>(R.id.ll_tick) as LinearLayout
            // The back control only dismisses the dialog.
            llBack.setOnClickListener { dialog.dismiss() }


            dialog.show()

        }
    }
}
