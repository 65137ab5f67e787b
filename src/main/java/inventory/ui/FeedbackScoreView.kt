/*
 * Collects a 1–5 rating and three free-text answers from the inflated layout and packs them into a
 * FeedbackResponse. The child views are looked up lazily, so feedback should be read only after
 * inflation. Nothing is cached: each read builds a new response from the current input.
 */
package inventory.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.RadioGroup
import app.ui.InflatingLinearLayout
import com.bralenor.byod.inventory.R
import app.feedback.FeedbackResponse

class FeedbackScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : InflatingLinearLayout(context, attrs, defStyle) {

    private val feedbackScoreRadioGroup by lazy { findViewById<RadioGroup>(R.id.feedbackScoreRadioGroup) }
    private val textExplanation by lazy { findViewById<EditText>(R.id.textExplanation) }
    private val textComparision by lazy { findViewById<EditText>(R.id.textComparision) }
    private val scoreContactEditText by lazy { findViewById<EditText>(R.id.scoreContactEditText) }

    val feedback: FeedbackResponse
        get() = FeedbackResponse(rating, textExplanation.text.toString(), textComparision.text.toString(), scoreContactEditText.text.toString())

    override fun getLayoutId(): Int =
        R.layout.view_feedback_score

    override fun onLayoutInflated() {

    }

    /**
     * The checked radio button maps to a score from 1 to 5. With no button checked (id -1), or
     * with any other id, the score is 0.
     */
    private val rating: Int
        get() = when (feedbackScoreRadioGroup.checkedRadioButtonId) {
            R.id.radioButton1 -> 1
            R.id.radioButton2 -> 2
            R.id.radioButton3 -> 3
            R.id.radioButton4 -> 4
            R.id.radioButton5 -> 5
            else -> 0
        }

}
