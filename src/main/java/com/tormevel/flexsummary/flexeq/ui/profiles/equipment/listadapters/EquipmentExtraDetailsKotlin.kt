/*
 * Shows a list of Equipment_Extra entries as rows with a name, a value and, when the entry has a
 * filename, a file section. For that section the row checks whether the file already exists on
 * local storage under the photo path plus eqid/eqextraId/filename. If it does, the row shows the
 * view-saved and delete actions with the file name and size; if not, it shows only the download
 * action. Every button forwards the row's current extra to the one ClickListener given to the
 * adapter, which each RowHolder receives at creation. File existence is checked while binding, so
 * refreshBlockOverlay rebinds all rows to make the buttons follow downloads and deletions.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tormevel.flexsummary.R
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Extra
import com.tormevel.flexsummary.utilities.util_FileSystem
import com.tormevel.flexsummary.utilities.util_Persist

import java.io.File

/**
 * The list is held by reference and read on every count and bind; after it changes, a notify call
 * such as refreshBlockOverlay is needed for the rows to follow.
 */
class EquipmentExtraDetailsKotlin(private val extras: ArrayList<Equipment_Extra>, listen: ClickListener) : RecyclerView.Adapter<EquipmentExtraDetailsKotlin.RowHolder>() {
    /**
     * Event handler interface
     */
    interface ClickListener {
        /**
         * Each callback receives the extra bound to the row at the moment of the click, read from
         * the tag of the clicked icon.
         */
        fun onViewItem(item: Equipment_Extra)
        fun onDeleteItem(item: Equipment_Extra)
        fun onDownloadItem(item: Equipment_Extra)
        fun onViewSavedItem(item: Equipment_Extra)
    }

    /**
     * Passed to every RowHolder in onCreateViewHolder, so all rows report to the same handler.
     */
    private val listener: ClickListener

    init {
        listener = listen
    }

    /**
     * Define the View object for your list item
     * An instance of this ViewHolder will be created
     * for each object in your list
     */
    class RowHolder(private val view: View, listenerAction: ClickListener) : RecyclerView.ViewHolder(
        view
    ) {
        private val listenerAction: ClickListener

        private var vName: TextView? = null
        private var vValue: TextView? = null
        private var vfileName: TextView? = null
        private var vSize: TextView? = null
        private var titleEmployeeProject: LinearLayout? = null
        private var file_layout: LinearLayout? = null
        private var actionView: ImageView? = null
        private var actionViewSaved: ImageView? = null
        private var actionDelete: ImageView? = null
        private var actionDownload: ImageView? = null

        /**
         * Views are looked up once per holder and reused across binds; an id missing from the
         * layout leaves its field null, which the ?. calls skip but the !! on file_layout in
         * bindExtra does not.
         */
        init {
            vName = view.findViewById<TextView>(R.id.row_equipment_extra_detail_name)
            vValue = view.findViewById<TextView>(R.id.row_equipment_extra_detail_value)
            vfileName = view.findViewById<TextView>(R.id.textName)
            vSize = view.findViewById<TextView>(R.id.textSize)
            titleEmployeeProject =
                view.findViewById<LinearLayout>(R.id.row_equipment_extra_details)
            file_layout = view.findViewById<LinearLayout>(R.id.layout_file)
            actionView = view.findViewById<ImageView>(R.id.actionView)
            actionViewSaved = view.findViewById<ImageView>(R.id.actionViewSaved)
            actionDelete = view.findViewById<ImageView>(R.id.imageDelete)
            actionDownload = view.findViewById<ImageView>(R.id.actionDownload)
            this.listenerAction = listenerAction
            // The rounded background takes its colour from the persisted connection state when the
            // holder is created; Color.parseColor throws IllegalArgumentException if colour_light
            // cannot be parsed, and holders already created keep the colour they started with.
            val myDrawable = GradientDrawable()
            myDrawable.setCornerRadius(12f)
            val lastvisit = util_Persist.retrieveConnectionState(view.getContext())
            myDrawable.setColor(Color.parseColor(lastvisit.colour_light))
            titleEmployeeProject?.setBackground(myDrawable)
        }

        fun bindExtra(extra: Equipment_Extra) {
            vName?.text = extra.name
            vValue?.text = "" + extra.value
            // The tag is replaced on every bind and read inside the click handler, so a recycled
            // holder reports the extra it shows now.
            actionDownload?.tag = extra
            actionDownload?.setOnClickListener(View.OnClickListener {
                listenerAction.onDownloadItem(
                    actionDownload?.tag as Equipment_Extra
                )
            })
            actionDelete?.tag = extra
            actionDelete?.setOnClickListener(View.OnClickListener {
                listenerAction.onDeleteItem(
                    actionDelete?.tag as Equipment_Extra
                )
            })
            actionView?.tag = extra
            actionView?.setOnClickListener(View.OnClickListener {
                listenerAction.onViewItem(
                    actionView?.tag as Equipment_Extra
                )
            })
            actionViewSaved?.tag = extra
            actionViewSaved?.setOnClickListener(View.OnClickListener {
                listenerAction.onViewSavedItem(
                    actionViewSaved?.tag as Equipment_Extra
                )
            })

            // Each branch sets the visibility of every view it uses, because a recycled holder
            // keeps whatever the previous extra left; a null or blank filename hides the whole
            // file section.
            if (extra.filename == null || extra.filename.isBlank()) {
                file_layout!!.visibility = View.GONE
            } else {
                file_layout!!.visibility = View.VISIBLE
                // The expected location is the returned root followed directly by eqid/eqextraId/
                // and then the filename, e.g. eqid 7, eqextraId 3 and filename a.pdf give
                // File(ROOTPATH + "7/3/", "a.pdf").
                val ROOTPATH = util_FileSystem.getPhotoPath(view.getContext(), 28)
                val filePATH =
                    "" + extra.eqid + "/" + extra.eqextraId + "/"

                val myDir = File(ROOTPATH + filePATH, extra.filename)
                // A file already on disk enables view-saved and delete and shows its name and
                // size; otherwise only download is offered.
                if (myDir.exists()) {
                    actionViewSaved?.visibility = View.VISIBLE
                    actionDelete?.visibility = View.VISIBLE
                    actionDownload?.visibility = View.GONE
                    vfileName?.visibility = View.VISIBLE
                    vfileName?.text = "" + extra.filename
                    vSize?.visibility = View.VISIBLE
                    vSize?.text = util_FileSystem.getFileSize(myDir)
                } else {
                    actionViewSaved?.visibility = View.GONE
                    actionDelete?.visibility = View.GONE
                    actionDownload?.visibility = View.VISIBLE
                    vfileName?.visibility = View.GONE
                    vSize?.visibility = View.GONE
                }
            }
        }
    }

    // RecyclerView.Adapter methods
    /**
     * Return a new RowHolder instance
     */
    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RowHolder {
        // create a new view
        val v =
            LayoutInflater.from(p.context).inflate(R.layout.list_equipment_extra_details, p, false)

        val holder = RowHolder(
            v,
            listener
        )
        return holder
    }

    /**
     * Return the size of your myDataSet (invoked by the layout manager)
     */
    override fun getItemCount(): Int {
        return extras.size
    }

    /**
     * Display data at the specified position
     */
    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val o: Equipment_Extra = extras.get(position)
        holder.bindExtra(o)
    }

    /**
     * Rebinds every visible row, which repeats the file existence check in bindExtra.
     */
    fun refreshBlockOverlay() {
        notifyDataSetChanged()
    }
}
