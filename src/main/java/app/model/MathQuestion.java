/*
 * One arithmetic question: two operands, an operator symbol, the expected result and the user's
 * answer as typed text.
 */
package app.model;

public class MathQuestion {
    public int correctAnswer;
    public String operator;
    public int firstOperand;
    public int secondOperand;
    public String userAnswer;

    public MathQuestion(int first, int second, String operator) {
        this.firstOperand = first;
        this.secondOperand = second;
        this.operator = operator;
        // An empty answer marks the question as not yet answered; correctAnswer is left for the
        // caller to set.
        this.userAnswer = "";
    }

    public MathQuestion() {
    }

    @Override
    public String toString() {
        // Operands 3 and 4 with "+" and correctAnswer 7 print as "3+4=7".
        return firstOperand + operator + secondOperand + "=" + correctAnswer;
    }
}
