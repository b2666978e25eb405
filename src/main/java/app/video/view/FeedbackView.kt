package app.video.view

/**
 * Adds only onSubmitSuccess to the LoadingView callbacks.
 */
interface FeedbackView : LoadingView{
    fun onSubmitSuccess()
}
