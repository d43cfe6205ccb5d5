/*
 * Subclasses only say how a list item becomes an image URL. Glide loads either that URL or, at
 * position 0, the defaultImage resource, cropped to the centre of the cell.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * A grid of images whose position 0 is the bundled default; item i of the list shows at position
 * i + 1. The click listener gets the grid position.
 */
abstract class ImageGridAdapter(
    context: Context,
    private val layoutId: Int,
    private val imageId: Int,
    private val defaultImage: Int
) : RecyclerView.Adapter<ImageGridAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<*> = emptyList<Any>()
    private var onItemClickListener: ((Int) -> Unit)? = null

    /** The image URL of one list item. */
    abstract fun imageUrl(item: Any?): String

    fun setItems(list: List<*>, notify: Boolean) {
        items = list
        if (notify) notifyDataSetChanged()
    }

    /**
     * Takes a list index: for grid position 3, call getItem(2). Position 0 has no item.
     */
    fun getItem(index: Int) = items[index]

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * One more than the list, for the default cell, so an empty list still shows one cell.
     */
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(layoutId, parent, false), imageId)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: Any = if (position == 0) defaultImage else imageUrl(items[position - 1])
        // Glide.with(view) ties the load to the view's lifecycle, and into() on a recycled view
        // replaces the load it had before.
        Glide.with(holder.image).load(model).centerCrop().into(holder.image)
        // The position is read at click time, so it stays right after items above it move.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(holder.adapterPosition) }
    }

    class ViewHolder(view: View, imageId: Int) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(imageId)
    }
}
