package config

/**
 * The web pages the app opens in WebActivity. They are served by the app's backend, whose address
 * is the same setting the API client reads ("vcash.api.url").
 */
object AgreementUrls {
    /**
     * The base must end with "/", since "h5/" is appended directly. The default applies when the
     * property is unset.
     */
    private fun page(name: String): String =
        System.getProperty("vcash.api.url", "https://api.service.example/vcash-api/") + "h5/" + name

    fun getUserAgreementUrl(): String = page("userAgreement")

    fun getPrivacyPolicyUrl(): String = page("privacyPolicy")

    /**
     * The register aliases all return the user agreement page; the privacy aliases below return
     * the privacy policy page.
     */
    fun getRegisterUrl(): String = getUserAgreementUrl()

    fun registerAgreementUrl(): String = getUserAgreementUrl()

    fun registerUrl(): String = getUserAgreementUrl()

    fun getPrivacyUrl(): String = getPrivacyPolicyUrl()

    fun privacyAgreementUrl(): String = getPrivacyPolicyUrl()

    fun privacyUrl(): String = getPrivacyPolicyUrl()

    fun getWithdrawRulesUrl(): String = page("withdrawRules")

    val incomeUrl: String
        get() = page("income")
}
