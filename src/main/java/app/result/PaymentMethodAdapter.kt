/*
 * Lists payment methods. Each row shows a remotely loaded thumbnail, a title and border in the
 * method's own text color, and a highlighted background when selected. Binding stores the method
 * in its holder and requests the thumbnail through the shared Volley image loader with a
 * MethodImageListener. It then attaches a MethodClickListener that reports the holder's method to
 * the adapter's listener.
 */
package app.result

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.VolleyManager
import app.model.PaymentMethod
import com.norvivel.cash.scratch.math.R
import com.github.florent37.shapeofview.shapes.RoundRectView

class PaymentMethodAdapter(val methods: ArrayList<PaymentMethod>, val listener: OnMethodClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnMethodClickListener {
        fun onMethodClick(method: PaymentMethod?)
    }

    class MethodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on each bind, so the click listener reports the method the row currently shows
         * rather than the one it was created for.
         */
        var method: PaymentMethod? = null
        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        val title: TextView = itemView.findViewById(R.id.title)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as MethodHolder
        holder.method = methods[position]
        VolleyManager.getInstance(holder.thumbnail.context).imageLoader.get(holder.method!!.thumbnail, MethodImageListener(holder))
        holder.title.text = holder.method?.title
        // Color.parseColor throws IllegalArgumentException when textColor is not a color string it
        // can read, such as "#RRGGBB"; the same value colors the border below.
        holder.title.setTextColor(Color.parseColor(holder.method?.textColor))
        // Both branches set a background, so a recycled row never keeps the previous method's
        // highlight.
        if (holder.method!!.selected) {
            holder.container.setBackgroundColor(holder.container.context.resources.getColor(R.color.colorPrimaryLight))
        } else {
            holder.container.setBackgroundColor(holder.container.context.resources.getColor(R.color.colorWhite))
        }
        (holder.itemView as RoundRectView).setBorderColor(Color.parseColor(holder.method?.textColor))
        holder.itemView.setOnClickListener(MethodClickListener(this, holder))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_method_list_item, parent, false)
        return MethodHolder(view)
    }

    override fun getItemCount() = methods.size
}
