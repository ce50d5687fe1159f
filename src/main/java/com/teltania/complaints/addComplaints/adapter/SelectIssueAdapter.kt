/*
 * Shows plain text issue labels as tappable rows inflated from items_issue_list and reports each
 * tap to the SelectIssueClickValue given at construction, with the row view and label. Row count
 * and order come straight from categgoryArr. Only the construction/demolition label also opens an
 * AlertDialog notice, after the listener has already been told.
 */
package com.teltania.complaints.addComplaints.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqiCalendar.model.AqiPojoModel
import com.teltania.complaints.addComplaints.interfaces.SelectIssueClickValue

class SelectIssueAdapter(
    private val context: Context,
    private val categgoryArr: ArrayList<String>,
    private var issueItemclick: SelectIssueClickValue
) :
    RecyclerView.Adapter<SelectIssueAdapter.ViewHolder>() {


    /**
     * Child views are found once per inflated row and reused on every later bind of that holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val stationName: TextView = itemView.findViewById(R.id.stationName)
        val view: View = itemView.findViewById(R.id.viewStation)
        fun bindItems(appInfo: AqiPojoModel.Station) {
            val aqiColor: LinearLayout = itemView.findViewById(R.id.aqiColorStation)
            val aqiValue: TextView = itemView.findViewById(R.id.aqiValueStation)
            aqiColor.setBackgroundColor(Color.parseColor(appInfo.aqiColor))
            aqiValue.setText(appInfo.aqiValue)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated unattached; RecyclerView attaches them, while parent still supplies
        // layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stationName.setText(categgoryArr[position].toString())
        // The click handler is reset on each bind, and position is captured then and used to index
        // categgoryArr when tapped.
        holder.stationLL.setOnClickListener {
            if(categgoryArr[position] == "Air pollution due to Construction/Demolition activity"){
                // The selection reaches the listener before the dialog appears, so closing the
                // dialog with OK does not undo it.
                issueItemclick.issueItemClicked(it, categgoryArr[position].toString())

                // setup the alert builder
                val builder = AlertDialog.Builder(context)
                // The dialog title shows the tapped label; its context must be able to host a
                // window for show to succeed.
                builder.setTitle(categgoryArr[position])
                builder.setMessage("This App redresses air pollution problems from any Constructive activity, but can not resolve illegal construction activity.")

// add a button
                builder.setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                }

// create and show the alert dialog
                builder.show()
            }else{
                issueItemclick.issueItemClicked(it, categgoryArr[position].toString())
            }
        }
    }


}
