/*
 * Shows graded math questions in a RecyclerView, one row per question with its number, the sum
 * ending in "?", the user's answer and the correct answer. A row whose answer text equals the
 * correct result takes the success colour and hides its correct-answer line. Rows are recycled, so
 * binding resets colours and visibility before grading.
 */
package app.result;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MathQuestion;

import com.norvivel.cash.scratch.math.R;

import java.util.ArrayList;

public class ResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<MathQuestion> items;

    public ResultListAdapter(
            ArrayList<MathQuestion> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
        resultViewHolder.question = items.get(position);
        // Rows are numbered from 1: position 0 shows "1".
        resultViewHolder.position = position + 1;
        resultViewHolder.questionIndexView.setText(String.valueOf(resultViewHolder.position));
        resultViewHolder.questionView.setText(resultViewHolder.question.firstOperand
                + " " + resultViewHolder.question.operator + " " + resultViewHolder.question.secondOperand
                + " = ?");
        // A recycled row may have shown a correct answer: start from the default colours and show the
        // correct-answer row.
        resultViewHolder.questionView.setTextColor(resultViewHolder.questionIndexView.getTextColors());
        resultViewHolder.userAnswerView.setTextColor(resultViewHolder.questionIndexView.getTextColors());
        resultViewHolder.correctAnswerView.setVisibility(View.VISIBLE);
        // Writes "?" into the shared model, so later binds see "?" rather than empty; "?" never
        // equals a number's text, so the row keeps default colours and still shows the correct
        // answer.
        if (TextUtils.isEmpty(resultViewHolder.question.userAnswer)) {
            resultViewHolder.question.userAnswer = "?";
        } else {
            // Exact text match: correctAnswer 12 matches "12" but not "012" or " 12".
            if (String.valueOf(resultViewHolder.question.correctAnswer).equals(resultViewHolder.question.userAnswer)) {
                int color = resultViewHolder.questionView.getResources().getColor(R.color.colorSuccess);
                resultViewHolder.questionView.setTextColor(color);
                resultViewHolder.userAnswerView.setTextColor(color);
                resultViewHolder.correctAnswerView.setVisibility(View.GONE);
            }
        }
        // Both lines come from formatted string resources that take the answer as text.
        resultViewHolder.userAnswerView.setText(resultViewHolder.itemView.getResources().getString(R.string.prompt_your_answer, resultViewHolder.question.userAnswer));
        resultViewHolder.correctAnswerView.setText(resultViewHolder.itemView.getResources().getString(R.string.prompt_correct_answer,
                String.valueOf(resultViewHolder.question.correctAnswer)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent
                .getContext());
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        view = inflater.inflate(
                R.layout.layout_math_question_result_list_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's four text views so binding does no view lookups; question and position
     * record what was last bound.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView questionIndexView;
        public TextView questionView;
        public TextView userAnswerView;
        public TextView correctAnswerView;
        public MathQuestion question;
        public int position;
        public View itemView;
        public ResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            questionIndexView = itemView.findViewById(R.id.questionIndex);
            questionView = this.itemView.findViewById(R.id.question);
            userAnswerView = this.itemView.findViewById(R.id.userAnswer);
            correctAnswerView = this.itemView.findViewById(R.id.correctAnswer);
        }
    }
}
