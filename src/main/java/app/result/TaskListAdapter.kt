/*
 * RecyclerView adapter that shows a list of TournamentTask rows and reports action-button taps to
 * an OnTaskClickListener. Each bind stores the task in its holder and attaches a
 * TaskClickListener, which reads that stored task when tapped, so the reported task follows
 * recycling. The adapter uses the given list directly, so any change to it needs a matching notify
 * call.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.model.TournamentTask
import com.norvivel.cash.scratch.math.R
import com.google.android.material.button.MaterialButton

class TaskListAdapter(
    val tasks: ArrayList<TournamentTask>,
    val listener: OnTaskClickListener
) :
    RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>() {

    inner class TaskViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set in onBindViewHolder before any click can arrive; reading it earlier throws.
         */
        lateinit var item: TournamentTask
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        return TaskViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_tournament_task,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = tasks[position]
        holder.item = task

        // Tasks without an action hide the action button row
        if (task.action.isNullOrEmpty())
            holder.itemView.findViewById<LinearLayout>(ResourceIds.actionContainer)!!.visibility = View.GONE
        else {
            // Rows are recycled, so both branches must set visibility; otherwise a reused row
            // keeps a previous GONE.
            holder.itemView.findViewById<LinearLayout>(ResourceIds.actionContainer)!!.visibility = View.VISIBLE
            holder.itemView.findViewById<MaterialButton>(ResourceIds.actionBtn)!!.text = task.actionBtnText
            holder.itemView.findViewById<TextView>(ResourceIds.taskCompleted)!!.text = task.taskCompleted
        }

        holder.itemView.findViewById<TextView>(ResourceIds.text)!!.text = task.text

        // The click listener is attached on every bind, even when the button row is hidden.
        holder.itemView.findViewById<MaterialButton>(ResourceIds.actionBtn)!!
            .setOnClickListener(TaskClickListener(this, holder))

    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    interface OnTaskClickListener {
        fun onTaskClick(task: TournamentTask)
    }
}
