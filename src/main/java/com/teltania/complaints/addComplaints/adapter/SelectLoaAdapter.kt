/*
 * Lists LoaList entries as tappable rows inflated from items_issue_list, showing each entry's
 * value as the label. A tap sends the clicked row view plus the entry's key and value, both as
 * strings, to the SelectLoaClickValue passed in. Row count and order follow categgoryArr directly.
 */
package com.teltania.complaints.addComplaints.adapter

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
import com.teltania.complaints.addComplaints.model.DropdownDataModel
import com.beltavex.common.SelectLoaClickValue

class SelectLoaAdapter(
    private val context: Context,
    private val categgoryArr: ArrayList<DropdownDataModel.LoaList>,
    private var issueItemclick: SelectLoaClickValue
) :
    RecyclerView.Adapter<SelectLoaAdapter.ViewHolder>() {


    /**
     * Child views are looked up once per inflated row, so binding only sets the text and the
     * listener.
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
        // RecyclerView attaches the row itself, hence attachToRoot false; parent still supplies
        // layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only value is displayed; key stays hidden and is passed on only when the row is tapped.
        holder.stationName.setText(categgoryArr[position].value.toString())
        holder.stationLL.setOnClickListener {
            // The listener is replaced on each bind, so a recycled row reports the entry at its
            // latest bound position.
            issueItemclick.loadItemClicked(it, categgoryArr[position].key.toString(),categgoryArr[position].value.toString())
        }
    }


}
