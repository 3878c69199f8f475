/*
 * Gson-mapped tournament task with display text, an action, its button label, an action type and a
 * completion string. TaskListAdapter binds these to rows, and identity rests on text alone.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TournamentTask {
    @SerializedName(value = "text")
    var text: String? = null

    /**
     * TaskListAdapter hides the action row when this is null or empty.
     */
    @SerializedName(value = "action")
    var action: String? = null

    @SerializedName(value = "actionBtnText")
    var actionBtnText: String? = null

    @SerializedName(value = "actionType")
    var actionType: String? = null

    @SerializedName(value = "taskCompleted")
    var taskCompleted: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is TournamentTask && this.text == other.text
    }

    override fun hashCode(): Int {
        return text?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TournamentTask(text=${this.text})"
    }
}
