/*
 * Keeps allItems, the full list from setItems, and items, the rows left after filtering. Turning a
 * row's switch, or tapping the row, writes the new state both into the AppItem and into
 * LockSettings' locked-app list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.faceid.lockapp.R

/**
 * The installed apps with a lock switch each. The switch keeps LockSettings' locked apps; the
 * filter shows the apps whose name contains the search text.
 */
class AppLockAppAdapter(fragment: Fragment) : RecyclerView.Adapter<AppLockAppAdapter.ViewHolder>(),
    Filterable {

    private val inflater = LayoutInflater.from(fragment.requireContext())
    private var allItems: List<AppItem> = emptyList()
    private var items: List<AppItem> = emptyList()
    private var onItemClick: ((Int) -> Unit)? = null

    /**
     * Also clears any filter, because items is reset to the full list.
     */
    fun setItems(list: List<AppItem>, notify: Boolean) {
        allItems = list
        items = list
        if (notify) notifyDataSetChanged()
    }

    /**
     * The position is in the filtered list, not in the full one.
     */
    fun getItem(position: Int) = items[position]

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.item_app_lock_app, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.imgAppIcon.setImageDrawable(item.icon)
        holder.txtAppName.text = item.name
        // The old listener is removed before isChecked is set; otherwise a recycled holder would
        // fire it and lock or unlock the app it showed before.
        holder.swtLocked.setOnCheckedChangeListener(null)
        holder.swtLocked.isChecked = item.locked
        holder.swtLocked.setOnCheckedChangeListener { _, isChecked -> setLocked(item, isChecked) }
        holder.itemView.setOnClickListener {
            holder.swtLocked.toggle()
            // The tap goes through toggle, so setLocked runs by way of the switch listener. The
            // position is read at click time.
            onItemClick?.invoke(holder.adapterPosition)
        }
    }

    private fun setLocked(item: AppItem, locked: Boolean) {
        item.locked = locked
        val lockedApps = LockSettings.getLockedApps().toMutableList()
        // Removing and then adding keeps one entry per package: locking b again leaves [a, b] as
        // [a, b], not [a, b, b].
        lockedApps.remove(item.packageName)
        if (locked) lockedApps.add(item.packageName)
        LockSettings.setLockedApps(lockedApps)
    }

    override fun getFilter() = object : Filter() {
        // Filter runs this on a worker thread and publishResults on the main thread. A null or
        // blank query keeps every app, because every name contains the empty string.
        override fun performFiltering(query: CharSequence?): FilterResults {
            val text = query?.toString()?.trim().orEmpty()
            return FilterResults().apply {
                values = allItems.filter { it.name.contains(text, ignoreCase = true) }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            items = results.values as List<AppItem>
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgAppIcon: ImageView = view.findViewById(R.id.imgAppIcon)
        val txtAppName: TextView = view.findViewById(R.id.txtAppName)
        val swtLocked: SwitchCompat = view.findViewById(R.id.swtLocked)
    }
}
