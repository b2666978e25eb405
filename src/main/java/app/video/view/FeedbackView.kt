package app.video.view

/**
 * Adds only dismissSplash to the LoadingView callbacks.
 */
interface FeedbackView : LoadingView{
    fun dismissSplash()
}
