package app.video.view

import com.ralvemex.supertheater.MintsApplication

/**
 * What every presenter may ask of its screen: the application (for the API client), a loading
 * indicator, toasts and error messages. Implemented by BaseActivity and BaseFragment.
 */
interface LoadingView {
    fun getMintsApplication(): MintsApplication

    /**
     * Every message parameter here may be null, so implementations must accept null.
     */
    fun showLoading(msg: String?)

    fun hideLoading()

    fun showToast(msg: String?)

    fun showError(msg: String?)
}
