package app.video.view

/**
 * Adds only showEmpty to the LoadingView callbacks.
 */
interface LoginView : LoadingView {
    //边框为空
    fun showEmpty()
}
