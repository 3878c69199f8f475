package app.model

import c.h.e.q.b

class TournamentTask {
    @b(value = "text")
    var text: String? = null

    @b(value = "action")
    var action: String? = null

    @b(value = "actionBtnText")
    var actionBtnText: String? = null

    @b(value = "actionType")
    var actionType: String? = null

    @b(value = "taskCompleted")
    var taskCompleted: String? = null

    /**
     * Only text decides equality, so tasks with the same text but different actions or completion
     * text compare equal.
     */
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
