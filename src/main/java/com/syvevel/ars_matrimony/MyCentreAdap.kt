/*
 * Shows a list of CentresData entries as profile rows in a RecyclerView, each with a photo loaded
 * through Glide and two text lines. The type string picks the placeholder image for the photo.
 * Every position reports the same view type, so one row layout and one holder class serve the
 * whole list. A tap on a row goes to the supplied listener with the row's adapter position.
 */
package com.syvevel.ars_matrimony

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.DataClasses.CentresData

/**
 * type is compared exactly with "Groom" and "Bride"; any other value starts no image load for any
 * row.
 */
class MyCentreAdap(private val CentreArrays: List<CentresData>, private val context: Context, private val listener: OnItemClickListener, private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout, and getItemViewType always returns
        // ITEM_CONTENT_VIEW_TYPE, so only the first branch runs.
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val listItem = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.groom_list_item, viewGroup, false)
            return ItemViewHolder(listItem)
        } else {
            val listItem = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.groom_list_item, viewGroup, false)
            return ItemViewHolder(listItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This check always passes because every position has the same view type.
        if (getItemViewType(position) == ITEM_CONTENT_VIEW_TYPE) {
            val itemViewHolder = holder as ItemViewHolder
            if (type == "Groom") {
                // CName is loaded as the image source; the placeholder shows until it loads or if
                // it fails.
                Glide.with(context).load(CentreArrays[position].CName)
                        .placeholder(R.mipmap.maleprofile)
                        .into(itemViewHolder.img)
            } else if (type == "Bride") {
                // This is the same load as the Groom branch, with the female placeholder.
                Glide.with(context).load(CentreArrays[position].CName).
                        placeholder(R.mipmap.femalepro).
                        into(itemViewHolder.img)
            }

            // CLocation is shown as the name and CMembers as the profile id below.
            itemViewHolder.name.setText("Name: " + CentreArrays[position].CLocation)
            itemViewHolder.proids.setText("Profile Id: " + CentreArrays[position].CMembers)
        }
    }

    /**
     * A single constant type means RecyclerView can recycle any row view for any position.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }

    /**
     * The listener gets the tapped view, the holder's adapter position and the view type.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }


    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        /**
         * Only img, name and proids are assigned in init, so reading any other lateinit field here
         * throws UninitializedPropertyAccessException.
         */
        internal lateinit var img: ImageView
        internal lateinit var name: TextView
        internal lateinit var proids: TextView
        internal lateinit var closed: TextView
        internal lateinit var edit: ImageButton
        internal lateinit var time: TextView
        internal lateinit var staff: TextView
        internal lateinit var day: TextView
        internal lateinit var savings: TextView
        internal lateinit var od: TextView
        internal lateinit var pod: TextView

        init {
            img = rowView.findViewById(R.id.imageView7) as ImageView
            name = rowView.findViewById(R.id.textView15) as TextView
            proids = rowView.findViewById(R.id.textView14) as TextView
            // The holder is the click handler for the whole row view, not for single child views.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // adapterPosition is RecyclerView.NO_POSITION (-1) if the item was removed before
                // the click was handled, and that -1 is passed to the listener.
                listener.OnItemClick(view, adapterPosition, ITEM_CONTENT_VIEW_TYPE)
            } catch (e: Exception) {
                // click failures are ignored
            }

        }
    }

    companion object {

        /**
         * This is the value that getItemViewType returns for every row.
         */
        internal val ITEM_CONTENT_VIEW_TYPE = 1
    }
}
