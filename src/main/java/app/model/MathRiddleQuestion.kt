package app.model

import c.h.e.q.b

class MathRiddleQuestion {
    @b(value = "question")
    var question: String? = null

    @b(value = "answer")
    var answer: String? = null

    @b(value = "hint")
    var hint: ArrayList<String>? = null

    /**
     * Equality and hash depend only on question text. Answer and hint are ignored, and null
     * questions match.
     */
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
