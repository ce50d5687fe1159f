/*
 * Shows a list of attachments as tappable thumbnails in a RecyclerView and opens the tapped one.
 * The type string given at construction picks the mode. For any type other than "atr", each item
 * is an image whose address is built from the web host, the item's name and its url. For "atr",
 * url is used as is and name selects an image load, a word icon or a pdf icon. A tap on an image
 * opens a full-screen preview through showFilter; a tap on a non-image "atr" item downloads it
 * through fetchReportpdf. Context and type are set once and shared by binding, preview and
 * download.
 */
package com.teltania.complaints.complaintsDetailPage.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.complaintsDetailPage.model.AttachmentModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest

import java.io.InputStream

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttachementsAdapter(
    context: Context,
    private val sectionList: ArrayList<AttachmentModel>,
    type: String
) : RecyclerView.Adapter<AttachementsAdapter.AppViewHolder>() {

    private val context: Context
    /**
     * Compared only with "atr" to choose how URLs are built, how thumbnails are drawn and what a
     * tap does.
     */
    private var type=""

    init {
        this.context = context
        this.type=type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.attachments_items_layout, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // "atr" attachments already carry a full url; others are built from the image host
        var img_url=if(type!="atr") WebRequest.baseUrl() + "portal/images/"+sectionList[position].name+"/"+sectionList[position].url else sectionList[position].url
        // Disk and memory caches are both skipped, so each bind fetches the thumbnail from the
        // network again.
        if(type!="atr") {
            Glide.with(context).load(img_url).fitCenter()  .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.attachimg)
        }
        else
        {
         // In "atr" mode, name marks the kind: "image" loads the picture, "doc" shows the word
         // drawable, and any other value shows the pdf icon.
         if(sectionList[position].name=="image")
         {
             Glide.with(context).load(img_url).fitCenter()  .diskCacheStrategy(DiskCacheStrategy.NONE)
                 .skipMemoryCache(true).into(holder.attachimg)
         }
            else if(sectionList[position].name=="doc")
         {
             holder.attachimg.setImageResource(R.drawable.word)
         }
            else
         {
             holder.attachimg.setImageResource(R.drawable.pdficon)
         }
        }


        // img_url and position are captured when the row is bound, so a tap acts on the item as it
        // was at that bind.
        holder.ll_img.setOnClickListener {
            if(type!="atr")
            {
                showFilter(img_url)
            }
            else
            {    if(sectionList[position].name=="image")
                {
                    showFilter(img_url)
                }
                else
                {
                    // Every non-image "atr" item is downloaded rather than previewed, whether it
                    // showed the word icon or the pdf icon.
                    fetchReportpdf(img_url,context)
                }
            }
        }


    }

    class AppViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val attachimg: ImageView = itemView.findViewById(R.id.attachimg)
        val ll_img: CardView = itemView.findViewById(R.id.ll_img)

    }

    /**
     * Opens a full-screen dialog from the previewimage layout, loads the URL as a bitmap into its
     * ImageView, and lets ll_back dismiss it.
     */
    fun showFilter(img_url: String) {
        var dialog: Dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.previewimage)

        val window: Window = dialog.getWindow()!!
        val wlp: WindowManager.LayoutParams = window!!.attributes
        wlp.gravity = Gravity.CENTER
        // ANDing with the inverted flag clears only the blur-behind bit. If that bit was set it is
        // removed, and every other flag is kept as it was.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
        window.setAttributes(wlp)

        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val view = dialog.findViewById<View>(R.id.previewimage) as ImageView

        var glide = Glide.with(context)
            .asBitmap()
            .load(img_url.trim().toString())

        // Unlike the thumbnails, the preview caches on disk with DiskCacheStrategy.ALL. The bitmap
        // is set when ready, and the empty onLoadCleared leaves it in the view.
        glide.diskCacheStrategy(DiskCacheStrategy.ALL).into(object : CustomTarget<Bitmap?>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap?>?
            ) {
                view.setImageBitmap(resource)
                view.buildDrawingCache()
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })

        val ll_back = dialog.findViewById<View>(R.id.ll_back) as LinearLayout
        ll_back.setOnClickListener {
            dialog.dismiss()

        }


        // The dialog can appear before the bitmap arrives; the image fills in when Glide delivers
        // it.
        dialog.show()
    }

    /**
     * Downloads the file asynchronously through getReportPdf on the BASE_URL service while a
     * progress indicator is shown. On a 200 response with a body, the stream and its Content-Type
     * go to Utils.openPDFContent.
     */
    private fun fetchReportpdf(url: String, context: Context) {
        if (Utils.haveNetworkConnection(context)) {
            try {
                Utils.showprogress(context,"Downloading...")
                val call = NetworkService.getApiService(WebRequest(context).BASE_URL).getReportPdf(url)
                call!!.enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        t.printStackTrace()
                     Utils.dismissprogress()
                        Toast.makeText(context, context.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Every response branch dismisses the progress indicator, but only 200
                        // does anything further.
                        when (response.code()) {
                            200 -> {
                                try {
                                    Utils.dismissprogress()
                                    var inputStrem: InputStream? = null
                                    inputStrem = response.body()?.byteStream()
                                    inputStrem?.let {
                                        // If the header is absent, calling toString on null gives
                                        // the text "null" as the mime type.
                                        var mimeType = response.headers().get("Content-Type").toString()
                                        Utils.openPDFContent(context, it, "report", mimeType)

                                    }

                                } catch (ex: Exception) {
                                    // Errors while opening the stream are shown as their own
                                    // message; the progress indicator was already dismissed above.
                                    Toast.makeText(context, ex.localizedMessage, Toast.LENGTH_LONG).show()
                                }
                            }
                            // A 401 or any other code ends silently, with no message to the user.
                            401 -> {
                                Utils.dismissprogress()

                            }
                            else -> {
                                Utils.dismissprogress()
                            }
                        }
                    }
                })
            } catch (ex: Exception) {
                // Catches errors raised while building or enqueueing the call; in this path the
                // progress indicator stays up.
                Toast.makeText(context, context.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        } else {
            // Without a connection, no request is made and no progress indicator is shown.
            Toast.makeText(context, context.getString(R.string.title_no_internet), Toast.LENGTH_LONG).show()
        }

    }

}
