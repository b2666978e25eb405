package app.video.view

/**
 * Adds only onLoginSuccess to the LoadingView callbacks.
 */
interface LoginView : LoadingView {
    //边框为空
    fun onLoginSuccess()
}
