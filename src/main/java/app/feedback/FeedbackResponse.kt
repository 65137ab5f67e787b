package app.feedback

/**
 * The feedback form's answers: a 1-5 score (0 when none is chosen) and three texts.
 */
class FeedbackResponse(
    val score: Int,
    val firstAnswer: String,
    val secondAnswer: String,
    val thirdAnswer: String
)
