/*
 * Gson-mapped riddle with its question text, expected answer and a list of hint strings; its
 * identity is the question text alone.
 */
package app.model

import com.google.gson.annotations.SerializedName

class MathRiddleQuestion {
    @SerializedName(value = "question")
    var question: String? = null

    @SerializedName(value = "answer")
    var answer: String? = null

    /**
     * Hints arrive as a JSON array and stay null when the key is absent.
     */
    @SerializedName(value = "hint")
    var hint: ArrayList<String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is MathRiddleQuestion && this.question == other.question)
    }

    override fun hashCode(): Int {
        return question?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MathRiddleQuestion(question=${this.question})"
    }
}
