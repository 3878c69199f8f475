/*
 * Forwards a button click to the adapter's listener, passing whatever task the holder is bound to
 * at click time.
 */
package app.result

import android.view.View

class TaskClickListener(
    private val adapter: TaskListAdapter,
    private val holder: TaskListAdapter.TaskViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onTaskClick(holder.item)
    }
}
