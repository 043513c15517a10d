/*
 * Turns a list of CentresData rows into search result cards, one search_list_item per row, in list
 * order. Each card loads the photo with Glide and fills seven labelled text fields. A tap on any
 * card goes to the caller's OnItemClickListener with the card's current adapter position, and the
 * caller looks up the row itself.
 */
package com.syvevel.ars_matrimony

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.DataClasses.CentresData

/**
 * Binds search results as Search_Activity stores them: CName name, cprofile profile id, time2 age,
 * CMembers birthday, CStatus caste, time1 education, CLocation place and CTotal the photo.
 */
class MySearchAdap(private val SearchArrays: ArrayList<CentresData>, private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<MySearchAdap.ItemViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        val listItem = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.search_list_item, viewGroup, false)
        return ItemViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = SearchArrays[position]
        // An empty photo leaves the placeholder shown.
        Glide.with(context).load(data.CTotal)
                .placeholder(R.mipmap.logo_imgs)
                .into(holder.img)
        holder.name.setText("Name: " + data.CName)
        holder.proids.setText("Profile Id: " + data.cprofile)
        holder.age.setText("Age: " + data.time2)
        holder.birthday.setText("Birthday: " + data.CMembers)
        holder.caste.setText("Caste: " + data.CStatus)
        holder.education.setText("Education: " + data.time1)
        holder.place.setText("Place: " + data.CLocation)
    }

    /**
     * The size is read on each call, so rows added to the same list appear once the caller
     * notifies the adapter.
     */
    override fun getItemCount(): Int {
        return SearchArrays.size
    }

    /**
     * Receives the tapped row view, its position in SearchArrays and its view type. The view type
     * is the default 0 here, since getItemViewType is not overridden.
     */
    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int, viewType: Int)
    }

    /**
     * The eight views are looked up once per inflated row; when a holder is recycled, binding only
     * sets their contents.
     */
    inner class ItemViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal val img = rowView.findViewById(R.id.image) as ImageView
        internal val name = rowView.findViewById(R.id.name) as TextView
        internal val proids = rowView.findViewById(R.id.profile_id) as TextView
        internal val age = rowView.findViewById(R.id.age) as TextView
        internal val birthday = rowView.findViewById(R.id.birthday) as TextView
        internal val caste = rowView.findViewById(R.id.caste) as TextView
        internal val education = rowView.findViewById(R.id.education) as TextView
        internal val place = rowView.findViewById(R.id.place) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is read at tap time, so it follows rows that have moved since binding.
         * It is NO_POSITION (-1) while the row is being removed.
         */
        override fun onClick(view: View) {
            listener.OnItemClick(view, adapterPosition, itemViewType)
        }
    }
}
